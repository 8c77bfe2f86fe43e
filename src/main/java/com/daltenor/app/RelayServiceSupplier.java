package com.daltenor.app;

import kotlin.jvm.functions.Function0;

/**
 * Action 0 creates the connectivity manager, 1 the default network callback, 2 the running check.
 * Any other value creates the notification manager.
 */
public final class RelayServiceSupplier implements Function0 {
    public final int action;
    public final RelayVpnService service;

    public RelayServiceSupplier(RelayVpnService service, int action) {
        this.action = action;
        this.service = service;
    }

    @Override
    public final Object invoke() {
        switch (this.action) {
            case 0:
                return RelayVpnService.createConnectivityManager(this.service);
            case 1:
                return RelayVpnService.createDefaultNetworkCallback(this.service);
            case 2:
                return RelayVpnService.isServiceRunning(this.service);
            default:
                return RelayVpnService.createNotificationManager(this.service);
        }
    }
}
