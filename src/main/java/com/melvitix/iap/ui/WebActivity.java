/*
 * Hosts one web page inside an activity. onCreate reads the "jumpUrl" extra, builds the title bar,
 * creates the WebView and a progress bar in code, configures the WebView, and loads the URL if it
 * passes the domain check. While pages load, the chrome client drives the title text and the
 * progress bar. The view client closes the activity on a disallowed domain or on any listed route,
 * injects a JavaScript bridge script on each page start, and overrides document.referrer on one
 * page path. For the customer-service URL, onResume and onPause time each visible span and report
 * it through MixpanelManager.
 */
package com.melvitix.iap.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.melvitix.iap.utils.AndroidBug5497Workaround;
import com.melvitix.iap.utils.H5Utils;
import com.melvitix.iap.utils.JavascriptMethod;
import com.melvitix.tech.madp.R;
import com.elsario.base.AppBaseConstant;
import com.elsario.base.commom.BaseCommonActivity;
import com.elsario.base.http.Api;
import com.elsario.base.tool.LogU;
import com.elsario.base.tool.MixpanelManager;
import com.elsario.base.view.TitleBarView;

public class WebActivity extends BaseCommonActivity {
    /**
     * Target URL from the "jumpUrl" intent extra; it is null when the extra is missing.
     */
    private String jumpUrl;
    private WebView wv_web;
    private TitleBarView titleBarView;
    private FrameLayout web_container;
    private ProgressBar mProgressbar;
    //注入AlipayJSBridge，将调用转发给原生的alipayjs接口
    private String jsMain = "javascript:var AlipayJSBridge = {\n" +
            "\t\t\tcall: function(name, data, callback) {\n" +
            "\t\t\t\tvar param = JSON.stringify(data)\n" +
            "\t\t\t\tconsole.log(\"name:\"+name+\"--param:\"+param);\n" +
            "\t\t\t\twindow.alipayjs.postMessage(name,param);\n" +
            "\t\t\t\twindow.globalCallback = callback;\n" +
            "\t\t\t\twindow.nativeCallback = function(json) {\n" +
            "\t\t\t\t\tvar obj = JSON.parse(json);\n" +
            "\t\t\t\t\twindow.globalCallback(obj);\n" +
            "\t\t\t\t};\n" +
            "\t\t\t}\n" +
            "\t\t};";


    /**
     * Set once in onCreate from jumpUrl, and it gates the dwell-time tracking in onResume and
     * onPause.
     */
    private boolean isOpenCustomerService = false;//是否是打开在线客服
    /**
     * Stamped in onResume and reported with endTime in onPause, so each report covers one resumed
     * span.
     */
    private long startTime = 0;
    private long endTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        jumpUrl = getIntent().getStringExtra("jumpUrl");
        // The title bar must exist before initWidgetReference, because the WebView callbacks set
        // up there write each page title into titleBarView.
        initTitleBarView();
        initWidgetReference();
        AndroidBug5497Workaround.assistActivity(this);
        LogU.d("WebActivity jumpUrl:" + jumpUrl);
        // jumpUrl counts as customer service when it contains the address picked by
        // AppBaseConstant.isPrdModel: one for production builds, another otherwise. A null or
        // empty URL is never treated as one.
        if (!TextUtils.isEmpty(jumpUrl) &&
                //即时通讯在线客服链接
                (jumpUrl.contains(AppBaseConstant.isPrdModel ? "https://webapp.lender.example:9060/cx-app" : "http://im.lender.example"))) {
            isOpenCustomerService = true;
        } else {
            isOpenCustomerService = false;
        }
    }

    protected void initTitleBarView() {
        // The centre title starts empty and is replaced by each non-empty page title from
        // onReceivedTitle.
        titleBarView = findViewById(R.id.title_bar);
        titleBarView.showLeftImageView();
        titleBarView.showCenterTitle();
        titleBarView.setCenterTitleText("");
        titleBarView.showBottomProgressBar();
        titleBarView.setLeftDrawable(ContextCompat.getDrawable(this, com.elsario.base.R.drawable.ic_back_gray));
        // Same back rule as onKeyDown: step back through the WebView history while there is any,
        // and close the activity only from the first page.
        titleBarView.setLeftDrawableOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //回退逻辑
                if (wv_web.canGoBack()) {
                    wv_web.goBack();
                } else {
                    finish();
                }
            }
        });
        titleBarView.setFitsSystemWindows(false);
        titleBarView.getAddressTextView().setVisibility(View.INVISIBLE);
        titleBarView.getCenterTitleTextView().setTextColor(ContextCompat.getColor(this, com.elsario.base.R.color.black));
    }

    @SuppressWarnings({"deprecation", "WeakerAccess"})
    @SuppressLint({"JavascriptInterface", "NewApi"})
    protected void initWidgetReference() {
        this.web_container = (FrameLayout) findViewById(R.id.web_container);
        // The WebView is built in code and added to web_container before the progress bar, so the
        // bar is drawn over it in the FrameLayout.
        this.wv_web = new WebView(this);
        //设置硬件加速
        //设置滑动回弹
        wv_web.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        wv_web.setOverScrollMode(View.OVER_SCROLL_NEVER);
        web_container.addView(wv_web);
        this.mProgressbar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        // -1 is MATCH_PARENT, so the bar spans the full width with a height of 10 pixels.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, 10);
        this.mProgressbar.setLayoutParams(layoutParams);
        //加载进度条drawable
        Drawable drawable = getDrawable(com.elsario.base.R.drawable.layer_list_progress_bg);
        this.mProgressbar.setProgressDrawable(drawable);
        web_container.addView(mProgressbar);
        // initWebSettings also starts the page load, so it must run after both views exist.
        initWebSettings();

    }

    private void initWebSettings() {
        // Each new activity starts from an empty cache, history and form-data store;
        // clearCache(true) also removes disk files.
        wv_web.clearCache(true);
        wv_web.clearHistory();
        wv_web.clearFormData();
        WebSettings webSettings = wv_web.getSettings();
        // The cache mode is set again below to LOAD_DEFAULT, and that later call is the one that
        // stays in effect.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //安全问题
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= 17) {
            // From API 17 on, only methods annotated with @JavascriptInterface in JavascriptMethod
            // are reachable from page script, under the name the injected bridge posts to. On
            // older versions no bridge object is registered, so bridge calls from the page find no
            // native receiver there.
            wv_web.addJavascriptInterface(new JavascriptMethod(this,wv_web), "alipayjs");
        } else {
            //防止漏洞
            wv_web.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        webSettings.setLoadWithOverviewMode(false);//是否使用预览模式加载界面。
        webSettings.setSaveFormData(true);// 保存表单数据
        webSettings.setSupportZoom(true);//是否可以缩放
        webSettings.setBuiltInZoomControls(true);// 启用内置缩放装置
        webSettings.setDisplayZoomControls(false);// 隐藏原生的缩放控件


        // Long.MAX_VALUE sets no size limit from this side on the application cache.
        webSettings.setAppCacheEnabled(true);// 应用可以有缓存
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);// 应用缓存内容最大值
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setUseWideViewPort(true);//是否使用WideViewport的方式加载界面
        webSettings.setJavaScriptEnabled(true);//js是否可以
        webSettings.setBlockNetworkImage(false);
        // 启用DOM存储
        webSettings.setDomStorageEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        if (Build.VERSION.SDK_INT >= 21) {
            // From API 21 on, pages loaded over https may still load http subresources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // This static switch applies to every WebView in the process, not only this one.
        WebView.setWebContentsDebuggingEnabled(false);
        // Text zoom fixed at 100% keeps the system font-size setting from rescaling page text, and
        // an initial scale of 100 means no zoom on load.
        webSettings.setTextZoom(100);
        wv_web.setInitialScale(100);
        wv_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title)) {
                    titleBarView.setCenterTitleText(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgressbar.setProgress(newProgress);
                // At 100 the bar hides. Any lower value, as when a new page starts, shows it
                // again, so one bar serves every navigation.
                if (newProgress == 100) {
                    mProgressbar.setVisibility(View.GONE);
                } else {
                    if (mProgressbar.getVisibility() == View.GONE) {
                        mProgressbar.setVisibility(View.VISIBLE);
                    }
                    mProgressbar.setProgress(newProgress);
                }
            }
        });
        wv_web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogU.d("onPageStarted url:" + url);
                //域名不在允许范围内时关闭页面
                if(!H5Utils.hasDomainPermission(url)){
                    view.stopLoading();
                    finish();
                    return;
                }
                // Injected on every page start so each new document gets the bridge. Its
                // call(name, data, callback) posts the name and the JSON text of data to the
                // registered native interface and stores callback globally. It also defines
                // window.nativeCallback, which parses a JSON string and hands the object to that
                // callback. Each call replaces the stored callback, so a native reply reaches only
                // the callback of the latest call.
                view.evaluateJavascript(jsMain, null);//此处注入js方法
                //判断url是否为认证页面
                if (url.contains("authorization/bocAuthorization/authorization.html")) {
                    LogU.d("增加js Referrer完成");
                    view.evaluateJavascript("javascript:document.__defineGetter__('referrer', function () { return '" + Api.getReferrer() + "'; });", null);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returns the default decision, so every URL keeps loading inside this WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                //请求绑卡、面签等页面时关闭当前页
                if (request.getUrl().toString().contains("loan-hao/index.html#/HaoBindcard") ||
                        request.getUrl().toString().contains("union-loan/index.html#/") ||
                        request.getUrl().toString().contains("/face-sign/index.html#/FaceSignBankFk") ||
                        request.getUrl().toString().contains("/face-sign/index.html#/FaceSignBankHk") ||
                        request.getUrl().toString().contains("my-bank/index.html#/AddCard") ||
                        request.getUrl().toString().contains("/repayment/index.html#/AddCard") ||
                        request.getUrl().toString().contains("use-money/index.html#/HaoUseBindcard") ||
                        request.getUrl().toString().contains("index.html#/MoveFaceSignBank")
                ) {
                    // Any resource request whose URL contains one of these route fragments closes
                    // the activity, while the request itself still goes to the default handling
                    // below. The same list appears in doUpdateVisitedHistory, and the two must be
                    // kept in step.
                    finish();
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                //前端路由跳转到绑卡、面签等页面时关闭当前页
                if (url != null && (url.contains("loan-hao/index.html#/HaoBindcard") ||
                        url.contains("union-loan/index.html#/") ||
                        url.contains("/face-sign/index.html#/FaceSignBankFk") ||
                        url.contains("/face-sign/index.html#/FaceSignBankHk") ||
                        url.contains("my-bank/index.html#/AddCard") ||
                        url.contains("/repayment/index.html#/AddCard") ||
                        url.contains("use-money/index.html#/HaoUseBindcard") ||
                        url.contains("index.html#/MoveFaceSignBank"))) {
                    // Covers navigation recorded in history, such as route changes inside a loaded
                    // page, with the same fragment list as shouldInterceptRequest; url is
                    // null-checked before matching.
                    finish();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogU.d("onPageFinished");
            }
        });
        //域名不在允许范围内时不加载并关闭页面
        if (!TextUtils.isEmpty(jumpUrl) && !H5Utils.hasDomainPermission(jumpUrl)) {
            // The domain check runs only for a non-empty jumpUrl, and a disallowed one finishes
            // the activity without loading anything.
            finish();
            return;
        }
        wv_web.loadUrl(jumpUrl);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isOpenCustomerService) {
            // Dwell time is the span from the latest onResume to this pause. A return to the page
            // starts a new span, so each pause sends a separate event.
            endTime = System.currentTimeMillis();
            //在线客服页面  滞留埋点
            MixpanelManager.getInstance(this).commonTrackTime("OnlineCustomService_APP_Page_view", startTime, endTime);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isOpenCustomerService) {
            startTime = System.currentTimeMillis();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key steps back in web history while possible; otherwise the default
        // key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && wv_web.canGoBack()) {
            wv_web.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void onDestroy() {
        // wv_web is assigned in initWidgetReference, so the null check matters only if onCreate
        // did not get that far.
        if (wv_web != null) {
            // 先从父布局移除WebView，再调用destroy()
            wv_web.getSettings().setJavaScriptEnabled(false);
            wv_web.clearHistory();
            wv_web.clearView();
            ViewGroup parent = (ViewGroup) wv_web.getParent();
            if (parent != null) {
                parent.removeView(this.wv_web);
            }
            wv_web.removeAllViews();
            // destroy() comes last, after the view is detached, and wv_web is not used again
            // afterwards.
            this.wv_web.destroy();
        }
        super.onDestroy();
    }
}
