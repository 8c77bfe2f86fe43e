// Stand-in for a shrunk camera-library internal (map of outputs), with only what app.camera calls.
package M;

import java.util.HashMap;

public class n_2 extends HashMap {
}
