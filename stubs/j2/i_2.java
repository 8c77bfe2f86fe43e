// Stand-in for a shrunk Flutter-plugin internal (surface result handler), with only what app.camera calls.
package j2;

public class i_2 {
    public void b(y.o0_2 result) {
    }
}
