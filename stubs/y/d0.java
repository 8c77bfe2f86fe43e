// Stand-in for a shrunk camera-library internal (image), with only what app.camera calls.
package y;

public class d0 implements AutoCloseable {
    @Override
    public void close() {
    }
}
