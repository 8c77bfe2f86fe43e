package com.daltenor.app;

import io.flutter.plugins.sharedpreferences.SharedPreferencesAsyncApi;

public final class SharedStateSupplier implements C2.a_2 {
    public final int action;

    public SharedStateSupplier(int action) {
        this.action = action;
    }

    @Override
    public final Object a() {
        // Action 0 builds the default network request. Any other value returns
        // SharedPreferencesAsyncApi.Companion.h().
        switch (this.action) {
            case 0:
                return RelayVpnService.createDefaultNetworkRequest();
            default:
                return SharedPreferencesAsyncApi.Companion.h();
        }
    }
}
