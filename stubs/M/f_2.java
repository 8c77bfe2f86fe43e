// Stand-in for a shrunk camera-library internal (GL renderer), with only what app.camera calls.
package M;

public class f_2 {
    public Object a;
    public Object c;
    public O.f_2 l;
    public Object m;

    public void k(Object obj) {
    }
}
