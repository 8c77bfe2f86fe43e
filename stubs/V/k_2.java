// Stand-in for a shrunk concurrent-futures internal (future of a completer), with only what app.camera and FlagDispatchRunnable call.
package V;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class k_2 implements J1.a_2 {
    public boolean done;
    public boolean cancelled;
    // listeners added before done, each bound to its executor
    public final List<Runnable> pending = new ArrayList<>();

    @Override
    public void a(Runnable listener, Executor executor) {
        if (done) {
            executor.execute(listener);
        } else {
            pending.add(() -> executor.execute(listener));
        }
    }

    public void cancel(boolean mayInterrupt) {
        this.cancelled = true;
    }

    // Runs the listeners added so far on their executors.
    public void complete() {
        done = true;
        for (Runnable listener : pending) {
            listener.run();
        }
        pending.clear();
    }
}
