// Stand-in for a shrunk camera-library internal (request-complete listener), with only what app.camera calls.
package r;

public class l_2 {
    public V.h_2 c;
}
