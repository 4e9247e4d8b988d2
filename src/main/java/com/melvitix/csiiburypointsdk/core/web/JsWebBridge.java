/*
 * Exposes two methods to JavaScript in a WebView. Page-view data is only logged, while track
 * events are forwarded with the stored context and autoTrack flag to CSIIBaseProcessAPI. The
 * constructors keep only the context and autoTrack.
 */
package com.melvitix.csiiburypointsdk.core.web;

import android.content.Context;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.melvitix.csiiburypointsdk.core.process.CSIIBaseProcessAPI;
import com.melvitix.csiiburypointsdk.core.utils.CSIIAnalysisLogUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class JsWebBridge {

    private static final String TAG = "a";

    private Context context;

    private boolean autoTrack;


    public JsWebBridge(Context context, JSONObject clientConfig, boolean autoTrack) {
        this(context, clientConfig, autoTrack, null);
    }

    public JsWebBridge(Context context, JSONObject clientConfig, boolean autoTrack, View webView) {
        this.context = context;
        this.autoTrack = autoTrack;
        WeakReference<View> mWebView = new WeakReference<>(webView);
    }

    @JavascriptInterface
    public void csii_bury_point_page_view(String data) {
        CSIIAnalysisLogUtils.i(TAG,"web collect page  view data : " + data);
    }

    /**
     * JavaScript passes the properties first and the event name second; they are forwarded in the
     * reverse order.
     */
    @JavascriptInterface
    public void csii_bury_point_track_event(String customProperties, String eventName) {
        CSIIAnalysisLogUtils.i(TAG,"web collect track event data : " + customProperties);
        CSIIBaseProcessAPI.getInstance().trackEventFormWeb(context,eventName,customProperties,autoTrack);
    }
}
