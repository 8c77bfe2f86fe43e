// Stand-in for a shrunk process-lifecycle internal (process lifecycle owner), with only what app.camera calls.
package androidx.lifecycle;

public class I_2 {
    public int N;
    public int O;
    public boolean P;
    public boolean Q;
    public w_2 S;
}
