// Stand-in for a shrunk font-library internal (typeface compat), with only what app.camera calls.
package b0;

import android.content.Context;
import android.graphics.Typeface;

public class e_2 {
    public static final e_2 a = new e_2();

    public Typeface b(Context context, f0.g[] fonts, int style) {
        return null;
    }
}
