/*
 * Runnable holding no target: action 0 calls MainActivity.resetReconnectingFlag and any other
 * value does nothing.
 */
package com.daltenor.app;

public final class MainActivityVoidRunnable implements Runnable {
    public final int action;

    public MainActivityVoidRunnable(int action) {
        this.action = action;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                MainActivity.resetReconnectingFlag();
                return;
            default:
                return;
        }
    }
}
