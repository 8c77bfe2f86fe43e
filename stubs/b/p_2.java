// Stand-in for a shrunk activity-library internal, with only what app.camera calls.
package b;

public class p_2 {
    public static void a(p_2 target) {
    }
}
