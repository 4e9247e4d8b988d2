/*
 * Adds the two loading-dialog calls to the parent's bridge names; the constructor accepts only the
 * H5 container activity.
 */
package com.melvitix.iap.utils;

import android.webkit.WebView;

import com.melvitix.iap.jsbridge.LoadingHideBridgeHandler;
import com.melvitix.iap.jsbridge.LoadingShowBridgeHandler;
import com.melvitix.iap.ui.CustomCompJSActivity;

/**
 * AlipayJSBridge的原生端，用于MADP的H5容器(CustomCompJSActivity)：
 * the calls JavascriptMethod answers, and the container's loading dialog (showLoading/hideLoading).
 */
public class JavascriptMethod2 extends JavascriptMethod {

    public JavascriptMethod2(CustomCompJSActivity activity, WebView webView) {
        super(activity, webView);
        // Registered after super's entries, so these names join the same lookup as the parent's.
        offer("showLoading", LoadingShowBridgeHandler.class);
        offer("hideLoading", LoadingHideBridgeHandler.class);
    }
}
