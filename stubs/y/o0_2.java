// Stand-in for a shrunk camera-library internal (surface result), with only what app.camera calls.
package y;

public class o0_2 {
}
