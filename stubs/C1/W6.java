// Stand-in for a shrunk camera-library internal (logger), with only what app.camera calls.
package C1;

public final class W6 {
    public static void b(String tag) {
    }
}
