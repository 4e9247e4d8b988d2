package com.melvitix.miniprogram.sdk.setting;

import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvitix.miniprogram.sdk.http.WorkResourceManager;
import com.melvitix.miniprogram.sdk.utils.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

import tech.belnevex.core.jsbridge.BridgeHandlerManager;
import tech.belnevex.core.jsbridge.LogUtils;

public class CustomWebViewClient extends WebViewClient {

    private WebView webView;
    private BridgeHandlerManager bridgeHandlerManager;

    private final static String TAG = "CustomWebViewClient";

    WorkResourceManager workerService;

    /**
     * Stores the WebView and the bridge for later use by setWebViewClient; nothing is attached to
     * the WebView until that method is called.
     */
    public CustomWebViewClient(WebView webView, BridgeHandlerManager bridgeHandlerManager) {
        super();
        this.webView = webView;
        this.bridgeHandlerManager = bridgeHandlerManager;
        workerService = WorkResourceManager.getInstance();
    }


    public void setWebViewClient() {
        // The WebView gets this new anonymous client, not the enclosing CustomWebViewClient, so
        // behaviour placed on the outer class itself does not affect loading.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return bridgeHandlerManager.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                //如果请求来自127.0.0.1(本地服务),则检查是否是小程序目录下的请求  避免影响网络请求
                if (!TextUtils.isEmpty(request.getUrl().toString()) && request.getUrl().toString().startsWith("http://127.0.0.1") && !request.getUrl().toString().equals("http://127.0.0.1/favicon.ico")
                        && !TextUtils.isEmpty(request.getMethod()) && request.getMethod().toUpperCase().equals("GET")) {
                    Map<String, String> headers = request.getRequestHeaders();
                    try {
                        // Only the path is used to find the suffix, so a query string never
                        // affects the MIME type.
                        String url = request.getUrl().getPath();
                        String fileSuffix = "";
                        int dotIndex = url.lastIndexOf(".");
                        int slashIndex = url.lastIndexOf("/");
                        // Example: /app/js/main.js gives .js, but /v1.2/index has its dot before
                        // the last slash and so gets an empty suffix.
                        if (slashIndex != -1 && dotIndex > slashIndex) {
                            fileSuffix = url.substring(dotIndex);
                        }
                        byte[] bytes = workerService.checkResource(request);
                        boolean needR6 =request.getUrl().getPath().endsWith(".do");
                        // A null result still produces a 200 response with an empty body, so the
                        // page receives an empty file instead of falling back to the network.
                        InputStream inputStream = bytes != null ?new ByteArrayInputStream(bytes) : new ByteArrayInputStream(new byte[0]);
                        return new WebResourceResponse(FileUtils.getMimeType(fileSuffix), "UTF-8", 200, "OK", headers, inputStream);
                    } catch (Exception e) {
                        // The failure is only logged; control then falls through to the default
                        // handling below.
                        String exception = String.valueOf(e);
                        LogUtils.d(CustomWebViewClient.class, "webView load interceptRequest failure. exception:" + exception);
                    }
                }

                // Reached for non-local, non-GET or favicon requests and after a caught exception;
                // the base implementation lets the WebView load the request normally.
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The bridge is notified after the base class has handled the finished page.
                bridgeHandlerManager.onPageFinished(view, url);
            }
        });
    }
}
