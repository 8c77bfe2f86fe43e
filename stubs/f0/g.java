// Stand-in for a shrunk font-library internal (font info), with only what app.camera calls.
package f0;

public class g {
    public Object a;
    public int f;
}
