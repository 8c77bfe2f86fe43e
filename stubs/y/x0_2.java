// Stand-in for a shrunk camera-library internal (use case), with only what app.camera calls.
package y;

public class x0_2 {
    public E.I0_2 n;
}
