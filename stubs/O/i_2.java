// Stand-in for a shrunk camera-library internal (GL checks), with only what app.camera calls.
package O;

public final class i_2 {
    public static void d(Object state, boolean expected) {
    }

    public static void c(Object thread) {
    }
}
