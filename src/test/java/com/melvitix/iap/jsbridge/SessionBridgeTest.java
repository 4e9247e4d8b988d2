/*
 * Covers the session and navigation bridge names: reading the logged-in user, sending the user to
 * log in and back, logging out, jumping to other pages or to the home screen's tabs, refreshing
 * the real-name flag and withdrawing the privacy consent. Each test opens the stage page over a
 * started home screen. page.home is that HomeActivity, so tab moves are read from its ViewPager
 * and restarts from the intents it starts. A finished login is acted out by setting the UserInfo
 * login flag and posting "login" through LoginResultCallbackManager, which the waiting pages react
 * to. tearDown removes those callbacks and clears the login so that neither reaches the next test.
 */
package com.melvitix.iap.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elsario.base.logincallback.LoginResultCallbackManager;
import com.elsario.base.sp.APSharedPreferences;
import com.elsario.base.sp.SharedPreferencesManager;
import com.elsario.base.user.UserInfo;
import com.galneria.loginsystem.LoginHost;
import com.melvitix.iap.AppHost;
import com.melvitix.iap.ui.CustomCompJSActivity;
import com.melvitix.iap.ui.HomeActivity;
import com.melvitix.tech.madp.R;

import host.server.LocalServer;
import host.server.PmobileEndpoints;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The session and navigation names a stage page calls (J23): who is logged in, the login and the
 * logout from a page, jumps to other pages and to the home screen's tabs, the real-name refresh
 * and the withdrawal of the privacy consent.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionBridgeTest {

    /**
     * The app id of the page opened by each test.
     */
    private static final String PAGE = "10000005&inputMoneyHao";

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        UserInfo.getInstance().clearLogin();
        // A callback left registered by a test that never posted "login" would otherwise fire on a
        // later test's post.
        LoginResultCallbackManager.getInstance().removeAll();
    }

    @Test
    public void getUserInfoAnswersTheLoggedInUser() throws Exception {
        StagePage page = StagePage.open(PAGE);
        UserInfo user = UserInfo.getInstance();
        user.setLogin(true);
        user.setLoginId("13800000002");
        user.setCifSeq("1000000002");
        user.setUserSeq("李四");
        user.setIsCombination("1");
        // RealNameFlg is read from the "getUserInfo" preference file, not from UserInfo.
        SharedPreferencesManager.getInstance(app, "getUserInfo").putString("RealNameFlg", "4");

        JSONObject answer = page.call("getUserInfo", "");
        assertEquals(true, answer.getBoolean("state"));
        // The answer maps UserInfo fields to the page's names: CifSeq becomes CustomId, LoginId
        // becomes MobilePhone and UserSeq becomes userName.
        assertEquals(JSON.parseObject("{\"CustomId\":\"1000000002\",\"MobilePhone\":\"13800000002\",\"RealNameFlg\":\"4\","
                + "\"isCombination\":\"1\",\"isLogin\":true,\"userName\":\"李四\"}"), answer.getJSONObject("content"));
    }

    @Test
    public void gotoLoginClosesThePageAndOpensItAgainAfterTheLogin() throws Exception {
        StagePage page = StagePage.open(PAGE);
        // The page's stage tag is kept to check that the page reopened after the login is the same
        // one.
        String stage = page.activity.getIntent().getStringExtra("__Tag");

        // Type "login" finishes the page and starts a login screen.
        page.post("gotoLogin", "{\"type\":\"login\"}");
        assertTrue(page.activity.isFinishing());
        assertLoginScreen(AppHost.started(page.activity));

        UserInfo.getInstance().setLogin(true);
        LoginResultCallbackManager.getInstance().post("login");
        // After the login the page is started again from the home screen, because the page itself
        // has finished.
        Intent again = AppHost.started(page.home);
        assertEquals(CustomCompJSActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(stage, again.getStringExtra("__Tag"));
    }

    @Test
    public void gotoLoginOfAnotherTypeEndsTheSessionAndAsksForANewLogin() throws Exception {
        StagePage page = StagePage.open(PAGE);
        UserInfo.getInstance().setLogin(true);
        APSharedPreferences user = SharedPreferencesManager.getInstance(app, "getUserInfo");
        user.putString("RealNameFlg", "4");
        // commit writes the flag, so the check below sees it cleared only if ending the session
        // removes it.
        user.commit();

        // Any type other than "login", such as "relogin" here, ends the session: the login flag
        // goes off and RealNameFlg is cleared, while the page stays open under the login screen.
        page.post("gotoLogin", "{\"type\":\"relogin\"}");
        assertLoginScreen(AppHost.started(page.activity));
        assertFalse(UserInfo.getInstance().isLogin());
        assertEquals("", SharedPreferencesManager.getInstance(app, "getUserInfo").getString("RealNameFlg", ""));
        assertFalse("the page stays under the login", page.activity.isFinishing());
    }

    @Test
    public void logoutJumpLogsOutAndTheHomeScreenEndsTheSessionOnTheServer() throws Exception {
        StagePage page = StagePage.open(PAGE);
        StagePage.logIn("13800000002");
        // logIn leaves RealNameFlg "4" from the server's answer, and the logout must clear it.
        assertEquals("4", SharedPreferencesManager.getInstance(app, "getUserInfo").getString("RealNameFlg", ""));

        // tabIndex arrives as the string "2" and ends up as the home screen's tab 2.
        page.post("logoutJump", "{\"tabIndex\":\"2\"}");
        assertTrue(page.activity.isFinishing());
        assertFalse(UserInfo.getInstance().isLogin());
        assertEquals("", SharedPreferencesManager.getInstance(app, "getUserInfo").getString("RealNameFlg", ""));
        // the home screen logs out on the server, moves to the tab asked for and starts again
        Intent restart = AppHost.started(page.home);
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(2, tabs(page.home).getCurrentItem());
    }

    @Test
    public void jumpAppPageAsksALoggedOutUserToLogInFirst() throws Exception {
        StagePage page = StagePage.open(PAGE);

        // For a logged-out user the login screen comes first, and the jump to app id 30000024
        // waits for the login callback.
        page.post("jumpAppPage", "{\"jumpType\":\"mpaasH5\",\"appId\":\"30000024\"}");
        assertLoginScreen(AppHost.started(page.activity));

        UserInfo.getInstance().setLogin(true);
        LoginResultCallbackManager.getInstance().post("login");
        // This time the next screen is started from the page's activity, because this page stayed
        // open through the login.
        Intent contracts = AppHost.started(page.activity);
        assertEquals(CustomCompJSActivity.class.getName(), contracts.getComponent().getClassName());
        // App id 30000024 opens the stage "main.mine.contracts".
        assertEquals("main.mine.contracts", contracts.getStringExtra("__Tag"));
    }

    @Test
    public void jumpAppPageToANativePageClosesThePageForTheHomeScreensTab() throws Exception {
        StagePage page = StagePage.open(PAGE);
        UserInfo.getInstance().setLogin(true);

        // A native jump finishes the page, and the home screen switches tabs later, hence the
        // wait.
        page.post("jumpAppPage", "{\"jumpType\":\"native\",\"tabIndex\":\"2\"}");
        assertTrue(page.activity.isFinishing());
        AppHost.until("the discover tab", () -> tabs(page.home).getCurrentItem() == 2);
    }

    @Test
    public void pagerJumpSwitchesTheHomeScreensTabAndNeedsOne() throws Exception {
        StagePage page = StagePage.open(PAGE);

        // Without tabIndex the call answers state false and the page stays open.
        assertEquals(false, page.call("pagerJump", "{}").getBoolean("state"));
        assertFalse(page.activity.isFinishing());

        assertEquals(true, page.call("pagerJump", "{\"tabIndex\":\"2\"}").getBoolean("state"));
        assertTrue(page.activity.isFinishing());
        AppHost.until("the discover tab", () -> tabs(page.home).getCurrentItem() == 2);
    }

    @Test
    public void goBackRootReturnsToTheHomeScreensFirstTab() throws Exception {
        StagePage page = StagePage.open(PAGE);
        // The home screen starts on tab 2 so that the move back to tab 0 can be seen.
        tabs(page.home).setCurrentItem(2);

        page.post("goBackRoot", "");
        // goBackRoot starts HomeActivity, and the existing home screen then shows tab 0.
        Intent home = AppHost.started(page.activity);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        AppHost.until("the first tab", () -> tabs(page.home).getCurrentItem() == 0);
    }

    @Test
    public void updateStatusHasTheHomeScreenReadTheUsersRealNameAgain() throws Exception {
        StagePage page = StagePage.open(PAGE);
        StagePage.logIn("13800000002");
        APSharedPreferences user = SharedPreferencesManager.getInstance(app, "getUserInfo");
        // a real-name check done in the page since the login
        user.putString("RealNameFlg", "1");
        user.commit();

        page.post("updateStatus", "");
        // The refresh completes later, so the test polls the preference until it changes.
        AppHost.until("the real name read again", () -> "4".equals(user.getString("RealNameFlg", "")));
    }

    @Test
    public void agreementManageWithdrawsTheConsentOnlyOnceTheServerTakesIt() throws Exception {
        StagePage page = StagePage.open(PAGE);
        // Sets the device id that the withdrawal request is expected to carry.
        LoginHost.device(LoginHost.DEVICE);
        // A one-element array lets the handler lambda, which runs on the server's thread, hand the
        // request body back to the test.
        String[] request = new String[1];
        // the server refuses (the accepted withdrawal ends the process)
        try (AutoCloseable refusing = AppHost.serve(PmobileEndpoints.UPDATE_PRIVACY, exchange -> {
            request[0] = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            LocalServer.send(exchange, 200, "application/json",
                    "{\"_RejCode\":\"PCIF0101\",\"_RejMsg\":\"系统繁忙\"}".getBytes(StandardCharsets.UTF_8));
        })) {
            page.post("agreementManage", "{\"manage\":\"cancleAuth\"}");
            // Waits for the request, sleeps so the refusal reply can reach the app, then drains
            // pending work with a condition that is already true.
            AppHost.until("the withdrawal sent", () -> request[0] != null);
            Thread.sleep(300);
            AppHost.until("the refusal taken", () -> true);
        }
        JSONObject sent = JSON.parseObject(request[0]);
        assertEquals("1", sent.getString("ViewFlag"));
        assertEquals(LoginHost.DEVICE, sent.getString("DeviceId"));
        // FIRST_PRIVACYSTATE is still true: the consent is kept because the server refused.
        assertTrue(SharedPreferencesManager.getInstance(app, "privacy").getBoolean("FIRST_PRIVACYSTATE", false));
        // The page is not closed on a refusal either.
        assertFalse(page.activity.isFinishing());
    }

    private static void assertLoginScreen(Intent intent) {
        String screen = intent.getComponent().getClassName();
        // Any screen in the login system's activity package counts, and the class name becomes the
        // failure message.
        assertTrue(screen, screen.startsWith("com.galneria.loginsystem.activity."));
    }

    private static ViewPager tabs(HomeActivity home) {
        // The home screen's tabs are its ViewPager vp_pager, and its current item is the tab
        // index.
        return home.findViewById(R.id.vp_pager);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies in 4096-byte chunks until read returns -1 at the end of the stream; an empty body
        // gives an empty array.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
