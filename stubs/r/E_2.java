// Stand-in for a shrunk camera-library internal (camera), with only what app.camera and FlagDispatchRunnable call.
package r;

public class E_2 {
    public A_2 R;
    public boolean u0;

    public void C() {
    }

    public void I(boolean z) {
    }

    public void J(boolean z) {
    }
}
