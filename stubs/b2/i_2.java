// Stand-in for a shrunk Flutter-plugin internal (network capabilities to a list), with only what app.camera calls.
package b2;

import android.net.NetworkCapabilities;

public final class i_2 {
    public static Object m(NetworkCapabilities capabilities) {
        return null;
    }
}
