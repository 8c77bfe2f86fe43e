// Stand-in for a shrunk camera-library internal (capture callback), with only what app.camera calls.
package E;

public class n_2 {
    public void d(int captureConfigId) {
    }

    public void b(int captureConfigId, v_2 result) {
    }
}
