/*
 * Connects a Flutter UI to a native proxy core and a VPN service. configureFlutterEngine registers
 * a crash-log method channel, a proxy method channel, a status event channel and four security
 * handlers. Proxy calls run on worker threads that call connectCore or disconnectCore, then post
 * their replies back through mainHandler. Static volatile fields (server IP, running and reconnect
 * flags, status sink) are shared with code outside the activity through Companion, while instance
 * flags track initialization and geo files. A connect runs in this order: initCore (copy geo
 * files, load library, init with the files dir), start, poll isRunning, then get VPN consent and
 * start the service.
 */
package com.daltenor.app;

import android.content.Intent;
import android.graphics.Color;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.core.splashscreen.SplashScreen;

import com.jalvirix.app.RustCore;
import com.daltenor.app.security.AntiDebugHandler;
import com.daltenor.app.security.AntiTamperingHandler;
import com.daltenor.app.security.NetworkSecurityHandler;
import com.daltenor.app.security.ScreenCaptureHandler;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

public final class MainActivity extends FlutterActivity {
    /**
     * Channel names are matched by string, so the Dart side must open channels with these exact
     * names.
     */
    private final String channel = "com.daltenor.app/proxy";
    private final String statusChannel = "com.daltenor.app/proxy_status";
    private final String crashChannel = "com.daltenor.app/native_crash";
    private static final String TAG = "JalviRix";
    /**
     * Lets onActivityResult tell the VPN consent prompt apart from any other result.
     */
    private static final int REQUEST_VPN_PERMISSION = 1;

    /**
     * Per-instance view of the core, set from RustCore.isRunning after a start and cleared by
     * disconnectCore; connectCore reads it to decide whether to stop before starting.
     */
    private boolean isCoreRunningLocal = false;
    /**
     * Becomes true only at the end of a successful initCore; connectCore and testNodeLatency call
     * initCore while it is false.
     */
    private boolean isInitialized = false;
    /**
     * True only when both geo files were copied or were already present; initCore copies again
     * while it is false.
     */
    private boolean isGeoDataReady = false;

    // Current connected server IP
    private static volatile String currentServerIp = null;

    /**
     * Static mirror of isCoreRunningLocal, written by connectCore, disconnectCore and
     * stopCoreFromService.
     */
    private static volatile boolean isCoreRunning = false;

    // Reconnect flag: while true, stopCoreFromService does nothing
    private static volatile boolean isReconnecting = false;

    // Event channel sink for VPN status
    static volatile EventChannel.EventSink vpnStatusSink = null;

    // Singleton handler for posting to main thread
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {}

        /** Emit VPN connection status via EventChannel. Safe to call from any thread. */
        public final void emitVpnStatus(final boolean connected) {
            // The sink is read inside the posted runnable, so a stream cancelled before the post
            // runs gets no event, and sink.success always runs on the main thread.
            mainHandler.post(() -> {
                final EventChannel.EventSink sink = vpnStatusSink;
                if (sink != null) sink.success(connected);
            });
        }

        /** Stops the Rust core unless a reconnect is in progress. */
        public final void stopCoreFromService() {
            // connectCore sets the flag before stopping the old core, so a stop that arrives here
            // during that window leaves the newly started core alone.
            if (isReconnecting()) {
                return;
            }
            try {
                RustCore.INSTANCE.stop();
            } catch (Exception e) {
                // Ignore
            } finally {
                // Runs even when stop throws, so the flag never claims a running core after a stop
                // attempt.
                isCoreRunning = false;
            }
            // currentServerIp is left untouched
        }

        /** Returns the current server IP. */
        public final String getCurrentServerIp() {
            return currentServerIp;
        }

        // Reconnect flag accessors
        public final boolean isReconnecting() {
            return isReconnecting;
        }

        public final void setReconnecting(boolean value) {
            isReconnecting = value;
        }

        // Sets the current server IP
        public final void setCurrentServerIp(String ip) {
            currentServerIp = ip;
        }

    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);

        // Register NativeCrashHandler MethodChannel
        final MethodChannel crashChannelObj = new MethodChannel(
            flutterEngine.getDartExecutor().getBinaryMessenger(), crashChannel);
        // The crash and proxy channels share MainActivityMethodCallHandler, told apart by the int
        // argument (1 here, 0 below).
        crashChannelObj.setMethodCallHandler(new MainActivityMethodCallHandler(this, 1));

        // Register MethodChannel
        final MethodChannel vpnChannel = new MethodChannel(
            flutterEngine.getDartExecutor().getBinaryMessenger(), channel);
        vpnChannel.setMethodCallHandler(new MainActivityMethodCallHandler(this, 0));

        // Register EventChannel for VPN status push
        final EventChannel statusEvent = new EventChannel(
            flutterEngine.getDartExecutor().getBinaryMessenger(), statusChannel);
        statusEvent.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(final Object arguments, final EventChannel.EventSink sink) {
                // Only one sink is kept; a second listener replaces the first.
                vpnStatusSink = sink;
                if (sink != null) {
                    // A new listener gets the current VPN state at once instead of waiting for the
                    // next change.
                    sink.success(RelayVpnService.Companion.isVpnRunning());
                }
            }

            @Override
            public void onCancel(final Object arguments) {
                // Clearing the field makes emitVpnStatus drop events once Dart stops listening.
                vpnStatusSink = null;
            }
        });

        // Register anti-tampering handler
        AntiTamperingHandler.Companion.register(
            flutterEngine,
            getApplicationContext()
        );

        // Register anti-debugging handler
        AntiDebugHandler.Companion.register(
            flutterEngine,
            getApplicationContext()
        );

        // Register screen capture protection handler
        ScreenCaptureHandler.Companion.register(
            flutterEngine,
            getApplicationContext()
        );

        // Register network security handler
        NetworkSecurityHandler.Companion.register(
            flutterEngine,
            getApplicationContext()
        );
    }

    /** Answers the crash-log channel; MainActivityMethodCallHandler hands its calls here. */
    static void handleCrashLogCall(final MainActivity activity, final MethodCall call, final MethodChannel.Result result) {
        final String method = call.method;
        // A call with no method name is treated like an unknown one.
        if (method == null) {
            result.notImplemented();
            return;
        }
        switch (method) {
            case "getPendingCrashLogs": {
                try {
                    result.success(NativeCrashHandler.INSTANCE.readPendingCrashLogs(
                        activity.getApplicationContext()));
                } catch (Exception e) {
                    // Any failure while reading logs reaches Dart as CRASH_LOG_ERROR with the
                    // exception message.
                    result.error("CRASH_LOG_ERROR", e.getMessage(), null);
                }
                break;
            }
            case "deleteCrashLog": {
                // A missing timestamp deletes nothing, yet the call still answers true.
                Long timestamp = call.argument("timestamp");
                if (timestamp != null) {
                    NativeCrashHandler.INSTANCE.deleteCrashLog(
                        activity.getApplicationContext(), timestamp);
                }
                result.success(true);
                break;
            }
            case "deleteAllCrashLogs": {
                NativeCrashHandler.INSTANCE.deleteAllCrashLogs(
                    activity.getApplicationContext());
                result.success(true);
                break;
            }
            default:
                result.notImplemented();
                break;
        }
    }

    /** Answers the proxy channel; MainActivityMethodCallHandler hands its calls here. */
    static void handleVpnMethodCall(final MainActivity activity, final MethodCall call, final MethodChannel.Result result) {
        final String method = call.method;
        if (method == null) {
            result.notImplemented();
            return;
        }
        switch (method) {
            case "connect": {
                final String config = call.argument("config");
                final String serverIp = call.argument("serverIp");
                // config is required; serverIp is optional and may be stored as null.
                if (config == null) {
                    result.error("INVALID_ARGUMENT", "Config is null", null);
                    return;
                }
                // Stored before the worker starts, so getCurrentServerIp sees the new value while
                // the connect is still running.
                currentServerIp = serverIp;
                // connectCore can block for seconds (a 300 ms pause plus up to 5 s of polling), so
                // it runs off the main thread.
                new Thread(() -> {
                    try {
                        final boolean success = activity.connectCore(config);
                        // The answer is posted back because Flutter results are answered on the
                        // main thread.
                        mainHandler.post(new FlagDispatchRunnable(result, success, 0));
                    } catch (Throwable e) {
                        mainHandler.post(new ResultErrorRunnable(result, e, 0));
                    }
                }).start();
                break;
            }
            case "disconnect": {
                // disconnectCore is not synchronized, so a disconnect can run while a connect
                // holds the activity lock.
                new Thread(() -> {
                    try {
                        activity.disconnectCore();
                        mainHandler.post(new MainActivityResultRunnable(result, 1));
                    } catch (Throwable e) {
                        mainHandler.post(new ResultErrorRunnable(result, e, 1));
                    }
                }).start();
                break;
            }
            case "isConnected": {
                // Reports the VPN service state, not whether the core itself is running.
                result.success(RelayVpnService.Companion.isVpnRunning());
                break;
            }
            case "testNodeLatency": {
                final String configStr = call.argument("outboundJson");
                final String server = call.argument("host");
                final Integer portArg = call.argument("port");
                // A missing port becomes 0, which fails the port > 0 check below, so the latency
                // stays -1.
                final int port = portArg != null ? portArg.intValue() : 0;
                final Integer timeoutArg = call.argument("timeoutMs");
                // Without timeoutMs the test waits up to 5000 ms.
                final int timeoutMs = timeoutArg != null ? timeoutArg.intValue() : 5000;

                new Thread(() -> {
                    long latency_ms = -1;
                    try {
                        // outboundJson wins over host and port; with neither usable the answer is
                        // -1 without any test.
                        if (configStr != null) {
                            // initCore throws on failure, which lands in the catch below rather
                            // than in a measurement.
                            if (!activity.isInitialized) activity.initCore();
                            latency_ms = RustCore.INSTANCE.testNodeLatency(configStr, timeoutMs);
                        } else if (server != null && port > 0) {
                            latency_ms = activity.tcpConnectLatency(server, port, timeoutMs);
                        }
                        final long finalLatency = latency_ms;
                        mainHandler.post(() -> result.success(finalLatency));
                    } catch (Throwable e) {
                        mainHandler.post(new MainActivityResultRunnable(result, 0));
                    }
                }).start();
                break;
            }
            case "queryTrafficSpeed": {
                // Speed comes from the service as a pair; a LinkedHashMap keeps upload before
                // download when sent to Dart.
                final Pair<?, ?> speed = RelayVpnService.Companion.querySpeed();
                final Map<String, Object> speedMap = new LinkedHashMap<>();
                speedMap.put("upload", speed.getFirst());
                speedMap.put("download", speed.getSecond());
                result.success(speedMap);
                break;
            }
            default:
                result.notImplemented();
                break;
        }
    }

    // Replies posted back to the main thread by the proxy channel's worker threads
    static void replyConnectResult(final MethodChannel.Result result, final boolean success) {
        result.success(success);
    }

    /**
     * A null exception message is replaced with "Unknown error" so Dart always gets a message
     * string.
     */
    static void replyConnectError(final MethodChannel.Result result, final Throwable e) {
        result.error(
            "CONNECTION_ERROR",
            e.getMessage() != null ? e.getMessage() : "Unknown error",
            null);
    }

    static void replyDisconnectSuccess(final MethodChannel.Result result) {
        result.success(true);
    }

    static void replyDisconnectError(final MethodChannel.Result result, final Throwable e) {
        result.error(
            "DISCONNECT_ERROR",
            e.getMessage() != null ? e.getMessage() : "Unknown error",
            null);
    }

    /**
     * -1 is the same value a failed measurement returns, so Dart sees one "no latency" value.
     */
    static void replyLatencyUnavailable(final MethodChannel.Result result) {
        result.success(-1L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // SplashScreen must be installed BEFORE super.onCreate()
        SplashScreen splash = SplashScreen.installSplashScreen(this);
        // Do not hold the splash screen once the app is ready to draw
        splash.setKeepOnScreenCondition(() -> false);

        // Set window background BEFORE super.onCreate() to prevent white flash
        getWindow().setBackgroundDrawableResource(android.R.color.black);

        super.onCreate(savedInstanceState);

        // Register native crash-catching exception handler
        NativeCrashHandler.INSTANCE.install(getApplicationContext());

        // Lay out edge to edge and hide the status bar
        getWindow().getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
            View.SYSTEM_UI_FLAG_FULLSCREEN
        );
        getWindow().setStatusBarColor(Color.BLACK);
        getWindow().setNavigationBarColor(Color.BLACK);

        // Prepare geo files and load the native library on a background thread
        new Thread(new MainActivityRunnable(this, 0)).start();

    }

    static void prepareGeoFilesAndLoadCore(final MainActivity activity) {
        activity.prepareGeoFiles();
        // The load result is ignored here; initCore loads again and throws if that load fails.
        RustCore.INSTANCE.loadLibrary();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Any destruction of this activity stops the VPN service and the core.
        disconnectCore();
    }

    // =================================================================
    //  Core methods
    // =================================================================

    private synchronized boolean connectCore(final String config) {
        try {
            // Auto-init if needed
            if (!isInitialized) {
                initCore();
            }
            // initCore either sets the flag or throws, and a throw ends in the catch below
            // returning false.
            if (!isInitialized) return false;

            // Stop existing if running (force reconnect to apply new config)
            if (isCoreRunningLocal) {
                // Set before the stop so a stop request during the reconnect does not stop the
                // core started next.
                isReconnecting = true;
                disconnectCore();
                // Fixed 300 ms pause between stopping the old core and starting the new one.
                Thread.sleep(300);
            }

            // Only a result of 0 counts as started; any other code returns false.
            final int result = RustCore.INSTANCE.start(config);
            if (result == 0) {
                // Wait up to 5 s for core to be running before starting VPN
                for (int i = 0; i < 20; i++) {
                    if (RustCore.INSTANCE.isRunning()) break;
                    Thread.sleep(250);
                }
                isCoreRunningLocal = RustCore.INSTANCE.isRunning();
                isCoreRunning = isCoreRunningLocal;
                // A core that never reported running starts no VPN and reports failure.
                if (!isCoreRunningLocal) {
                    isReconnecting = false;
                    return false;
                }
                // Request VPN permission on the main thread, then start the service
                mainHandler.post(new MainActivityRunnable(this, 1));
                return isCoreRunningLocal;
            }
            isReconnecting = false;
            return false;
        } catch (Throwable e) {
            isCoreRunningLocal = false;
            isCoreRunning = false;
            isReconnecting = false;
            return false;
        }
    }

    private void disconnectCore() {
        // Also checks the core itself, so a core this instance never recorded as running is still
        // stopped.
        if (isCoreRunningLocal || RustCore.INSTANCE.isRunning()) {
            try {
                // The VPN stop intent is sent before the core is stopped.
                stopVpnService();
                RustCore.INSTANCE.stop();
                isCoreRunningLocal = false;
                isCoreRunning = false;
                currentServerIp = null;
            } catch (Exception e) {
                e.printStackTrace();
                isCoreRunningLocal = false;
                isCoreRunning = false;
                currentServerIp = null;
            }
        }
    }

    /**
     * Initialize Rust core with config directory.
     */
    private void initCore() {
        // Calls after a successful init return at once, so callers can call it freely.
        if (isInitialized) return;

        // The files dir is both the core's config dir and where the geo files are copied, so init
        // sees the copied files.
        final String configDir = getFilesDir().getAbsolutePath();

        // Prepare geo data files
        if (!isGeoDataReady) {
            // Skips copying once the startup thread has finished; otherwise files already present
            // return true without copying.
            prepareGeoFiles();
        }

        // Load and init Rust core
        final boolean loaded = RustCore.INSTANCE.loadLibrary();
        // Throws instead of returning; connectCore and testNodeLatency catch Throwable and turn it
        // into a failure answer.
        if (!loaded) throw new RuntimeException("Failed to load Rust core library (libnfxcore.so)");

        final int result = RustCore.INSTANCE.init(configDir);
        if (result != 0) throw new RuntimeException("Rust core init failed: " + result);

        isInitialized = true;
    }

    /**
     * Copy geo data files from assets to app internal storage.
     */
    private void prepareGeoFiles() {
        try {
            final String filesDir = getFilesDir().getAbsolutePath();
            // Sources are tried in list order and the first asset that opens and copies fully
            // wins.
            final boolean rdReady = copyAssetToFile("rd.bin", filesDir, Arrays.asList("rd.bin", "assets/bin/rd.bin", "flutter_assets/assets/bin/rd.bin", "geoip.dat"));
            final boolean rsReady = copyAssetToFile("rs.bin", filesDir, Arrays.asList("rs.bin", "assets/bin/rs.bin", "flutter_assets/assets/bin/rs.bin", "geosite.dat"));
            // Needs both files; if either is missing the flag stays false and the next initCore
            // tries again, though initCore goes on regardless.
            isGeoDataReady = rdReady && rsReady;
        } catch (Exception e) {
            // Ignore
        }
    }

    private synchronized boolean copyAssetToFile(final String targetName, final String destDir, final List<String> possibleSources) {
        final File targetFile = new File(destDir, targetName);
        final File partFile = new File(destDir, targetName + ".part");
        // An existing file counts as ready and is never overwritten. This activity copies one file
        // at a time, each renamed into place only once whole, so a copy cut short never counts as
        // ready.
        if (targetFile.exists()) return true;

        for (String srcPath : possibleSources) {
            try {
                // The input opens first, so a missing asset throws before the part file is
                // created.
                try (InputStream is = getAssets().open(srcPath);
                     FileOutputStream fos = new FileOutputStream(partFile)) {
                    // Copies in 8 KB chunks; read returns -1 only at end of stream, so a
                    // zero-length read just loops again.
                    byte[] buffer = new byte[8192];
                    int length;
                    while ((length = is.read(buffer)) >= 0) {
                        fos.write(buffer, 0, length);
                    }
                }
                // A failed rename falls through to the next source, which overwrites the same part
                // file.
                if (partFile.renameTo(targetFile)) return true;
            } catch (Exception ignored) {
                // Try next source
            }
        }
        // No source opened, copied and renamed, so the caller sees the file as not ready.
        return false;
    }

    // =================================================================
    //  VPN service management
    // =================================================================

    /**
     * Emit VPN connection status via the companion.
     */
    public static void emitVpnStatus(boolean connected) {
        // Static forwarder so callers outside the activity can reach the companion without a
        // reference to it.
        Companion.emitVpnStatus(connected);
    }

    /**
     * Public static method for RelayVpnService to stop the core.
     */
    public static void stopCoreFromService() {
        Companion.stopCoreFromService();
    }

    /**
     * Static entry so the posted runnable can reach the private method on a given activity.
     */
    static void requestVpnPermissionFor(final MainActivity activity) {
        activity.requestVpnPermission();
    }

    private void requestVpnPermission() {
        // prepare returns null when consent is already granted, so the service starts at once;
        // otherwise the intent shows the system consent prompt.
        final Intent intent = VpnService.prepare(this);
        if (intent != null) {
            startActivityForResult(intent, REQUEST_VPN_PERMISSION);
        } else {
            startVpnService();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an accepted prompt starts the service. On denial the core stays started without the
        // VPN, and the reconnect flag is cleared since no service start follows.
        if (requestCode == REQUEST_VPN_PERMISSION && resultCode == RESULT_OK) {
            startVpnService();
        } else if (requestCode == REQUEST_VPN_PERMISSION) {
            isReconnecting = false;
        }
    }

    private void startVpnService() {
        try {
            final Intent intent = new Intent(this, RelayVpnService.class);
            intent.setAction("com.daltenor.app.VPN_START");
            // From Android O on, a service started this way must go foreground, hence
            // startForegroundService there.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }

            // Clear the reconnect flag after a short delay
            mainHandler.postDelayed(new MainActivityVoidRunnable(0), 500);
        } catch (Exception e) {
            e.printStackTrace();
            // If the start fails, no delayed reset is scheduled, so the flag is cleared here
            // instead.
            isReconnecting = false;
        }
    }

    static void resetReconnectingFlag() {
        isReconnecting = false;
    }

    private void stopVpnService() {
        try {
            final Intent intent = new Intent(this, RelayVpnService.class);
            intent.setAction("com.daltenor.app.VPN_STOP");
            // The stop is delivered as a start intent with a stop action; failures are only
            // logged.
            startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // =================================================================
    //  TCP connect latency fallback
    // =================================================================

    private long tcpConnectLatency(final String server, final int port, final int timeoutMs) {
        // nanoTime is monotonic, so clock changes do not skew the result; InetSocketAddress
        // resolves the host after this point, so name lookup time is included.
        final long startTime = System.nanoTime();
        try {
            try (Socket socket = new Socket()) {
                // A timeout of 0 makes Socket.connect wait with no limit.
                socket.connect(new InetSocketAddress(server, port), timeoutMs);
            }
            final long endTime = System.nanoTime();
            // Nanoseconds to whole milliseconds, e.g. 42,500,000 ns gives 42 ms.
            return (endTime - startTime) / 1_000_000;
        } catch (Exception e) {
            // A timeout, refused connection or unresolvable host all give -1.
            return -1;
        }
    }
}
