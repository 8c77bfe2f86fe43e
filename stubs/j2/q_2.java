// Stand-in for a shrunk Flutter-plugin internal (error handler), with only what app.camera calls.
package j2;

public class q_2 {
    public void c(String message) {
    }
}
