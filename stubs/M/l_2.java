// Stand-in for a shrunk camera-library internal (surface output), with only what app.camera calls.
package M;

public class l_2 {
    public void b() {
    }
}
