// Stand-in for a shrunk camera-library internal (opened-camera callback), with only what app.camera calls.
package r;

public class x_2 {
    public E_2 a;
}
