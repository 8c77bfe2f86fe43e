/*
 * Drives MainActivity under Robolectric as the Dart side would: each test builds the activity,
 * sends method calls over its engine's binary messenger through DartSide, and checks the replies.
 * A loopback echo server plays the remote end. A connect config whose only outbound points at that
 * server lets roundTrip prove that bytes sent into the inbound port come back through the relay
 * core. Connecting needs the VPN consent prompt answered. Robolectric only records the start and
 * stop intents that follow, so each one is fed by hand to a RelayVpnService controller built in
 * the test.
 */
package com.daltenor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.jalvirix.app.RustCore;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Channel for connect, disconnect, isConnected, queryTrafficSpeed and testNodeLatency; errors
     * come back from DartSide as strings like error:CODE.
     */
    private static final String PROXY = "com.daltenor.app/proxy";

    @Test
    public void startCopiesGeoFilesAndRegistersEveryChannel() {
        // setup() carries the activity through create, start and resume, after which every channel
        // below is expected to have a handler.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File files = activity.getFilesDir();
        // Waits for both geo files instead of checking once, so a copy that completes after setup
        // returns still passes.
        DartSide.idleUntil(() -> new File(files, "rd.bin").exists() && new File(files, "rs.bin").exists());
        BinaryMessenger messenger = activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();
        // Each channel is checked on its own, with its short name as the assertion message, so a
        // failure names the missing one.
        for (String name : new String[] {"proxy", "proxy_status", "native_crash", "anti_tampering", "anti_debug", "network", "screen_capture"}) {
            assertNotNull(name, messenger.getHandler("com.daltenor.app/" + name));
        }
        // With no session started the proxy answers a Boolean false.
        assertEquals(Boolean.FALSE, DartSide.call(activity, "com.daltenor.app/proxy", "isConnected", null));
    }

    @Test
    public void connectRelaysThroughTheVpnServiceAndDisconnectStopsBoth() throws Exception {
        // Closing the echo server at the end of the block makes accept throw, which ends its
        // acceptor thread.
        try (ServerSocket echo = echoServer()) {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            List<Object> status = new ArrayList<>();
            EventChannel statusChannel = new EventChannel(
                activity.getFlutterEngine().getDartExecutor().getBinaryMessenger(), "com.daltenor.app/proxy_status");
            // Listening before connecting lets the list collect every status: false on listen,
            // true once the VPN runs, false after the stop.
            statusChannel.listen(null, status::add);
            // A port the OS just reported free becomes the core's inbound port.
            int in = freePort();
            // connectGranted returns the queued ACTION_START intent; the service is built from it
            // and its start command run here with start id 1.
            ServiceController<RelayVpnService> service = Robolectric.buildService(
                RelayVpnService.class, connectGranted(activity, config(in, echo.getLocalPort()))).create().startCommand(0, 1);
            // Runs whatever the start posted to the main looper before the running state is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(RelayVpnService.Companion.isVpnRunning());
            assertEquals(true, DartSide.call(activity, PROXY, "isConnected", null));

            // Traffic through the inbound port is what makes both counters in the next query
            // nonzero.
            roundTrip(in);
            Map<?, ?> speed = (Map<?, ?>) DartSide.call(activity, PROXY, "queryTrafficSpeed", null);
            // The map itself is the failure message, so both counters show when one is zero.
            assertTrue(speed.toString(), (Long) speed.get("upload") > 0 && (Long) speed.get("download") > 0);

            // disconnect answers true but only queues an ACTION_STOP; the service and core are
            // down only after that intent is delivered.
            assertEquals(true, DartSide.call(activity, PROXY, "disconnect", null));
            // Start id 2 follows id 1 on the same service instance.
            service.withIntent(nextService(RelayVpnService.ACTION_STOP)).startCommand(0, 2);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(RelayVpnService.Companion.isVpnRunning());
            assertFalse(RustCore.INSTANCE.isRunning());
            assertEquals(false, DartSide.call(activity, PROXY, "isConnected", null));

            // Current state at once, each change after, none once cancelled.
            statusChannel.cancel(null);
            // Sent after cancel, so a fourth entry in the list would mean the sink still receives
            // events.
            MainActivity.emitVpnStatus(true);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Arrays.asList(false, true, false), status);
        }
    }

    @Test
    public void refusedCallsAndNodeLatency() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without a config, connect fails with INVALID_ARGUMENT; with a config that is not JSON it
        // answers false; neither starts a service.
        assertEquals("error:INVALID_ARGUMENT", DartSide.call(activity, PROXY, "connect", Map.of("serverIp", "127.0.0.1")));
        assertEquals(false, connect(activity, "not json"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // A null method and an unknown one both get the not-implemented reply.
        assertEquals(DartSide.NOT_IMPLEMENTED, DartSide.call(activity, PROXY, null, null));
        assertEquals(DartSide.NOT_IMPLEMENTED, DartSide.call(activity, PROXY, "reboot", null));

        try (ServerSocket echo = echoServer()) {
            int open = echo.getLocalPort();
            // Bound and then released, so connections to it are expected to be refused.
            int closed = freePort();
            // Latency can be measured from an outbound JSON object or from a host and port; a
            // reachable echo server gives zero or more.
            assertTrue(latency(activity, Map.of("outboundJson", outbound(open))) >= 0);
            assertTrue(latency(activity, Map.of("host", "127.0.0.1", "port", open)) >= 0);
            // outboundJson wins over a reachable host and port.
            assertEquals(-1L, latency(activity, Map.of("outboundJson", outbound(closed), "host", "127.0.0.1", "port", open)));
            // A refused connection, and an empty argument map, both give -1.
            assertEquals(-1L, latency(activity, Map.of("host", "127.0.0.1", "port", closed)));
            assertEquals(-1L, latency(activity, Map.of()));
        }
    }

    @Test
    public void reconnectKeepsTheNewCoreThroughTheOldSessionsStop() throws Exception {
        try (ServerSocket echo = echoServer()) {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            int first = freePort();
            // The two inbound ports must differ, or the later check that the old port refuses
            // connections would really hit the new one.
            int second;
            do {
                second = freePort();
            } while (second == first);
            // First session: consent granted and the service started with id 1 on the first
            // inbound port.
            ServiceController<RelayVpnService> service = Robolectric.buildService(
                RelayVpnService.class, connectGranted(activity, config(first, echo.getLocalPort()))).create().startCommand(0, 1);

            // The old session's stop is sent before the new start.
            assertEquals(true, connect(activity, config(second, echo.getLocalPort())));
            // The queue holds the old session's stop first, then the new session's start once
            // consent is given again.
            Intent oldStop = nextService(RelayVpnService.ACTION_STOP);
            Intent newStart = grant(activity);
            // Handling the old stop while reconnecting must leave the core running for the new
            // session.
            service.withIntent(oldStop).startCommand(0, 2);
            assertTrue(MainActivity.Companion.isReconnecting());
            assertTrue(RustCore.INSTANCE.isRunning());
            // The new start goes to the same service instance, with id 3.
            service.withIntent(newStart).startCommand(0, 3);
            assertTrue(RelayVpnService.Companion.isVpnRunning());
            // The new inbound relays while the old port refuses, so the running core serves only
            // the new config.
            roundTrip(second);
            final int old = first;
            assertThrows(ConnectException.class, () -> new Socket("127.0.0.1", old).close());

            // The reconnecting flag clears only after main-looper time passes; half a second is
            // enough here.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertFalse(MainActivity.Companion.isReconnecting());

            // A normal disconnect after the reconnect still takes down both the VPN and the core.
            assertEquals(true, DartSide.call(activity, PROXY, "disconnect", null));
            service.withIntent(nextService(RelayVpnService.ACTION_STOP)).startCommand(0, 4);
            assertFalse(RelayVpnService.Companion.isVpnRunning());
            assertFalse(RustCore.INSTANCE.isRunning());
        }
    }

    private static Object connect(MainActivity activity, String config) {
        // serverIp is always loopback; the reply is whatever the channel answers, true when a
        // start was queued.
        return DartSide.call(activity, PROXY, "connect", Map.of("config", config, "serverIp", "127.0.0.1"));
    }

    /** Connects, then accepts the VPN prompt as the user would; gives the VPN_START intent. */
    private static Intent connectGranted(MainActivity activity, String config) {
        assertEquals(true, connect(activity, config));
        return grant(activity);
    }

    /**
     * Answers the pending consent activity with RESULT_OK, as if the user accepted, then takes the
     * ACTION_START intent the activity queues in reply.
     */
    private static Intent grant(MainActivity activity) {
        ShadowActivity.IntentForResult prompt = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(prompt.intent, Activity.RESULT_OK, null);
        return nextService(RelayVpnService.ACTION_START);
    }

    private static long latency(MainActivity activity, Map<String, Object> arguments) {
        // The channel answers a Long, with -1 for a failed measurement.
        return (Long) DartSide.call(activity, PROXY, "testNodeLatency", arguments);
    }

    /**
     * Takes the oldest intent not yet taken from Robolectric's started-service queue; if the queue
     * is empty, the null intent fails with NullPointerException.
     */
    private static Intent nextService(String action) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(action, intent.getAction());
        return intent;
    }

    private static String outbound(int port) {
        return "{\"address\":\"127.0.0.1\",\"port\":" + port + "}";
    }

    private static String config(int inbound, int outbound) {
        return "{\"inbounds\":[{\"port\":" + inbound + "}],\"outbounds\":[" + outbound(outbound) + "]}";
    }

    /**
     * Port 0 lets the OS pick a free loopback port; the socket closes before returning, so the
     * port is free but not reserved.
     */
    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    /** Sends a few bytes into the core's inbound port and expects them echoed back. */
    private static void roundTrip(int port) throws IOException {
        try (Socket socket = new Socket("127.0.0.1", port)) {
            // A relay that never answers fails the read after five seconds instead of hanging the
            // test.
            socket.setSoTimeout(5000);
            socket.getOutputStream().write("ping".getBytes());
            // readNBytes blocks until four bytes arrive or the stream ends; fewer than four means
            // the relay closed early.
            assertEquals("ping", new String(socket.getInputStream().readNBytes(4)));
        }
    }

    /** A 127.0.0.1 server echoing each connection until it closes; closing the server ends it. */
    private static ServerSocket echoServer() throws IOException {
        // Port 0 on the loopback address, with a backlog of 50 pending connections.
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            try {
                while (true) {
                    Socket peer = server.accept();
                    Thread pump = new Thread(() -> {
                        try (peer) {
                            // Copies input back to output until the peer closes its side.
                            peer.getInputStream().transferTo(peer.getOutputStream());
                        } catch (IOException ignored) {
                            // peer gone
                        }
                    });
                    // Daemon threads let the test JVM exit even if a peer never closes.
                    pump.setDaemon(true);
                    pump.start();
                }
            } catch (IOException closed) {
                // server closed
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
        return server;
    }
}
