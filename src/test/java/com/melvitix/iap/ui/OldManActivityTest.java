/*
 * Checks the care home screen from launch to exit. The test stores jumpOldManVersion in the GUIDE
 * preferences, lets SplashActivity choose OldManActivity from it, builds that screen from the
 * splash's intent, then drives its scan button and back key. careVersion() reads the same flag, so
 * the test sees it set while on the care screen and cleared once back leads to HomeActivity.
 */
package com.melvitix.iap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.elsario.base.sp.SharedPreferencesManager;
import com.melvitix.iap.AppHost;
import com.melvitix.iap.core.bean.Navigator;
import com.melvitix.tech.madp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The care (senior) home screen: its page from the config server (fitForAge), the remembered
 * choice, and back to the normal home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OldManActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppHost.start();
    }

    /**
     * A missing key reads as false, the same as never choosing the care version.
     */
    private static boolean careVersion(Application app) {
        return SharedPreferencesManager.getInstance(app, "GUIDE").getBoolean("jumpOldManVersion", false);
    }

    @Test
    public void theChosenCareHomeShowsItsPageItsScanAndBackOpensTheNormalHomeScreen() throws Exception {
        // Stored before the splash is built, because the splash reads this choice to pick the care
        // screen.
        SharedPreferencesManager.getInstance(app, "GUIDE").putBoolean("jumpOldManVersion", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent intent = AppHost.started(splash);
        OldManActivity care = Robolectric.buildActivity(OldManActivity.class, intent).setup().get();
        RecyclerView floors = care.findViewById(R.id.recyclerview);
        // Two items in the adapter mark the page from the config server as loaded.
        AppHost.until("the care page", () -> floors.getAdapter().getItemCount() == 2);
        // Idling lets the floors bind their views before their texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppHost.texts(floors).toString(), AppHost.texts(floors).contains("怎样还款？"));
        assertTrue(careVersion(app));

        // its header's scan button opens the scanner
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        // With CAMERA granted just above, the click starts the zxing CaptureActivity directly.
        care.findViewById(R.id.img_right).performClick();
        assertEquals("cn.com.csii.mobile.zxing.CaptureActivity", AppHost.started(care).getComponent().getClassName());

        // back leaves the care version for the normal home screen, its tabs with it
        assertTrue(care.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // onKeyDown returned true, so back was consumed and started HomeActivity instead of only
        // closing the screen.
        Intent home = AppHost.started(care);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The home screen still receives its Navigator, with four tabs, in the bundle.
        assertEquals(4, ((Navigator) home.getBundleExtra("bundle").getSerializable("Nav")).getTabs().size());
        // Leaving through back clears the remembered care choice.
        assertFalse(careVersion(app));
    }
}
