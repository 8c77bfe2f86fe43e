// Stand-in for a shrunk camera-library internal (camera repository), with only what app.camera calls.
package E;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class K_2 {
    public final Object a = new Object();
    public final Map b = new HashMap();
    public final Set c = new HashSet();
    public V.k_2 d;
    public V.h_2 e;
}
