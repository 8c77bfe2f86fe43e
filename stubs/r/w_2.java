// Stand-in for a shrunk camera-library internal (open-camera callback), with only what app.camera calls.
package r;

public class w_2 {
    public E_2 c;
}
