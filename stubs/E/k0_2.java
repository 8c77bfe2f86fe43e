// Stand-in for a shrunk camera-library internal (image-available listener), with only what app.camera calls.
package E;

public interface k0_2 {
    void a(l0_2 reader);
}
