/*
 * Runs a web page whose JavaScript talks to native code through a BridgeHandlerManager that
 * initView builds and binds to the activity's WebView. Back clicks, background and foreground
 * changes, and pause and resume are sent to the page as named bridge handlers with empty payloads
 * and callbacks that ignore the reply. Navigation requests from the WebView client go to the
 * bridge, which decides whether to take them, and activity results and destroy are forwarded to
 * it. On Android O and later the WebView uses a hardware layer while shown and a software layer
 * after stop.
 */
package tech.belnevex.core.comp.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tech.belnevex.core.ContextPool;
import tech.belnevex.core.container.MADPWebActivity;
import tech.belnevex.core.jsbridge.BridgeHandlerManager;
import tech.belnevex.core.jsbridge.CallBackFunction;
import tech.belnevex.core.utils.MADPLogger;

/**
 * JS应用层组件窗口
 */
public class CompJSActivity extends MADPWebActivity {

    private static final String TAG = "CompJSActivity";
    /**
     * Null until initView, so every caller checks it; subclasses reach it through
     * getBridgeHandlerManager.
     */
    private BridgeHandlerManager bridgeHandlerManager = null;

    /**
     * Returns false when it has just moved the WebView back one history entry, and true when there
     * is no history or no WebView, meaning the caller may close the page.
     */
    private boolean canGoBack(){
        if(mWebView == null){
            return true;
        }
        if(mWebView.canGoBack()){
            mWebView.goBack();
            return false;
        }else {
            return true;
        }
    }

    @Override
    protected boolean backPressed(){
        if(bridgeHandlerManager!=null) {
            bridgeHandlerManager.callHandler("clickbackitem", "", new CallBackFunction() {
                @Override
                public void onCallBack(String data) {

                }
            });
        }

        // With "__handleBackEvent" set to "yes", nothing else happens: no history step and no
        // finish.
        if(this.ctx != null && "yes".equals(this.ctx.sessionGetString("__handleBackEvent"))){
            return true;
        }

        // For example, with two pages in history the first press returns to page one, and the next
        // press finishes the context.
        if(mWebView != null && !canGoBack()){
            return true;
        }
        if(this.ctx != null){
            this.ctx.finish();
        }
        return true;
    }
    @Override
    public void enterBackground(){
        if(bridgeHandlerManager!=null) {
            bridgeHandlerManager.callHandler("enterbackground", "", new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                }
            });
        }
    }

    @Override
    public void enterForeground(){
        if(bridgeHandlerManager != null) {
            bridgeHandlerManager.callHandler("enterforeground", "", new CallBackFunction() {
                @Override
                public void onCallBack(String data) {

                }
            });
        }
    }

    @Override
    public void eventAppear(){
        MADPLogger.d(TAG, "CompJSActivity.eventAppear: ");
    }

    @Override
    public void eventDisAppear(){
        MADPLogger.d(TAG, "CompJSActivity.eventDisAppear: ");
    }

    protected BridgeHandlerManager getBridgeHandlerManager(){
        return bridgeHandlerManager;
    }

    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The marker is appended to whatever user agent the WebView reports, so the default string
        // stays as the prefix.
        String ua = mWebView.getSettings().getUserAgentString() + " MADP/3.0";
        mWebView.getSettings().setUserAgentString(ua);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        // The bridge is built and bound before the WebView client is set, because the client's
        // callbacks route through it.
        bridgeHandlerManager = new BridgeHandlerManager.Builder().setWebClientType(1).build();
        bridgeHandlerManager.init(this, mWebView);

        // Setting this client replaces any WebViewClient set earlier on the same WebView.
        mWebView.setWebViewClient(new WebViewClient(){

            @Override
            public void onLoadResource(WebView view, String url) {

                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if(bridgeHandlerManager!=null) {
                    // The bridge is told the page finished before the default handling runs.
                    bridgeHandlerManager.onPageFinished(view, url);
                }

                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both overloads are routed through the bridge; the WebResourceRequest overload
                // below passes the request URL to it.
                if(bridgeHandlerManager!=null) {
                    return bridgeHandlerManager.shouldOverrideUrlLoading(view, url);
                }
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if(bridgeHandlerManager!=null && request != null && request.getUrl() != null) {
                    // A request without a URL falls through to false, letting the WebView load it
                    // normally.
                    return bridgeHandlerManager.shouldOverrideUrlLoading(view, request.getUrl().toString());
                }
                return false;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Both intercept overloads return null, so the WebView loads every resource
                // itself.
                return null;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return null;
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(bridgeHandlerManager != null) {
            bridgeHandlerManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        if(bridgeHandlerManager!=null){
            bridgeHandlerManager.onDestroy();
        }
    }

    protected void onPause(){
        super.onPause();
        if(bridgeHandlerManager!=null){
            // Counterpart of the "viewappear" call in onResume, sent after the superclass pause.
            bridgeHandlerManager.callHandler("viewdisappear", "", new CallBackFunction() {
                @Override
                public void onCallBack(String data) {

                }
            });
        }
    }

    protected void onResume(){
        super.onResume();
        MADPLogger.d(TAG, "onResume ------------- ");
        // The hardware layer is restored here because onStop drops it to software; initView sets
        // it for the first show.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            if(mWebView!=null){
                mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        }
        if(bridgeHandlerManager!=null){
            // onResume runs on the main thread, so runOnUiThread executes the handler call right
            // away rather than queuing it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MADPLogger.d(TAG, "viewappear  ------------- ");
                    bridgeHandlerManager.callHandler("viewappear", "", new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {

                        }
                    });
                }
            });

        }
    }
    protected  void  onStop(){
        super.onStop();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // The early return only skips the layer change when there is no WebView.
            if(mWebView==null){
                return;
            }
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }
}
