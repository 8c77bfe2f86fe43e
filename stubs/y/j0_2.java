// Stand-in for a shrunk camera-library internal (surface result listener), with only what app.camera calls.
package y;

public interface j0_2 {
    void b(o0_2 result);
}
