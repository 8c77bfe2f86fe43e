// Stand-in for a shrunk camera-library internal (capture result), with only what app.camera calls.
package E;

public class v_2 {
    public Object c() {
        return null;
    }
}
