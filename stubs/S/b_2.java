// Stand-in for a shrunk camera-library internal (use-case entry), with only what app.camera calls.
package S;

public class b_2 {
}
