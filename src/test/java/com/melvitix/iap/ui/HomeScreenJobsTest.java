/*
 * Robolectric tests of the work HomeActivity does beyond its tabs, run against the local server.
 * Every test starts from HomeHost.start, which also drops the LocalBroadcastManager and EventBus
 * singletons, and from HomeHost.open, which waits for the first tab's floors. Tests then log a
 * user in, send the app's local broadcasts or swap a LocalServer handler. They wait with
 * AppHost.until on preferences, dialogs, popups and started intents. Started activities are
 * drained with forgetStarted before a tap, so that stage and started see only what that tap
 * opened. tearDown clears the login and the registration type, which one test sets.
 */
package com.melvitix.iap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import cn.com.csii.mobile.zxing.CaptureActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elsario.base.sp.APSharedPreferences;
import com.elsario.base.sp.SharedPreferencesManager;
import com.elsario.base.user.UserInfo;
import com.elsario.base.view.NewcomerGiftDialog;
import com.elsario.base.view.TitleBarView;
import com.galneria.loginsystem.LoginHost;
import com.galneria.loginsystem.activity.GestureLogin.activity.CreateGestureActivity;
import com.melvitix.iap.AppHost;
import com.melvitix.iap.page.HomePager;
import com.melvitix.tech.madp.R;
import com.sun.net.httpserver.HttpHandler;

import host.server.HomeEndpoints;
import host.server.HomeFeedEndpoints;
import host.server.LocalServer;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home screen's own jobs: its ads, the work after a login and the real-name refresh, the
 * device-risk report, logout, the QR scan, and its tabs' pages with their title bars.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenJobsTest {

    private Application app;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        HomeHost.start();
        home = HomeHost.open();
    }

    @After
    public void tearDown() {
        UserInfo.getInstance().clearLogin();
        UserInfo.getInstance().setRegistType("");
    }

    /**
     * prefs opens a named preferences file through SharedPreferencesManager. Tests seed values
     * there before a step and poll them after it.
     */
    private static APSharedPreferences prefs(String name) {
        return SharedPreferencesManager.getInstance(RuntimeEnvironment.getApplication(), name);
    }

    /** The home page's ad dialog shown now, once there is one. */
    private static NewcomerGiftDialog ad() throws InterruptedException {
        // ad polls every dialog Robolectric has seen shown and returns the first
        // NewcomerGiftDialog that is still showing. The one-element array carries the hit out of
        // the lambda, which may only capture effectively final locals.
        NewcomerGiftDialog[] shown = new NewcomerGiftDialog[1];
        AppHost.until("an ad", () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof NewcomerGiftDialog && dialog.isShowing()) {
                    shown[0] = (NewcomerGiftDialog) dialog;
                    return true;
                }
            }
            return false;
        });
        return shown[0];
    }

    private void broadcast(String action, Bundle extras) {
        // The action is the package name, then :android.intent.action., then the short name, so
        // "refresh" becomes <package>:android.intent.action.refresh. LocalBroadcastManager
        // delivers through the main looper, so the idle means the receivers have run when
        // broadcast returns.
        Intent intent = new Intent(app.getPackageName() + ":android.intent.action." + action);
        if (extras != null) {
            intent.putExtras(extras);
        }
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
        HomeHost.idle();
    }

    @Test
    public void theOpeningAdShowsAtOnceAndTheLoginAdAfterALogin() throws Exception {
        // The opening ad appears right after open, with no login. forgetStarted before the tap
        // means the null next activity proves the tap itself opened nothing.
        NewcomerGiftDialog opening = ad();
        HomeHost.forgetStarted();
        opening.findViewById(com.elsario.base.R.id.img_newcomerGift).performClick();
        assertFalse(opening.isShowing());
        HomeHost.idle();
        assertNull("an ad without a jump only closes", shadowOf(app).getNextStartedActivity());

        // The login brings a second ad; its tap opens a stage, an intent with a __Tag extra,
        // tagged main.loan.use.hao.
        HomeHost.logIn("13900000003");
        NewcomerGiftDialog afterLogin = ad();
        HomeHost.forgetStarted();
        afterLogin.findViewById(com.elsario.base.R.id.img_newcomerGift).performClick();
        assertEquals("main.loan.use.hao", HomeHost.stage().getStringExtra("__Tag"));
    }

    @Test
    public void aLoginTagsTheUserPromptsForAGestureOffersTheCouponsAndRefreshesThePages() throws Exception {
        // The opening ad is dismissed first so it is out of the way of the dialogs and popup the
        // login brings.
        ad().dismiss();
        HomeHost.logIn("13900000001");
        // This login stores the customer group A001 and the activity list ["A001"] in their
        // preferences, and it starts the gesture setup screen.
        AppHost.until("the customer groups", () -> "A001".equals(prefs("Customer").getString("CustomerGroup", null)));
        assertEquals("[\"A001\"]", prefs("BANNER_ACTIVITY_LIST").getString("ActivityList", null));
        assertEquals(CreateGestureActivity.class.getName(), HomeHost.started(CreateGestureActivity.class).getComponent().getClassName());

        // The coupon is the application's latest PopupWindow that is showing and contains the text
        // 免息券到账.
        AppHost.until("the coupon", () -> {
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            return popup != null && popup.isShowing() && HomeHost.text(popup.getContentView(), "免息券到账") != null;
        });
        HomeHost.forgetStarted();
        HomeHost.tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_apply_immediately));
        Intent use = HomeHost.stage();
        assertEquals("main.loan.use.hao", use.getStringExtra("__Tag"));
        // The stage's Params is JSON text, and a start from this popup puts nativeTrackingSource
        // "2" under content.
        assertEquals("2", JSON.parseObject(HomeHost.params(use)).getJSONObject("content").getString("nativeTrackingSource"));

        // the unread messages are marked, and the pages that follow the login are drawn for the user
        ImageView messages = ((HomePager) HomeHost.pager(home, 0)).getTitleBarView().getRightImageView2();
        // The wait accepts either unread drawable, checked by the resource id it was created from,
        // on the title bar's second right icon.
        AppHost.until("the unread mark", () -> messages.getDrawable() != null
                && (shadowOf(messages.getDrawable()).getCreatedFromResId() == R.mipmap.unreadmsg
                || shadowOf(messages.getDrawable()).getCreatedFromResId() == R.mipmap.ic_un_read_msg_unselector));
        // Switching to 我的 and waiting for its floors shows that the page is drawn for the
        // logged-in user, whose number appears masked.
        HomeHost.tab(home, "我的");
        HomeHost.shows(HomeHost.floors(home, 3), "139****0001");
    }

    @Test
    public void aSecondLoanCustomerIsOfferedAnotherLoan() throws Exception {
        ad().dismiss();
        // This user's login brings a popup with the apply button, and UserInfo reports the user as
        // secondary. Tapping the button opens the main.loan.second stage instead of
        // main.loan.use.hao.
        HomeHost.logIn("13900000002");
        AppHost.until("the offer", () -> {
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            return popup != null && popup.isShowing() && popup.getContentView().findViewById(R.id.btn_apply_immediately) != null;
        });
        assertTrue(UserInfo.getInstance().isSecondary());
        HomeHost.forgetStarted();
        HomeHost.tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_apply_immediately));
        assertEquals("main.loan.second", HomeHost.stage().getStringExtra("__Tag"));
    }

    @Test
    public void theUserTagsAreAskedForThePlaceTheAppLastFoundTheUserIn() throws Exception {
        // as the address bridge keeps it from a page that asked for the place
        prefs("getUserInfo").putString("Province", "广东省");
        prefs("getUserInfo").putString("GeoCity", "深圳");
        HomeHost.logIn("13900000001");
        // With Province and GeoCity seeded before the login, the stored group becomes A001,GD01
        // instead of A001 alone.
        AppHost.until("the customer groups", () -> "A001,GD01".equals(prefs("Customer").getString("CustomerGroup", null)));
    }

    @Test
    public void aNewlyRegisteredUserIsOfferedTheNewcomerGift() throws Exception {
        ad().dismiss();
        // as the sign-up leaves it (RegisterPassActivity)
        UserInfo.getInstance().setRegistType("1");
        HomeHost.logIn("13900000003");
        // Registration type "1" set before the login makes the gift show. After the gift's tap,
        // isNewlyRegister is false, so the gift is not offered a second time.
        NewcomerGiftDialog gift = ad();
        HomeHost.forgetStarted();
        gift.findViewById(com.elsario.base.R.id.img_newcomerGift).performClick();
        assertEquals("main.loan.use.hao", HomeHost.stage().getStringExtra("__Tag"));
        assertFalse("offered once", UserInfo.getInstance().isNewlyRegister());
    }

    @Test
    public void aRefreshTakesTheRealNameTheServerHasNow() throws Exception {
        HomeHost.logIn("13900000001");
        // RealNameFlg is set to "1" and userSeq is emptied before the refresh broadcast. The waits
        // can therefore only pass once the refresh has written the server's values, "4" and 周一.
        prefs("getUserInfo").putString("RealNameFlg", "1");
        UserInfo.getInstance().setUserSeq("");
        broadcast("refresh", null);
        AppHost.until("the real name", () -> "4".equals(prefs("getUserInfo").getString("RealNameFlg", "")));
        assertEquals("周一", UserInfo.getInstance().getUserSeq());
    }

    @Test
    public void aLoginReportsTheDeviceRiskCheckToTheServer() throws Exception {
        HomeHost.logIn("13900000001");
        // The report is read back from what the local server stored for this customer id. SdkInfo
        // and AppListInfo are JSON strings nested inside the report, so each is parsed again.
        AppHost.until("the report", () -> HomeEndpoints.publicInfo("1000000101") != null);
        JSONObject report = JSON.parseObject(HomeEndpoints.publicInfo("1000000101"));
        assertEquals("tuling", report.getString("SdkCompany"));
        JSONObject info = JSON.parseObject(report.getString("SdkInfo"));
        assertEquals("13900000001", info.getString("MobilePhone"));
        assertNotNull(info.get("SdkResultCode"));
        assertEquals("1000000101", JSON.parseObject(report.getString("AppListInfo")).getString("customerId"));
    }

    @Test
    public void logoutEndsTheSessionAndGoesBackToTheHomeScreenOnTheTabAsked() throws Exception {
        HomeHost.logIn("13900000001");
        HomeHost.forgetStarted();
        // tabIndex goes in as a string extra. After the logout, lastLoginTime falls back to the
        // default 0 once the user's data is cleared, and the pager ends on item 2.
        Bundle extras = new Bundle();
        extras.putString("tabIndex", "2");
        broadcast("logout", extras);
        AppHost.until("the user's data gone", () -> prefs("getUserInfo").getLong("lastLoginTime", 0) == 0);
        assertFalse(UserInfo.getInstance().isLogin());
        assertEquals(2, ((ViewPager) home.findViewById(R.id.vp_pager)).getCurrentItem());
        // the home screen restarts on the one there is, which keeps its tabs
        Intent restart = HomeHost.started(HomeActivity.class);
        ActivityInfo info = app.getPackageManager().getActivityInfo(restart.getComponent(), PackageManager.GET_META_DATA);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
    }

    @Test
    public void theScanButtonScansACodeAndOpensWhatItStandsFor() throws Exception {
        ad().dismiss();
        // The camera permission is granted up front, so the scan button opens CaptureActivity
        // directly.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        TitleBarView titleBar = ((HomePager) HomeHost.pager(home, 0)).getTitleBarView();
        HomeHost.forgetStarted();
        HomeHost.tap(titleBar.getRightImageView());
        Intent scanner = HomeHost.started(CaptureActivity.class);
        // onDecoded is called on the built scanner to hand it a code. A known code opens the
        // main.loan.hao stage, and no sticky Bundle is left on EventBus afterwards.
        Robolectric.buildActivity(CaptureActivity.class, scanner).setup().get().onDecoded("MADP-QR-0001");
        assertEquals("main.loan.hao", HomeHost.stage().getStringExtra("__Tag"));
        assertNull("scanned once", EventBus.getDefault().getStickyEvent(Bundle.class));

        HomeHost.tap(titleBar.getRightImageView());
        scanner = HomeHost.started(CaptureActivity.class);
        // A code the app does not know opens nothing and ends in a toast, which is read through
        // LoginHost.toast.
        Robolectric.buildActivity(CaptureActivity.class, scanner).setup().get().onDecoded("https://elsewhere.example/pay");
        AppHost.until("the answer", () -> "无法识别的二维码".equals(LoginHost.toast()));
    }

    @Test
    public void theTitleBarButtonsOpenTheirPagesAndTheCreditFeedIsTheUsersVariant() throws Exception {
        ad().dismiss();
        TitleBarView titleBar = ((HomePager) HomeHost.pager(home, 0)).getTitleBarView();
        HomeHost.forgetStarted();
        // The second right icon of the title bar opens MsgActivity.
        HomeHost.tap(titleBar.getRightImageView2());
        HomeHost.started(MsgActivity.class);

        // LocalServer.handle returns the handler it replaced. The wrapper records each query
        // string and then passes the exchange on to that former handler. The array lets the lambda
        // refer to a handler that is only assigned after handle returns. The server's handler
        // writes the queries while the waiting test reads them, hence a concurrent list.
        List<String> queries = new CopyOnWriteArrayList<>();
        String path = HomeFeedEndpoints.PATH + "credit.json";
        HttpHandler[] feed = new HttpHandler[1];
        feed[0] = LocalServer.handle(path, exchange -> {
            queries.add(exchange.getRequestURI().getQuery());
            feed[0].handle(exchange);
        });
        try {
            HomeHost.logIn("13900000001");
            HomeHost.tab(home, "信用");
            HomeHost.floors(home, 1);
            // The credit feed must be asked for with the credit flag and with the group A001 that
            // the login stored.
            AppHost.until("the user's credit feed asked for",
                    () -> queries.stream().anyMatch(q -> q.contains("creditGasStationFlag=creditGasStation&customerGroup=A001")));
        } finally {
            // The former handler is put back even if a wait fails, so later tests get the normal
            // credit feed.
            LocalServer.handle(path, feed[0]);
        }
    }

    @Test
    public void aPageWhoseFeedFailsOffersToLoadItAgain() throws Exception {
        String path = HomeFeedEndpoints.PATH + "discover.json";
        // Every request for discover.json is answered with 500 and a plain-text body, which makes
        // the page show its layout_neterror view.
        HttpHandler feed = LocalServer.handle(path, exchange -> LocalServer.send(exchange, 500, "text/plain", "down".getBytes(StandardCharsets.UTF_8)));
        View error;
        try {
            HomeHost.tab(home, "发现");
            error = HomeHost.pager(home, 2).mRootView.findViewById(R.id.layout_neterror);
            AppHost.until("the error", () -> error.getVisibility() == View.VISIBLE);
        } finally {
            // The normal handler is back before reload is tapped, so the second request succeeds,
            // the floors show 话题PK and the error view becomes GONE.
            LocalServer.handle(path, feed);
        }
        HomeHost.tap(HomeHost.pager(home, 2).mRootView.findViewById(R.id.tv_reload));
        HomeHost.shows(HomeHost.floors(home, 2), "话题PK");
        assertEquals(View.GONE, error.getVisibility());
    }
}
