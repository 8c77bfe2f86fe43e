package com.daltenor.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.IpPrefix;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.VpnService;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import com.jalvirix.app.RustCore;

import java.net.Inet4Address;
import java.net.InetAddress;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;

/**
 * The VPN service. VPN_START brings up the TUN interface, goes to the foreground and follows the
 * default network; VPN_STOP, onRevoke and onDestroy undo that, stop the core and report false.
 * Lazy values come through RelayServiceSupplier (0 connectivity manager, 1 default network
 * callback, 2 running check, 3 notification manager) and SharedStateSupplier (0 network request).
 */
public final class RelayVpnService extends VpnService {
    public static final String ACTION_START = "com.daltenor.app.VPN_START";
    public static final String ACTION_STOP = "com.daltenor.app.VPN_STOP";
    private static final String CHANNEL_ID = "relay_vpn";
    private static final String CHANNEL_NAME = "VPN status";
    private static final int NOTIFICATION_ID = 1;
    private static final String SESSION_NAME = "JalviRix";

    // TUN-internal address of this device inside the tunnel; nothing ever connects to it.
    private static final String TUN_ADDRESS = "10.0.0.2";
    private static final int TUN_PREFIX = 32;
    private static final String DNS_SERVER = "1.1.1.1";

    // Read by MainActivity, NativeCrashHandler and the core's threads.
    private static volatile boolean isRunning = false;
    private static volatile RelayVpnService instance = null;

    public static final Companion Companion = new Companion();

    private static final Lazy defaultNetworkRequest$delegate = LazyKt.lazy(new SharedStateSupplier(0));

    private final Lazy connectivityManager$delegate = LazyKt.lazy(new RelayServiceSupplier(this, 0));
    private final Lazy defaultNetworkCallback$delegate = LazyKt.lazy(new RelayServiceSupplier(this, 1));
    private final Lazy serviceRunning$delegate = LazyKt.lazy(new RelayServiceSupplier(this, 2));
    private final Lazy notificationManager$delegate = LazyKt.lazy(new RelayServiceSupplier(this, 3));

    private ParcelFileDescriptor vpnInterface = null;
    private boolean callbackRegistered = false;

    public static final class Companion {
        private Companion() {}

        /** Whether the tunnel is up. */
        public final boolean isVpnRunning() {
            return isRunning;
        }

        /** Upload and download speed from the core; 0 before the core is loaded. */
        public final Pair<Long, Long> querySpeed() {
            return new Pair<>(RustCore.INSTANCE.queryUpload(), RustCore.INSTANCE.queryDownload());
        }
    }

    /**
     * Keeps the core's socket out of the tunnel. Called from the core's own threads; false while
     * no service runs.
     */
    public static boolean protectSocket(int fd) {
        // Read once, so a teardown on another thread cannot null it between check and call.
        final RelayVpnService service = instance;
        return service != null && service.protect(fd);
    }

    // =================================================================
    //  Lazy value factories (RelayServiceSupplier, SharedStateSupplier)
    // =================================================================

    static ConnectivityManager createConnectivityManager(RelayVpnService service) {
        return (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    static ConnectivityManager.NetworkCallback createDefaultNetworkCallback(final RelayVpnService service) {
        // Only registered from API 22, where setUnderlyingNetworks exists.
        return new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // The tunnel's traffic leaves through this network, so the system takes the
                // VPN's transports and metering from it.
                service.setUnderlyingNetworks(new Network[]{network});
            }

            @Override
            public void onLost(Network network) {
                // null lets the system use its default network until the next one comes up.
                service.setUnderlyingNetworks(null);
            }
        };
    }

    static Boolean isServiceRunning(RelayVpnService service) {
        return isRunning && instance == service;
    }

    static NotificationManager createNotificationManager(RelayVpnService service) {
        return (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    static NetworkRequest createDefaultNetworkRequest() {
        // Any network with internet that is not a VPN, so the tunnel never underlies itself.
        return new NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
            .build();
    }

    private ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) connectivityManager$delegate.getValue();
    }

    private ConnectivityManager.NetworkCallback getDefaultNetworkCallback() {
        return (ConnectivityManager.NetworkCallback) defaultNetworkCallback$delegate.getValue();
    }

    private boolean getServiceRunning() {
        return (Boolean) serviceRunning$delegate.getValue();
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) notificationManager$delegate.getValue();
    }

    private static NetworkRequest getDefaultNetworkRequest() {
        return (NetworkRequest) defaultNetworkRequest$delegate.getValue();
    }

    // =================================================================
    //  Service lifecycle
    // =================================================================

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String action = intent != null ? intent.getAction() : null;
        if (ACTION_START.equals(action)) {
            startVpn();
        } else if (ACTION_STOP.equals(action)) {
            stopVpn();
        }
        // Not restarted by the system: after a process death the core is gone too.
        return START_NOT_STICKY;
    }

    @Override
    public void onRevoke() {
        // The user or another VPN app took the VPN away. Runs on a binder thread.
        stopVpn();
    }

    @Override
    public void onDestroy() {
        // The running check is read only here, once per instance as onDestroy is, so its lazy
        // value is current. After VPN_STOP, onRevoke or a failed establish it is false and
        // nothing is undone twice.
        if (getServiceRunning()) {
            stopVpn();
        }
        super.onDestroy();
    }

    private synchronized void startVpn() {
        // startForegroundService requires startForeground on every start, and before any
        // stopSelf, or the app is killed.
        startForeground(NOTIFICATION_ID, buildNotification());

        // A repeated start keeps the running tunnel and reports it again.
        if (vpnInterface != null) {
            MainActivity.emitVpnStatus(true);
            return;
        }

        final ParcelFileDescriptor tun = establishTun();
        if (tun == null) {
            // Android answers null for an app that is not prepared: nothing runs, so the status
            // goes false and the service stops. The core is left to the activity.
            MainActivity.emitVpnStatus(false);
            removeForeground();
            stopSelf();
            return;
        }
        vpnInterface = tun;

        // Follow the default network, so the tunnel's underlying network is the live one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            getConnectivityManager().registerNetworkCallback(
                getDefaultNetworkRequest(), getDefaultNetworkCallback());
            callbackRegistered = true;
        }

        // The instance is published before the flag, so protectSocket works once running is seen.
        instance = this;
        isRunning = true;
        MainActivity.emitVpnStatus(true);
    }

    /** Undoes startVpn step by step; each step is skipped once done, so repeats are harmless. */
    private synchronized void stopVpn() {
        // Cleared first, so protectSocket and the status push stop seeing this service.
        isRunning = false;
        if (instance == this) {
            instance = null;
        }

        if (callbackRegistered) {
            callbackRegistered = false;
            try {
                getConnectivityManager().unregisterNetworkCallback(getDefaultNetworkCallback());
            } catch (IllegalArgumentException ignored) {
                // Already unregistered
            }
        }

        removeForeground();

        if (vpnInterface != null) {
            try {
                vpnInterface.close();
            } catch (Exception ignored) {
                // The descriptor is gone either way
            }
            vpnInterface = null;
        }

        // Skipped by MainActivity during a reconnect.
        MainActivity.stopCoreFromService();
        MainActivity.emitVpnStatus(false);
        stopSelf();
    }

    // =================================================================
    //  TUN interface and notification
    // =================================================================

    private ParcelFileDescriptor establishTun() {
        try {
            // The InetAddress overloads: getByName on a numeric literal does no lookup.
            final Builder builder = new Builder()
                .setSession(SESSION_NAME)
                .addAddress(InetAddress.getByName(TUN_ADDRESS), TUN_PREFIX)
                .addRoute(InetAddress.getByName("0.0.0.0"), 0)
                .addDnsServer(InetAddress.getByName(DNS_SERVER));
            excludeServer(builder);
            return builder.establish();
        } catch (Exception e) {
            // A rejected configuration counts as not established.
            return null;
        }
    }

    private void excludeServer(Builder builder) {
        // excludeRoute needs API 33; below it the core's own sockets stay out through
        // protectSocket alone.
        final String serverIp = MainActivity.Companion.getCurrentServerIp();
        if (serverIp == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return;
        }
        // Only literals: a host name would need a lookup on the main thread. A bad value costs
        // the exclusion only, not the tunnel.
        if (!serverIp.matches("\\d{1,3}(\\.\\d{1,3}){3}") && serverIp.indexOf(':') < 0) {
            return;
        }
        try {
            final InetAddress server = InetAddress.getByName(serverIp);
            builder.excludeRoute(new IpPrefix(server, server instanceof Inet4Address ? 32 : 128));
        } catch (Exception ignored) {
            // Left in the tunnel
        }
    }

    private Notification buildNotification() {
        final Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating an existing channel again changes nothing.
            getNotificationManager().createNotificationChannel(new NotificationChannel(
                CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        return builder
            .setSmallIcon(AppResources.mipmap.ic_launcher)
            .setContentTitle(SESSION_NAME)
            .setContentText("VPN connected")
            .setOngoing(true)
            .build();
    }

    private void removeForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_REMOVE);
        } else {
            stopForeground(true);
        }
    }
}
