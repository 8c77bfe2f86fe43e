// Stand-in for a shrunk futures internal (listenable future), with only what app.camera and FlagDispatchRunnable call.
package J1;

import java.util.concurrent.Executor;

public interface a_2 {
    void a(Runnable listener, Executor executor);
}
