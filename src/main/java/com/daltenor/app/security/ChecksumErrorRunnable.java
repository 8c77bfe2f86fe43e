package com.daltenor.app.security;

import io.flutter.plugin.common.MethodChannel;

/**
 * Posted to the main looper when computing the dex checksum throws, so the error reply is sent on
 * the platform thread.
 */
public final class ChecksumErrorRunnable implements Runnable {
    public final MethodChannel.Result result;
    public final Exception exception;

    public ChecksumErrorRunnable(MethodChannel.Result result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    @Override
    public final void run() {
        AntiTamperingHandler.deliverChecksumError(this.result, this.exception);
    }
}
