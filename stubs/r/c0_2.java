// Stand-in for a shrunk camera-library internal (focus-metering control), with only what app.camera calls.
package r;

import java.util.concurrent.Executor;

public class c0_2 {
    public Executor b;
}
