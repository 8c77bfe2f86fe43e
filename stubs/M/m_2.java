// Stand-in for a shrunk camera-library internal (surface output), with only what app.camera calls.
package M;

public class m_2 {
    public V.h_2 Y;

    public void close() {
    }
}
