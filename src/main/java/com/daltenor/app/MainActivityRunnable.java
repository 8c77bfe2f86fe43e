/*
 * Runnable that calls a static MainActivity method on the stored activity: action 0 calls
 * prepareGeoFilesAndLoadCore and any other value calls requestVpnPermissionFor.
 */
package com.daltenor.app;

public final class MainActivityRunnable implements Runnable {
    public final int action;
    public final MainActivity activity;

    public MainActivityRunnable(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                MainActivity.prepareGeoFilesAndLoadCore(activity);
                return;
            default:
                MainActivity.requestVpnPermissionFor(activity);
                return;
        }
    }
}
