// Stand-in for a shrunk camera-library internal (renderer config), with only what app.camera calls.
package y;

public class z_2 {
}
