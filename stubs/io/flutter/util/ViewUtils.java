// Stand-in for Flutter's Android embedding: the view visitor type and the type check that
// app.camera calls.
package io.flutter.util;

import android.view.View;

public final class ViewUtils {
    private ViewUtils() {
    }

    /** Returns true if view is an instance of one of types; a null view matches none. */
    public static boolean b(Class<?>[] types, View view) {
        for (Class<?> type : types) {
            if (type.isInstance(view)) {
                return true;
            }
        }
        return false;
    }

    public interface ViewVisitor {
        boolean run(View view);
    }
}
