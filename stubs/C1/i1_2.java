// Stand-in for a shrunk font-library internal (trace section names), with only what app.camera calls.
package C1;

public final class i1_2 {
    // The section name is used as given.
    public static String d(String name) {
        return name;
    }
}
