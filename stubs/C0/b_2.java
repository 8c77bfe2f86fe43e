// Stand-in for a shrunk camera-library internal (camera availability fetcher), with only what app.camera calls.
package C0;

public class b_2 {
    public Object b;
}
