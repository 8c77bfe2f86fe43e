// Stand-in for androidx.core:core-splashscreen (its resources can't be linked here): holds back
// the activity's drawing while the keep-on-screen condition answers true.
package androidx.core.splashscreen;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

public final class SplashScreen {
    private final Activity activity;
    private KeepOnScreenCondition condition;
    private boolean listening;

    private SplashScreen(Activity activity) {
        this.activity = activity;
    }

    /** Called before super.onCreate; nothing is attached until a condition is set. */
    public static SplashScreen installSplashScreen(Activity activity) {
        return new SplashScreen(activity);
    }

    public void setKeepOnScreenCondition(KeepOnScreenCondition condition) {
        this.condition = condition;
        if (listening) {
            return;
        }
        listening = true;
        // The window exists from attach, before onCreate, so its decor view can be had now. Its
        // observer is carried over to the window's real one once the decor view is attached.
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Returning false cancels this frame's draw; the next frame asks again.
                if (SplashScreen.this.condition.shouldKeepOnScreen()) {
                    return false;
                }
                decorView.getViewTreeObserver().removeOnPreDrawListener(this);
                listening = false;
                return true;
            }
        });
    }

    public interface KeepOnScreenCondition {
        boolean shouldKeepOnScreen();
    }
}
