/*
 * Checks that SplashActivity starts nothing at once, then after its delay finishes and starts the
 * next screen. That screen is MainActivity for a launcher start, or WebviewActivity with the url
 * extra passed on as link.
 */
package com.norlatia.alislam.activities;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's start hands over to MainActivity, a notification's "url" to WebviewActivity. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Intent startedAfterSplash(Intent start) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, start).setup().get();
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Two seconds of main-looper time covers the splash delay; before it runs, no activity has
        // been started.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void launcherOpensMainActivity() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        assertEquals(MainActivity.class.getName(), startedAfterSplash(launcher).getComponent().getClassName());
    }

    @Test
    public void notificationLinkOpensWebview() {
        Intent started = startedAfterSplash(new Intent().putExtra("url", "http://example.org/news"));
        assertEquals(WebviewActivity.class.getName(), started.getComponent().getClassName());
        // The notification's url arrives unchanged under the key link.
        assertEquals("http://example.org/news", started.getStringExtra("link"));
    }
}
