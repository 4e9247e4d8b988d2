/*
 * Static entry points for the host app. Most methods forward their arguments to the
 * CSIIBaseProcessAPI singleton, and many of them drop the Context they receive. The web methods
 * register a JsWebBridge under the name "CSIIAnalysis_APP_JS_Bridge", either on an
 * android.webkit.WebView or on an X5 web view reached through reflection. The cache and threshold
 * methods post work to CSIIThreadPool and read the context from CSIIAnalysisUtils. init starts
 * CSIIBaseProcessAPI and LoganInstance, and the only state held here is the static
 * ignored-activities list.
 */
package com.melvitix.csiiburypointsdk.core;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;

import com.melvitix.csiiburypointsdk.config.CSIIAnalysisConfig;
import com.melvitix.csiiburypointsdk.config.CollectConstants;
import com.melvitix.csiiburypointsdk.core.web.JsWebBridge;
import com.melvitix.csiiburypointsdk.core.logan.LoganInstance;
import com.melvitix.csiiburypointsdk.core.process.CSIIBaseProcessAPI;
import com.melvitix.csiiburypointsdk.core.utils.CSIIAnalysisLogUtils;
import com.melvitix.csiiburypointsdk.core.utils.CSIIAnalysisUtils;
import com.melvitix.csiiburypointsdk.core.utils.CSIISharedUtil;
import com.melvitix.csiiburypointsdk.core.utils.CSIIThreadPool;
import com.melvitix.csiiburypointsdk.core.visual.CSIIVisualConfig;
import com.melvitix.csiiburypointsdk.core.visual.VisualInstance;
import com.melvitix.csiiburypointsdk.store.EventStore;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>
 * 隶属于 com.melvitix.csiiburypointsdk.core 包,
 * 对外的 SDK 接入方法都写在该类中.</p>
 *
 */
public class CSIIAnalysisApi {
    /**
     * Starts empty and is replaced, not merged, by setIgnoredAutomaticCollectionActivities; the
     * caller's list object itself is stored, so later changes the caller makes to it show up in
     * getIgnoredAutomaticCollection.
     */
    private static List<String> ignoredActivities = new ArrayList<>();
    private static final String TAG = "CSIIAnalysisApi";

    /**
     * <p>初始化上下文以及采集的网址
     *
     * @param context Application 的上下文
     * @param config  采集网址配置文件(CSIIAnalysisConfig)
     */
    public static void init(Context context, CSIIAnalysisConfig config) {
        // Data processing is set up first, then LoganInstance; nothing here stops a repeated call
        // from running both steps again.
        CSIIBaseProcessAPI.getInstance()
                .initDataAPI(context, config);
        LoganInstance.getInstance().init(context, true);
    }


    /**
     * <p>设置 debug 模式
     *
     * @param mode 模式
     */
    public static void setDebugMode(Context context, int mode) {
        // The context argument is unused; only the int mode reaches CSIIBaseProcessAPI.setDebug.
        CSIIBaseProcessAPI.getInstance().setDebug(mode);
    }

    /**
     * 调用此接口来注册忽略的页面。本函数的调用会取代原有的所有设置值。
     *
     * @param activities 列表的名字
     * @deprecated
     */
    @Deprecated
    public static void setIgnoredAutomaticCollectionActivities(Context context, List<String> activities) {
        ignoredActivities = activities;
        CSIIBaseProcessAPI.getInstance().setPageViewBlackListByPages(activities);
    }

    /**
     * 调用此接口获取被忽略的页面。
     *
     * @return 被注册的不自动采集的Activity名称列表，注册过程请见函数setIgnoredAutomaticCollectionActivities的文档。
     * @deprecated
     */
    @Deprecated
    public static List<String> getIgnoredAutomaticCollection(Context context) {
        // Returns the stored list itself. Before any setter call this is the initial empty
        // ArrayList, and it is null if the setter was given null.
        return ignoredActivities;
    }

    public static void pageView(Context context, String pageName) {
        // The form without properties passes null for the property map.
        CSIIBaseProcessAPI.getInstance().pageView(context, pageName, null);
    }

    public static void pageView(Context context, String pageName, Map<String, Object> properties) {
        CSIIBaseProcessAPI.getInstance().pageView(context, pageName, properties);
    }

    /**
     * 通用的统计数据的接口方法
     *
     * @param context    上下文 可能是 Activity/ Service/Application 等
     * @param eventName  eventName 标识事件名
     * @param properties properties 标识具体的属性
     */
    public static void track(Context context, String eventName, Map<String, Object> properties) {
        // The context is not forwarded; only the event name and the map reach
        // CSIIBaseProcessAPI.track.
        CSIIBaseProcessAPI.getInstance().track(eventName, properties);
    }

    /**
     * 上报结束时长
     *
     * @param context    上下文
     * @param duration   该事件耗费的时间
     * @param properties 事件的属性
     */
    public static void trackFinishDuration(Context context, long duration, Map<String, Object> properties) {
        CSIIBaseProcessAPI.getInstance().finishDuration(context, duration, properties);

    }

    /**
     * track page leave
     */
    public static void pageLeave(Context context, long duration, Map<String, Object> properties){
        CSIIBaseProcessAPI.getInstance().pageLeave(context, duration, properties);
    }
    /**
     * 通用的统计数据的接口方法
     *
     * @param context   上下文 可能是 Activity/ Service/Application 等
     * @param eventName eventName 标识事件名
     */
    public static void track(Context context, String eventName) {
        // Same as the three-argument track with null properties.
        CSIIBaseProcessAPI.getInstance().track(eventName, null);
    }

    public static void trackNativeWeb(android.webkit.WebView webView, boolean allowLegalCode) {
        // Defaults are no extra properties and isAutoTrack false.
        trackNativeWeb(webView, null, allowLegalCode, false);
    }

    public static void trackNativeWeb(android.webkit.WebView webView, boolean allowLegalCode, boolean isAutoTrack) {
        trackNativeWeb(webView, null, allowLegalCode, isAutoTrack);
    }

    public static void trackNativeWeb(final android.webkit.WebView webView, final JSONObject properties,
                                      boolean allowLegalCode, final boolean isAutoTrack) {
        // Below API level 17 the bridge is added only when the caller passes allowLegalCode true;
        // otherwise the call logs and returns without touching the WebView.
        if (Build.VERSION.SDK_INT < 17 && !allowLegalCode) {
            CSIIAnalysisLogUtils.i(TAG, "不支持 webview data collect");
            return;
        }
        if (webView != null) {
            // Page JavaScript is what calls the bridge, so scripts are switched on first; a null
            // webView skips the whole block without any log.
            webView.getSettings().setJavaScriptEnabled(true);
            // Page scripts must use the exact name "CSIIAnalysis_APP_JS_Bridge", which every
            // registration path in this class shares. The bridge here gets the SDK context, the
            // optional properties, the auto-track flag and the WebView itself.
            webView.addJavascriptInterface(new JsWebBridge(CSIIAnalysisUtils.getContext(), properties,
                    isAutoTrack, webView), "CSIIAnalysis_APP_JS_Bridge");
            CSIIVisualConfig.getInstance().getEnableVisual();
        }
    }

    public static void trackX5Web(Object x5WebView) {
        // Registers with isAutoTrack false through the two-argument overload, which has no
        // API-level check.
        trackX5Web(x5WebView, false);
    }

    public static void trackX5Web(Object x5WebView, JSONObject properties, boolean allowLegalCode, boolean isAutoTrack) {
        try {
            // Same API-level gate as trackNativeWeb. Every failure in this method, including
            // reflection errors, ends in one logged message and is not thrown to the caller.
            if (Build.VERSION.SDK_INT < 17 && !allowLegalCode) {
                CSIIAnalysisLogUtils.i(TAG, "不支持 webview data collect");
                return;
            }
            if (x5WebView == null) {
                return;
            }

            // Because the view is taken as Object and the method is looked up by reflection, no X5
            // type is referenced here. Any class with a public addJavascriptInterface(Object,
            // String) works, and getMethod throws NoSuchMethodException, caught below, when the
            // class has none.
            final Class<?> clazz = x5WebView.getClass();
            Method method = clazz.getMethod("addJavascriptInterface", Object.class, String.class);
            if (method == null) {
                return;
            }
            // This form builds the bridge without a view and, unlike trackNativeWeb, leaves the
            // view's JavaScript setting as it is.
            JsWebBridge jsWebBridge =
                    new JsWebBridge(CSIIAnalysisUtils.getContext(), properties, isAutoTrack);
            method.invoke(x5WebView, jsWebBridge, "CSIIAnalysis_APP_JS_Bridge");
            CSIIVisualConfig.getInstance().getEnableVisual();
            CSIIAnalysisLogUtils.i(TAG, "是否开启可视化埋点");
        } catch (Exception e) {
            CSIIAnalysisLogUtils.e(TAG, "track x5 web error : " + e.getMessage());
        }
    }

    public static void trackX5Web(Object x5WebView, boolean isAutoTrack) {
        // No API-level check in this overload; a null view returns at once.
        if (x5WebView == null) {
            return;
        }
        try {
            Class<?> clazz = x5WebView.getClass();
            Method method = clazz.getMethod("addJavascriptInterface", Object.class, String.class);
            if (method == null) {
                return;
            }
            JsWebBridge jsWebBridge =
                    new JsWebBridge(CSIIAnalysisUtils.getContext(), null, isAutoTrack, (View) x5WebView);
            method.invoke(x5WebView, jsWebBridge, "CSIIAnalysis_APP_JS_Bridge");
            CSIIVisualConfig.getInstance().getEnableVisual();
        } catch (Exception e) {
            CSIIAnalysisLogUtils.printStackTrace(e);
        }
    }

    /**
     * <p>设置上报地址
     *
     * @param url 采集的网址
     */
    public static void setUploadURL(Context context, String url) {
        // The URL is forwarded unchanged; the context is unused.
        CSIIBaseProcessAPI.getInstance().setUploadURL(url);
    }

    /**
     * 设置发送数据的网络策略
     */
    public static void setUploadNetworkType(int networkType) {
        CSIIBaseProcessAPI.getInstance().setUploadNetworkType(networkType);
    }

    /**
     * 设置采集页面的白名单
     */
    public static void setPageViewWhiteListByPages(List<String> pageNames) {
        CSIIBaseProcessAPI.getInstance().setPageViewWhiteListByPages(pageNames);
    }

    /**
     * 设置采集自动点击的白名单
     */
    public static void setAutoClickWhiteListByPages(List<String> pageLevels) {
        CSIIBaseProcessAPI.getInstance().setAutoClickWhiteListByPages(pageLevels);
    }

    /**
     * 白屏监测可视化采集配置地址
     *
     * @param context 上下文
     * @param url     网址
     */
    public static void setVisualPreviewUrl(Context context,String url){
        VisualInstance.setVisualPreviewService(context,url);
    }

    /**
     * 白屏监测可视化上传地址
     * @param context 上下文
     * @param url 上传地址
     */

    public static void setVisualUploadUrl(Context context,String url){
        VisualInstance.setVisualUploadService(context,url);
    }

    /**
     * 清空数据库中缓存的数据
     */
    public static void cleanDBCache() {
        // Runs later on a pool thread, so the cache can still hold data when this method returns;
        // a null context at run time clears nothing and logs nothing.
        CSIIThreadPool.asyncHighPriorityExecutor(new Runnable() {
            @Override
            public void run() {
                Context context = CSIIAnalysisUtils.getContext();
                if (context != null) {
                    EventStore.getInstance(context).clearAll();
                }
            }
        });
    }

    /**
     * 使用事件数量上传
     * @param count 缓存数量阈值
     */
    public static void setUseEventCount(final long count){
        CSIIThreadPool.asyncHighPriorityExecutor(new Runnable() {
            @Override
            public void run() {
                Context mContext = CSIIAnalysisUtils.getContext();
                // A count below 1 or a null context is only logged, and any earlier stored count
                // stays as it was. The check runs on the pool thread, so the caller gets no error.
                if (mContext != null && 1 <= count) {
                    CSIISharedUtil.setLong(mContext, CollectConstants.UseStrategy.USER_EVENT_COUNT, count);
                } else {
                    CSIIAnalysisLogUtils.i(TAG, "set use event count is non conformity");
                }
            }
        });
    }

    /**
     * 设置定时上传的时间间隔
     * @param seconds 间隔，单位：秒（以毫秒保存）
     */
    public static void setUseIntervalTime(final long seconds){
        CSIIThreadPool.asyncHighPriorityExecutor(new Runnable() {
            @Override
            public void run() {
                Context mContext = CSIIAnalysisUtils.getContext();
                if (mContext != null && 1 <= seconds) {
                    // Stored in milliseconds, so 30 seconds becomes 30000; a value above
                    // Long.MAX_VALUE / 1000 overflows the long product.
                    CSIISharedUtil.setLong(mContext, CollectConstants.UseStrategy.USER_INTERVAL_TIME, seconds * 1000);
                } else {
                    CSIIAnalysisLogUtils.i(TAG, "set use interval time  is non conformity");
                }
            }
        });
    }

    /**
     * 通过反射设置控件的 id 资源名
     */
    public static void setCSIIViewId(View view, String id){
        try{
            // The helper class is looked up by name at run time, so this compiles without it, and
            // catching Throwable turns a missing class or method into a logged error.
            Class<?> clazz = Class.forName("com.melvitix.csiiburypointsdk.tracker.allburypoint.CSIIAllBuryPointUtils");
            Method method = clazz.getMethod("setViewIdResourceName",View.class,String.class);
            // The target is a static method, so the receiver is null; the returned value is
            // printed to standard output.
            Object invoke = method.invoke(null, view, id);
            System.out.println(invoke);
        }catch ( Throwable e){
            CSIIAnalysisLogUtils.e(TAG,"set csii view id error :"+e.getMessage());
        }
    }

    public static void addUserAttribute(String propertyName) {
        // The single-argument form sends a null value for the attribute.
        CSIIBaseProcessAPI.getInstance().addUserAttribute(propertyName, null);
    }

    public static void addUserAttribute(String propertyName, String propertyValue) {
        CSIIBaseProcessAPI.getInstance().addUserAttribute(propertyName, propertyValue);
    }

    public static void clearUserAttribute() {
        CSIIBaseProcessAPI.getInstance().clearUserAttribute();
    }

    public static void collectUserProInfoSet(String propertyName, Object propertyValue) {
        CSIIBaseProcessAPI.getInstance().collectUserProInfoSet(propertyName, propertyValue);
    }

    public static void collectUserProInfoSet(Map<String, Object> properties) {
        CSIIBaseProcessAPI.getInstance().collectUserProInfoSet(properties);
    }

    public static void collectUserProInfoUnset(String propertyName) {
        CSIIBaseProcessAPI.getInstance().collectUserProInfoUnset(propertyName);
    }

    public static void collectUserProInfoDelete(){
        CSIIBaseProcessAPI.getInstance().collectUserProInfoDelete();
    }

    /**
     * setup user Increment attribute value
     * @param propertyName field
     * @param propertyValue field value
     */
    public static void collectUserProInfoIncrement(String propertyName, Number propertyValue){
        CSIIBaseProcessAPI.getInstance().collectUserProInfoIncrement(propertyName, propertyValue);
    }

    /**
     * setup user Increment attribute value
     * @param properties batch user Increment
     */
    public static void collectUserProInfoIncrement(Map<String, Number> properties) {
        CSIIBaseProcessAPI.getInstance().collectUserProInfoIncrement(properties);
    }

}
