package com.daltenor.app.security;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Answers the screen_capture channel. enableProtection sets FLAG_SECURE on the app's activity
 * windows, which keeps them out of screenshots, recordings and the recents thumbnail, and
 * disableProtection clears it. Both reply true. Only the application context is handed in, so the
 * activities are followed through the Application's lifecycle callbacks.
 */
public final class ScreenCaptureHandler implements MethodChannel.MethodCallHandler, Application.ActivityLifecycleCallbacks {
    public static final Companion Companion = new Companion(null);
    private static final String CHANNEL = "com.daltenor.app/screen_capture";
    private static final String TAG = "ScreenCapture";
    private final Context context;
    // Activities seen created or resumed and not yet destroyed. Channel calls and lifecycle
    // callbacks both arrive on the main thread, so no locking is needed.
    private final Set<Activity> activities = new LinkedHashSet<>();
    private boolean protectionEnabled;

    private ScreenCaptureHandler(Context context) {
        this.context = context;
    }

    public ScreenCaptureHandler(Context context, DefaultConstructorMarker marker) {
        this(context);
    }

    private final void applyProtection(Activity activity) {
        Window window = activity.getWindow();
        if (this.protectionEnabled) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    private final void setProtection(boolean enabled) {
        // Windows showing now change at once. Later ones get the flag from the callbacks below.
        this.protectionEnabled = enabled;
        for (Activity activity : this.activities) {
            applyProtection(activity);
        }
    }

    private final void track(Activity activity) {
        this.activities.add(activity);
        applyProtection(activity);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        try {
            String method = call.method;
            if (method != null) {
                switch (method) {
                    case "enableProtection":
                        setProtection(true);
                        result.success(true);
                        return;
                    case "disableProtection":
                        setProtection(false);
                        result.success(true);
                        return;
                    default:
                        break;
                }
            }
            // Reached for a null method name or one not listed above.
            result.notImplemented();
        } catch (Exception e) {
            result.error("SCREEN_CAPTURE_ERROR", e.getMessage(), null);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        track(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    /**
     * MainActivity registers this handler inside its own onCreate, after its created callback has
     * gone out, so resume is where it is first seen. Resume comes before the window is first
     * shown, so no frame goes out unprotected.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        track(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        this.activities.remove(activity);
    }

    public static final class Companion {
        private Companion() {
        }
        /**
         * The application context keeps the handler from holding an Activity. Registering again
         * replaces this channel's handler on the engine.
         */
        public final void register(FlutterEngine flutterEngine, Context context) {
            Context appContext = context.getApplicationContext();
            ScreenCaptureHandler handler = new ScreenCaptureHandler(appContext, null);
            // Without an Application there is nothing to follow activities through. The calls
            // still answer, but change no window.
            if (appContext instanceof Application) {
                ((Application) appContext).registerActivityLifecycleCallbacks(handler);
            }
            new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), ScreenCaptureHandler.CHANNEL).setMethodCallHandler(handler);
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
