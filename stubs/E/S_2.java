// Stand-in for a shrunk camera-library internal (safe-close image reader), with only what app.camera calls.
package E;

public class S_2 extends l0_2 {
}
