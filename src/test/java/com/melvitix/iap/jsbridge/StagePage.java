package com.melvitix.iap.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galneria.loginsystem.LoginHost;
import com.melvitix.iap.AppHost;
import com.melvitix.iap.ui.CustomCompJSActivity;
import com.melvitix.iap.ui.HomeActivity;
import com.melvitix.iap.utils.AppIntentUtils;
import com.yanzhenjie.permission.PermissionActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * A stage page of the app as a user reaches it: the app started (splash, then the home screen,
 * whose start registers the bridge names), the page's app id opened from the home screen as its
 * floors jump (AppIntentUtils.startH5AndNativeApp) in the "jsweb" container, CustomCompJSActivity, its page loaded.
 * Its script's calls go through MADBridge, as window.MADBridge.callHandler sends them.
 */
final class StagePage {

    /**
     * An answer reaches the page as a script of this prefix, the message's JSON and ");". answer()
     * cuts the JSON out from between them.
     */
    private static final String PREFIX = "window.MADBridge._handleMessageFromNative(";

    final HomeActivity home;
    final ActivityController<CustomCompJSActivity> controller;
    final CustomCompJSActivity activity;
    final WebView web;
    private int calls;

    private StagePage(HomeActivity home, ActivityController<CustomCompJSActivity> controller) {
        this.home = home;
        this.controller = controller;
        this.activity = controller.get();
        // The page's WebView is the first one met depth-first in the window. If there is none,
        // find returns null and the shadowOf call below fails.
        this.web = (WebView) find(activity.getWindow().getDecorView());
        // the page has loaded: the bridge's script is in it
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
    }

    /** The app started by a returning user, up to its home screen. */
    static HomeActivity startApp() throws Exception {
        AppHost.start();
        // nor the local broadcast receivers of an earlier one's screens (the manager is a singleton of
        // the JVM's class, kept from test to test)
        Field receivers = LocalBroadcastManager.class.getDeclaredField("mInstance");
        receivers.setAccessible(true);
        // Clearing the singleton makes the next getInstance build a fresh manager, so receivers
        // that earlier tests' screens registered never see this test's broadcasts. This has to
        // happen before AppHost.home(), so the home screen registers with the fresh manager.
        receivers.set(null, null);
        return AppHost.home();
    }

    /** The app started and the stage page of appId opened from its home screen, as a floor's jump opens it. */
    static StagePage open(String appId) throws Exception {
        HomeActivity home = startApp();
        // The appId is spliced into the JSON unescaped, so it must hold no quote or backslash.
        // "isLogin":"NO" opens the page without a session.
        AppIntentUtils.startH5AndNativeApp(home, "{\"jumpData\":{\"jumpType\":\"mpaasH5\",\"appId\":\"" + appId + "\",\"isLogin\":\"NO\"}}");
        Intent intent = AppHost.started(home);
        assertEquals(CustomCompJSActivity.class.getName(), intent.getComponent().getClassName());
        // The screen is built from the same intent the jump started, so it reads the same extras.
        // setup() takes it through create, start and resume.
        return new StagePage(home, Robolectric.buildActivity(CustomCompJSActivity.class, intent).setup());
    }

    /**
     * The user loginId logs in on the password screen (this phone being one the user has bound), as
     * before opening a page that needs a session; the home screen takes the login as it does
     * (what it opens for a first login is let be).
     */
    static void logIn(String loginId) throws Exception {
        LoginHost.device(LoginHost.DEVICE);
        LoginHost.logIn(loginId, "Aa123456");
        AppHost.until("the login taken", () -> true);
        // Each getNextStartedActivity call takes one intent off the queue. Draining the queue here
        // means a later AppHost.started sees only screens started after the login.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the first login's prompts
        }
    }

    /** The page's call of handlerName with data, and the data of the answer, which must come as "success". */
    JSONObject call(String handlerName, String data) throws InterruptedException {
        return answer(post(handlerName, data));
    }

    /** Sends the page's call of handlerName with data, asking for an answer; returns the call's callbackId. */
    String post(String handlerName, String data) {
        JSONObject call = new JSONObject();
        call.put("handlerName", handlerName);
        call.put("data", data);
        // The ids run js_cb_1, js_cb_2 and so on within one page, so each answer can be matched by
        // its responseId.
        String callbackId = "js_cb_" + (++calls);
        call.put("callbackId", callbackId);
        // the bridge's object in the page; the call reaches the handler on the main thread
        ((tech.belnevex.core.jsbridge.MADBridge) shadowOf(web).getJavascriptInterface(
                tech.belnevex.core.jsbridge.MADBridge.JS_INTERFACE)).postMessage(call.toJSONString());
        // This runs the work already posted to the main thread. An answer posted later still has
        // to be waited for, which answer() does.
        shadowOf(Looper.getMainLooper()).idle();
        return callbackId;
    }

    /** The data of the answer to the call callbackId, once the bridge evaluates it into the page. */
    JSONObject answer(String callbackId) throws InterruptedException {
        String[] script = new String[1];
        // Only the last evaluated script is seen. An answer that a later evaluation overwrites
        // before this check runs is missed.
        AppHost.until("the answer to " + callbackId, () -> (script[0] = shadowOf(web).getLastEvaluatedJavascript()) != null
                && script[0].contains("\"responseId\":\"" + callbackId + "\""));
        // The empty script becomes the last one evaluated. A later answer() or noAnswer() then
        // cannot mistake this answer for its own.
        web.evaluateJavascript("", null);
        // For example, "window.MADBridge._handleMessageFromNative({...});" gives "{...}".
        // lastIndexOf keeps any ");" inside the message.
        String message = script[0].substring(script[0].indexOf(PREFIX) + PREFIX.length(), script[0].lastIndexOf(");"));
        // responseData is itself a JSON string, so it is parsed a second time.
        JSONObject envelope = JSON.parseObject(JSON.parseObject(message).getString("responseData"));
        assertEquals("success", envelope.getString("state"));
        // This is the handler's result. Its own "state" field is separate from the envelope's
        // "success".
        return envelope.getJSONObject("data");
    }

    /** No answer to the call callbackId has reached the page (the main looper's due work done). */
    void noAnswer(String callbackId) {
        // This moves the looper's clock on by one second, so tasks delayed up to then have run
        // before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String script = shadowOf(web).getLastEvaluatedJavascript();
        assertFalse(script, script != null && script.contains("\"responseId\":\"" + callbackId + "\""));
    }

    /**
     * Answers the runtime permission request from has started (AndPermission's screen, opened once
     * to look for a rationale to show and again to ask), as the user does: grant or deny.
     */
    static void answerPermissions(Activity from, boolean grant) throws InterruptedException {
        while (true) {
            Intent intent = AppHost.started(from);
            assertEquals(PermissionActivity.class.getName(), intent.getComponent().getClassName());
            PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
            ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
            // The first opening only looks for a rationale and requests nothing. The loop then
            // takes the next started screen.
            if (request == null) {
                continue;
            }
            // There is one result per requested permission, and every result is the same.
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (grant) {
                // The permissions are granted before the result is delivered, so a permission
                // check made in the callback sees them granted.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            }
            screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            shadowOf(Looper.getMainLooper()).idle();
            return;
        }
    }

    private static View find(View view) {
        if (view instanceof WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
