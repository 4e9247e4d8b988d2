/*
 * Checks the toast shown when the app's last activity stays paused: each test pauses a Robolectric
 * activity and advances the main looper's clock to see whether the toast is posted by then. Only
 * activity lifecycle and looper time are driven; no app method is called directly.
 */
package com.melvitix.iap.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CoverageCheckerTest {

    /** Named like the launcher, which the checker skips. */
    public static class SplashActivity extends Activity {
    }

    @Test
    public void lastActivityPausedForGoodShowsTheBackgroundToast() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        controller.pause();
        // 499 ms then 1 ms shows the toast appears exactly at the 500 ms mark and not before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertNull(ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("Miravex Loan已进入后台！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noToastWhenAnActivityResumesWithinTheDelayOrForSkippedActivities() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Resuming at 200 ms, within the delay, cancels the toast even after a full second more.
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ShadowToast.getTextOfLatestToast());

        // Pausing this activity and waiting past the delay still leaves no toast.
        Robolectric.buildActivity(SplashActivity.class).setup().pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
