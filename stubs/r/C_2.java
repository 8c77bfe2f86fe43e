// Stand-in for a shrunk camera-library internal (scheduled reopen task), with only what app.camera calls.
package r;

public class C_2 {
    public boolean O;
    public StateCallback P;

    // The camera's state callback: the camera f, and c() telling whether to reopen by I.
    public static class StateCallback {
        public E_2 f;

        public boolean c() {
            return false;
        }
    }
}
