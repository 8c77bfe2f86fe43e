// Stand-in for a shrunk camera-library internal (image info from a capture result), with only what app.camera calls.
package I;

public class c_2 {
    public final E.v_2 result;

    public c_2(E.v_2 result) {
        this.result = result;
    }
}
