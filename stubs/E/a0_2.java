// Stand-in for a shrunk camera-library internal (deferrable surface), with only what app.camera calls.
package E;

public class a0_2 {
}
