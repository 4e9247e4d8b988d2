/*
 * Abstract base for bridge handlers that holds the context each handler needs.
 * BridgeHandlerManager creates each subclass through its no-argument constructor, then injects the
 * activity, method name, web view and bridge through the setters. Subclasses supply handler() and
 * may override the empty lifecycle hooks.
 */
package tech.belnevex.core.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

public abstract class BaseBridgeHandler implements BridgeHandler {
    protected String methodName;
    protected Activity mActivity;
    protected MADBridge madBridge;
    protected WebView webView;

    public BaseBridgeHandler() {
    }

    @Override
    public abstract void handler(String data, CallBackFunction function);

    /**
     * Calls are silently dropped while the bridge is unset. During BridgeHandlerManager.init the
     * bridge is injected only after the handler has been registered with it.
     */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        if (madBridge != null) {
            madBridge.callHandler(handlerName, data, callBack);
        }
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setMADBridge(MADBridge madBridge) {
        this.madBridge = madBridge;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onDestroy() {

    }
}
