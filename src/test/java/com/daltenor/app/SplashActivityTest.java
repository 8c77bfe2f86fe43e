/*
 * Creates SplashActivity only, so its layout can be checked before it runs: the five decorative
 * views exist, and the sheen text shows the app name with a shader set on its paint. The test then
 * starts, resumes and shows the activity and advances the main looper two seconds. It expects a
 * started MainActivity intent and the splash to be finishing.
 */
package com.daltenor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Test
    public void showsItsViewsThenHandsOverToMainActivity() {
        // Only onCreate runs here, so the views are checked before any start or resume.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
        SplashActivity splash = controller.get();
        for (int id : new int[] {AppResources.id.splash_root, AppResources.id.glow1, AppResources.id.glow2,
                AppResources.id.glow3, AppResources.id.splash_logo_base}) {
            assertNotNull(splash.findViewById(id));
        }
        TextView sheen = splash.findViewById(AppResources.id.splash_logo_sheen);
        assertEquals(splash.getString(AppResources.string.app_name), sheen.getText().toString());
        // A shader on the sheen's paint shows the text is drawn with a gradient rather than a
        // plain color.
        assertNotNull(sheen.getPaint().getShader());

        controller.start().resume().visible();
        // The hand-over is expected within two seconds of main-looper time after the activity
        // becomes visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
