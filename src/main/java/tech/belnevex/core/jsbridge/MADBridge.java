package tech.belnevex.core.jsbridge;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The JS &lt;-&gt; native transport of one WebView.
 * <p>
 * Messages are JSON objects, in both directions:
 * <ul>
 * <li>a call: {"handlerName": name, "data": data, "callbackId": id}; callbackId is present only
 * when the caller wants an answer;</li>
 * <li>an answer: {"responseId": the call's callbackId, "responseData": data}.</li>
 * </ul>
 * JS to native: the page posts the message text to {@code window.MADBridgeNative.postMessage(text)}
 * (the object added here with addJavascriptInterface), or navigates to
 * {@code madbridge://postMessage?<URL-encoded text>}, which shouldOverrideUrlLoading takes. A call
 * runs on the main thread in the BridgeHandler registered under handlerName; an unknown name goes
 * to the handler registered as "default_handler", else to DefaultHandler. Data that arrives as a
 * JSON object or array reaches the handler as its JSON text, a missing one as "". The handler's
 * answer is sent back under the call's callbackId; without a callbackId it is dropped.
 * <p>
 * Native to JS: every message is evaluated into the page as
 * {@code window.MADBridge._handleMessageFromNative(message)}. onPageFinished first injects the
 * script that defines window.MADBridge: {@code callHandler(name, data, callback)},
 * {@code registerHandler(name, function (data, responseCallback))}, and fires the document event
 * "MADBridgeReady". Messages sent before the first page has finished are held and delivered right
 * after that injection. A JS callback gets the answer parsed as JSON when it parses, else the raw
 * text.
 * <p>
 * With webClientType AUTO the bridge sets its own WebViewClient that feeds onPageFinished and
 * shouldOverrideUrlLoading; with CUSTOM the owner's client must forward both.
 */
public class MADBridge {

    /**
     * Name of the native object in the page.
     */
    public static final String JS_INTERFACE = "MADBridgeNative";
    private static final String URL_PREFIX = "madbridge://";
    private static final String DEFAULT_HANDLER = "default_handler";

    /**
     * The early return lets this run on every onPageFinished: within one page a repeat is a no-op.
     * Each JS callback is deleted on its first answer, so it fires at most once.
     */
    private static final String BRIDGE_JS = "(function () {\n"
            + "  if (window.MADBridge) { return; }\n"
            + "  var handlers = {};\n"
            + "  var callbacks = {};\n"
            + "  var uid = 0;\n"
            + "  function send(message) {\n"
            + "    window." + JS_INTERFACE + ".postMessage(JSON.stringify(message));\n"
            + "  }\n"
            + "  function parse(data) {\n"
            + "    if (typeof data !== 'string') { return data; }\n"
            + "    try { return JSON.parse(data); } catch (e) { return data; }\n"
            + "  }\n"
            + "  window.MADBridge = {\n"
            + "    callHandler: function (handlerName, data, callback) {\n"
            + "      var message = {handlerName: handlerName, data: data === undefined ? '' : data};\n"
            + "      if (typeof callback === 'function') {\n"
            + "        var callbackId = 'js_cb_' + (++uid);\n"
            + "        callbacks[callbackId] = callback;\n"
            + "        message.callbackId = callbackId;\n"
            + "      }\n"
            + "      send(message);\n"
            + "    },\n"
            + "    registerHandler: function (handlerName, handler) {\n"
            + "      handlers[handlerName] = handler;\n"
            + "    },\n"
            + "    _handleMessageFromNative: function (message) {\n"
            + "      if (message.responseId) {\n"
            + "        var callback = callbacks[message.responseId];\n"
            + "        delete callbacks[message.responseId];\n"
            + "        if (callback) { callback(parse(message.responseData)); }\n"
            + "        return;\n"
            + "      }\n"
            + "      var handler = handlers[message.handlerName];\n"
            + "      if (!handler) { return; }\n"
            + "      handler(message.data, function (responseData) {\n"
            + "        if (message.callbackId) {\n"
            + "          send({responseId: message.callbackId, responseData: responseData});\n"
            + "        }\n"
            + "      });\n"
            + "    }\n"
            + "  };\n"
            + "  var event = document.createEvent('Events');\n"
            + "  event.initEvent('MADBridgeReady', false, false);\n"
            + "  document.dispatchEvent(event);\n"
            + "})();";

    private final Activity activity;
    private final WebView webView;
    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    /**
     * An entry leaves only when its answer arrives; a call the page never answers stays here.
     */
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private final BridgeHandler defaultHandler = new DefaultHandler();
    /**
     * Messages for the page held until the first onPageFinished; null from then on.
     */
    private List<JSONObject> startupMessages = new ArrayList<>();
    /**
     * Touched only inside runOnUiThread, so the main thread alone counts it. The native_cb_ prefix
     * keeps ids apart from the page's js_cb_ ones.
     */
    private long uniqueId = 0;

    public MADBridge(Activity activity, WebView webView, int webClientType) {
        this.activity = activity;
        this.webView = webView;
        webView.getSettings().setJavaScriptEnabled(true);
        // Only the @JavascriptInterface method, postMessage, is reachable from the page.
        webView.addJavascriptInterface(this, JS_INTERFACE);
        // With CUSTOM the owner's client is left in place and must call onPageFinished and
        // shouldOverrideUrlLoading itself.
        if (webClientType == BridgeHandlerManager.AUTO) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    MADBridge.this.onPageFinished(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return MADBridge.this.shouldOverrideUrlLoading(view, url);
                }
            });
        }
    }

    /**
     * The page's entry: takes one message text. Called on the WebView's JavaBridge thread, so the
     * work moves to the main thread.
     */
    @JavascriptInterface
    public void postMessage(final String message) {
        // Handlers, the callback maps and startupMessages are used only on the main thread; this
        // hop keeps it that way.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleMessage(message);
            }
        });
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        messageHandlers.put(handlerName, handler);
    }

    /**
     * Calls the page's handler; callBack, if given, gets the page's answer.
     */
    public void callHandler(final String handlerName, final String data, final CallBackFunction callBack) {
        // Posted to the main thread so uniqueId, responseCallbacks and startupMessages are changed
        // from one thread only.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject message = new JSONObject();
                message.put("handlerName", handlerName);
                message.put("data", data);
                if (callBack != null) {
                    String callbackId = "native_cb_" + (++uniqueId);
                    responseCallbacks.put(callbackId, callBack);
                    message.put("callbackId", callbackId);
                }
                send(message);
            }
        });
    }

    /**
     * Injects the page script, then delivers what was held for the first page.
     */
    public void onPageFinished(WebView view, String url) {
        LogUtils.d(MADBridge.class, "onPageFinished: " + url);
        // Injection comes before delivery so window.MADBridge exists when the held messages are
        // evaluated.
        view.evaluateJavascript(BRIDGE_JS, null);
        if (startupMessages != null) {
            List<JSONObject> held = startupMessages;
            // Cleared before the loop: from now on send evaluates at once. Only the first page
            // gets held messages.
            startupMessages = null;
            for (JSONObject message : held) {
                evaluate(message);
            }
        }
    }

    /**
     * Takes madbridge:// URLs as messages; every other URL is left to the WebView.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null || !url.startsWith(URL_PREFIX)) {
            return false;
        }
        // A URL without '?' is still consumed, but carries no message.
        int query = url.indexOf('?');
        if (query >= 0) {
            try {
                handleMessage(URLDecoder.decode(url.substring(query + 1), "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                LogUtils.e(MADBridge.class, "bad bridge url: " + url + " " + e);
            }
        }
        return true;
    }

    private void handleMessage(String text) {
        LogUtils.d(MADBridge.class, "from page: " + text);
        JSONObject message;
        try {
            message = JSON.parseObject(text);
        } catch (Exception e) {
            LogUtils.e(MADBridge.class, "bad message: " + text + " " + e);
            return;
        }
        // A parse that yields nothing is dropped like a bad message.
        if (message == null) {
            return;
        }

        // responseId is checked first, so an answer is never dispatched to a handler.
        String responseId = message.getString("responseId");
        if (!TextUtils.isEmpty(responseId)) {
            // Removed so each native callback fires at most once; unknown or repeated ids are
            // ignored.
            CallBackFunction callBack = responseCallbacks.remove(responseId);
            if (callBack != null) {
                callBack.onCallBack(toData(message.get("responseData")));
            }
            return;
        }

        final String callbackId = message.getString("callbackId");
        String handlerName = message.getString("handlerName");
        // Lookup order: the named handler, then one registered as default_handler, then
        // DefaultHandler.
        BridgeHandler handler = TextUtils.isEmpty(handlerName) ? null : messageHandlers.get(handlerName);
        if (handler == null) {
            handler = messageHandlers.get(DEFAULT_HANDLER);
        }
        if (handler == null) {
            handler = defaultHandler;
        }
        handler.handler(toData(message.get("data")), new CallBackFunction() {
            @Override
            public void onCallBack(final String data) {
                // Without a callbackId the caller wants no answer, so it is dropped.
                if (TextUtils.isEmpty(callbackId)) {
                    return;
                }
                // Handlers may answer from any thread; the page is reached from the main thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject response = new JSONObject();
                        response.put("responseId", callbackId);
                        response.put("responseData", data);
                        send(response);
                    }
                });
            }
        });
    }

    /**
     * null gives "", "abc" stays "abc", and an object such as {"a":1} gives its JSON text.
     */
    private static String toData(Object data) {
        if (data == null) {
            return "";
        }
        if (data instanceof String) {
            return (String) data;
        }
        return JSON.toJSONString(data);
    }

    private void send(JSONObject message) {
        if (startupMessages != null) {
            startupMessages.add(message);
        } else {
            evaluate(message);
        }
    }

    private void evaluate(JSONObject message) {
        // The message's JSON text is a JS object literal here; the guard makes it a no-op on a
        // page without the bridge script.
        String script = "window.MADBridge && window.MADBridge._handleMessageFromNative(" + message.toJSONString() + ");";
        LogUtils.d(MADBridge.class, "to page: " + script);
        webView.evaluateJavascript(script, null);
    }
}
