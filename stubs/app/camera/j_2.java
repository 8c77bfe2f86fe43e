// Stand-in for a shrunk bundled emoji-font internal of app.camera (metadata repo), with only what app.camera calls.
package app.camera;

import android.graphics.Typeface;

public class j_2 {
    public final Typeface typeface;
    public final Object metadata;

    public j_2(Typeface typeface, Object metadata) {
        this.typeface = typeface;
        this.metadata = metadata;
    }
}
