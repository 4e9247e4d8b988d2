package com.melvitix.miniprogram.sdk.setting;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Settings of a mini program's WebView: scripts and web storage on, pages fit to the screen at
 * their own text size, no zoom.
 */
public class WebViewSettings {

    private final WebView webView;

    public WebViewSettings(WebView webView) {
        this.webView = webView;
    }

    public void init() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        // Together with overview mode, pages honour their viewport meta tag and open zoomed out to
        // fit the width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        // 100 keeps page text at its own size, whatever the system font scale is.
        settings.setTextZoom(100);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // the pages are served from http://127.0.0.1 and may load https resources
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setDefaultTextEncodingName("UTF-8");
    }
}
