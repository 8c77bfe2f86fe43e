// Stand-in for a shrunk emoji-font internal (metadata loader callback), with only what app.camera calls.
package C1;

import app.camera.j_2;

public class K6 {
    public void a(Throwable th) {
    }

    public void b(j_2 metadataRepo) {
    }
}
