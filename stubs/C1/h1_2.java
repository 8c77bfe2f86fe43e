// Stand-in for a shrunk camera-library internal (executors), with only what app.camera calls.
package C1;

import java.util.concurrent.Executor;

public final class h1_2 {
    // Both executors run a task at once on the calling thread.
    public static Executor a() {
        return Runnable::run;
    }

    public static Executor d() {
        return Runnable::run;
    }
}
