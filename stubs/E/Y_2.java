// Stand-in for a shrunk camera-library internal (surface closed exception), with only what app.camera calls.
package E;

public class Y_2 extends Exception {
    public final a0_2 surface;

    public Y_2(a0_2 surface, String message) {
        super(message);
        this.surface = surface;
    }
}
