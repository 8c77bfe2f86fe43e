// Stand-in for a shrunk camera-library internal (processing node holding its outputs), with only what app.camera calls.
package C1;

public class H0_2 {
    public Object Q;
}
