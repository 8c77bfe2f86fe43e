// Stand-in for a shrunk camera-library internal (input format enum), with only what app.camera calls.
package O;

public enum f_2 {
    DEFAULT,
    YUV
}
