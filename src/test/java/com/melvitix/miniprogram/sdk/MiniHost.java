package com.melvitix.miniprogram.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.miniprogram.sdk.setting.MINIEngine;
import com.melvitix.miniprogram.sdk.utils.ActivityMapUtils;
import com.melvitix.miniprogram.sdk.utils.AppMapUtils;
import com.melvitix.miniprogram.sdk.utils.GrayDataManager;

import host.server.LocalServer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import tech.belnevex.core.EngineHost;
import tech.belnevex.core.jsbridge.MADBridge;

/**
 * The container as the app sets it up (SplashActivity.initContainer) against the local server, also
 * as a test's rule, a page's side of the JS bridge, and the device's providers a page reads.
 */
public final class MiniHost {
    /** The app's key and package, and the appSeq the server gives them (data/miniprogram/portal.json). */
    public static final String SDK_KEY = "164464217703981056";
    public static final String BUNDLE_ID = "cn.miravex.loan.finance";
    public static final String APP_SEQ = "164464217703981000";
    /** A program anyone may open, and one that needs a signed-in user. */
    public static final String LILV = "164525578756694016";
    public static final String MALL = "164525578756694020";

    /**
     * This counter is static, so callbackIds stay unique across tests in one JVM and an old answer
     * never matches a new wait.
     */
    private static int callbackSerial;

    private MiniHost() {
    }

    /**
     * setServerUrl + requestAuth from a fresh start; returns once the server answered. The
     * SDK's state is static: each test starts it anew, with no cached screens.
     */
    public static void start(Context context, String sdkKey) throws Exception {
        AppMapUtils.clearAll();
        ActivityMapUtils.clearAll();
        // FileProvider keeps each authority's folders for the process; each test's app has new ones
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The status goes back to 0, the value the wait below treats as not yet answered. Left as
        // it was, the wait would end at once on an earlier test's status.
        Field status = MINIEngine.class.getDeclaredField("mSdkStatus");
        status.setAccessible(true);
        status.setInt(null, 0);
        Field gray = GrayDataManager.class.getDeclaredField("mGrayList");
        gray.setAccessible(true);
        ((List<?>) gray.get(null)).clear();
        // The callback and login action are static, and an earlier test's would otherwise stay
        // set.
        MINIEngine.setCallback(null);
        MINIEngine.setLoginAction(null);
        MINIEngine.setServerUrl(LocalServer.origin(), sdkKey, BUNDLE_ID);
        MINIEngine.requestAuth(context, null);
        until("the authentication", () -> MINIEngine.getSdkStatus() != 0);
    }

    /** Runs the main looper until condition holds, as EngineHost.until does. */
    public static void until(String what, BooleanSupplier condition) throws InterruptedException {
        EngineHost.until(what, condition);
    }

    public static Intent nextStarted(Activity from) throws InterruptedException {
        // The array lets the lambda keep the intent it polled, because getNextStartedActivity
        // hands each intent out only once.
        Intent[] started = new Intent[1];
        until("a started activity", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * A program's screen opened straight on its page (the "url" extra: no details asked) for user
     * u1, the page loaded.
     */
    public static ActivityController<ProgramCoreActivity> openPage(String procSeq) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgramCoreActivity.class);
        intent.putExtra("appSeq", APP_SEQ);
        intent.putExtra("procSeq", procSeq);
        intent.putExtra("userId", "u1");
        intent.putExtra("url", "http://127.0.0.1/index.html");
        ActivityController<ProgramCoreActivity> controller = Robolectric.buildActivity(ProgramCoreActivity.class, intent).setup();
        // Robolectric's WebView loads nothing, so the finished load is reported by hand for the
        // bridge to start.
        pageFinished(webViewOf(controller.get()));
        return controller;
    }

    /** The WebView a program's screen shows. */
    public static WebView webViewOf(Activity activity) {
        // The WebView must be the first child of ll_webView_core, or this cast fails.
        return (WebView) ((LinearLayout) activity.findViewById(R.id.ll_webView_core)).getChildAt(0);
    }

    /** The page has loaded: the bridge's script is in and messages flow. */
    public static void pageFinished(WebView webView) {
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://127.0.0.1/index.html");
    }

    /**
     * Calls handlerName as a page does and returns the answer the bridge evaluates into the page,
     * parsed.
     */
    public static JSONObject call(WebView webView, String handlerName, String data) throws InterruptedException {
        return answer(webView, post(webView, handlerName, data));
    }

    /**
     * Posts a call as a page does (window.MADBridgeNative.postMessage with a callbackId) and returns
     * its callbackId.
     */
    public static String post(WebView webView, String handlerName, String data) {
        String callbackId = "js_cb_" + (++callbackSerial);
        MADBridge bridge = (MADBridge) shadowOf(webView).getJavascriptInterface(MADBridge.JS_INTERFACE);
        JSONObject message = new JSONObject();
        message.put("handlerName", handlerName);
        // Null data is sent as JSON null. Any other data must be valid JSON text.
        message.put("data", data == null ? null : JSON.parse(data));
        message.put("callbackId", callbackId);
        bridge.postMessage(message.toJSONString());
        return callbackId;
    }

    /** Whether the answer to callbackId is the last message evaluated into the page. */
    public static boolean answered(WebView webView, String callbackId) {
        // Only the last evaluated script is checked, so this stays false if another message is
        // evaluated after the answer. String.valueOf turns a null script into "null", which never
        // matches.
        return String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).contains("\"responseId\":\"" + callbackId + "\"");
    }

    /** Waits for the answer to callbackId and returns it parsed. */
    public static JSONObject answer(WebView webView, String callbackId) throws InterruptedException {
        until("the answer to " + callbackId, () -> answered(webView, callbackId));
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        // This cuts the argument out of _handleMessageFromNative(<json>). lastIndexOf picks the
        // final ");", so a payload containing ");" still parses whole.
        String message = script.substring(script.indexOf("_handleMessageFromNative(") + "_handleMessageFromNative(".length(), script.lastIndexOf(");"));
        // responseData is read as a string and parsed again into an object.
        return JSON.parseObject(JSON.parseObject(message).getString("responseData"));
    }

    /**
     * A rule: before each test the SDK started from an activity of the app, permissions granted
     * first; with a procSeq, that program's page opened on it too (openPage). Both are closed after
     * the test.
     */
    public static final class Started extends ExternalResource {
        private final String procSeq;
        private final String[] permissions;
        public ActivityController<Activity> host;
        public ActivityController<ProgramCoreActivity> page;
        public WebView webView;

        public Started() {
            // With no procSeq, only the SDK is started and no page is opened.
            this(null);
        }

        public Started(String procSeq, String... permissions) {
            this.procSeq = procSeq;
            this.permissions = permissions;
        }

        @Override
        protected void before() throws Throwable {
            // Permissions are granted before the SDK starts, so a check made during start already
            // sees them.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
            host = Robolectric.buildActivity(Activity.class).setup();
            start(host.get(), SDK_KEY);
            if (procSeq != null) {
                page = openPage(procSeq);
                webView = webViewOf(page.get());
            }
        }

        @Override
        protected void after() {
            // page is null when no procSeq was given. The page closes before the activity the SDK
            // was started from.
            if (page != null) {
                page.close();
            }
            host.close();
        }
    }

    /** A content provider of the device's that only answers queries (its query is the subclass's). */
    public abstract static class QueryProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded. The write methods below change
            // nothing and return null or 0.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
