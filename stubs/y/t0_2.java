// Stand-in for a shrunk camera-library internal (surface request), with only what app.camera calls.
package y;

import android.util.Size;
import android.view.Surface;

import java.util.concurrent.Executor;

public class t0_2 {
    public Size b;
    public Camera c;

    public void a(Surface surface, Executor executor, app.camera.d_2 listener) {
    }

    // The camera the request is for.
    public static class Camera {
        public boolean a() {
            return false;
        }
    }
}
