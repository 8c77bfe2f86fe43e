// Stand-in for a shrunk camera-library internal (plain action), with only what app.camera calls.
package E;

public class m0_2 {
    public void a() {
    }
}
