// Stand-in for a shrunk camera-library internal (camera library instance), with only what app.camera calls.
package y;

import java.util.concurrent.Executor;

public class v_2 {
    public E.K_2 a;
    public Executor d;
    public Component n;

    // The part that shutdown stops first.
    public static class Component {
        public void e() {
        }
    }
}
