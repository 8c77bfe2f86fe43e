// Stand-in for a shrunk camera-library internal (camera control state), with only what app.camera and FlagDispatchRunnable call.
package x;

import java.util.concurrent.Executor;

public class c_2 {
    public boolean a;
    public boolean b;
    public r.n_2 c;
    public Executor d;
    public V.h_2 g;
}
