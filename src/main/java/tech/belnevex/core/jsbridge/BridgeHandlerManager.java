/*
 * Turns a static registry of JS method names and handler classes into live handler instances bound
 * to one activity, WebView and MADBridge. Classes are registered statically before init. init then
 * creates a bridge, builds one instance per registered name, injects the context and registers it
 * with the bridge. Activity results and destroy are then fanned out to every instance.
 * Page-finished and URL-loading events are passed to the bridge. Instances come from the nested
 * Builder, which fixes the web client type given to the bridge.
 */
package tech.belnevex.core.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public class BridgeHandlerManager {
    public static final int AUTO = 0;
    public static final int CUSTOM = 1;
    /**
     * Shared by every manager instance. init only instantiates classes registered at that moment,
     * and registering the same name again replaces the earlier class.
     */
    private static Map<String, Class<? extends BaseBridgeHandler>> handlers = new HashMap<>();
    private MADBridge madBridge;
    private Map<String, BaseBridgeHandler> mHandlerMap = new HashMap<>();
    private Activity mActivity;
    /**
     * Stays AUTO unless the Builder sets another value. It is passed unchanged to the MADBridge
     * constructor in init.
     */
    private int webClientType = AUTO;

    /**
     * 注册BridgeHandler
     *
     * @param methodName js方法名
     * @param clz        handler class
     */
    public static void registerHandler(String methodName, Class<? extends BaseBridgeHandler> clz) {
        handlers.put(methodName, clz);
        LogUtils.d(BridgeHandlerManager.class, "registerHandler complete." + "methodName:" + methodName + " clazz:" + clz);
    }

    /**
     * Call the JS method
     */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        if (madBridge != null) {
            madBridge.callHandler(handlerName, data, callBack);
        } else {
            LogUtils.d(BridgeHandlerManager.class, "bridge is null," + "handlerName:" + handlerName + " data:" + data);
        }
    }

    /**
     * 初始化方法
     */
    public void init(Activity a, WebView view) {

        // Each call to init creates a new bridge, so handlers from an earlier init stay bound to
        // the old bridge.
        madBridge = new MADBridge(a, view, webClientType);

        mActivity = a;

        // Every registered name gets a fresh instance, and mHandlerMap is overwritten for that
        // name, so the lifecycle fan-out below reaches only the latest instances.
        for (String methodName : handlers.keySet()) {
            Class clz = handlers.get(methodName);
            if (clz != null) {
                try {
                    // newInstance needs an accessible no-argument constructor. Any failure is
                    // logged and that name is skipped, while the loop goes on with the other
                    // names.
                    Object clzObj = clz.newInstance();
                    if (clzObj != null) {
                        //设置相关属性到handler
                        BaseBridgeHandler bridgeHandler = (BaseBridgeHandler) clzObj;
                        bridgeHandler.setActivity(a);
                        bridgeHandler.setMethodName(methodName);
                        bridgeHandler.setWebView(view);
                        madBridge.registerHandler(methodName, bridgeHandler);
                        LogUtils.d(BridgeHandlerManager.class, "key: " + methodName + " class:" + clz);
                        bridgeHandler.setMADBridge(madBridge);
                        mHandlerMap.put(methodName, bridgeHandler);
                    } else {
                        LogUtils.d(BridgeHandlerManager.class, "create instance by methodKey failed. key: " + methodName + " class:" + clz);
                    }
                } catch (Exception e) {
                    LogUtils.d(BridgeHandlerManager.class, "class newInstance failed! " + "exception:" + e);
                }
            } else {
                LogUtils.d(BridgeHandlerManager.class, "methodKey: " + methodName + " not found class");
            }
        }
    }

    /**
     * Forwards the result to every handler created by init. Each handler decides for itself
     * whether the request code is one it owns.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (String key : mHandlerMap.keySet()) {
            BaseBridgeHandler baseBridgeHandler = mHandlerMap.get(key);
            baseBridgeHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The handler map is not cleared here. Once the bridge is nulled, callHandler only logs,
     * onPageFinished does nothing and shouldOverrideUrlLoading returns false.
     */
    public void onDestroy() {
        for (String key : mHandlerMap.keySet()) {
            BaseBridgeHandler baseBridgeHandler = mHandlerMap.get(key);
            baseBridgeHandler.onDestroy();
        }
        madBridge = null;
        mActivity = null;
    }

    public void onPageFinished(WebView webView, String url) {
        if (madBridge != null) {
            madBridge.onPageFinished(webView, url);
        }
    }

    /**
     * Returns false when init has not run or after onDestroy, so the WebView then loads the URL
     * itself.
     */
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (madBridge != null) {
            return madBridge.shouldOverrideUrlLoading(webView, url);
        }
        return false;
    }

    public static String version() {
        return "1.0.0";
    }


    /**
     * 建造者模式构造BridgeHandlerManager
     */
    public static class Builder {
        /**
         * Defaults to 0, which equals AUTO, when the setter is never called.
         */
        private int webClientType;

        public Builder setWebClientType(int webClientType) {
            this.webClientType = webClientType;
            return this;
        }

        public int getWebClientType() {
            return webClientType;
        }

        /**
         * 设置是否打印jsbridge日志，默认关闭
         *
         * @param show true: 打开日志 false: 关闭日志
         */
        public Builder setLogger(boolean show) {
            // Sets a static flag, so it switches logging for all LogUtils callers across the
            // process, not just for the manager being built.
            LogUtils.isDebug = show;
            return this;
        }

        public BridgeHandlerManager build() {
            BridgeHandlerManager result = new BridgeHandlerManager();
            result.webClientType = getWebClientType();
            return result;

        }
    }
}
