// Stand-in for a shrunk futures internal (future utilities), with only what app.camera and FlagDispatchRunnable call.
package H;

import java.util.List;

public final class i_2 {
    // A future already done with the list.
    public static k_2 c(List list) {
        return new k_2(0, list);
    }

    public static J1.a_2 d(J1.a_2 future) {
        return future;
    }
}
