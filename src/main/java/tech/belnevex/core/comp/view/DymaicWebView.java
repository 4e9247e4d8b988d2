package tech.belnevex.core.comp.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import tech.belnevex.core.Engine;
import tech.belnevex.core.MADWebView;
import tech.belnevex.core.comp.utils.TextTool;
import tech.belnevex.core.jsbridge.BridgeHandlerManager;
import tech.belnevex.core.jsbridge.CallBackFunction;
import tech.belnevex.core.utils.MADPLogger;

import worker.AppApiResponse;

public class DymaicWebView extends MADWebView {
    private static final String TAG = "DymaicWebView";
    /**
     * Bridge to page JavaScript, created by shouldInterceptRequest from each constructor; every
     * event method below does nothing while it is null.
     */
    private BridgeHandlerManager handlerManager;
    /**
     * Gates only the viewappear event in onResume; refresh sends viewappear regardless of this
     * flag.
     */
    private boolean isUIVisible = true;

    /**
     * Optional observer, notified after the bridge when a page finishes loading.
     */
    private DymaicWebviewWebViewLinisterner linisterner;

    public DymaicWebView(Context context) {
        super(context);
        shouldInterceptRequest();
    }

    public DymaicWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shouldInterceptRequest();
    }

    public DymaicWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shouldInterceptRequest();
    }

    /**
     * Forwards a request to the engine's service worker and returns its response, or null when no
     * worker is registered. An empty header string is patched with appSetHeader("", "") before the
     * response is returned.
     */
    public static AppApiResponse appRequestApi(String url, String method, String body, String headers, boolean haveRedirect) {
        MADPLogger.d("NetWork::appRequestApi::url = [" + url + "], method = [" + method + "], header = [" + headers + "], needRedirect = [" + haveRedirect + "]");
        if (Engine.getServiceWorker() != null) {
            AppApiResponse response = Engine.getServiceWorker().appResourceApi(url, method, body, headers, haveRedirect);
            if (TextUtils.isEmpty(response.appGetHeader())) {
                response.appSetHeader("", "");
                MADPLogger.d("NetWork::appRequestApi::response:: headers is null");
            }
            MADPLogger.d("NetWork::appRequestApi::response::url = [" + url + "], stateCode = [" + response.appGetCode() + "], header = [" + response.appGetHeader() + "]");
            return response;
        }
        return null;
    }

    /**
     * Tells the page the back item was clicked; the page's reply is ignored, as in every event
     * method here.
     */
    public void backPressed() {
        if (handlerManager != null) {
            handlerManager.callHandler("clickbackitem", "", new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                }
            });
        }
    }

    @Override
    public void destroy() {
        // The bridge is released after the WebView itself has been destroyed.
        super.destroy();
        if (handlerManager != null) {
            handlerManager.onDestroy();
        }
    }

    public void enterBackground() {
        if (handlerManager != null) {
            handlerManager.callHandler("enterbackground", "", new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                }
            });
        }
    }

    public void enterForeground() {
        if (handlerManager != null) {
            handlerManager.callHandler("enterforeground", "", new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                }
            });
        }
    }

    public BridgeHandlerManager getHandlerManageer() {
        return handlerManager;
    }

    public boolean isUIVisible() {
        return isUIVisible;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (handlerManager != null) {
            handlerManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (handlerManager != null) {
            handlerManager.callHandler("viewdisappear", "", new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent only while isUIVisible is true, so a view marked hidden with setUIVisible(false)
        // stays silent on resume.
        if (handlerManager != null && isUIVisible) {
            handlerManager.callHandler("viewappear", "", new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                }
            });
        }
    }

    public void refresh() {
        if (handlerManager != null) {
            handlerManager.callHandler("viewappear", "", new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                }
            });
        }
    }

    public void setUIVisible(boolean visible) {
        isUIVisible = visible;
    }

    public void setWebViewLinisterner(DymaicWebviewWebViewLinisterner linisterner) {
        this.linisterner = linisterner;
    }

    /**
     * Setup run from each constructor. It builds the bridge and casts getContext() to Activity, so
     * the view must be created with an Activity context or the cast throws ClassCastException. It
     * then appends " MADP/3.0" to the user agent, disables zooming and installs the WebViewClient.
     */
    public void shouldInterceptRequest() {
        handlerManager = new BridgeHandlerManager.Builder()
                .setWebClientType(1)
                .setLogger(false)
                .build();
        handlerManager.init((Activity) getContext(), this);
        WebSettings settings = getSettings();
        settings.setUserAgentString(settings.getUserAgentString() + " MADP/3.0");
        settings.setDisplayZoomControls(true);
        settings.setBuiltInZoomControls(false);// “隐藏Webview右下角伸缩框”
        settings.setSupportZoom(false);// 不能进行伸缩
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The bridge gets onPageFinished before the external listener.
                if (handlerManager != null) {
                    handlerManager.onPageFinished(view, url);
                }
                if (linisterner != null) {
                    linisterner.onPageFinished(view, url);
                }
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    MADPLogger.d(TAG, "NetWork::shouldInterceptRequest::url = [" + request.getUrl() + "], host = ["
                            + request.getUrl().getHost() + "], userInfo = [" + request.getUrl().getUserInfo()
                            + "], method = [" + request.getMethod() + "], header = [" + request.getRequestHeaders() + "]");
                    boolean isIntercepted = !TextTool.isEmpty(request.getUrl().toString())
                            && !TextTool.isEmpty(request.getUrl().getHost())
                            && request.getUrl().getHost().contains("127.0.0.1")
                            && (TextTool.isEmpty(request.getMethod())
                            || (!TextTool.isEmpty(request.getMethod()) && request.getMethod().toUpperCase().equals("GET")));
                    if (isIntercepted) {
                        String url = request.getUrl().toString();
                        // 获取扩展名
                        String extension = null;
                        try {
                            // The extension includes the dot and comes from the last dot in the
                            // path, e.g. "/app/main.js" gives ".js". With no dot, or if the path
                            // lookup throws, it stays null and getMimeType receives null.
                            int index = request.getUrl().getPath().lastIndexOf(".");
                            if (index != -1) {
                                extension = request.getUrl().getPath().substring(index);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        String headers = JSONObject.toJSONString(request.getRequestHeaders());
                        // The URL is prefixed with "mad" before it reaches the worker, and
                        // redirects are not followed at that layer.
                        AppApiResponse response = appRequestApi("mad" + url, request.getMethod(), "", headers, false);
                        // 无响应时返回空内容，状态码523
                         if (response == null) {
                            // With no service worker the page still gets a response: an empty
                            // body, status 523 and a MIME type from the extension.
                            InputStream errorStream = new ByteArrayInputStream(new byte[0]);
                            WebResourceResponse webResourceResponse = new WebResourceResponse(
                                    TextTool.getMimeType(extension), "UTF-8", 523, "OK", new HashMap<String,String>(), errorStream);
                            return webResourceResponse;
                        }

                        // 解析状态码，默认200
                        int stateCode = 200;
                        // A missing or non-numeric code keeps the default 200.
                        try{
                            if (!TextTool.isEmpty(response.appGetCode())) {
                                stateCode = Integer.parseInt(response.appGetCode());
                            }
                        }catch(NumberFormatException e){
                            e.printStackTrace();
                        }

                        // Integer division groups codes by hundred, e.g. 302 / 100 = 3 and 404 /
                        // 100 = 4.
                        int code = stateCode / 100;
                        // Returning null hands the request back to the WebView's own loader. This
                        // always happens for 3xx, and for 4xx/5xx unless the path ends in ".do";
                        // those error responses reach the page with their status code.
                        if (code == 3) { // 需要定向 3XX
                            MADPLogger.d(TAG, "NetWork::shouldInterceptRequest needRedirect::url = [" + request.getUrl() + "] code = [" + stateCode + "]");
                            return null;
                        } else if (!request.getUrl().getPath().endsWith(".do") && (code == 4 || code == 5)) { // 4XX 5XX
                            MADPLogger.d(TAG, "NetWork::shouldInterceptRequest netConnentError::url = [" + request.getUrl() + "] code = [" + stateCode + "]");
                            return null;
                        }

                        Map<String, String> headersMap = new HashMap<>();
                        try {
                            // Header JSON that fails to parse leaves the empty map in place.
                            headersMap = JSONObject.parseObject(response.appGetHeader(),
                                    new TypeReference<Map<String, String>>() {
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        InputStream inputDiff;
                        // A null body becomes an empty stream, so WebResourceResponse always gets
                        // an input to read.
                        if (response.appGetBody() != null)
                            inputDiff = new ByteArrayInputStream(response.appGetBody());
                        else
                            inputDiff = new ByteArrayInputStream(new byte[0]);
                        WebResourceResponse webResourceResponse = new WebResourceResponse(
                                TextTool.getMimeType(extension), "UTF-8", stateCode, "OK", headersMap, inputDiff);
                        return webResourceResponse;
                    } else {
                        MADPLogger.d(TAG, "NetWork::shouldInterceptRequest::url = [" + request.getUrl() + "] isn't Intercepted");
                        return super.shouldInterceptRequest(view, request);
                    }
                } else {
                    return super.shouldInterceptRequest(view, request);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The bridge gets the first chance at each URL. If it returns true, the URL counts
                // as handled and the WebView does not load it; otherwise the default decision
                // applies.
                if (!(handlerManager != null && handlerManager.shouldOverrideUrlLoading(view, url))) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return true;
            }
        });
    }

    public interface DymaicWebviewWebViewLinisterner {
        void onPageFinished(WebView view, String url);
    }

}
