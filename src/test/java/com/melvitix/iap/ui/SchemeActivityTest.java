/*
 * Follows a miravexloan link through the screens by hand: each activity is built from the intent
 * the previous one started, SchemeActivity to SplashActivity to HomeActivity, and the link's data
 * is checked to survive the hops. The second test hands a new intent to a HomeActivity that is
 * already running. The tab change is checked as a sticky EventBus event, so sticky events are
 * cleared after every test.
 */
package com.melvitix.iap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.viewpager.widget.ViewPager;

import com.melvitix.iap.AppHost;
import com.melvitix.iap.utils.SchemeHelper;
import com.melvitix.tech.madp.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's links (miravexloan://app?...): the manifest's link screen hands a link to the launch
 * screen, which opens the home screen with it; the home screen carries it out, also when it is up
 * already.
 */
@RunWith(RobolectricTestRunner.class)
public class SchemeActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppHost.start();
    }

    @After
    public void tearDown() {
        // A sticky event left over would otherwise be seen by the next test.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void aLinkOpensTheAppAtTheTabItNames() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("miravexloan://app?tabIndex=2"));
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving through the package manager checks the manifest's intent filter; only after
        // that is the link pinned to SchemeActivity for building.
        assertEquals(SchemeActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        link.setClassName(app, SchemeActivity.class.getName());

        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class, link).setup().get();
        Intent launch = AppHost.started(scheme);
        // The link screen only passes the link on and finishes.
        assertTrue(scheme.isFinishing());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent intent = AppHost.started(splash);
        // The splash hands the same Uri on to the home screen.
        assertEquals(link.getData(), intent.getData());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();

        ViewPager pager = home.findViewById(R.id.vp_pager);
        // tabIndex=2 in the link selects pager item 2.
        AppHost.until("the link's tab", () -> pager.getCurrentItem() == 2);
        // Once the home screen has acted on the tab change, no sticky EventChangeTab remains.
        assertNull("taken once", EventBus.getDefault().getStickyEvent(SchemeHelper.EventChangeTab.class));
    }

    @Test
    public void aLinkWhileTheHomeScreenIsUpReachesIt() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, AppHost.started(splash)).setup();

        // the link's launch screen starts the (singleTask) home screen again
        Intent again = new Intent(app, HomeActivity.class)
                .setData(Uri.parse("miravexloan://app?appId=" + Uri.encode("20000007&privacyProtocol")));
        // newIntent delivers the intent to the running activity, as a singleTask relaunch would.
        // Uri.encode turns the & into %26 so the whole string stays one appId value rather than
        // becoming a second parameter.
        home.newIntent(again);
        // That appId opens CustomCompJSActivity from the running home screen.
        assertEquals(CustomCompJSActivity.class.getName(), AppHost.started(home.get()).getComponent().getClassName());
    }
}
