// Stand-in for a shrunk camera-library internal (surface info), with only what app.camera calls.
package y;

public class k_2 {
    public boolean d;
}
