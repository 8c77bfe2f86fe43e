/*
 * Launches the app as a device would: the launcher activity is resolved from the package's launch
 * intent, the main looper is idled past its hand-over, and MainActivity is built from the intent
 * it started. The result is only printed, including which method channels have handlers on
 * MainActivity's engine, so nothing here fails on a missing one.
 */
package com.daltenor.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import io.flutter.plugin.common.BinaryMessenger;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric, the Android host here (README: mvn test -Dtest=AppStart): the
 * launcher activity as a device would open it, its hand-over, and MainActivity's engine.
 */
@RunWith(RobolectricTestRunner.class)
public final class AppStart {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is loaded by name from the resolved component, so whatever activity the
        // package manager names as launcher is the one exercised.
        Activity splash = Robolectric.buildActivity(
            Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Launched " + splash.getLocalClassName());
        // Two seconds of looper time runs posts due by then; SplashActivity posts its hand-over
        // 1500 ms out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The splash's shadow records the intent it passed to startActivity, so MainActivity is
        // built with it.
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("Handed over to " + main.getLocalClassName() + "; splash finished: " + splash.isFinishing());
        BinaryMessenger messenger = main.getFlutterEngine().getDartExecutor().getBinaryMessenger();
        // A lookup returns null for a channel with no handler set.
        for (String name : new String[] {"proxy", "proxy_status", "native_crash", "anti_tampering", "anti_debug", "network", "screen_capture"}) {
            System.out.println("Channel com.daltenor.app/" + name + (messenger.getHandler("com.daltenor.app/" + name) != null ? " registered" : " missing"));
        }
    }
}
