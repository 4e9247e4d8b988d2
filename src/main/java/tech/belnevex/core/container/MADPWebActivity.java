package tech.belnevex.core.container;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tech.belnevex.core.MADWebView;
import tech.belnevex.core.interfaces.ReloadListener;
import tech.belnevex.core.utils.CusWebViewApiUtil;
import tech.belnevex.core.utils.MADPLogger;
import tech.belnevex.core.utils.SslUtils;
import tech.belnevex.core.webview.ViewEventListener;
import tech.belnevex.core.webview.WebViewEventDelegate;

/**
 * Stage page showing the stage's path in a MADWebView (module "web"). This plain container has
 * no JS bridge: requests to the local worker (127.0.0.1) go through CusWebViewApiUtil, and the
 * page learns of appear, disappear, back, foreground and background as window events named
 * viewappear, viewdisappear, clickbackitem, enterforeground and enterbackground; appear, disappear
 * and back wait until the page has finished loading. Subclasses bring their own WebView
 * (initMADWebView), client, bridge and event handling by overriding.
 */
public class MADPWebActivity extends MADPActivity implements ViewEventListener, ReloadListener {

    private static final String TAG = "MADPWebActivity";

    protected MADWebView mWebView;
    private final WebViewEventDelegate eventDelegate = new WebViewEventDelegate();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded only once the whole initView chain has run, so the user agent and client a
        // subclass sets there already apply to the first request.
        String url = ctx != null ? ctx.getPath() : null;
        MADPLogger.d(TAG, "MADPWebActivity--[onCreate]--url:" + url);
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * The WebView this page shows; the default one reads local resources through the worker.
     */
    protected MADWebView initMADWebView() {
        MADWebView webView = new MADWebView(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                eventDelegate.setInjected(false);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                eventDelegate.setInjected(true);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // null (not a local GET) lets the WebView load the request itself.
                return CusWebViewApiUtil.shouldInterceptRequest(request);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Only the local proxy's pinned certificate is let through.
                if (!SslUtils.proceedIfTrustedCert(handler, error)) {
                    handler.cancel();
                }
            }
        });
        return webView;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mWebView = initMADWebView();
        mWebView.setOnProgressChangedListener(new MADWebView.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress) {
                MADPWebActivity.this.onProgressChanged(progress);
            }
        });
        setContentView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        eventDelegate.setListener(this);
    }

    /**
     * Page load progress: drives the stage's progress bar (x-progressBar) and, once loaded,
     * removes the placeholder.
     */
    public void onProgressChanged(int progress) {
        if (stageConfig == null) {
            return;
        }
        stageConfig.setProgress(progress);
        if (progress >= 100) {
            stageConfig.setProgressBarVisibility(false);
            stageConfig.setPageloading(false);
            stageConfig.removePlaceHolderComponent();
        } else if (ctx != null && "yes".equals(ctx.getParam("x-progressBar"))) {
            stageConfig.setProgressBarVisibility(true);
        }
    }

    /**
     * Tells the page, then steps back through its history; with none left the stage finishes.
     */
    @Override
    protected boolean backPressed() {
        eventDelegate.dispatchEventBack();
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    /**
     * The worker's Reload event: the page loads again.
     */
    @Override
    public void reload() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    @Override
    public void eventBack() {
        dispatchPageEvent("clickbackitem");
    }

    @Override
    public void eventAppear() {
        dispatchPageEvent("viewappear");
    }

    @Override
    public void eventDisAppear() {
        dispatchPageEvent("viewdisappear");
    }

    @Override
    public void enterForeground() {
        dispatchPageEvent("enterforeground");
    }

    @Override
    public void enterBackground() {
        dispatchPageEvent("enterbackground");
    }

    private void dispatchPageEvent(String name) {
        if (mWebView != null) {
            mWebView.evaluateJavascript("window.dispatchEvent(new Event('" + name + "'));", null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mWebView != null) {
            mWebView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
        eventDelegate.setViewAppearStatus(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
        eventDelegate.setViewAppearStatus(1);
    }

    @Override
    protected void onDestroy() {
        eventDelegate.destroy();
        if (mWebView != null) {
            mWebView.onDestroy();
        }
        super.onDestroy();
    }
}
