// Stand-in for a shrunk camera-library internal (use-case owner of its outputs), with only what app.camera calls.
package Q;

import java.util.HashSet;

public class i_2 {
    public final HashSet N = new HashSet();
}
