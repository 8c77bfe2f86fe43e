// Stand-in for a shrunk emoji-font internal (font-request metadata loader), with only what app.camera calls.
package t0;

import android.content.Context;

public class n_2 {
    public Context a;
    public Object c;
    public final Object d = new Object();
    public C1.K6 h;

    public void b() {
    }

    public f0.g c() {
        return null;
    }
}
