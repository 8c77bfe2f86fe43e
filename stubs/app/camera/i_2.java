// Stand-in for a shrunk bundled camera-library internal of app.camera (capture node), with only what app.camera calls.
package app.camera;

public class i_2 {
    public Object Q;
}
