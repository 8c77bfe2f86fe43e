/*
 * Forwards each frame of a ValueAnimator to one of two static update routines in SplashActivity,
 * so one listener class serves two animations. The mode chosen at construction decides how the
 * generic fields are cast: mode 0 treats target and extra as Views, and any other mode treats them
 * as a Matrix and a LinearGradient and the view as a TextView.
 */
package com.daltenor.app;

import android.animation.ValueAnimator;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.view.View;
import android.widget.TextView;

public final class SplashAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final SplashActivity activity;
    public final Object target;
    public final float startValue;
    public final Object extra;
    public final View view;

    // mode 0 drives the view animation, any other mode shifts the gradient matrix
    public SplashAnimationListener(SplashActivity activity, Object target, float startValue,
                                   Object extra, View view, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.target = target;
        this.startValue = startValue;
        this.extra = extra;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        // The casts run on every frame, so arguments that don't match the mode surface as a
        // ClassCastException on the first update, not when the listener is constructed.
        switch (mode) {
            case 0:
                SplashActivity.onViewsAnimationUpdate(activity, (View) target, startValue, (View) extra, view, animator);
                break;
            default:
                LinearGradient gradient = (LinearGradient) extra;
                TextView textView = (TextView) view;
                SplashActivity.onGradientAnimationUpdate(activity, (Matrix) target, startValue, gradient, textView, animator);
                break;
        }
    }
}
