/*
 * Function0 that holds only an action code: 0 returns
 * RelayVpnService.createDefaultNetworkRequest() and any other value returns
 * SharedPreferencesAsyncApi.Companion.h().
 */
package com.daltenor.app;

import io.flutter.plugins.sharedpreferences.SharedPreferencesAsyncApi;

import kotlin.jvm.functions.Function0;

public final class SharedStateSupplier implements Function0 {
    public final int action;

    public SharedStateSupplier(int action) {
        this.action = action;
    }

    @Override
    public final Object invoke() {
        switch (this.action) {
            case 0:
                return RelayVpnService.createDefaultNetworkRequest();
            default:
                return SharedPreferencesAsyncApi.Companion.h();
        }
    }
}
