// Stand-in for a shrunk camera-library internal (settable future), with only what app.camera calls.
package M;

public class k_2 {
    public V.h_2 p;
}
