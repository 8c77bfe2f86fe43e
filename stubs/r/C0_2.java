// Stand-in for a shrunk camera-library internal (zero-shutter-lag control), with only what app.camera calls.
package r;

public class C0_2 {
    public ImageQueue c;

    // Where the control keeps the images it is given.
    public static class ImageQueue {
        public void d(y.d0 image) {
        }
    }
}
