// Stand-in for a shrunk camera-library internal (image reader), with only what app.camera calls.
package C;

public class b_2 extends E.l0_2 {
}
