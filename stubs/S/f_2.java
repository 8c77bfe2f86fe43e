// Stand-in for a shrunk camera-library internal (use-case registry), with only what app.camera calls.
package S;

import java.util.HashMap;
import java.util.Map;

public class f_2 {
    public final Object a = new Object();
    public final Map b = new HashMap();

    public void j(b_2 entry) {
    }
}
