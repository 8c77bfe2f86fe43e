/*
 * Answers runtime-environment queries from the Dart side over the anti_debug method channel:
 * whether a debugger is attached or awaited, whether Xposed-related classes are loadable or on the
 * stack, and whether the device shows Magisk markers or an unlocked boot state. Companion.register
 * must bind a handler to a FlutterEngine before any query arrives. Each probe swallows its own
 * exceptions and reports false, so a failed check reads the same as a negative one.
 */
package com.daltenor.app.security;

import android.content.Context;
import android.os.Debug;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Locale;

import kotlin.io.FilesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class AntiDebugHandler implements MethodChannel.MethodCallHandler
{
    public static final Companion Companion = new Companion(null);
    private static final String CHANNEL = "com.daltenor.app/anti_debug";
    private static final String TAG = "AntiDebug";
    private final Context context;

    private AntiDebugHandler(Context context) {
        this.context = context;
    }

    public AntiDebugHandler(Context context, DefaultConstructorMarker marker) {
        this(context);
    }

    /**
     * Reads an Android system property by reflection on the hidden android.os.SystemProperties
     * class. With a null value it returns true for any non-empty property; otherwise it compares
     * case-insensitively, so "UNLOCKED" matches "unlocked". A missing class, a failed call or an
     * empty result all give false.
     */
    private final boolean checkSystemProperty(String key, String value) {
        try {
            Class<?> propsClass = Class.forName("android.os.SystemProperties");
            Method method = propsClass.getMethod("get", new Class[]{String.class});
            Object invoke = method.invoke(null, new Object[]{key});
            String result = null;
            if (invoke instanceof String) {
                result = (String) invoke;
            }

            if (result != null && result.length() != 0) {
                if (value != null) {
                    return result.equalsIgnoreCase(value);
                }
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    private final boolean isDebuggerConnected() {
        try {
            // Reports true both when a debugger is already attached and when the process is paused
            // waiting for one to attach.
            return Debug.isDebuggerConnected() || Debug.waitingForDebugger();
        } catch (Exception e) {
            return false;
        }
    }

    private final boolean isMagiskPresent() {
        try {
            // An unlocked verified-boot state alone is enough: this branch returns true without
            // reading /proc/mounts at all.
            if (!checkSystemProperty("ro.boot.vbmeta.device_state", "unlocked")) {
                try {
                    File mounts = new File("/proc/mounts");
                    if (mounts.exists()) {
                        // The whole mount table is lowercased once, so the substring checks below
                        // match any letter case even though they pass ignoreCase false.
                        String content = FilesKt.readText(mounts, Charsets.UTF_8).toLowerCase(Locale.ROOT);
                        if (StringsKt.contains(content, "magisk", false)) {
                            return true;
                        }
                        if (StringsKt.contains(content, "ksu", false)) {
                            return true;
                        }
                    }
                } catch (Exception e) {
                }
        
                // Reached when /proc/mounts is absent, unreadable or has neither marker; any
                // non-empty value for this service property counts as a hit, whatever it says.
                if (checkSystemProperty("init.svc.magisk_service", null)) {
                    return true;
                }
                return false;
            }
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    private final boolean isXposedInstalled() {
        try {
            try {
                // Loading succeeds only if the class is visible to this app's class loader;
                // ClassNotFoundException moves on to the next check.
                Class.forName("de.robv.android.xposed.XposedBridge");
                return true;
            } catch (ClassNotFoundException e) {
                try {
                    Class.forName("de.robv.android.xposed.XposedHelpers");
                    return true;
                } catch (ClassNotFoundException e2) {
                    // Look for hooking frameworks in the current call stack
                    for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
                        String className = element.getClassName();
                        // Each frame's class name is lowercased and searched for the markers; the
                        // first match returns true, and a stack with none falls through to false.
                        String lowerClassName = className.toLowerCase(Locale.ROOT);
                        if (StringsKt.contains(lowerClassName, "xposed", false) || StringsKt.contains(lowerClassName, "lsposed", false) || StringsKt.contains(lowerClassName, "edxposed", false)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e4) {
        }
    
        return false;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        try {
            String method = call.method;
            if (method != null) {
                switch (method) {
                    // These two queries reply with a constant false and run no check.
                    case "isJailbroken":
                        result.success(false);
                        return;
                    case "isCydiaPresent":
                        result.success(false);
                        return;
                    case "isDebuggerConnected":
                        result.success(isDebuggerConnected());
                        return;
                    case "isXposedInstalled":
                        result.success(isXposedInstalled());
                        return;
                    case "isMagiskPresent":
                        result.success(isMagiskPresent());
                        return;
                    default:
                        break;
                }
            }
    
            // Reached both for an unknown method name and for a null one.
            result.notImplemented();
        } catch (Exception e) {
            // Any exception from a probe or from sending the reply is reported under this code
            // with the exception's message.
            result.error("ANTI_DEBUG_ERROR", e.getMessage(), null);
        }
    }

    public static final class Companion {
        private Companion() {
        }
        /**
         * Each call builds a new handler and channel; passing the application context keeps the
         * handler from holding an Activity.
         */
        public final void register(FlutterEngine flutterEngine, Context context) {
            Context appContext = context.getApplicationContext();
            AntiDebugHandler handler = new AntiDebugHandler(appContext, null);
            new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), AntiDebugHandler.CHANNEL).setMethodCallHandler(handler);
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
