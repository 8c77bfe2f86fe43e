// Stand-in for a shrunk camera-library internal (image consumer), with only what app.camera calls.
package y;

import java.util.HashMap;
import java.util.Map;

public class g0_2 {
    public final Object N = new Object();
    public int P;
    public boolean R;
    public final Map V = new HashMap();

    public void h(E.l0_2 reader) {
    }

    public void i() {
    }
}
