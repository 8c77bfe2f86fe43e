package com.daltenor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import io.flutter.plugin.common.BinaryMessenger;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startCopiesGeoFilesAndRegistersEveryChannel() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File files = activity.getFilesDir();
        DartSide.idleUntil(() -> new File(files, "rd.bin").exists() && new File(files, "rs.bin").exists());
        BinaryMessenger messenger = activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();
        for (String name : new String[] {"proxy", "proxy_status", "native_crash", "anti_tampering", "anti_debug", "network", "screen_capture"}) {
            assertNotNull(name, messenger.getHandler("com.daltenor.app/" + name));
        }
        assertEquals(Boolean.FALSE, DartSide.call(activity, "com.daltenor.app/proxy", "isConnected", null));
    }
}
