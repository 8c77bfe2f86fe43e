/*
 * Calls the anti_tampering, anti_debug, network and screen_capture channels through MainActivity's
 * engine and checks each answer against state set on Robolectric shadows: application flags,
 * install source, signing info, connectivity capabilities and window flags. Every activity is
 * built through start so that tearDown can destroy it. A fresh main activity is built before each
 * test. The anti-tampering test edits the shared ApplicationInfo in place, leaving the debuggable
 * flag cleared and restoring sourceDir before it ends.
 */
package com.daltenor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Process;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowPackageManager;

/** The four security channels, called from the Dart side over MainActivity's engine. */
@RunWith(RobolectricTestRunner.class)
public class SecurityChannelsTest {
    /**
     * Every activity built during a test, destroyed in tearDown.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private MainActivity main;

    @Before
    public void setUp() {
        main = start(MainActivity.class);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.destroy();
        }
    }

    private <T extends Activity> T start(Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        controllers.add(controller);
        return controller.get();
    }

    private Object call(String channel, String method, Map<String, Object> arguments) {
        // Short channel names get the package prefix here.
        return DartSide.call(main, "com.daltenor.app/" + channel, method, arguments);
    }

    private static String hex(String algorithm, byte[] bytes) throws Exception {
        byte[] digest = MessageDigest.getInstance(algorithm).digest(bytes);
        // BigInteger drops leading zero bytes, so the width of two digits per digest byte puts
        // them back; a 32-byte SHA-256 gives 64 hex digits.
        return String.format("%0" + digest.length * 2 + "x", new BigInteger(1, digest));
    }

    private static File apk(File dir, String entry, byte[] bytes) throws Exception {
        // A zip holding one entry of the given name, saved as that name plus .apk.
        File file = new File(dir, entry + ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(bytes);
        }
        return file;
    }

    private static boolean secure(Activity activity) {
        // True only while the window's FLAG_SECURE bit is set.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }

    @Test
    public void antiTampering() throws Exception {
        String channel = "anti_tampering";
        Context app = main.getApplicationContext();
        ApplicationInfo info = app.getApplicationInfo();
        // The channel reads the same ApplicationInfo, so toggling the flag in place changes its
        // answer.
        info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertEquals(true, call(channel, "isDebuggableAPK", null));
        info.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        assertEquals(false, call(channel, "isDebuggableAPK", null));

        // No installer, then one not listed, then a sideload through the system package installer, then the Play Store
        assertEquals(false, call(channel, "isInstalledFromPlayStore", null));
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // Only the Play Store's installer package, com.android.vending, gives true; the shell and
        // the system package installer give false.
        packages.setInstallSourceInfo("com.daltenor.app", "com.android.shell", "com.android.shell");
        assertEquals(false, call(channel, "isInstalledFromPlayStore", null));
        packages.setInstallSourceInfo("com.daltenor.app", "com.google.android.packageinstaller", "com.google.android.packageinstaller");
        assertEquals(false, call(channel, "isInstalledFromPlayStore", null));
        packages.setInstallSourceInfo("com.daltenor.app", "com.android.vending", "com.android.vending");
        assertEquals(true, call(channel, "isInstalledFromPlayStore", null));

        // Unsigned under Robolectric; once signed, the first certificate's SHA-256
        assertNull(call(channel, "getAppSignature", null));
        // Arbitrary certificate bytes; only their SHA-256 is compared.
        Signature signature = new Signature(new byte[] {0, 1, 2, -1});
        SigningInfo signing = new SigningInfo();
        shadowOf(signing).setSignatures(new Signature[] {signature});
        // Signing info is set directly on the package info the package manager hands out.
        packages.getInternalMutablePackageInfo("com.daltenor.app").signingInfo = signing;
        assertEquals(hex("SHA-256", signature.toByteArray()), call(channel, "getAppSignature", null));

        Map<?, ?> process = (Map<?, ?>) call(channel, "getProcessInfo", null);
        // The uid and pid must be this process's own.
        assertEquals(Process.myUid(), process.get("uid"));
        assertEquals(Process.myPid(), process.get("pid"));
        assertEquals("com.daltenor.app", process.get("packageName"));

        File file = new File(app.getFilesDir(), "perm");
        // Robolectric's stat gives each class the owner's access, so read, write and execute
        assertTrue(file.createNewFile() && file.setExecutable(true));
        Map<?, ?> stat = (Map<?, ?>) call(channel, "getFilePermissions", Collections.singletonMap("path", file.getPath()));
        // Masking to the low nine bits drops file-type bits, leaving read, write and execute for
        // owner, group and others.
        assertEquals(0777, (Integer) stat.get("mode") & 0777);
        assertNotNull(stat.get("uid"));
        // A call with no path answers INVALID_ARGS.
        assertEquals("error:INVALID_ARGS", call(channel, "getFilePermissions", null));

        // The installed APK is a zip made here; only its classes.dex entry is hashed
        byte[] dex = new byte[10000];
        // A repeating byte pattern, i * 7 truncated to a byte, so the digests are not of all
        // zeros.
        for (int i = 0; i < dex.length; i++) {
            dex[i] = (byte) (i * 7);
        }
        // Saved so the real APK path can be put back at the end.
        String sourceDir = info.sourceDir;
        info.sourceDir = apk(app.getFilesDir(), "classes.dex", dex).getPath();
        Map<?, ?> sums = (Map<?, ?>) call(channel, "getDexChecksum", null);
        assertEquals(hex("MD5", dex), sums.get("md5"));
        assertEquals(hex("SHA-256", dex), sums.get("sha256"));
        // An APK whose only entry is classes2.dex has no classes.dex, so the checksum call answers
        // null.
        info.sourceDir = apk(app.getFilesDir(), "classes2.dex", dex).getPath();
        assertNull(call(channel, "getDexChecksum", null));
        info.sourceDir = sourceDir;
    }

    @Test
    public void antiDebug() {
        // Under Robolectric every one of these checks answers false.
        for (String method : new String[] {"isJailbroken", "isCydiaPresent", "isDebuggerConnected", "isXposedInstalled", "isMagiskPresent"}) {
            assertEquals(method, false, call("anti_debug", method, null));
        }
        // isRooted has no handler on this channel.
        assertSame(DartSide.NOT_IMPLEMENTED, call("anti_debug", "isRooted", null));
    }

    @Test
    public void networkVpnFollowsActiveNetworksTransport() {
        // By default the active network has no VPN transport.
        assertEquals(false, call("network", "isVpnActive", null));
        ConnectivityManager connectivity = main.getApplicationContext().getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        // The VPN transport is attached to the active network, which is the one the channel
        // consults.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), caps);
        assertEquals(true, call("network", "isVpnActive", null));
    }

    @Test
    public void screenCaptureProtectsWindowsNowAndLater() {
        assertFalse(secure(main));
        // Enabling sets FLAG_SECURE on the window that is already open.
        assertEquals(true, call("screen_capture", "enableProtection", null));
        assertTrue(secure(main));
        // An activity opened afterwards is reached through the Application's lifecycle callbacks
        Activity splash = start(SplashActivity.class);
        assertTrue(secure(splash));
        // Disabling clears the flag on every open window, old and new.
        assertEquals(true, call("screen_capture", "disableProtection", null));
        assertFalse(secure(main));
        assertFalse(secure(splash));
    }
}
