package com.daltenor.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/** Plays the Dart side over an activity's engine: a call waits, idling the main looper, for its reply. */
final class DartSide {
    static final Object NOT_IMPLEMENTED = "notImplemented";
    private static final Object PENDING = new Object();

    private DartSide() {
    }

    /** The reply's value; an error comes back as "error:CODE". */
    static Object call(FlutterActivity activity, String channel, String method, Map<String, Object> arguments) {
        final Object[] reply = {PENDING};
        new MethodChannel(activity.getFlutterEngine().getDartExecutor().getBinaryMessenger(), channel)
            .invokeMethod(method, arguments, new MethodChannel.Result() {
                @Override
                public void success(Object result) {
                    reply[0] = result;
                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {
                    reply[0] = "error:" + errorCode;
                }

                @Override
                public void notImplemented() {
                    reply[0] = NOT_IMPLEMENTED;
                }
            });
        idleUntil(() -> reply[0] != PENDING);
        return reply[0];
    }

    /** Runs the main looper's tasks until the condition holds; worker threads post their replies there. */
    static void idleUntil(java.util.function.BooleanSupplier condition) {
        final long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("no reply within 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
