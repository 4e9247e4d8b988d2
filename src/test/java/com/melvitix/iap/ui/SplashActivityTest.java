/*
 * Exercises the launch path. setUp() resets the process state and points the app at the local
 * server; each test then seeds preferences to pick a branch (returning user, no privacy consent
 * yet, first launch, care version) and builds SplashActivity. The tests read what the splash
 * started, usually a HomeActivity intent whose bundle holds a serialized Navigator under "Nav",
 * and compare its tab titles and base URL through navigator(), titles() and titlesOf(). Some tests
 * replace one server endpoint for the length of a try block to cover a failing or thinner
 * response.
 */
package com.melvitix.iap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.elsario.base.http.Api;
import com.elsario.base.sp.SharedPreferencesManager;
import com.elsario.base.view.IOSDialog;
import com.melvitix.iap.AppHost;
import com.melvitix.iap.core.bean.Navigator;
import com.melvitix.iap.core.bean.Tabs;
import com.melvitix.iap.utils.H5Utils;
import com.melvitix.tech.madp.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import host.server.AppEndpoints;
import host.server.LocalServer;
import host.server.PushEndpoints;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The app's start: the manifest's launcher (SplashActivity) with the user's consent boots the
 * engine and the SDKs, reads the tabs and the configuration from the config server, shows the
 * splash ad with its countdown and opens the home screen with the tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Both run before each test: fresh process state first, then the local server as the app's
        // back end.
        AppHost.newProcess();
        AppHost.useLocalServer();
    }

    @Test
    public void startShowsTheAdThenOpensTheHomeScreenWithTheServersTabs() throws Exception {
        AppHost.returningUser();
        // The launcher intent is taken from the manifest, so this also checks that SplashActivity
        // is the declared entry point.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();

        View skip = splash.get().findViewById(com.elsario.base.R.id.tv_skip);
        // The skip view must be visible and show its first countdown text before the ad image is
        // checked.
        AppHost.until("the countdown", () -> skip.getVisibility() == View.VISIBLE && AppHost.texts(skip).contains("跳过 3"));
        assertEquals(View.VISIBLE, splash.get().findViewById(R.id.iv_detail).getVisibility());

        // Only after the countdown has started is the home screen's intent taken, so the ad is
        // shown before the home screen opens.
        Intent home = AppHost.started(splash.get());
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        Navigator navigator = navigator(home);
        assertEquals(titles("首页", "信用", "发现", "我的"), titlesOf(navigator));
        // With the server's tabs the base URL is the local server's /app/; when the tabs request
        // fails, the bundled Api.Ip_New_Pro is used instead, as the test below checks.
        assertEquals(LocalServer.origin() + "/app/", navigator.getBaseUrl());
        assertTrue(splash.get().isFinishing());
        // the SDKs the splash starts: the config's white list, Sensors, the push channel
        assertTrue(H5Utils.domainList.contains("127.0.0.1"));
        assertEquals(SensorsDataAPI.class, SensorsDataAPI.sharedInstance().getClass());
        // The push channel is seen from the server side, by at least one connection reaching it.
        AppHost.until("the push channel", () -> PushEndpoints.connections() > 0);
    }

    @Test
    public void aTapOnSkipOpensTheHomeScreenBeforeTheCountdownEnds() throws Exception {
        AppHost.returningUser();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View skip = splash.findViewById(com.elsario.base.R.id.tv_skip);
        AppHost.until("the countdown", () -> AppHost.texts(skip).contains("跳过 3"));
        skip.performClick();
        // Idling after the click lets the start happen before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The skip view is hidden once it has been used.
        assertEquals(View.GONE, skip.getVisibility());
    }

    @Test
    public void nothingStartsUntilTheUserAgreesToThePrivacyPolicy() throws Exception {
        // IsFirstLaunch "false" rules out the guide, leaving the privacy prompt as the only thing
        // in the way.
        SharedPreferencesManager.getInstance(app, "getBanner").putString("IsFirstLaunch", "false");
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Five seconds of main-looper time pass without consent; nothing is started and the
        // consent flag stays false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        assertFalse(SharedPreferencesManager.getInstance(app, "privacy").getBoolean("FIRST_PRIVACYSTATE", false));

        // The prompt is a dialog fragment found by its tag "privacy" in the platform fragment
        // manager.
        IOSDialog privacy = (IOSDialog) splash.get().getFragmentManager().findFragmentByTag("privacy");
        privacy.getDialog().findViewById(com.elsario.base.R.id.tv_ok).performClick();

        // Agreeing stores the consent flag and lets the start go on to the home screen.
        assertTrue(SharedPreferencesManager.getInstance(app, "privacy").getBoolean("FIRST_PRIVACYSTATE", false));
        assertEquals(HomeActivity.class.getName(), AppHost.started(splash.get()).getComponent().getClassName());
    }

    @Test
    public void theFirstStartShowsTheGuideAndTheHomeScreenAfterIt() throws Exception {
        // Consent is already given and IsFirstLaunch is unset, so this start takes the
        // first-launch branch.
        SharedPreferencesManager.getInstance(app, "privacy").putBoolean("FIRST_PRIVACYSTATE", true);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowActivity.IntentForResult guide = null;
        // A hand-written poll, because the guide is started for a result and has to be taken from
        // getNextStartedActivityForResult; it idles the looper each round and stops after
        // AppHost.TIMEOUT_MS.
        long end = System.currentTimeMillis() + AppHost.TIMEOUT_MS;
        while (guide == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            guide = shadowOf(splash.get()).getNextStartedActivityForResult();
            Thread.sleep(10);
        }
        assertNotNull("the guide", guide);
        assertEquals(NavigationActivity.class.getName(), guide.intent.getComponent().getClassName());
        // The same intent is also recorded as a plain start.
        assertEquals(guide.intent, shadowOf(splash.get()).getNextStartedActivity());
        // The read defaults to "true", so only a stored "false" passes: showing the guide marks
        // the first launch as done.
        assertEquals("false", SharedPreferencesManager.getInstance(app, "getBanner").getString("IsFirstLaunch", "true"));

        NavigationActivity page = Robolectric.buildActivity(NavigationActivity.class, guide.intent).setup().get();
        page.findViewById(R.id.btn_skip).performClick();
        assertTrue(page.isFinishing());
        // The guide's result code is handed back to the splash with receiveResult, which is what
        // lets the splash move on to the home screen.
        shadowOf(splash.get()).receiveResult(guide.intent, shadowOf(page).getResultCode(), null);

        assertEquals(HomeActivity.class.getName(), AppHost.started(splash.get()).getComponent().getClassName());
    }

    @Test
    public void withoutTheTabsFromTheServerTheBundledOnesOpenTheHomeScreen() throws Exception {
        AppHost.returningUser();
        // APP_TAB answers 500 with a plain-text body for the whole try block.
        try (AutoCloseable tabs = AppHost.serve(AppEndpoints.APP_TAB, exchange -> LocalServer.send(exchange, 500,
                "text/plain", "down".getBytes(StandardCharsets.UTF_8)))) {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Intent home = AppHost.started(splash);
            assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
            assertEquals(titles("首页", "信用", "发现", "我的"), titlesOf(navigator(home)));
            // Without the server's tabs the base URL falls back to Api.Ip_New_Pro.
            assertEquals(Api.Ip_New_Pro, navigator(home).getBaseUrl());
        }
    }

    @Test
    public void theSavedCareVersionChoiceOpensTheCareHomeScreen() throws Exception {
        AppHost.returningUser();
        SharedPreferencesManager.getInstance(app, "GUIDE").putBoolean("jumpOldManVersion", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent home = AppHost.started(splash);
        assertEquals(OldManActivity.class.getName(), home.getComponent().getClassName());
        // The care screen is started with "pager" set to "launcher" in its bundle.
        assertEquals("launcher", home.getBundleExtra("bundle").getString("pager"));
        // The care screen still receives the full Navigator, with four tabs.
        assertEquals(4, navigator(home).getTabs().size());
    }

    @Test
    public void aConfigWithoutItsPromptTextsStillOpensTheHomeScreen() throws Exception {
        AppHost.returningUser();
        // A config holding only the domain white list and none of the prompt texts.
        String config = "{\"domainNameWhitelist\":{\"ContentJson\":{\"scheme\":[\"about\"],\"host\":[\"127.0.0.1\"]}}}";
        try (AutoCloseable otherConfig = AppHost.serve(AppEndpoints.DEV_CONFIG, exchange -> LocalServer.send(exchange, 200,
                "application/json", config.getBytes(StandardCharsets.UTF_8)))) {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Intent home = AppHost.started(splash);
            assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
            assertEquals(titles("首页", "信用", "发现", "我的"), titlesOf(navigator(home)));
        }
    }

    /**
     * Reads the Navigator serialized under "Nav" in the "bundle" extra; the cast fails if
     * something else is stored there.
     */
    private static Navigator navigator(Intent home) {
        return (Navigator) home.getBundleExtra("bundle").getSerializable("Nav");
    }

    /**
     * Builds the expected titles in the given order; List equality compares order as well as
     * content.
     */
    private static List<String> titles(String... titles) {
        List<String> list = new ArrayList<>();
        for (String title : titles) {
            list.add(title);
        }
        return list;
    }

    private static List<String> titlesOf(Navigator navigator) {
        // A missing navigator fails as an assertion here instead of a null dereference in the
        // loop.
        assertNotNull(navigator);
        List<String> titles = new ArrayList<>();
        for (Tabs tab : navigator.getTabs()) {
            titles.add(tab.getTitle());
        }
        return titles;
    }
}
