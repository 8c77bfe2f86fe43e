// Stand-in for a shrunk bundled camera-library internal of app.camera, with only what app.camera calls.
package app.camera;

public class m_2 {
    public void c() {
    }
}
