// Stand-in for a shrunk emoji-font internal (metadata reader), with only what app.camera calls.
package C1;

import java.nio.MappedByteBuffer;

public final class L6 {
    public static Object a(MappedByteBuffer buffer) {
        return null;
    }
}
