/*
 * Passes a stage JSON string between pages through MADCoreEvent's static slot. setStageJson stores
 * the argument's "key" text together with the current context's "callbackId" param; getStageJson
 * replies with the stored text and then resets the slot, so a second read no longer sees it.
 * Dispatch follows ContextPlugin: methodName picks the operation, and an unknown name gets a
 * "plugin not found" failure.
 */
package tech.belnevex.core.comp.plugin;

import com.alibaba.fastjson.JSONObject;

import tech.belnevex.core.ContextPool;
import tech.belnevex.core.comp.MADCoreEvent;
import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;
import tech.belnevex.core.utils.MADPLogger;

public class EventPlugin extends BaseBridgeHandler {

    private final static String TAG = "ContextPlugin";

    public static final String getStageJson = "getStageJson";
    public static final String setStageJson = "setStageJson";

    /**
     * PluginRegistry binds both names to this class.
     */
    public static String[] contextKeys = new String[]{getStageJson, setStageJson};

    public EventPlugin() {
        MADPLogger.d(TAG, "ContextPlugin.ContextPlugin: registry plugin with flag = ");
    }

    @Override
    public void handler(String s, CallBackFunction callBackFunction) {
        MADPLogger.d(TAG, "ContextPlugin.handler: s = " + s + ", callBackFunction = " + callBackFunction);

        switch (methodName) {
            case getStageJson:
                getStageJson(s, callBackFunction);
                break;
            case setStageJson:
                setStageJson(s, callBackFunction);
                break;
            default:
                callBackFunction.onCallBack(ResultBuilder.failWithState("fail", "plugin not found").toJSONString());
                break;
        }
    }

    /**
     * Needs no activity or context, unlike setStageJson; the reply is built before the reset, so
     * the caller receives the value that was stored.
     */
    private void getStageJson(String s, CallBackFunction callBackFunction) {
        callBackFunction.onCallBack(ResultBuilder.successString(MADCoreEvent.getStageJson()).toJSONString());
        MADCoreEvent.setStageJson(null, "");
    }

    private void setStageJson(String s, CallBackFunction callBackFunction) {
        MADPLogger.d(TAG, "EventPlugin.handler: s = " + s + ", callBackFunction = " + callBackFunction);

        if (mActivity == null) {
            callBackFunction.onCallBack(ResultBuilder.failWithState("fail", "activity is null").toJSONString());
            MADPLogger.d(TAG, "handler: mActivity is null");
            return;
        }
        ContextPool.MADContext madContext = ContextPool.sharedPool().get(mActivity);
        if (madContext == null) {
            callBackFunction.onCallBack(ResultBuilder.failWithState("fail", "context is null").toJSONString());
            MADPLogger.d(TAG, "handler: madContext is null");
            return;
        }

        // Like ContextPlugin, an empty argument is answered with a failure, since parseObject
        // yields null for it.
        JSONObject json = JSONObject.parseObject(s);
        if (json == null) {
            callBackFunction.onCallBack(ResultBuilder.failWithState("fail", "param is empty").toJSONString());
            MADPLogger.d(TAG, "handler: param is empty");
            return;
        }
        // The callbackId comes from the page context's params, not from the argument, so the
        // stored JSON is tagged with that context's id.
        MADCoreEvent.setStageJson(madContext.getParam("callbackId"), json.getString("key"));
        callBackFunction.onCallBack(ResultBuilder.successString("").toJSONString());
    }

    @Override
    public void setMethodName(String methodName) {
        super.setMethodName(methodName);
        MADPLogger.d(TAG, "ContextPlugin.setMethodName: " + methodName);
    }
}
