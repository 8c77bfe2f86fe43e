// Stand-in for a shrunk camera-library internal (image reader), with only what app.camera calls.
package E;

public class l0_2 {
    public y.d0 acquireLatestImage() {
        return null;
    }
}
