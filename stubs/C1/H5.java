// Stand-in for a shrunk emoji-font internal (font file mapper), with only what app.camera calls.
package C1;

import android.content.Context;

import java.nio.MappedByteBuffer;

public final class H5 {
    public static MappedByteBuffer e(Context context, Object uri) {
        return null;
    }
}
