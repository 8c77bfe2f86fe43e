// Stand-in for a shrunk Flutter-plugin internal (closeable), with only what app.camera calls.
package b2;

public class d_2 {
    public void close() {
    }
}
