// Stand-in for a shrunk camera-library internal (capture session), with only what app.camera calls.
package r;

import java.util.ArrayList;
import java.util.List;

public class X_2 {
    public final Object a = new Object();
    public final List b = new ArrayList();

    public void b() {
    }

    public void j(List requests) {
    }

    public J1.a_2 n() {
        return null;
    }
}
