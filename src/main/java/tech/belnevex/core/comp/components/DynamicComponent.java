/*
 * Shows a list card whose content is a web page, with an optional placeholder image shown while
 * the page loads. onCreateViewHolder wraps a WebView from DynamicCarTool in a FrameLayout and
 * keeps it, the frame, the GIF view and the height in instance fields; it must run before
 * onBindViewHolder, which reads madWebView. Binding parses the card data, stores its component
 * list for that WebView, and loads the app URL unless the page already shows it. onPageFinished
 * removes the placeholder, and the activity lifecycle calls are passed on to the WebView.
 * DynamicCardPlugin serves the stored component list to the page through the JS bridge.
 */
package tech.belnevex.core.comp.components;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;

import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

import tech.belnevex.core.Engine;
import tech.belnevex.core.comp.common.MADComponent;
import tech.belnevex.core.comp.model.DynamicCompModel;
import tech.belnevex.core.comp.plugin.ResultBuilder;
import tech.belnevex.core.comp.utils.DimenTool;
import tech.belnevex.core.comp.utils.DynamicAppUtils;
import tech.belnevex.core.comp.utils.DynamicCarTool;
import tech.belnevex.core.comp.utils.ImgTool;
import tech.belnevex.core.comp.utils.TextTool;
import tech.belnevex.core.comp.view.DymaicWebView;
import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;
import tech.belnevex.core.utils.MADPLogger;

/**
 * 动态卡片组件
 */
public class DynamicComponent extends MADComponent implements DymaicWebView.DymaicWebviewWebViewLinisterner {
    private static final String TAG = "DynamicComponent";
    /**
     * Holds the WebView from the most recent onCreateViewHolder call; later create calls replace
     * it, and destroy sets it back to null.
     */
    protected DymaicWebView madWebView = null;
    private FrameLayout frameLayout;
    private ImageView gifImageView;
    /**
     * Card height in the card data's "height" units, read in onCreateViewHolder; stays 0 when no
     * height was ever read.
     */
    private int bgHeight;


    public static class DynamicViewHolder extends RecyclerView.ViewHolder {
        public DynamicViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public void onViewAttachedToWindow(Context cxt, RecyclerView.ViewHolder holder) {

    }

    @Override
    public void onViewDetachedFromWindow(Context cxt, RecyclerView.ViewHolder holder) {

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final Object data) {
        MADPLogger.d(TAG, "onBindViewHolder: viewHolder = " + viewHolder + ", data = " + data);
        if (viewHolder instanceof DynamicViewHolder) {
            // The data is parsed from its toString() form, so the object must print as a JSON
            // object.
            JSONObject dataObject = JSONObject.parseObject(data.toString());
            DynamicCompModel dynamicCompModel = JSONObject.toJavaObject(dataObject, DynamicCompModel.class);
            // The page URL comes from the card's app ID; an empty result means there is nothing to
            // load.
            final String url = DynamicAppUtils.openApp(viewHolder.itemView.getContext(), dynamicCompModel.getAppID());
            MADPLogger.d(TAG, "onBindViewHolder: madWebView url = " + madWebView.getUrl() + " , url = " + url);
            // The component list is kept for this card's WebView, so each card's page gets its own.
            DynamicCardPlugin.setComponentList(madWebView, dynamicCompModel.getComponentList());

            if (TextTool.isEmpty(url) || !url.equals(formatUrl(madWebView.getUrl()))) {
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextTool.isEmpty(url)) {
                            // The loadUrl call is posted back to the WebView because this runnable
                            // runs on a background thread from AsyncTask.
                            madWebView.post(new Runnable() {
                                @Override
                                public void run() {
                                    madWebView.loadUrl(url);
                                }
                            });
                        } else {
                            MADPLogger.w(TAG, "dynamic url is null ");
                        }
                    }
                });
            }
        }
    }

    private String formatUrl(String aimUrl) {
        if (TextUtils.isEmpty(aimUrl))
            return null;

        try {
            URL originURL = new URL(aimUrl);
            String protocol = originURL.getProtocol();
            String host = originURL.getHost();

            int port = originURL.getPort();

            String path = originURL.getPath();

            StringBuilder sb = new StringBuilder();
            sb.append(protocol);
            sb.append("://");
            sb.append(host);
            // getPort() returns -1 when the URL gives no explicit port, so the default port is
            // left out of the result.
            if (port != -1) {
                sb.append(":");
                sb.append(port);
            }
            sb.append(path);
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return aimUrl;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, Object data) {
        final Context context = viewGroup.getContext();
        MADPLogger.d(TAG, "DynamicComponent onCreateViewHolder: viewGroup = " + viewGroup + ", data = " + data);
        madWebView = DynamicCarTool.getDymicWebView(context);
        // Called straight after getDymicWebView, so the WebView taken here is set up as this
        // card's own.
        DynamicCarTool.removeDymicWebView();
        madWebView.setWebViewLinisterner(this);
        // The hardware layer is used only on API 26 and up; onActivityStop switches it to software
        // and onActivityResume turns it back on.
        if (Build.VERSION.SDK_INT >= 26) {
            madWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        frameLayout = new FrameLayout(context);
        String skeletonImageName = null;
        JSONObject jsonObject = JSONObject.parseObject(data.toString());
        try {
            skeletonImageName = jsonObject.getString("skeletonImage");
            // getInteger returns null when "height" is missing, and unboxing it throws. The catch
            // only logs the error, so bgHeight keeps its previous value.
            bgHeight = jsonObject.getInteger("height");
        } catch (Exception ex) {
            MADPLogger.d(TAG, "DynamicComponent onCreateViewHolder: err = " + ex.getMessage());
        }
        // The frame gets a fixed height and a placeholder only when the height is above 20;
        // otherwise it is left with no layout params of its own here.
        if (bgHeight > 20) {
            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenTool.mad2px(bgHeight));
            frameLayout.setLayoutParams(frameLayoutParams);
            if (!TextTool.isEmpty(skeletonImageName)) {
                // A ".gif" placeholder is shown as an animated child view. Any other name becomes
                // the frame's background.
                if (skeletonImageName.endsWith(".gif")) {
                    gifImageView = new ImageView(context);
                    FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenTool.mad2px(bgHeight));
                    frameLayout.addView(gifImageView, layoutParams1);
                    ImgTool.loadGIF(context, gifImageView, skeletonImageName);
                } else {
                    this.processSkeletonImage(skeletonImageName, context, frameLayout);
                }

            }
        }
        // The WebView is added last, so it is drawn over the GIF child until onPageFinished
        // removes that child.
        frameLayout.addView(madWebView);

        Handler mainHandler = new Handler(Looper.getMainLooper());
        // DynamicCarTool.init runs on the main thread 100 ms later, after this holder has been
        // returned.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DynamicCarTool.init(context, 1);
            }
        }, 100);
        return new DynamicViewHolder(frameLayout);
    }

    private void processSkeletonImage(String skeletonImage, Context context, View view) {
        if (!TextUtils.isEmpty(skeletonImage)) {
            MADPLogger.d(TAG, "MADPActivity--[onCreate]--x-skeletonImage:" + skeletonImage);
            //判断x-skeletonImage： 如果是http网络地址， 则按该地址设置背景
            String imgUrl = null;
            if (skeletonImage.startsWith("http")) {
                imgUrl = skeletonImage;
                MADPLogger.d(TAG, "MADPActivity--[onCreate]--x-skeletonImage : http url =" + imgUrl);
                ImgTool.setViewBgForUrl(context, imgUrl, view);
            } else {
                if (skeletonImage.indexOf("/") > -1) {
                    MADPLogger.d(TAG, "MADPActivity--[onCreate]--x-skeletonImage : imgUrl=" + imgUrl);
                    ImgTool.setViewBg(context, view, skeletonImage);
                } else {
                    try {
                        String skeletonImageName = skeletonImage;
                        // The check is > 0, not >= 0, so a name that starts with a dot keeps its
                        // full text.
                        if (skeletonImage.indexOf(".") > 0) {
                            skeletonImageName = skeletonImage.substring(0, skeletonImage.indexOf("."));
                        }
                        imgUrl = "android.resource://" + context.getPackageName() + "/drawable/" + skeletonImageName;
                        ImgTool.setViewBgForUrl(context, imgUrl, view);
                    } catch (Exception ex) {
                        MADPLogger.d(TAG, "MADPActivity--[onCreate]--skeletonImageName::read assets file fail, ex :" + ex.getMessage());
                    }
                }
            }
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        MADPLogger.w(TAG, "onPageFinished --------- " + " ");
        // Runs only when a height was read. It removes the GIF, paints the frame white and sets
        // its height to WRAP_CONTENT, so the card takes the page's own height instead of the fixed
        // placeholder height.
        if (bgHeight > 0) {
            if (gifImageView != null) {
                gifImageView.setVisibility(View.GONE);
                frameLayout.removeView(gifImageView);
                gifImageView = null;
            }
            frameLayout.setBackgroundColor(Color.WHITE);
            ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            frameLayout.setLayoutParams(layoutParams);
        }

    }

    @Override
    public boolean isRefresh(String event, Object data) {
        // The refresh event name is read from the session on each call, so changing it there
        // changes which event refreshes the card.
        String refreshEvent = Engine.sessionGetString("DynamicRefresh");
        if (!TextTool.isEmpty(refreshEvent) && refreshEvent.equals(event)) {
            return true;
        }
        return super.isRefresh(event, data);
    }

    @Override
    public void refresh(String event, Object data) {

        if (madWebView != null) {
            madWebView.refresh();
            MADPLogger.d("DynamicComponent.refresh");
        }

    }

    @Override
    public void downToRefresh() {
        super.downToRefresh();
        if (madWebView.getHandlerManageer() == null) {
            return;
        }
        // Asks the page's "viewRefresh" JS handler to refresh, with empty data, and ignores the
        // reply. The early return above covers a WebView whose bridge manager is not set up yet.
        madWebView.getHandlerManageer().callHandler("viewRefresh", "", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }

    @Override
    public void onActivityPause() {
        if (madWebView != null) {
            madWebView.onPause();
        }
    }

    protected DymaicWebView getMadWebView() {
        return madWebView;
    }

    @Override
    public void onActivityResume() {
        if (madWebView != null) {
            madWebView.onResume();
        }

        if (Build.VERSION.SDK_INT >= 26) {
            if (madWebView != null) {
                madWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        }

    }

    @Override
    public void onActivityStop() {
        super.onActivityStop();
        if (Build.VERSION.SDK_INT >= 26) {
            if (madWebView != null) {
                madWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
    }

    @Override
    public void onActivityDestroy() {
        if (madWebView != null) {
            // Unlike destroy(), this leaves madWebView set after destroying it.
            madWebView.destroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (madWebView != null) {
            madWebView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onActivityBack() {
        return super.onActivityBack();
    }

    @Override
    public void destroy() {
        if (madWebView != null) {
            madWebView.destroy();
            madWebView = null;
        }
    }

    /**
     * Bridge plugin for the card page. All three methods fail with "data is null" until
     * setComponentList has stored a non-empty list for the page's WebView.
     */
    public static class DynamicCardPlugin extends BaseBridgeHandler {
        /**
         * Each constant's value is also the bridge method name matched in handler's switch.
         */
        public static final String getDynamicCardItemComponentList = "getDynamicCardItemComponentList";
        public static final String getNativeThemeID = "getNativeThemeID";
        public static final String getNativeGroupID = "getNativeGroupID";
        /**
         * Static, so one map is shared by every card. It is keyed by WebView through a
         * WeakHashMap, so an entry is dropped once its WebView is no longer reachable.
         */
        private static final Map<WebView, String> componentLists = new WeakHashMap<>();
        /**
         * Set again from the map at the start of each handler call; the three methods below read
         * only this value.
         */
        private String componentList;
        public static String[] DynamicCardPluginKeys = new String[]{getDynamicCardItemComponentList, getNativeThemeID, getNativeGroupID};

        private void getDynamicCardItemComponentList(String data, CallBackFunction callBackFunction) {
            if (!TextTool.isEmpty(componentList)) {
                callBackFunction.onCallBack(ResultBuilder.successString(componentList).toJSONString());
            } else {
                callBackFunction.onCallBack(ResultBuilder.fail("data is null").toJSONString());
            }
        }

        private void getNativeThemeID(String data, CallBackFunction callBackFunction) {
            if (!TextTool.isEmpty(componentList)) {
                callBackFunction.onCallBack(ResultBuilder.successString(getNativeThemeID).toJSONString());
            } else {
                callBackFunction.onCallBack(ResultBuilder.fail("data is null").toJSONString());
            }
        }

        private void getNativeGroupID(String data, CallBackFunction callBackFunction) {
            if (!TextTool.isEmpty(componentList)) {
                callBackFunction.onCallBack(ResultBuilder.successString(getNativeGroupID).toJSONString());
            } else {
                callBackFunction.onCallBack(ResultBuilder.fail("data is null").toJSONString());
            }
        }

        @Override
        public void handler(String data, CallBackFunction callBackFunction) {
            MADPLogger.d(TAG, "DynamicCardPlugin.handler: s = " + data + ", callBackFunction = " + callBackFunction);
            // webView and methodName are not declared in this class, so they come from
            // BaseBridgeHandler and identify the calling page and the method it asked for.
            componentList = componentLists.get(webView);
            switch (methodName) {
                case getDynamicCardItemComponentList:
                    getDynamicCardItemComponentList(data, callBackFunction);
                    break;
                case getNativeThemeID:
                    getNativeThemeID(data, callBackFunction);
                    break;
                case getNativeGroupID:
                    getNativeGroupID(data, callBackFunction);
                    break;
                default:
                    // Any method name other than the three constants gets a "plugin not found"
                    // failure with state "fail".
                    callBackFunction.onCallBack(ResultBuilder.failWithState("fail", "plugin not found").toJSONString());
                    break;
            }
        }

        public static void setComponentList(WebView webView, String componentList) {
            componentLists.put(webView, componentList);
        }
    }
}
