// Stand-in for a shrunk camera-library internal (session config), with only what app.camera calls.
package E;

import java.util.ArrayList;
import java.util.List;

public class I0_2 {
    public CaptureConfig g;

    // The repeating capture config: its callbacks d and its tag f.
    public static class CaptureConfig {
        public List d = new ArrayList();
        public Object f;
    }
}
