/*
 * Robolectric tests of MINIEngine, driven through MiniHost against the local server. start builds
 * a plain Activity, keeps its controller in host so it can be closed after each test, and starts
 * the engine with the given SDK key. The tests then read the engine's static status and app
 * sequence, call JS-bridge handlers through a WebView, or open programs by id and read the intent
 * each open leaves on the host activity. Tests that swap the authentication endpoint's handler on
 * LocalServer put the previous one back in a finally block, since the server's handlers last
 * beyond a single test.
 */
package com.melvitix.miniprogram.sdk.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.miniprogram.sdk.EmpowerActivity;
import com.melvitix.miniprogram.sdk.MiniHost;
import com.melvitix.miniprogram.sdk.ProgramCoreActivity;
import com.melvitix.miniprogram.sdk.http.BaseData;
import com.melvitix.miniprogram.sdk.http.listener.OnCallBack;
import com.melvitix.miniprogram.sdk.utils.SharedPreferenceUtils;

import com.sun.net.httpserver.HttpHandler;

import host.server.LocalServer;
import host.server.MiniProgramEndpoints;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import tech.belnevex.core.jsbridge.BridgeHandlerManager;

/** The engine's start (authentication, the JS handlers) and the opening of a program by id. */
@RunWith(RobolectricTestRunner.class)
public class MINIEngineTest {

    /**
     * Set only by start; closeHost skips the close when a test never started an activity.
     */
    private ActivityController<Activity> host;

    @After
    public void closeHost() {
        if (host != null) {
            host.close();
        }
    }

    /**
     * The assertions right after a start read the engine's status without waiting, so the start
     * has settled by the time it returns.
     */
    private Activity start(String sdkKey) throws Exception {
        host = Robolectric.buildActivity(Activity.class).setup();
        MiniHost.start(host.get(), sdkKey);
        return host.get();
    }

    @Test
    public void requestAuthTakesTheAppSeqAndRegistersTheHandlers() throws Exception {
        // A file left in the app's temp directory before the start must be gone afterwards, so the
        // start empties that directory.
        File temp = new File(RuntimeEnvironment.getApplication().getFilesDir(), "temp/old.jpg");
        temp.getParentFile().mkdirs();
        assertTrue(temp.createNewFile());
        Activity activity = start(MiniHost.SDK_KEY);
        // An accepted key gives status 2, while a refused key gives 1, as
        // aRefusedKeyLeavesTheEngineUnauthorized shows.
        assertEquals(2, MINIEngine.getSdkStatus());
        assertEquals(MiniHost.APP_SEQ, MINIEngine.getAppSeq());
        assertFalse("temp emptied", temp.exists());

        WebView webView = new WebView(activity);
        // The handlers are reached through a bridge set up on a fresh WebView whose page has been
        // reported finished.
        BridgeHandlerManager bridge = new BridgeHandlerManager.Builder().build();
        bridge.init(activity, webView);
        MiniHost.pageFinished(webView);
        JSONObject info = MiniHost.call(webView, "getDeviceInfo", "{}");
        assertEquals("success", info.getString("state"));
        assertEquals("Android", info.getJSONObject("data").getString("platform"));
        // An unknown method name gets an answer with code 404 and state fail.
        JSONObject unknown = MiniHost.call(webView, "noSuchMethod", "{}");
        assertEquals(404, unknown.getIntValue("code"));
        assertEquals("fail", unknown.getString("state"));
    }

    @Test
    public void aRefusedKeyLeavesTheEngineUnauthorized() throws Exception {
        start("not-a-key");
        assertEquals(1, MINIEngine.getSdkStatus());
    }

    @Test
    public void aSearchWhoseAuthenticationAnswersWithoutDataIsToldItFailed() throws Exception {
        Activity activity = start("not-a-key");
        // After the start, the authentication endpoint is replaced by one that answers code 000000
        // with no data; handle returns the previous handler, which finally puts back.
        String path = MiniProgramEndpoints.PORTAL + "/authentication";
        HttpHandler served = LocalServer.handle(path, exchange -> LocalServer.send(exchange, 200, "application/json",
                "{\"code\":\"000000\",\"message\":\"ok\"}".getBytes(StandardCharsets.UTF_8)));
        AtomicReference<String> answer = new AtomicReference<>();
        try {
            // The engine is unauthorized here, and an authentication answer without data must end
            // in onFailure carrying that answer's code.
            MINIEngine.getProgramList(activity, "", "u1", new OnCallBack<BaseData>() {
                @Override
                public void onSuccess(BaseData data) {
                    answer.set("success");
                }

                @Override
                public void onFailure(String code, String msg, Exception e) {
                    answer.set("failure " + code);
                }
            });
            // The answer comes back asynchronously, so the test polls the AtomicReference until a
            // callback has set it.
            MiniHost.until("the search's answer", () -> answer.get() != null);
        } finally {
            LocalServer.handle(path, served);
        }
        assertEquals("failure 000000", answer.get());
        // The failed authentication leaves the status at 1.
        assertEquals(1, MINIEngine.getSdkStatus());
    }

    @Test
    public void anAuthenticationAnsweredWithAPageLeavesTheEngineUnauthorized() throws Exception {
        String path = MiniProgramEndpoints.PORTAL + "/authentication";
        // An HTML body sent with status 200 must not count as a successful authentication.
        HttpHandler served = LocalServer.handle(path, exchange -> LocalServer.send(exchange, 200, "text/html", "<html>".getBytes(StandardCharsets.UTF_8)));
        try {
            start(MiniHost.SDK_KEY);
        } finally {
            LocalServer.handle(path, served);
        }
        assertEquals(1, MINIEngine.getSdkStatus());
    }

    @Test
    public void openMiniProgramOpensAnOpenProgramWithNoUser() throws Exception {
        Activity activity = start(MiniHost.SDK_KEY);
        // LILV opened with a null user goes straight to ProgramCoreActivity, carrying the app
        // sequence, the program id and an empty string as userId.
        MINIEngine.openMiniProgram(MiniHost.LILV, null);
        Intent intent = MiniHost.nextStarted(activity);
        assertEquals(ProgramCoreActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(MiniHost.APP_SEQ, intent.getStringExtra("appSeq"));
        assertEquals(MiniHost.LILV, intent.getStringExtra("procSeq"));
        assertEquals("", intent.getStringExtra("userId"));
    }

    @Test
    public void aProgramThatNeedsLoginOpensForTheGivenUserAfterItsAuthorization() throws Exception {
        Activity activity = start(MiniHost.SDK_KEY);
        // MALL for u1 opens EmpowerActivity first; once the preference under u1_ plus the MALL id
        // is true, the same call goes straight to ProgramCoreActivity.
        MINIEngine.openMiniProgram(MiniHost.MALL, "u1");
        Intent empower = MiniHost.nextStarted(activity);
        assertEquals(EmpowerActivity.class.getName(), empower.getComponent().getClassName());
        assertEquals("u1", empower.getStringExtra("userId"));

        SharedPreferenceUtils.getInstance(activity).put("u1_" + MiniHost.MALL, true);
        MINIEngine.openMiniProgram(MiniHost.MALL, "u1");
        Intent core = MiniHost.nextStarted(activity);
        assertEquals(ProgramCoreActivity.class.getName(), core.getComponent().getClassName());
        assertEquals("u1", core.getStringExtra("userId"));
    }

    @Test
    public void withNoUserTheHostLoginHookNamesTheUser() throws Exception {
        Activity activity = start(MiniHost.SDK_KEY);
        AtomicInteger logins = new AtomicInteger();
        // With a null user the engine calls the host's login hook exactly once; the hook answers
        // u2 at once, and the authorization screen opens for u2.
        MINIEngine.setCallback(callback -> {
            logins.incrementAndGet();
            callback.success("u2");
        });
        MINIEngine.openMiniProgram(MiniHost.MALL, null);
        Intent empower = MiniHost.nextStarted(activity);
        assertEquals(1, logins.get());
        assertEquals(EmpowerActivity.class.getName(), empower.getComponent().getClassName());
        assertEquals("u2", empower.getStringExtra("userId"));
    }
}
