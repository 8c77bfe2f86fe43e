// Stand-in for a shrunk camera-library internal (camera), with only what app.camera calls.
package E;

public class E_2 {
    public J1.a_2 release() {
        return null;
    }
}
