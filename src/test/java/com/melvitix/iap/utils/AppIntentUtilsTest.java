/*
 * Drives AppIntentUtils.startH5AndNativeApp from a home screen that AppHost opens before each
 * test, wrapping each jumpData object in the outer object the dispatcher is given. Each test then
 * reads the intent the home screen started to see which screen or page the jump reached. Pages
 * hosted in CustomCompJSActivity are checked by building that activity from the started intent and
 * reading the URL its WebView last loaded. Login state, login callbacks and sticky EventBus events
 * live in process-wide singletons, so tearDown resets them after each test, while preferences such
 * as the stored real-name flag are set inside the tests that need them.
 */
package com.melvitix.iap.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.elsario.base.logincallback.LoginResultCallbackManager;
import com.elsario.base.sp.APSharedPreferences;
import com.elsario.base.sp.SharedPreferencesManager;
import com.elsario.base.user.UserInfo;
import com.elsario.base.view.IOSDialog;
import com.melvitix.iap.AppHost;
import com.melvitix.iap.ui.CustomCompJSActivity;
import com.melvitix.iap.ui.HomeActivity;
import com.melvitix.iap.ui.InfoActivity;
import com.melvitix.iap.ui.MsgActivity;
import com.melvitix.iap.ui.OldManActivity;
import com.melvitix.miniprogram.sdk.ProgramCoreActivity;

import host.server.LocalServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import tech.belnevex.core.Engine;

/**
 * The app's jump dispatcher (AppIntentUtils.startH5AndNativeApp) as the floors call it from the
 * home screen: the app's own screens behind its special app ids, the login and real-name gates, and
 * every other app id to its stage (stage.json).
 */
@RunWith(RobolectricTestRunner.class)
public class AppIntentUtilsTest {

    /**
     * The Robolectric application: the tests read its preferences, grant it permissions and read
     * the activities it started.
     */
    private Application app;
    private HomeActivity home;

    /**
     * Every jump is launched from home, and the tests read what it started through
     * AppHost.started(home).
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppHost.start();
        home = AppHost.home();
    }

    @After
    public void tearDown() {
        // The login flag and any login callbacks still registered would otherwise carry into the
        // next test, which expects a signed-out user.
        UserInfo.getInstance().setLogin(false);
        LoginResultCallbackManager.getInstance().removeAll();
        // EventBus hands sticky events to every new subscriber, so they are cleared so that none
        // reach a later test's registrations.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * jumpData is inserted as raw text, so it must already be a JSON object:
     * jump("{\"appId\":\"1\"}") gives {"jumpData":{"appId":"1"}}.
     */
    private static String jump(String jumpData) {
        return "{\"jumpData\":" + jumpData + "}";
    }

    @Test
    public void theAppsOwnAppIdsOpenItsScreens() throws Exception {
        // isLogin NO skips the login gate, and each of these app ids is expected to open a native
        // screen rather than a stage.
        AppIntentUtils.startH5AndNativeApp(home, jump("{\"jumpType\":\"mpaasH5\",\"appId\":\"50000002\",\"isLogin\":\"NO\"}"));
        assertEquals(OldManActivity.class.getName(), AppHost.started(home).getComponent().getClassName());

        AppIntentUtils.startH5AndNativeApp(home, jump("{\"jumpType\":\"mpaasH5\",\"appId\":\"50000005\",\"isLogin\":\"NO\"}"));
        assertEquals(MsgActivity.class.getName(), AppHost.started(home).getComponent().getClassName());

        AppIntentUtils.startH5AndNativeApp(home, jump("{\"jumpType\":\"mpaasH5\",\"appId\":\"50000001\",\"isLogin\":\"NO\"}"));
        Intent settings = AppHost.started(home);
        assertEquals(InfoActivity.class.getName(), settings.getComponent().getClassName());
        // The settings screen receives its content as a JSON string in the RouterData extra;
        // building the expected FeedUrl from LocalServer.origin() keeps it matching whatever
        // origin the test server has.
        assertEquals(LocalServer.origin() + "/getDevConfig?flag=settingPage",
                JSON.parseObject(settings.getStringExtra("RouterData")).getString("FeedUrl"));
        assertEquals("设置", JSON.parseObject(settings.getStringExtra("RouterData")).getString("Title"));
    }

    @Test
    public void anyOtherAppIdOpensItsStage() throws Exception {
        // This app id is not one of the special ones, so the jumpUrl is resolved through the
        // stage; the expected path is passed through Engine.getMappedUrl because that mapped form
        // is what the WebView loads.
        AppIntentUtils.startH5AndNativeApp(home, jump("{\"jumpType\":\"mpaasH5\",\"appId\":\"20000007\",\"jumpUrl\":\"privacyProtocol\",\"isLogin\":\"NO\"}"));
        Intent page = AppHost.started(home);
        assertEquals(Engine.getMappedUrl("/h5/agreement/privacy.html"), stagePath(page));
    }

    @Test
    public void aJumpThatNeedsALoginAsksForItAndGoesOnOnceLoggedIn() throws Exception {
        // tearDown leaves the user signed out, so isLogin YES must first open the login screen,
        // which is matched only by its package prefix; the class name is passed as the failure
        // message.
        AppIntentUtils.startH5AndNativeApp(home, jump("{\"jumpType\":\"mpaasH5\",\"appId\":\"50000005\",\"isLogin\":\"YES\"}"));
        Intent login = AppHost.started(home);
        assertTrue(login.getComponent().getClassName(), login.getComponent().getClassName().startsWith("com.galneria.loginsystem.activity."));

        // The user is marked signed in before the login result is posted, and that post lets the
        // held jump go on to MsgActivity.
        UserInfo.getInstance().setLogin(true);
        LoginResultCallbackManager.getInstance().post("login");
        assertEquals(MsgActivity.class.getName(), AppHost.started(home).getComponent().getClassName());
    }

    @Test
    public void realNameGatesSendAUserWithoutItToTheRealNamePages() throws Exception {
        UserInfo.getInstance().setLogin(true);
        APSharedPreferences user = SharedPreferencesManager.getInstance(app, "getUserInfo");
        // These jumps carry RealNameFlag next to jumpData and have no isLogin; the gate compares
        // it with the RealNameFlg value stored in the getUserInfo preferences.
        String weak = "{\"RealNameFlag\":\"weakauth\",\"jumpData\":{\"jumpType\":\"mpaasH5\",\"appId\":\"50000005\"}}";
        String strict = "{\"RealNameFlag\":\"strictauth\",\"jumpData\":{\"jumpType\":\"mpaasH5\",\"appId\":\"50000005\"}}";

        // With a stored "1", a weakauth jump is sent to the weak real-name page instead of
        // MsgActivity.
        user.putString("RealNameFlg", "1");
        AppIntentUtils.startH5AndNativeApp(home, weak);
        assertEquals(Engine.getMappedUrl("/h5/realname/weak.html"), stagePath(AppHost.started(home)));

        // With "3", the weakauth jump passes, but a strictauth jump is still sent to the strong
        // real-name page.
        user.putString("RealNameFlg", "3");
        AppIntentUtils.startH5AndNativeApp(home, weak);
        assertEquals(MsgActivity.class.getName(), AppHost.started(home).getComponent().getClassName());
        AppIntentUtils.startH5AndNativeApp(home, strict);
        assertEquals(Engine.getMappedUrl("/h5/realname/strong.html"), stagePath(AppHost.started(home)));

        // With "4", the strictauth jump passes as well.
        user.putString("RealNameFlg", "4");
        AppIntentUtils.startH5AndNativeApp(home, strict);
        assertEquals(MsgActivity.class.getName(), AppHost.started(home).getComponent().getClassName());
    }

    @Test
    public void clearCacheAsksThenClearsTheUsersData() throws Exception {
        APSharedPreferences user = SharedPreferencesManager.getInstance(app, "getUserInfo");
        // A stored value to watch: it must survive while the dialog is open and be gone once the
        // user confirms.
        user.putString("RealNameFlg", "4");
        AppIntentUtils.startH5AndNativeApp(home, jump("{\"jumpType\":\"mpaasH5\",\"appId\":\"50000003\",\"isLogin\":\"NO\"}"));
        // Fragment transactions run on the main looper, so it is idled before the dialog is looked
        // up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        IOSDialog ask = (IOSDialog) home.getFragmentManager().findFragmentByTag("gesture_set");
        assertEquals("[提示, 您确定要清除缓存嘛？, 取消, 确定]", AppHost.texts(ask.getDialog().getWindow().getDecorView()).toString());
        assertEquals("4", user.getString("RealNameFlg", ""));

        // The click's work and the toast are posted to the main looper, so it is idled again
        // before the checks.
        ask.getDialog().findViewById(com.elsario.base.R.id.tv_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // An empty result against the "" default means the key was removed or emptied.
        assertEquals("", user.getString("RealNameFlg", ""));
        assertEquals("[清除缓存成功]", AppHost.texts(ShadowToast.getLatestToast().getView()).toString());
    }

    @Test
    public void scanOpensTheScannerOnceOnTheHomeScreen() throws Exception {
        // The camera permission is granted first because the scanner is expected to be the very
        // next activity started.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        AppIntentUtils.startH5AndNativeApp(home, jump("{\"jumpType\":\"mpaasH5\",\"appId\":\"50000004\",\"isLogin\":\"NO\"}"));
        assertEquals("cn.com.csii.mobile.zxing.CaptureActivity", AppHost.started(home).getComponent().getClassName());

        // a later home screen (the logout's restart) does not scan again
        EventBus.getDefault().unregister(home);
        // Registering home again makes the bus deliver any sticky event anew, and idling runs that
        // delivery; no second scanner may be started.
        EventBus.getDefault().register(home);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theMiniProgramAppIdOpensTheMiniProgram() throws Exception {
        AppIntentUtils.startH5AndNativeApp(home, jump("{\"jumpType\":\"mpaasH5\",\"appId\":\"30000011\",\"isLogin\":\"NO\"}"));
        Intent program = AppHost.started(home);
        assertEquals(ProgramCoreActivity.class.getName(), program.getComponent().getClassName());
    }

    @Test
    public void theFingerprintSwitchTurnsFingerprintLoginOffWhenTheServerHasNoGesture() throws Exception {
        // a user who turned fingerprint login on, on a phone with a fingerprint
        UserInfo.getInstance().setLogin(true);
        // The login id keys the finger_login and InfoFlow preferences, and the cif sequence is
        // what the request must send as CustomerId.
        UserInfo.getInstance().setLoginId("13800000002");
        UserInfo.getInstance().setCifSeq("1000000002");
        SharedPreferencesManager.getInstance(app, "finger_login").putString("13800000002", "{\"fingerprint_switch\":\"true\"}");
        SharedPreferencesManager.getInstance(app, "gesture_state").putString("loginId", "13800000002");
        // Hardware present and one enrolled fingerprint make supportFingerprinLogin true
        // beforehand, so the final assertFalse can only come from the stored switch.
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        assertTrue("a phone with a fingerprint", com.galneria.loginsystem.LoginSystemEntry.getInstance(home).supportFingerprinLogin());
        // A one-slot array lets the handler lambda, which may capture only effectively final
        // variables, hand back the request body.
        String[] body = new String[1];
        // Closing the returned handle at the end of the block removes the handler even if the wait
        // fails; isExist "0" is the no-gesture answer.
        try (AutoCloseable server = AppHost.serve("/pmobile/mobile-ploan.NewSwitchGesturePwd.do", exchange -> {
            body[0] = new String(readAll(exchange.getRequestBody()), "UTF-8");
            LocalServer.send(exchange, 200, "application/json",
                    "{\"RespCode\":\"000000\",\"RespDataMap\":{\"isExist\":\"0\"}}".getBytes("UTF-8"));
        })) {
            // The request is answered asynchronously, so the test waits until the InfoFlow flag
            // for this login id turns true.
            AppIntentUtils.startH5AndNativeApp(home, jump("{\"jumpType\":\"mpaasH5\",\"appId\":\"30000003\",\"isLogin\":\"NO\"}"));
            AppHost.until("the switch answered", () -> SharedPreferencesManager.getInstance(app, "InfoFlow")
                    .getBoolean("13800000002_isShowFingerprint", false));
        }
        assertEquals("1", JSON.parseObject(body[0]).getString("DevicePwdType"));
        assertEquals("2", JSON.parseObject(body[0]).getString("OperateType"));
        assertEquals("1000000002", JSON.parseObject(body[0]).getString("CustomerId"));
        // The stored per-user JSON now holds fingerprint_switch "false", which is what turns
        // fingerprint login off.
        assertEquals("false", JSON.parseObject(SharedPreferencesManager.getInstance(app, "finger_login")
                .getString("13800000002", "")).getString("fingerprint_switch"));
        assertFalse(com.galneria.loginsystem.LoginSystemEntry.getInstance(home).supportFingerprinLogin());
    }

    /**
     * Reads until read returns -1, 4096 bytes at a time; an empty stream gives an empty array, and
     * the stream is not closed here.
     */
    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    /** The page a stage's container (the app's "jsweb") shows. */
    private static String stagePath(Intent page) {
        assertEquals(CustomCompJSActivity.class.getName(), page.getComponent().getClassName());
        // setup runs create, start and resume, so the container loads its page; getLastLoadedUrl
        // is null if nothing was loaded.
        CustomCompJSActivity container = Robolectric.buildActivity(CustomCompJSActivity.class, page).setup().get();
        return shadowOf(AppHost.webView(container.getWindow().getDecorView())).getLastLoadedUrl();
    }
}
