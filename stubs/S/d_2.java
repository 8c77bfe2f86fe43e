// Stand-in for a shrunk camera-library internal (use-case manager), with only what app.camera calls.
package S;

import java.util.Set;

public class d_2 {
    public f_2 e;
    public Set i;

    public void f() {
    }
}
