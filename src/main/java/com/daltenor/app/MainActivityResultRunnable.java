/*
 * Runnable that completes a stored Flutter result through a static MainActivity method: action 0
 * calls replyLatencyUnavailable and any other value calls replyDisconnectSuccess. The result is
 * captured at construction.
 */
package com.daltenor.app;

import io.flutter.plugin.common.MethodChannel;

public final class MainActivityResultRunnable implements Runnable {
    public final int action;
    public final MethodChannel.Result result;

    public MainActivityResultRunnable(MethodChannel.Result result, int action) {
        this.action = action;
        this.result = result;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                MainActivity.replyLatencyUnavailable(result);
                return;
            default:
                MainActivity.replyDisconnectSuccess(result);
                return;
        }
    }
}
