package tech.belnevex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elsario.base.BaseHost;
import com.melvitix.iap.AppHost;
import com.sun.net.httpserver.HttpHandler;

import host.server.LocalServer;

import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import tech.belnevex.core.jsbridge.MADBridge;

/** Boots the engine as the app's splash screen does, and waits on the threads it starts. */
public final class EngineHost {

    /**
     * One bound shared by every wait. Booting and worker round trips can take many main-looper
     * passes.
     */
    static final long TIMEOUT_MS = 60000;

    private EngineHost() {
    }

    /** Engine.initEnvironment with the splash screen's config; returns once InitMADPCallback ran. */
    static void boot() throws Exception {
        // a process boots the engine once: a new one, with a thread for every boot's event loop
        AppHost.newProcess();
        // Returns only after the engine's init callback has run.
        BaseHost.bootEngine();
    }

    /** Runs the main looper until condition holds; fails after TIMEOUT_MS. */
    public static void until(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            // Each pass runs whatever the engine's threads have posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked before the deadline, so one that holds on the last pass
            // still succeeds.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    /** Launches stageId as a page of from would, and returns the intent of the page it starts. */
    static Intent launch(Activity from, String stageId) throws InterruptedException {
        Engine.launchStage(stageId);
        return started(from);
    }

    /** The intent of the next page from starts, once it does. */
    static Intent started(Activity from) throws InterruptedException {
        Intent[] started = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so every call waits for a page
        // not seen yet.
        until("a started page", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Shows the page the intent names, created, started and resumed. */
    static <T extends Activity> ActivityController<T> show(Class<T> page, Intent intent) {
        // Fails early if the intent starts a different page class from the one about to be built.
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup();
    }

    /** The first view under root, depth first, that wanted accepts; null when none does. */
    static View find(View root, Predicate<View> wanted) {
        // Root itself is tested before its children, so the outermost match wins.
        if (wanted.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Accepts a TextView showing text. */
    static Predicate<View> text(String text) {
        // contentEquals compares the text with any CharSequence, including styled text.
        return v -> v instanceof TextView && text.contentEquals(((TextView) v).getText());
    }

    /** Answers path with handler until the returned handle is closed; then path is served as before. */
    static AutoCloseable serve(String path, HttpHandler handler) {
        // handle returns the handler it replaced, and closing puts that one back or removes the
        // path when there was none.
        HttpHandler before = LocalServer.handle(path, handler);
        return () -> {
            if (before == null) {
                LocalServer.remove(path);
            } else {
                LocalServer.handle(path, before);
            }
        };
    }

    /**
     * Sends a call as the page's script does (through the object MADBridge adds to the page) and
     * returns the responseData of the answer the bridge evaluates back into the page.
     */
    static String callFromPage(WebView webView, String handlerName, String data) throws InterruptedException {
        JSONObject call = new JSONObject();
        call.put("handlerName", handlerName);
        call.put("data", data);
        // Fixed callbackId: the answer is recognised by this id coming back as responseId.
        call.put("callbackId", "js_cb_test");
        ((MADBridge) shadowOf(webView).getJavascriptInterface(MADBridge.JS_INTERFACE)).postMessage(call.toJSONString());
        String prefix = "window.MADBridge._handleMessageFromNative(";
        String[] script = new String[1];
        // Any earlier script without this responseId is ignored, and the loop keeps waiting.
        until("the answer to " + handlerName, () -> (script[0] = shadowOf(webView).getLastEvaluatedJavascript()) != null
                && script[0].contains("\"responseId\":\"js_cb_test\""));
        // Takes the message between the prefix and the last ");" of the script.
        String message = script[0].substring(script[0].indexOf(prefix) + prefix.length(), script[0].lastIndexOf(");"));
        String answer = JSON.parseObject(message).getString("responseData");
        // the next call's answer must not be taken for this one
        webView.evaluateJavascript("", null);
        return answer;
    }

    /** Tells webView's client that its page has finished loading, as the WebView does. */
    static void pageFinished(WebView webView) {
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
    }

    /** A GET of url as the WebView asks its client for it. */
    public static WebResourceRequest get(String url) {
        // A minimal main-frame GET with no headers, enough for shouldInterceptRequest.
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
