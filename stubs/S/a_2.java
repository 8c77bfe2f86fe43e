// Stand-in for a shrunk camera-library internal (use-case key), with only what app.camera calls.
package S;

public class a_2 {
}
