package com.daltenor.app;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.camera.TaskRunner;

/**
 * The launcher screen: glows drift and a sheen crosses the app's name, then MainActivity takes
 * over after SPLASH_DELAY_MS.
 */
public final class SplashActivity extends Activity {
    private static final long SPLASH_DELAY_MS = 1500;
    // Light cyan highlight of the sheen; the name itself stays white on the dark backdrop.
    private static final int SHEEN_COLOR = 0xFF80DEEA;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable handOver = new TaskRunner(18, this);
    private ValueAnimator glowAnimator;
    private ValueAnimator sheenAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_splash);
        View glow1 = findViewById(AppResources.id.glow1);
        View glow2 = findViewById(AppResources.id.glow2);
        View glow3 = findViewById(AppResources.id.glow3);
        View logo = findViewById(AppResources.id.splash_logo_base);
        TextView sheen = findViewById(AppResources.id.splash_logo_sheen);
        // The logo fades in while the glows move.
        logo.setAlpha(0f);
        logo.animate().alpha(1f).setDuration(600);

        // The glows drift apart by up to 24 dp while glow3 brightens, over the whole splash. Both
        // animators run once, not on repeat, so a host that plays every frame reaches an end.
        float drift = 24f * getResources().getDisplayMetrics().density;
        glowAnimator = ValueAnimator.ofFloat(0f, 1f);
        glowAnimator.setDuration(SPLASH_DELAY_MS);
        glowAnimator.addUpdateListener(new SplashAnimationListener(this, glow1, drift, glow2, glow3, 0));
        glowAnimator.start();

        // The text is measured now rather than after layout, so the sheen can start at once; at
        // least 1 px keeps the gradient's two points apart.
        sheen.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        float width = Math.max(1, sheen.getMeasuredWidth());
        // A band half the text's width, centred on x = 0; shifting it by 0..width sweeps its
        // highlight from the left edge to the right. CLAMP keeps the rest of the text white.
        LinearGradient gradient = new LinearGradient(-width / 4, 0, width / 4, 0,
            new int[] {Color.WHITE, SHEEN_COLOR, Color.WHITE}, null, Shader.TileMode.CLAMP);
        sheen.getPaint().setShader(gradient);
        sheenAnimator = ValueAnimator.ofFloat(0f, 1f);
        sheenAnimator.setDuration(SPLASH_DELAY_MS - 300);
        sheenAnimator.addUpdateListener(new SplashAnimationListener(this, new Matrix(), width, gradient, sheen, 1));
        sheenAnimator.start();

        // Hand over to MainActivity once the splash has been on screen for its delay.
        handler.postDelayed(handOver, SPLASH_DELAY_MS);
    }

    @Override
    protected void onDestroy() {
        // A splash closed early (back, rotation) must neither keep animating nor start MainActivity.
        handler.removeCallbacks(handOver);
        glowAnimator.cancel();
        sheenAnimator.cancel();
        super.onDestroy();
    }

    /** Mode 0 of SplashAnimationListener: target and extra drift apart by startValue, view fades in. */
    public static void onViewsAnimationUpdate(SplashActivity activity, View target, float startValue,
                                              View extra, View view, ValueAnimator animator) {
        float value = (Float) animator.getAnimatedValue();
        target.setTranslationY(-startValue * value);
        extra.setTranslationY(startValue * value);
        view.setAlpha(0.4f + 0.6f * value);
    }

    /** Mode 1 of SplashAnimationListener: moves the sheen gradient across the text. */
    public static void onGradientAnimationUpdate(SplashActivity activity, Matrix matrix, float width,
                                                 LinearGradient gradient, TextView textView,
                                                 ValueAnimator animator) {
        matrix.setTranslate(animator.getAnimatedFraction() * width, 0);
        gradient.setLocalMatrix(matrix);
        // The shader change is not a view property, so the text is redrawn by hand.
        textView.invalidate();
    }

    /** Run by TaskRunner kind 18: starts MainActivity and closes the splash. */
    public static void startMainActivity(SplashActivity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}
