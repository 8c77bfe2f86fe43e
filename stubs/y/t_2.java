// Stand-in for a shrunk camera-library internal (init task), with only what app.camera calls.
package y;

import android.content.Context;

import java.util.concurrent.Executor;

public class t_2 implements Runnable {
    public final v_2 cameraX;
    public final Context context;
    public final Executor executor;
    public final int attempts;
    public final V.h_2 completer;
    public final long startMs;

    public t_2(v_2 cameraX, Context context, Executor executor, int attempts, V.h_2 completer, long startMs) {
        this.cameraX = cameraX;
        this.context = context;
        this.executor = executor;
        this.attempts = attempts;
        this.completer = completer;
        this.startMs = startMs;
    }

    @Override
    public void run() {
    }
}
