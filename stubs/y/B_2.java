// Stand-in for a shrunk camera-library internal (focus-metering action), with only what app.camera calls.
package y;

public class B_2 {
}
