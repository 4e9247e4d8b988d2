/*
 * Runs NetWorkUtil's POST and GET calls from a real BaseCommonActivity against the local server.
 * Before each test the engine is booted and the app's base address points at that server. post and
 * get wrap each call in a Reply and run the main looper through BaseHost.until until either
 * callback fires, so every assertion reads a finished reply. login fetches things in the order the
 * server needs: a token, then a time stamp, then the password encrypted together with that stamp.
 * The tests cover a successful login, the server's refusals, HTTP 404, a body that is not JSON, an
 * expired session and GETs to the config server.
 */
package com.elsario.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elsario.base.BaseHost;
import com.elsario.base.R;
import com.elsario.base.commom.BaseCommonActivity;
import com.elsario.base.user.UserInfo;
import com.elsario.base.view.IOSDialogOne;
import com.sun.net.httpserver.HttpHandler;

import host.powerenter.ServerKey;
import host.server.LocalServer;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The app server's and the config server's requests as the app's pages make them. */
@RunWith(RobolectricTestRunner.class)
public class NetWorkUtilTest {

    private ActivityController<BaseCommonActivity> page;

    /** What a request's callback got. */
    private static final class Reply implements NetWorkUtil.ResultCallBack {
        /**
         * Each field stays null until its callback runs; answered turns true as soon as either
         * callback has been called.
         */
        Object success;
        Integer code;
        Object error;

        @Override
        public void onSuccess(Object response) {
            success = response;
        }

        @Override
        public void onError(int code, Object errorMessage) {
            this.code = code;
            error = errorMessage;
        }

        boolean answered() {
            // code is boxed, so an error code of zero still counts as an answer.
            return success != null || code != null;
        }
    }

    /** The Bundles posted on the app's event bus. */
    public static final class BusEvents {
        /**
         * Collected so the expired-session test can count the Refresh bundles and read what they
         * hold.
         */
        final List<Bundle> bundles = new ArrayList<>();

        @Subscribe
        public void onEvent(Bundle bundle) {
            bundles.add(bundle);
        }
    }

    @Before
    public void startPage() throws Exception {
        // The base address is set before the boot and the page are created, so their requests go
        // to the local server.
        BaseHost.useLocalServer();
        BaseHost.bootEngine();
        page = Robolectric.buildActivity(BaseCommonActivity.class).setup();
    }

    @After
    public void closePage() {
        page.close();
    }

    private Reply post(String path, Map<String, String> params) throws InterruptedException {
        Reply reply = new Reply();
        // requestPost takes a path, while get below passes a full URL; both use the page as their
        // context.
        NetWorkUtil.getInstance(page.get()).requestPost(path, params, reply);
        BaseHost.until(path + " answered", reply::answered);
        return reply;
    }

    private Reply get(String url) throws InterruptedException {
        Reply reply = new Reply();
        NetWorkUtil.getInstance(page.get()).requestGet(url, page.get(), null, reply);
        BaseHost.until(url + " answered", reply::answered);
        return reply;
    }

    /** What the secure keyboard sends for password with the server's time stamp. */
    private static String keyboardValue(String password, String timeStamp) throws Exception {
        // RSA with PKCS#1 padding under the server's public key, which ServerKey gives as base64
        // X.509 bytes.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(ServerKey.publicKey()))));
        StringBuilder hex = new StringBuilder();
        // The plaintext is the password followed directly by the time stamp, in UTF-8. Each cipher
        // byte becomes two upper-case hex digits, so n bytes give 2n characters.
        for (byte b : cipher.doFinal((password + timeStamp).getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    private Map<String, String> login(String loginId, String password) throws Exception {
        // A fresh token and time stamp are fetched first. If either fetch fails, success is null
        // and this cast chain throws, failing the test before the login is posted.
        String token = ((JSONObject) post(Api.genTokenJson, null).success).getString("_tokenName");
        String timeStamp = ((JSONObject) post(Api.GetTimeStamp, null).success).getString("timeStamp");
        Map<String, String> params = new HashMap<>();
        params.put("_tokenName", token);
        params.put("LoginId", loginId);
        // Mode 1 is the mode this login uses; the refusal test shows that mode 9 is rejected.
        params.put("LoginMode", "1");
        params.put("Password", keyboardValue(password, timeStamp));
        return params;
    }

    @Test
    public void aLoginIsPostedToTheAppServerAndAnsweredWithTheUser() throws Exception {
        Reply reply = post(Api.LoginV4, login("13800000001", "Aa123456"));

        JSONObject user = (JSONObject) reply.success;
        assertNotNull("login failed: " + reply.error, user);
        assertEquals("000000", user.getString("RespCode"));
        assertEquals("1000000001", user.getString("CustomerId"));
        assertEquals("13800000001", user.getString("MobilePhone"));
        // The reply must not carry the password back.
        assertNull(user.get("Password"));
    }

    @Test
    public void refusedAndInvalidRequestsReachOnErrorWithTheServersMessage() throws Exception {
        Map<String, String> unsupported = new HashMap<>();
        unsupported.put("LoginId", "13800000001");
        unsupported.put("LoginMode", "9");
        Reply refused = post(Api.LoginV4, unsupported);
        assertNull(refused.success);
        // A refusal by the server arrives as code 0, with the server's message text as error, not
        // as an HTTP status.
        assertEquals(0, (int) refused.code);
        assertEquals("不支持的登录方式", refused.error);

        Reply noLoginId = post(Api.LoginV4, new HashMap<>());
        assertNull(noLoginId.success);
        assertEquals(0, (int) noLoginId.code);
        assertEquals("登录账号不能为空", noLoginId.error);

        // an API the server does not have: HTTP 404, with the network toast
        Reply missing = post("/pmobile/mobile-ploan.NoSuchApi.do", null);
        assertNull(missing.success);
        assertEquals(404, (int) missing.code);
        assertTrue(missing.error instanceof Throwable);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.central_toast_content);
        assertEquals("网络错误，请稍后重试！", toast.getText().toString());
    }

    @Test
    public void aReplyThatIsNotJsonReachesOnError() throws Exception {
        // LocalServer.handle returns the handler it replaces; finally puts that handler back so
        // later tests get real time stamps.
        HttpHandler timeStamp = LocalServer.handle(Api.GetTimeStamp, exchange -> LocalServer.send(exchange, 200,
                "text/plain", "Service Unavailable".getBytes(StandardCharsets.UTF_8)));
        try {
            Reply reply = post(Api.GetTimeStamp, null);
            assertNull(reply.success);
            // A 200 reply whose body is not JSON still reaches onError with code 0, the same as a
            // refusal.
            assertEquals(0, (int) reply.code);
        } finally {
            LocalServer.handle(Api.GetTimeStamp, timeStamp);
        }
    }

    @Test
    public void anExpiredSessionLogsOutAndAsksOnceToLogInAgain() throws Exception {
        // The user is marked as logged in, so the expired-session reply has a login to clear.
        UserInfo.getInstance().setLogin(true);
        UserInfo.getInstance().setLoginId("13800000001");
        BusEvents bus = new BusEvents();
        EventBus.getDefault().register(bus);
        try {
            // two requests of the page fail on the same expired session
            Reply first = post(Api.logout, null);
            Reply second = post(Api.logout, null);

            assertEquals(0, (int) first.code);
            assertEquals("登录已失效，请重新登录", first.error);
            assertEquals("登录已失效，请重新登录", second.error);
            assertFalse(UserInfo.getInstance().isLogin());
            assertEquals("", UserInfo.getInstance().getLoginId());
            // Each failure posts its own Refresh bundle, two in all, while the dialog check below
            // expects only one dialog.
            assertEquals(2, bus.bundles.size());
            assertEquals("YES", bus.bundles.get(0).getString("Refresh"));
        } finally {
            EventBus.getDefault().unregister(bus);
        }

        List<IOSDialogOne> dialogs = new ArrayList<>();
        // The dialog is found among the page's fragments by its type; after both failures there
        // must be exactly one, tagged SingleLogin.
        for (Fragment fragment : page.get().getFragmentManager().getFragments()) {
            if (fragment instanceof IOSDialogOne) {
                dialogs.add((IOSDialogOne) fragment);
            }
        }
        assertEquals(1, dialogs.size());
        IOSDialogOne dialog = dialogs.get(0);
        assertEquals("SingleLogin", dialog.getTag());
        TextView message = dialog.getDialog().findViewById(R.id.tv_tips_content);
        assertEquals("登录已失效，请重新登录", message.getText().toString());

        // OK opens the login screen (the login part's LoginSystemEntry) and closes the dialog
        dialog.getDialog().findViewById(R.id.tv_ok).performClick();
        // The wait ends when the fragment is no longer added to the page.
        BaseHost.until("the dialog closed", () -> !dialog.isAdded());
    }

    @Test
    public void getsReachTheConfigServer() throws Exception {
        // Api.Ip_New is the local origin with a trailing slash, so the config path is appended
        // directly.
        Reply found = get(Api.Ip_New + "data/version.json");
        assertTrue(String.valueOf(found.success), String.valueOf(found.success).contains("\"android\""));

        Reply missing = get(Api.Ip_New + "getNoSuchConfig");
        assertNull(missing.success);
        assertEquals(404, (int) missing.code);
        // On the GET path, an HTTP failure gives its status as error text rather than as a
        // Throwable.
        assertEquals("response.code():404", missing.error);
    }
}
