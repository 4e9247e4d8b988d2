/*
 * Opens routes through RouterControl on the home screen that AppHost starts, idling the main
 * looper after each one so that posted work runs. It then checks what the route started, showed,
 * broadcast or cleared. Login-gated routes are tried logged out, where a login-system activity
 * must open, and again after UserInfo's login flag is set. tearDown clears that flag and the
 * sticky EventBus events, because both are process-wide and would carry into the next test.
 */
package com.melvitix.iap.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.elsario.base.sp.SharedPreferencesManager;
import com.elsario.base.user.UserInfo;
import com.elsario.base.view.IOSDialog;
import com.galneria.loginsystem.activity.ChangePWDActivity;
import com.melvitix.iap.AppHost;
import com.melvitix.iap.ui.HomeActivity;
import com.melvitix.iap.ui.InfoActivity;
import com.melvitix.iap.ui.SplashActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The routing API (RouterControl.open) as the floors call it with their JSON: a FeedUrl opens the
 * feed page, a Url a remote pdf or one of the app's native actions; its rules' login gates.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterControlTest {

    private Application app;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppHost.start();
        home = AppHost.home();
    }

    @After
    public void tearDown() {
        UserInfo.getInstance().setLogin(false);
        EventBus.getDefault().removeAllStickyEvents();
    }

    private void open(String json) {
        RouterControl.getInstance(home).open(home, json);
        // Routing can post work to the main thread, and idling runs it before the test checks what
        // started.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Any activity in the login system's activity package counts as the login screen, so the tests
     * don't depend on which one opens.
     */
    private static boolean isLogin(Intent intent) {
        return intent != null && intent.getComponent() != null
                && intent.getComponent().getClassName().startsWith("com.galneria.loginsystem.activity.");
    }

    @Test
    public void aFeedUrlOpensTheFeedPageAndAnAllauthOneOnlyForALoggedInUser() throws Exception {
        // A plain FeedUrl opens InfoActivity, and the whole route JSON travels as the RouterData
        // extra.
        String feed = "{\"FeedUrl\":\"http://127.0.0.1/feed.json\",\"Title\":\"优惠\"}";
        open(feed);
        Intent page = AppHost.started(home);
        assertEquals(InfoActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("优惠", JSON.parseObject(page.getStringExtra("RouterData")).getString("Title"));

        // The #allauth marker gates the feed. Logged out, the login screen opens; after
        // setLogin(true), the same JSON opens InfoActivity.
        open("{\"FeedUrl\":\"http://127.0.0.1/feed.json#allauth\",\"Title\":\"我的\"}");
        assertTrue(isLogin(AppHost.started(home)));
        UserInfo.getInstance().setLogin(true);
        open("{\"FeedUrl\":\"http://127.0.0.1/feed.json#allauth\",\"Title\":\"我的\"}");
        assertEquals(InfoActivity.class.getName(), AppHost.started(home).getComponent().getClassName());
    }

    @Test
    public void aRemotePdfOpensInTheSystemsViewerAndOtherRemoteUrlsDoNothing() throws Exception {
        // A remote pdf Url is started as an ACTION_VIEW intent on that address.
        open("{\"Url\":\"http://127.0.0.1/docs/contract.pdf\"}");
        Intent viewer = AppHost.started(home);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(Uri.parse("http://127.0.0.1/docs/contract.pdf"), viewer.getData());

        open("{\"Url\":\"http://127.0.0.1/page.html\"}");
        open("{\"Url\":\"unknown/page\"}");
        // A null next activity shows that neither the html address nor the unknown path started
        // anything.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void flashGoesBackToTheLaunchScreen() throws Exception {
        open("{\"Url\":\"flash\"}");
        assertEquals(SplashActivity.class.getName(), AppHost.started(home).getComponent().getClassName());
        // flash also finishes the home screen instead of leaving it under the splash.
        assertTrue(home.isFinishing());
    }

    @Test
    public void logoutAsksALoggedInUserThenTellsTheApp() throws Exception {
        open("{\"Url\":\"logout\"}");
        // Logged out, logout only opens the login screen and asks nothing.
        assertTrue("logged out: the login", isLogin(AppHost.started(home)));

        UserInfo.getInstance().setLogin(true);
        List<String> heard = new ArrayList<>();
        // The receiver listens on the local broadcast bus for the logout action, prefixed with the
        // package name.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new IntentFilter(app.getPackageName() + ":android.intent.action.logout"));
        open("{\"Url\":\"logout\"}");
        // Logged in, logout shows an IOSDialog under the tag gesture_set. Nothing is broadcast
        // until OK is pressed.
        IOSDialog ask = (IOSDialog) home.getFragmentManager().findFragmentByTag("gesture_set");
        assertEquals("[提示, 您确定要退出登录吗？, 取消, 确定]", AppHost.texts(ask.getDialog().getWindow().getDecorView()).toString());
        assertTrue(heard.isEmpty());
        // LocalBroadcastManager delivers on the main looper, so the looper is idled before the
        // single broadcast is counted.
        ask.getDialog().findViewById(com.elsario.base.R.id.tv_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard.size());
    }

    @Test
    public void passwordSettingsAskALoggedOutUserToLogInAndALoggedInOneChangesTheLoginPassword() throws Exception {
        // All three password routes send a logged-out user to the login screen.
        for (String name : new String[] {"loginPWUp", "gesturePW", "pinPW"}) {
            open("{\"Url\":\"" + name + "\"}");
            assertTrue(name, isLogin(AppHost.started(home)));
        }
        UserInfo.getInstance().setLogin(true);
        open("{\"Url\":\"loginPWUp\"}");
        assertEquals(ChangePWDActivity.class.getName(), AppHost.started(home).getComponent().getClassName());
    }

    @Test
    public void clearCacheAsksThenClearsTheUsersData() throws Exception {
        // A value is stored in the getUserInfo preferences so the test can see it cleared.
        SharedPreferencesManager.getInstance(app, "getUserInfo").putString("RealNameFlg", "4");
        open("{\"Url\":\"clear_cache\"}");
        IOSDialog ask = (IOSDialog) home.getFragmentManager().findFragmentByTag("gesture_set");
        ask.getDialog().findViewById(com.elsario.base.R.id.tv_ok).performClick();
        // After OK, the key reads back as the empty default.
        assertEquals("", SharedPreferencesManager.getInstance(app, "getUserInfo").getString("RealNameFlg", ""));
    }

    @Test
    public void scanAndScancodeOpenTheScanner() throws Exception {
        // With the camera permission granted, both route names open the same capture activity.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        open("{\"Url\":\"scan\"}");
        assertEquals("cn.com.csii.mobile.zxing.CaptureActivity", AppHost.started(home).getComponent().getClassName());
        open("{\"Url\":\"scancode\"}");
        assertEquals("cn.com.csii.mobile.zxing.CaptureActivity", AppHost.started(home).getComponent().getClassName());
    }
}
