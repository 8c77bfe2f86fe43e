// Stand-in for a shrunk camera-library internal (surface provider), with only what app.camera calls.
package y;

public interface F_2 {
    void c(t0_2 request);
}
