// Stand-in for a shrunk camera-library internal (preconditions), with only what app.camera calls.
package C1;

public final class P5 {
    public static void e(Object message, boolean condition) {
    }
}
