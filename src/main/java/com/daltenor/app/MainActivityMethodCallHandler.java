/*
 * Routes a Flutter method-channel call to one of two static MainActivity handlers, chosen by the
 * action fixed at construction: 0 goes to the VPN handler and any other value to the crash-log
 * handler. The call and result are passed through unchanged, and the chosen handler does the
 * reply.
 */
package com.daltenor.app;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class MainActivityMethodCallHandler implements MethodChannel.MethodCallHandler {
    public final int action;
    public final MainActivity activity;

    public MainActivityMethodCallHandler(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (action) {
            case 0:
                MainActivity.handleVpnMethodCall(activity, call, result);
                return;
            default:
                MainActivity.handleCrashLogCall(activity, call, result);
                return;
        }
    }
}
