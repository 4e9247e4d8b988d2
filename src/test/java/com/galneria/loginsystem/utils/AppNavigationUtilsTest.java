/*
 * Robolectric tests that drive AppNavigationUtils from a plain BaseCommonActivity and check the
 * intents the application then starts. A stage opened by app id must carry its tag, a path on the
 * local server and the params read back through ContextPool. A jump marked as needing a login must
 * first start SmsLoginActivity and, once LoginHost logs a user in, go on to its stage. An H5 jump
 * must start the web page with its jumpUrl. Each test starts LoginHost and a fresh home activity
 * before it runs and closes that activity after.
 */
package com.galneria.loginsystem.utils;

import static com.galneria.loginsystem.LoginHost.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elsario.base.commom.BaseCommonActivity;
import com.elsario.base.user.UserInfo;
import com.galneria.loginsystem.LoginHost;
import com.galneria.loginsystem.activity.SmsLoginActivity;

import host.server.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import tech.belnevex.core.ContextPool;

/**
 * The app's jumps (L15) to stages by app id (the bundled stage.json), to the web page, and behind
 * the login and real-name gates. The web page (com.melvitix.iap.ui.WebActivity) is the app part's.
 */
@RunWith(RobolectricTestRunner.class)
public class AppNavigationUtilsTest {

    /**
     * The activity every AppNavigationUtils.getInstance call is given; it is rebuilt for each
     * test, so no test sees another's activity.
     */
    private ActivityController<BaseCommonActivity> home;

    @Before
    public void start() throws Exception {
        LoginHost.start();
        home = Robolectric.buildActivity(BaseCommonActivity.class).setup();
    }

    @After
    public void close() {
        home.close();
    }

    /** The next page the app starts, once it does. */
    private static Intent started() throws InterruptedException {
        // Peeking first keeps the wait from consuming the intent, and the get then removes it, so
        // successive calls return the started pages one by one in the order they were started.
        until("a page started", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The Params the stage reads from its worker context. */
    private static String params(Intent stage) {
        // The stage's extras are the key into the shared ContextPool, and the raw context's
        // "Params" entry holds what launchStage or the jump data passed.
        return ContextPool.sharedPool().get(stage.getExtras()).rawContext.getParam("Params");
    }

    @Test
    public void anAppIdOpensItsStageWithItsParamsAndLaunchBackOpensItAgain() throws Exception {
        AppNavigationUtils.getInstance(home.get()).startH5App("30000002");
        Intent forget = started();
        assertEquals("main.password.forget", forget.getStringExtra("__Tag"));
        assertEquals(LocalServer.origin() + "/h5/password/forget.html", forget.getStringExtra("__Path"));

        JSONObject params = JSON.parseObject("{\"k\":1}");
        // The id string carries a suffix after '&', and the test expects it to resolve to the
        // privacy agreement stage; the params object comes back serialised unchanged, as {"k":1}.
        AppNavigationUtils.getInstance(home.get()).launchStage("20000007&privacyProtocol", params);
        Intent privacy = started();
        assertEquals("main.agreement.privacy", privacy.getStringExtra("__Tag"));
        assertEquals("{\"k\":1}", params(privacy));
        // launchBack is expected to start the last launched stage again, so the next started
        // intent carries the same tag.
        AppNavigationUtils.getInstance(home.get()).launchBack();
        assertEquals("main.agreement.privacy", started().getStringExtra("__Tag"));
    }

    @Test
    public void aJumpThatNeedsALoginWaitsForItAndPassesTheRealNameGate() throws Exception {
        // The jumpParameters value is itself an escaped JSON string; the stage later receives it
        // wrapped under "content".
        AppNavigationUtils.getInstance(home.get()).startH5AndNativeApp("{\"jumpData\":{\"isLogin\":\"YES\",\"jumpType\":\"mpaasH5\","
                + "\"appId\":\"20000007\",\"jumpUrl\":\"privacyProtocol#weakauth\",\"jumpParameters\":\"{\\\"a\\\":1}\"}}");
        assertEquals(SmsLoginActivity.class.getName(), started().getComponent().getClassName());

        // a real-name user (RealNameFlg 4) logs in
        LoginHost.logIn("13800000002", "Aa123456");
        // Pages without a __Tag extra can be started after the login and before the stage, so the
        // loop drains them until an intent that carries a tag arrives.
        Intent stage = null;
        while (stage == null || stage.getStringExtra("__Tag") == null) {
            stage = started();
        }
        assertEquals("main.agreement.privacy", stage.getStringExtra("__Tag"));
        assertEquals("{\"content\":{\"a\":1}}", params(stage));
    }

    @Test
    public void anH5JumpOpensTheWebPage() throws Exception {
        // Marking the user as logged in beforehand keeps the isLogin gate from routing this jump
        // through SmsLoginActivity.
        UserInfo.getInstance().setLogin(true);
        AppNavigationUtils.getInstance(home.get()).startH5AndNativeApp("{\"jumpData\":{\"isLogin\":\"YES\",\"jumpType\":\"H5\","
                + "\"jumpUrl\":\"" + LocalServer.origin() + "/h5/agreement/privacy.html\"}}");
        Intent web = started();
        assertEquals("com.melvitix.iap.ui.WebActivity", web.getComponent().getClassName());
        assertEquals(LocalServer.origin() + "/h5/agreement/privacy.html", web.getStringExtra("jumpUrl"));
    }
}
