// Stand-in for a shrunk Flutter-plugin internal (success handler), with only what app.camera calls.
package j2;

public class h_2 {
    public void c(Object obj) {
    }
}
