// Stand-in for a shrunk camera-library internal (capture session), with only what app.camera calls.
package r;

public class s0_2 {
    public void c(s0_2 session) {
    }
}
