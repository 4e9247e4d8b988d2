/*
 * Builds a card that hosts a web view inside a frame layout and shows a skeleton image until the
 * page finishes loading. viewContainer parses the JSON data and takes the first component only
 * when its type is "dynamicCar". It then obtains a web view from DynamicCarTool, lays out the
 * skeleton and padding, and starts loading the URL resolved from the app ID. The webView,
 * skeletonView and frameLayout fields are set there and later read by onPageFinished and the
 * activity lifecycle callbacks, which forward pause, resume, result and destroy to the web view.
 */
package tech.belnevex.core.comp.container;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import tech.belnevex.core.comp.common.MADContainer;
import tech.belnevex.core.comp.model.DynamicContModel;
import tech.belnevex.core.comp.utils.DimenTool;
import tech.belnevex.core.comp.utils.DynamicAppUtils;
import tech.belnevex.core.comp.utils.DynamicCarTool;
import tech.belnevex.core.comp.utils.ImgTool;
import tech.belnevex.core.comp.utils.TextTool;
import tech.belnevex.core.comp.view.DymaicWebView;
import tech.belnevex.core.jsbridge.CallBackFunction;
import tech.belnevex.core.utils.MADPLogger;

/**
 * 动卡容器组件
 */

public class DynamicCarContainer extends MADContainer implements DymaicWebView.DymaicWebviewWebViewLinisterner {


    /**
     * Created in viewContainer. downToRefresh and onPageFinished use it without a null check, so
     * they expect viewContainer to have run first.
     */
    private DymaicWebView webView;
    /**
     * Only created for ".gif" skeleton images. While non-null it is still a child of frameLayout
     * and must be removed when the page finishes.
     */
    private ImageView skeletonView;
    /**
     * Root view returned by viewContainer; it holds the web view and, while loading, the skeleton.
     */
    private FrameLayout frameLayout;


    @Override
    public void onViewDetachedFromWindow(Context context, RecyclerView.ViewHolder holder) {

    }

    @Override
    public void onViewAttachedToWindow(Context context, RecyclerView.ViewHolder holder) {

    }

    @Override
    public void destroy() {
        // Clearing the field after destroying turns the null-checked lifecycle forwards below into
        // no-ops.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void downToRefresh() {
        super.downToRefresh();

        // With no bridge handler manager there is nobody to notify. Otherwise the page receives
        // "viewRefresh" with an empty payload, and any reply is ignored.
        if (webView.getHandlerManageer() == null) {
            return;
        }
        webView.getHandlerManageer().callHandler("viewRefresh", "", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });

    }

    @Override
    public boolean onActivityBack() {

        //查找容器session中留下的标记，决定webview是否自己处理回退事件
        /**
         * 如果webview处理回退事件，则返回true，外层不会执行fragment.finish操作
         */
        try {
            // The page can leave "__handleBackEvent" set to "yes" in the session. If reading or
            // comparing the flag throws (for example when it is null), the exception is swallowed
            // and the superclass decides.
            String isContainerHandleBack = getMadContext().sessionGetString("__handleBackEvent");
            if (isContainerHandleBack.equals("yes")) {
                return true;
            }
        } catch (Exception e) {
        }

        return super.onActivityBack();
    }

    @Override
    public void onActivityDestroy() {
        // Unlike destroy(), this leaves the field set.
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public void onActivityPause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onActivityResume() {
        if (webView != null) {
            webView.onResume();
        }
        // On API 26 and later the web view uses a hardware layer while resumed, and onActivityStop
        // switches it to a software layer. The two places must stay paired.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (webView != null) {
                webView.setLayerType(android.view.View.LAYER_TYPE_HARDWARE, null);
            }
        }
    }

    @Override
    public void onActivityStop() {
        super.onActivityStop();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (webView != null) {
                webView.setLayerType(android.view.View.LAYER_TYPE_SOFTWARE, null);
            }
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        MADPLogger.w("DynamicCarContainer", "onPageFinished ---------  ");

        // Reached through the listener registered in viewContainer. The web view was kept
        // INVISIBLE until now so the skeleton stayed in front.
        webView.setVisibility(View.VISIBLE);
        if (skeletonView != null) {
            skeletonView.setVisibility(View.GONE);
            frameLayout.removeView(skeletonView);
            skeletonView = null;
        }


        //卡片容器 页面加载完，在设置为白色。这样就能体现出骨架图效果来。
        frameLayout.setBackgroundColor(Color.WHITE);

        // Reassigning the params with a MATCH_PARENT height makes the frame request a new layout.
        ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        frameLayout.setLayoutParams(layoutParams);

        // Reuses the resume path to resume the web view and, on API 26 and later, reapply the
        // hardware layer.
        onActivityResume();
    }


    @Override
    public View viewContainer(final Context context, Object data) {
        MADPLogger.d("DynamicCarContainer", "DynamicCarContainer viewContainer:  ");
        // The data is turned into text with String.valueOf and parsed. If there are no components,
        // or the first one is not "dynamicCar", null is returned and no web view is created.
        DynamicContModel containerModel = JSONObject.parseObject(String.valueOf(data), DynamicContModel.class);
        List<DynamicContModel.ComponentsListDTO> componentsList = containerModel.getComponentsList();
        if (componentsList == null || componentsList.size() == 0) {
            return null;
        }

        DynamicContModel.ComponentsListDTO component = componentsList.get(0);
        String dynamicCar = "dynamicCar";
        if (!dynamicCar.equals(component.getType())) {
            return null;
        }

        DynamicContModel.ComponentsListDTO.DataDTO dataDTO = component.getData();

        webView = DynamicCarTool.getMatchParentDymicWebView(context);
        DynamicCarTool.removeMatchParentDymicWebView();
        webView.setWebViewLinisterner(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webView.setLayerType(android.view.View.LAYER_TYPE_HARDWARE, null);
        }

        frameLayout = new FrameLayout(context);
        // INVISIBLE keeps the web view laid out so it can load. Adding it first puts any skeleton
        // that initSkeleton adds later on top of it.
        webView.setVisibility(View.INVISIBLE);
        frameLayout.addView(webView);

        //解析骨架图，有背景色就设置背景色，对设置骨架页
        initSkeleton(context, containerModel);

        //延迟100毫秒后，再初始化 cacheWebview
        new Handler(Looper.getMainLooper()).postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        DynamicCarTool.init(context, 1);
                    }
                }, 100);

        // Loading starts only after frameLayout and the skeleton exist, because onPageFinished
        // uses both.
        loadDynamicUrl(context, dataDTO);


        return frameLayout;  // 页面载入完成之后，在显示隐藏掉
    }


    /**
     * Must run after frameLayout is created. Top padding is the status bar height when
     * firstTopStatus is "statusBar", and bottom padding is the tab bar height when endOfPage is
     * "tabBar"; otherwise each is 0. For example, "statusBar" with any other endOfPage gives
     * padding (0, statusBarHeight, 0, 0). The skeleton and the frame get the same padding so the
     * skeleton lines up with the page.
     */
    private void initSkeleton(Context context, DynamicContModel containerModel) {
        String skeletonImage = containerModel.getComponentsList().get(0).getData().getSkeletonImage();

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(layoutParams);

        //设置页面是否顶到状态栏
        int paddingTop = 0;
        String statusBar = "statusBar";
        if (statusBar.equals(containerModel.getFirstTopStatus())) {
            paddingTop = DimenTool.getStatusBarHeight();
        }

        //设置页面是否顶到 tabbar
        int paddingButtom = 0;
        String tabbar = "tabBar";
        if (tabbar.equals(containerModel.getEndOfPage())) {
            paddingButtom = DimenTool.getTabbarHeight();
        }

        MADPLogger.d("DynamicCarContainer -- paddingTop: " + paddingTop + ", paddingButtom: " + paddingButtom);

        if (!TextTool.isEmpty(skeletonImage)) {
            // Only GIF images get an ImageView tracked in skeletonView. Other images go to
            // DynamicCarTool together with frameLayout, leaving skeletonView null so
            // onPageFinished has nothing of its own to remove.
            if (skeletonImage.endsWith(".gif")) {
                skeletonView = new ImageView(context);
                FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                skeletonView.setLayoutParams(layoutParams2);
                frameLayout.addView(skeletonView, layoutParams2);
                ImgTool.loadGIF(context, skeletonView, skeletonImage);
                if (skeletonView != null) {
                    skeletonView.setPadding(0, paddingTop, 0, paddingButtom);
                }
            } else {
                DynamicCarTool.processSkeletonImage(skeletonImage, context, frameLayout);
            }
        }

        //卡片自身也设置padding，这样能够把骨架图也设置成为和页面展示一样。
        String bgColor = containerModel.getPageBackgroundColor();
        // The colour is applied only when it is non-empty and passes isColorString.
        if (!TextTool.isEmpty(bgColor) && TextTool.isColorString(bgColor)) {
            frameLayout.setBackgroundColor(Color.parseColor(bgColor));
        }
        frameLayout.setPadding(0, paddingTop, 0, paddingButtom);
    }

    /**
     * The URL is resolved from the app ID on the calling thread. The background task only checks
     * whether it is empty and then posts loadUrl back through the web view. An empty URL is logged
     * and nothing is loaded.
     */
    private void loadDynamicUrl(Context context, DynamicContModel.ComponentsListDTO.DataDTO dataDTO) {
        /**
         * 加载 URL
         */
        String url = DynamicAppUtils.openApp(context, dataDTO.getAppID());
        MADPLogger.d("DynamicCarContainer", "loadUrl: madWebView url = " + webView.getUrl() + " , url = " + url);

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                if (!TextTool.isEmpty(url)) {
                    // WebView methods have to run on its UI thread, so the load is posted rather
                    // than called from the background task.
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(url);
                        }
                    });
                } else {
                    MADPLogger.w("DynamicCarContainer", "dynamic url is null ");
                }
            }
        });
    }
}
