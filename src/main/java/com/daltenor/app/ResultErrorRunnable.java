/*
 * Runnable that sends a stored error to a stored Flutter result: action 0 calls
 * MainActivity.replyConnectError and any other value calls replyDisconnectError. Both values are
 * captured at construction.
 */
package com.daltenor.app;

import io.flutter.plugin.common.MethodChannel;

public final class ResultErrorRunnable implements Runnable {
    public final int action;
    public final MethodChannel.Result result;
    public final Throwable error;

    public ResultErrorRunnable(MethodChannel.Result result, Throwable error, int action) {
        this.action = action;
        this.result = result;
        this.error = error;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                MainActivity.replyConnectError(result, error);
                return;
            default:
                MainActivity.replyDisconnectError(result, error);
                return;
        }
    }
}
