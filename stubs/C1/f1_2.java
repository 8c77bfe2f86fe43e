// Stand-in for a shrunk camera-library internal (log-level check), with only what app.camera calls.
package C1;

public final class f1_2 {
    public static void a() {
    }
}
