/*
 * Answers a single Dart query over the network channel, whether the active network carries the VPN
 * transport, by reading ConnectivityManager capabilities. Companion.register binds a handler
 * holding the application context to the engine's messenger, and every other method name replies
 * notImplemented.
 */
package com.daltenor.app.security;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class NetworkSecurityHandler implements MethodChannel.MethodCallHandler {
    public static final Companion Companion = new Companion(null);
    private static final String CHANNEL = "com.daltenor.app/network";
    private static final String TAG = "NetworkSecurity";
    private final Context context;

    private NetworkSecurityHandler(Context context) {
        this.context = context;
    }

    public NetworkSecurityHandler(Context context, DefaultConstructorMarker marker) {
        this(context);
    }

    /**
     * Returns true only when every lookup succeeds: a missing ConnectivityManager, no active
     * network or absent capabilities each give false, as does any exception, such as a
     * SecurityException without network-state permission.
     */
    private final boolean isVpnActive() {
        try {
            Object service = this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            ConnectivityManager manager = null;
            if (service instanceof ConnectivityManager) {
                manager = (ConnectivityManager) service;
            }
    
            boolean flag = false;
    
            if (manager == null) {
                return false;
            }
    
            Network network = manager.getActiveNetwork();
            if (network != null) {
                NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
                if (capabilities != null) {
                    // Only the active network's transports are checked; a VPN on a network that
                    // isn't the active one is not seen.
                    flag = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
                }
            }
    
            return flag;
        } catch (Exception e) {
            return false;
        }
   }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        try {
            // areEqual accepts a null method name, which falls through to notImplemented.
            if (Intrinsics.areEqual(call.method, "isVpnActive")) {
                result.success(isVpnActive());
                return;
            }
            result.notImplemented();
            return;
        } catch (Exception exception) {
            // Exceptions thrown while checking or replying map to this error code with their
            // message.
            result.error("NETWORK_SECURITY_ERROR", exception.getMessage(), null);
            return;
        }
   }

    public static final class Companion {
        private Companion() {
        }
        /**
         * Each call creates a new handler and channel; the application context keeps the handler
         * from retaining an Activity.
         */
        public final void register(FlutterEngine flutterEngine, Context context) {
            Context appContext = context.getApplicationContext();
            NetworkSecurityHandler handler = new NetworkSecurityHandler(appContext, null);
            new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), NetworkSecurityHandler.CHANNEL).setMethodCallHandler(handler);
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
