/*
 * Routes JavaScript calls from a WebView to bridge handler objects looked up by name. postMessage
 * runs on a WebView binder thread and moves the work to the UI thread. There, handler() builds a
 * handler on first use from the classes registered with offer, and caches it. Each answer is
 * posted back to the WebView and delivered by evaluating a script. Subclasses add names by calling
 * offer in their constructor, after this constructor's registrations, so they can add entries or
 * replace them.
 */
package com.melvitix.iap.utils;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.jsbridge.BuryPointBridgeHandler;
import com.melvitix.iap.jsbridge.GetUserInfoBridgeHandler;
import com.melvitix.iap.jsbridge.GoBackRootBridgeHandler;
import com.melvitix.iap.jsbridge.LoginBridgeHandler;
import com.melvitix.iap.jsbridge.MixPanelBuryBridgeHandler;
import com.melvitix.iap.jsbridge.OpenPhoneBridgeHandler;
import com.melvitix.iap.jsbridge.OpenWebBridgeHandler;
import com.melvitix.iap.jsbridge.ShareBridgeHandler;
import com.melvitix.iap.jsbridge.ToastBridgeHandler;
import com.elsario.base.tool.LogU;

import java.util.HashMap;
import java.util.Map;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;

/**
 * 网页中AlipayJSBridge.call(name, data, callback)的原生端(注入为window.alipayjs)
 * A call is handled by the app's bridge handler of that name, made for this page (its activity
 * and WebView) on first use; the handler's answer goes back to the page's callback through
 * window.nativeCallback(json). A name with no handler answers {"state":"fail"}. Only handlers
 * that need no activity result are offered here: the web pages' activities pass results to none.
 */
public class JavascriptMethod {

    private static final String TAG = "JavascriptMethod";

    private final Activity activity;
    private final WebView webView;
    /**
     * Maps names to handler classes; written by offer and read by handler().
     */
    private final Map<String, Class<? extends BaseBridgeHandler>> handlerClasses = new HashMap<>();
    /**
     * One cached instance per name, so a handler keeps its state across calls from the same page.
     */
    private final Map<String, BaseBridgeHandler> handlers = new HashMap<>();

    public JavascriptMethod(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
        offer("getUserInfo", GetUserInfoBridgeHandler.class);
        offer("gotoLogin", LoginBridgeHandler.class);
        offer("toast", ToastBridgeHandler.class);
        offer("socialShare", ShareBridgeHandler.class);
        offer("openweb", OpenWebBridgeHandler.class);
        offer("openPhone", OpenPhoneBridgeHandler.class);
        offer("goBackRoot", GoBackRootBridgeHandler.class);
        offer("BurialPoint", BuryPointBridgeHandler.class);
        offer("MixPanelBuryingPointJSApi", MixPanelBuryBridgeHandler.class);
    }

    /**
     * A later offer with the same name replaces the class, but a handler already cached for that
     * name stays in use.
     */
    protected final void offer(String name, Class<? extends BaseBridgeHandler> handlerClass) {
        handlerClasses.put(name, handlerClass);
    }

    @JavascriptInterface
    public void postMessage(final String name, final String jsonParam) {
        LogU.d(TAG, "postMessage name:" + name + " param:" + jsonParam);
        // Handlers and both maps are used only inside this UI-thread runnable, so every map read
        // and write happens on that one thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseBridgeHandler handler = handler(name);
                if (handler == null) {
                    JSONObject fail = new JSONObject();
                    fail.put("state", "fail");
                    fail.put("message", "no handler for " + name);
                    answer(fail.toJSONString());
                    return;
                }
                handler.handler(jsonParam, new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                        answer(data);
                    }
                });
            }
        });
    }

    private BaseBridgeHandler handler(String name) {
        BaseBridgeHandler handler = handlers.get(name);
        Class<? extends BaseBridgeHandler> handlerClass = handlerClasses.get(name);
        // A handler is created only when none is cached and a class is registered. A name with
        // neither stays null and gets the fail answer.
        if (handler == null && handlerClass != null) {
            try {
                // newInstance needs a public no-argument constructor. Any failure is logged and
                // treated like an unknown name; nothing is cached, so the next call tries again.
                handler = handlerClass.newInstance();
            } catch (Exception e) {
                LogU.e(TAG, "handler " + name + ": " + e);
                return null;
            }
            handler.setActivity(activity);
            handler.setWebView(webView);
            handler.setMethodName(name);
            handlers.put(name, handler);
        }
        return handler;
    }

    private void answer(final String json) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                // The data is JSON-encoded a second time so it arrives as a JS string literal with
                // quotes escaped. For example, {"state":"fail"} becomes
                // window.nativeCallback("{\"state\":\"fail\"}"). Posting to the WebView runs this
                // on its thread whatever thread the handler answered from.
                webView.evaluateJavascript("window.nativeCallback(" + JSON.toJSONString(json) + ")", null);
            }
        });
    }
}
