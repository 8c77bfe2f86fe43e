// Stand-in for a shrunk process-lifecycle internal (lifecycle registry), with only what app.camera calls.
package androidx.lifecycle;

public class w_2 {
    public void e(n_2 event) {
    }
}
