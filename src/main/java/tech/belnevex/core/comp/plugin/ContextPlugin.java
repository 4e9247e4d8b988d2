/*
 * Answers web-bridge calls that act on the page context tied to the current activity: stage
 * navigation, secure and session storage, tokens, timestamps, environment values, URL mapping and
 * data or cache clearing. handler looks up the MADContext for mActivity in ContextPool's shared
 * pool, then switches on the inherited methodName to one private method per operation. Each method
 * reads the "key" field of the JSON argument (and "value" for setters), forwards it to the context
 * and replies through the callback with a ResultBuilder JSON string. launchStage keeps its
 * callback and raw argument in fields that onActivityResult checks when a result comes back.
 */
package tech.belnevex.core.comp.plugin;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import tech.belnevex.core.ContextPool;
import tech.belnevex.core.comp.utils.ActionTool;
import tech.belnevex.core.comp.utils.TextTool;
import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;
import tech.belnevex.core.utils.MADPLogger;

/**
 * The class is registered for every name in contextKeys, and the operation that runs is chosen by
 * methodName rather than by anything in the argument string.
 */
public class ContextPlugin extends BaseBridgeHandler {

    private final static String TAG = "ContextPlugin";

    /**
     * Each constant is both the bridge method name and a case label in handler; being static final
     * String literals makes them compile-time constants, which a String switch requires.
     */
    public static final String next = "next";
    public static final String finish = "finish";
    public static final String finishTo = "finishTo";
    public static final String getParam = "getParam";
    public static final String launchStage = "launchStage";
    public static final String replaceStage = "replaceStage";
    public static final String shutdown = "shutdown";
    public static final String secureGetString = "secureGetString";
    public static final String secureSetString = "secureSetString";
    public static final String secureGetSm4 = "secureGetSm4";
    public static final String secureSetSm4 = "secureSetSm4";
    public static final String sessionGetString = "sessionGetString";
    public static final String sessionSetString = "sessionSetString";
    public static final String setToken = "setToken";
    public static final String clearToken = "clearToken";
    public static final String checkToken = "checkToken";
    public static final String getTimestamp = "getTimestamp";
    public static final String setTimestamp = "setTimestamp";
    public static final String envGet = "envGet";
    public static final String getMappedFileUrl = "getMappedFileUrl";
    public static final String getMappedUrl = "getMappedUrl";
    public static final String refreshRepo = "refreshRepo";
    public static final String navigationGetCurrent = "navigationGetCurrent";
    public static final String clearData = "clearData";
    public static final String clearCache = "clearCache";
    public static final String handleBack = "handleBack";
    public static final String finishLaunchTo = "finishLaunchTo";

    /**
     * PluginRegistry registers this class for every entry here, so a new operation needs its name
     * in this array as well as a case in handler; the order of entries has no effect on dispatch.
     */
    public static String[] contextKeys = new String[]{next, finish, finishTo, getParam, launchStage, replaceStage, shutdown, secureGetString, secureSetString, secureGetSm4, secureSetSm4, sessionGetString, sessionSetString, setToken, clearToken, checkToken, getTimestamp, setTimestamp, envGet, getMappedFileUrl, getMappedUrl, refreshRepo, navigationGetCurrent, clearData, clearCache, handleBack, finishLaunchTo};

    /**
     * Used only as a prefix in debug log messages.
     */
    private String _FLAG;

    @Override
    public void handler(String s, CallBackFunction callBackFunction) {
        MADPLogger.d(TAG, "ContextPlugin.handler: callBackFunction = " + callBackFunction);

        if (mActivity == null) {
            callBackFunction.onCallBack(ResultBuilder.failWithState("fail", "activity is null").toJSONString());
            MADPLogger.d(TAG, _FLAG + ".handler: mActivity is null");
            return;
        }
        // The context is looked up on every call rather than cached, so it matches the activity
        // the handler holds at call time.
        ContextPool.MADContext madContext = ContextPool.sharedPool().get(mActivity);
        if (madContext == null) {
            callBackFunction.onCallBack(ResultBuilder.failWithState("fail", "context is null").toJSONString());
            MADPLogger.d(TAG, _FLAG + ".handler: madContext is null");
            return;
        }

        // A name outside the listed constants falls to the default branch; a null methodName would
        // make the String switch throw NullPointerException.
        switch (methodName) {
            case next:
                next(madContext, s, callBackFunction);
                break;
            case finish:
                finish(madContext, s, callBackFunction);
                break;
            case finishTo:
                finishTo(madContext, s, callBackFunction);
                break;
            case getParam:
                getParam(madContext, s, callBackFunction);
                break;
            case launchStage:
                launchStage(madContext, s, callBackFunction);
                break;
            case replaceStage:
                replaceStage(madContext, s, callBackFunction);
                break;
            case shutdown:
                shutdown(madContext, s, callBackFunction);
                break;
            case secureGetString:
                secureGetString(madContext, s, callBackFunction);
                break;
            case secureSetString:
                secureSetString(madContext, s, callBackFunction);
                break;
            case secureGetSm4:
                secureGetSm4(madContext, s, callBackFunction);
                break;
            case secureSetSm4:
                secureSetSm4(madContext, s, callBackFunction);
                break;
            case sessionGetString:
                sessionGetString(madContext, s, callBackFunction);
                break;
            case sessionSetString:
                sessionSetString(madContext, s, callBackFunction);
                break;
            case setToken:
                setToken(madContext, s, callBackFunction);
                break;
            case clearToken:
                clearToken(madContext, s, callBackFunction);
                break;
            case checkToken:
                checkToken(madContext, s, callBackFunction);
                break;
            case getTimestamp:
                getTimestamp(madContext, s, callBackFunction);
                break;
            case setTimestamp:
                setTimestamp(madContext, s, callBackFunction);
                break;
            case envGet:
                envGet(madContext, s, callBackFunction);
                break;
            case getMappedFileUrl:
                getMappedFileUrl(madContext, s, callBackFunction);
                break;
            case getMappedUrl:
                getMappedUrl(madContext, s, callBackFunction);
                break;
            case refreshRepo:
                refreshRepo(madContext, s, callBackFunction);
                break;
            case navigationGetCurrent:
                navigationGetCurrent(madContext, s, callBackFunction);
                break;
            case clearData:
                clearData(madContext, s, callBackFunction);
                break;
            case clearCache:
                clearCache(madContext, s, callBackFunction);
                break;
            case handleBack:
                handleBack(madContext, s, callBackFunction);
                break;
            case finishLaunchTo:
                finishLaunchTo(madContext, s, callBackFunction);
                break;
            default:
                // A registered name with no case here still gets a failure reply rather than no
                // reply.
                callBackFunction.onCallBack(ResultBuilder.failWithState("fail", "plugin not found").toJSONString());
                break;
        }
    }

    /**
     * State written by launchStage: the callback of the latest launch and its raw JSON argument.
     * onActivityResult checks launchCallBack, and each later launchStage overwrites both fields.
     */
    private CallBackFunction launchCallBack = null;
    private String launchCallBackID = null;

    @Override
    public void setMethodName(String methodName) {
        super.setMethodName(methodName);
        MADPLogger.d(TAG, "ContextPlugin.setMethodName: " + methodName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        MADPLogger.d(TAG, "ContextPlugin.onActivityResult: requestCode = " + requestCode + ", resultCode = " + resultCode + ", intent = " + intent);

        // 只处理（接收）模态（跳转）回调（返回数据）
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK && intent != null) {
            String callbackId = intent.getStringExtra("callbackId");
            if (!TextTool.isEmpty(callbackId)) {
                if (launchCallBack != null) {
                    // get data string
                    String dataStr = intent.getStringExtra("data");
                    MADPLogger.d(TAG, "ContextPlugin.onActivityResult: callbackId = " + callbackId + ", data = " + dataStr + ", launchCallBack = " + launchCallBack);
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Takes no argument, so s is ignored; the empty success reply is sent after context.next()
     * returns. finish, shutdown, clearToken and clearData follow the same pattern.
     */
    private void next(ContextPool.MADContext context, String s, CallBackFunction callBackFunction) {
        context.next();
        callBackFunction.onCallBack(ResultBuilder.successString("").toJSONString());
    }

    private void finish(ContextPool.MADContext context, String s, CallBackFunction callBackFunction) {
        context.finish();
        callBackFunction.onCallBack(ResultBuilder.successString("").toJSONString());
    }

    /**
     * Expects {"key": target}. A null or empty s fails before parsing; a JSON object without "key"
     * passes null to the context; text that is not JSON makes fastjson's parseObject throw, and
     * the exception leaves handler before any callback is sent. The other methods that read s
     * share these rules.
     */
    private void finishTo(ContextPool.MADContext context, String s, CallBackFunction callBackFunction) {
        if (TextTool.isEmpty(s)) {
            callBackFunction.onCallBack(ResultBuilder.failWithState("fail", "param is null").toJSONString());
            MADPLogger.d(TAG, _FLAG + ".handler: param is null");
            return;
        }

        context.finishTo(JSONObject.parseObject(s).getString("key"));
        callBackFunction.onCallBack(ResultBuilder.successString("").toJSONString());
    }

    /**
     * Returns the context parameter named by "key" as the success payload; for example
     * {"key":"x-fullscreen"} returns the same param DeviceInfo reads.
     */
    private void getParam(ContextPool.MADContext context, String s, CallBackFunction callBackFunction) {
        if (TextTool.isEmpty(s)) {
            callBackFunction.onCallBack(ResultBuilder.failWithState("fail", "param is null").toJSONString());
            MADPLogger.d(TAG, _FLAG + ".handler: param is null");
            return;
        }

        callBackFunction.onCallBack(ResultBuilder.successString(context.getParam(JSONObject.parseObject(s).getString("key"))).toJSONString());
    }

    /**
     * The callback and raw argument are stored before the launch so onActivityResult can find
     * them; the success reply goes out as soon as context.launchStage returns, not when the
     * launched stage ends.
     */
    private void launchStage(ContextPool.MADContext context, String s, CallBackFunction callBackFunction) {
        if (TextTool.isEmpty(s)) {
            callBackFunction.onCallBack(ResultBuilder.failWithState("fail", "param is null").toJSONString());
            MADPLogger.d(TAG, _FLAG + ".handler: param is null");
            return;
        }

        this.launchCallBack = callBackFunction;
        this.launchCallBackID = s;
        context.launchStage(JSONObject.parseObject(s).getString("key"));
        callBackFunction.onCallBack(ResultBuilder.successString("").toJSONString());
    }

    /**
     * The stage named by "key" is handed to context.replaceStage, and the empty success reply
     * follows once it returns.
     */
    private void replaceStage(ContextPool.MADContext context, String s, CallBackFunction callBackFunction) {
        if (TextTool.isEmpty(s)) {
            callBackFunction.onCallBack(ResultBuilder.failWithState("fail", "param is null").toJSONString());
            MADPLogger.d(TAG, _FLAG + ".handler: param is null");
            return;
        }

        context.replaceStage(JSONObject.parseObject(s).getString("key"));
        callBackFunction.onCallBack(ResultBuilder.successString("").toJSONString());
    }

    private void shutdown(ContextPool.MADContext context, String s, CallBackFunction callBackFunction) {
        context.shutdown();
        callBackFunction.onCallBack(ResultBuilder.successString("").toJSONString());
    }

    /**
     * Whatever the secure store returns for the "key" entry becomes the payload unchanged.
     */
    private void secureGetString(ContextPool.MADContext context, String s, CallBackFunction callBackFunction) {
        if (TextTool.isEmpty(s)) {
            callBackFunction.onCallBack(ResultBuilder.failWithState("fail", "param is null").toJSONString());
            MADPLogger.d(TAG, _FLAG + ".handler: param is null");
            return;
        }

        callBackFunction.onCallBack(ResultBuilder.successString(context.secureGetString(JSONObject.parseObject(s).getString("key"))).toJSONString());
    }

    /**
     * Expects {"key": name, "value": text}; either field missing is passed on as null, and the
     * reply carries no data.
     */
    private void secureSetString(ContextPool.MADContext context, String s, CallBackFunction callBackFunction) {
        if (TextTool.isEmpty(s)) {
            callBackFunction.onCallBack(ResultBuilder.failWithState("fail", "param is null").toJSONString());
            MADPLogger.d(TAG, _FLAG + ".handler: param is null");
            return;
        }

        JSONObject json = JSONObject.parseObject(s);
        context.secureSetString(json.getString("key"), json.getString("value"));
        callBackFunction.onCallBack(ResultBuilder.successString("").toJSONString());
    }

    /**
     * Counterparts of the secure string pair that go through the context's Sm4 accessors; argument
     * shape and replies match secureGetString and secureSetString.
     */
    private void secureGetSm4(ContextPool.MADContext context, String s, CallBackFunction callBackFunction) {
        if (TextTool.isEmpty(s)) {
            callBackFunction.onCallBack(ResultBuilder.failWithState("fail", "param is null").toJSONString());
            MADPLogger.d(TAG, _FLAG + ".handler: param is null");
            return;
        }

        callBackFunction.onCallBack(ResultBuilder.successString(context.secureGetSm4(JSONObject.parseObject(s).getString("key"))).toJSONString());
    }

    private void secureSetSm4(ContextPool.MADContext context, String s, CallBackFunction callBackFunction) {
        if (TextTool.isEmpty(s)) {
            callBackFunction.onCallBack(ResultBuilder.failWithState("fail", "param is null").toJSONString());
            MADPLogger.d(TAG, _FLAG + ".handler: param is null");
            return;
        }

        JSONObject json = JSONObject.parseObject(s);
        context.secureSetSm4(json.getString("key"), json.getString("value"));
        callBackFunction.onCallBack(ResultBuilder.successString("").toJSONString());
    }

    /**
     * Reads from the same session store that handleBack writes to under "__handleBackEvent".
     */
    private void sessionGetString(ContextPool.MADContext context, String s, CallBackFunction callBackFunction) {
        if (TextTool.isEmpty(s)) {
            callBackFunction.onCallBack(ResultBuilder.failWithState("fail", "param is null").toJSONString());
            MADPLogger.d(TAG, _FLAG + ".handler: param is null");
            return;
        }

        JSONObject json = JSONObject.parseObject(s);
        callBackFunction.onCallBack(ResultBuilder.successString(context.sessionGetString(json.getString("key"))).toJSONString());
    }

    /**
     * Takes the same {"key", "value"} shape as secureSetString but writes to the session store.
     */
    private void sessionSetString(ContextPool.MADContext context, String s, CallBackFunction callBackFunction) {
        if (TextTool.isEmpty(s)) {
            callBackFunction.onCallBack(ResultBuilder.failWithState("fail", "param is null").toJSONString());
            MADPLogger.d(TAG, _FLAG + ".handler: param is null");
            return;
        }

        JSONObject json = JSONObject.parseObject(s);
        context.sessionSetString(json.getString("key"), json.getString("value"));
        callBackFunction.onCallBack(ResultBuilder.successString("").toJSONString());
    }

    /**
     * The token text is read from the "key" field, not "value"; the context's return value is
     * turned into text by concatenation with "", so for example a boolean true is sent as "true".
     */
    private void setToken(ContextPool.MADContext context, String s, CallBackFunction callBackFunction) {
        if (TextTool.isEmpty(s)) {
            callBackFunction.onCallBack(ResultBuilder.failWithState("fail", "param is null").toJSONString());
            MADPLogger.d(TAG, _FLAG + ".handler: param is null");
            return;
        }

        callBackFunction.onCallBack(ResultBuilder.successString("" + context.setToken(JSONObject.parseObject(s).getString("key"))).toJSONString());
    }

    private void clearToken(ContextPool.MADContext context, String s, CallBackFunction callBackFunction) {
        context.clearToken();
        callBackFunction.onCallBack(ResultBuilder.successString("").toJSONString());
    }

    private void checkToken(ContextPool.MADContext context, String s, CallBackFunction callBackFunction) {
        // converted to "true" or "false"
        callBackFunction.onCallBack(ResultBuilder.successString("" + context.checkToken()).toJSONString());
    }

    /**
     * Sends the context's stored timestamp as the payload; setTimestamp below stores it from the
     * "key" field.
     */
    private void getTimestamp(ContextPool.MADContext context, String s, CallBackFunction callBackFunction) {
        callBackFunction.onCallBack(ResultBuilder.successString(context.getTimestamp()).toJSONString());
    }

    private void setTimestamp(ContextPool.MADContext context, String s, CallBackFunction callBackFunction) {
        if (TextTool.isEmpty(s)) {
            callBackFunction.onCallBack(ResultBuilder.failWithState("fail", "param is null").toJSONString());
            MADPLogger.d(TAG, _FLAG + ".handler: param is null");
            return;
        }

        context.setTimestamp(JSONObject.parseObject(s).getString("key"));
        callBackFunction.onCallBack(ResultBuilder.successString("").toJSONString());
    }

    /**
     * The environment entry is looked up by the "key" text and returned as the payload.
     */
    private void envGet(ContextPool.MADContext context, String s, CallBackFunction callBackFunction) {
        if (TextTool.isEmpty(s)) {
            callBackFunction.onCallBack(ResultBuilder.failWithState("fail", "param is null").toJSONString());
            MADPLogger.d(TAG, _FLAG + ".handler: param is null");
            return;
        }

        JSONObject json = JSONObject.parseObject(s);
        callBackFunction.onCallBack(ResultBuilder.successString(context.envGet(json.getString("key"))).toJSONString());
    }

    /**
     * Resolves the "key" text through the context's mapping; getMappedUrl below differs only in
     * the context method it calls.
     */
    private void getMappedFileUrl(ContextPool.MADContext context, String s, CallBackFunction callBackFunction) {
        if (TextTool.isEmpty(s)) {
            callBackFunction.onCallBack(ResultBuilder.failWithState("fail", "param is null").toJSONString());
            MADPLogger.d(TAG, _FLAG + ".handler: param is null");
            return;
        }

        JSONObject json = JSONObject.parseObject(s);
        callBackFunction.onCallBack(ResultBuilder.successString(context.getMappedFileUrl(json.getString("key"))).toJSONString());
    }

    private void getMappedUrl(ContextPool.MADContext context, String s, CallBackFunction callBackFunction) {
        if (TextTool.isEmpty(s)) {
            callBackFunction.onCallBack(ResultBuilder.failWithState("fail", "param is null").toJSONString());
            MADPLogger.d(TAG, _FLAG + ".handler: param is null");
            return;
        }

        JSONObject json = JSONObject.parseObject(s);
        callBackFunction.onCallBack(ResultBuilder.successString(context.getMappedUrl(json.getString("key"))).toJSONString());
    }

    /**
     * The repo name comes from "key"; the context's result is sent as text through concatenation
     * with "".
     */
    private void refreshRepo(ContextPool.MADContext context, String s, CallBackFunction callBackFunction) {
        if (TextTool.isEmpty(s)) {
            callBackFunction.onCallBack(ResultBuilder.failWithState("fail", "param is null").toJSONString());
            MADPLogger.d(TAG, _FLAG + ".handler: param is null");
            return;
        }

        JSONObject json = JSONObject.parseObject(s);
        callBackFunction.onCallBack(ResultBuilder.successString("" + context.refreshRepo(json.getString("key"))).toJSONString());
    }

    /**
     * No argument; the context's current navigation entry is the payload.
     */
    private void navigationGetCurrent(ContextPool.MADContext context, String s, CallBackFunction callBackFunction) {
        callBackFunction.onCallBack(ResultBuilder.successString(context.navigationGetCurrent()).toJSONString());
    }

    private void clearData(ContextPool.MADContext context, String s, CallBackFunction callBackFunction) {
        context.clearData();
        callBackFunction.onCallBack(ResultBuilder.successString("").toJSONString());
    }

    /**
     * Passes the context's result to ResultBuilder.success rather than successString, the same
     * builder DeviceInfoHandler uses for its JSONObject.
     */
    private void clearCache(ContextPool.MADContext context, String s, CallBackFunction callBackFunction) {
        callBackFunction.onCallBack(ResultBuilder.success(context.clearCache()).toJSONString());
    }

    /**
     * Only the exact text "true" stores "yes"; "True", "1", false or a missing "key" all store
     * "no".
     */
    private void handleBack(ContextPool.MADContext context, String s, CallBackFunction callBackFunction) {
        if (TextTool.isEmpty(s)) {
            callBackFunction.onCallBack(ResultBuilder.failWithState("fail", "param is null").toJSONString());
            MADPLogger.d(TAG, _FLAG + ".handler: param is null");
            return;
        }
        //{"key":"true"}
        context.sessionSetString("__handleBackEvent", "true".equals(JSONObject.parseObject(s).getString("key")) ? "yes" : "no");
        callBackFunction.onCallBack(ResultBuilder.successString("").toJSONString());
    }

    /**
     * Acts only on keys that start with "main."; any other or null key goes straight to the
     * success reply. An exception while splitting or launching is logged and dropped, so once the
     * argument check passes the caller gets success whether or not the launch ran.
     */
    private void finishLaunchTo(ContextPool.MADContext context, String s, CallBackFunction callBackFunction) {
        if (TextTool.isEmpty(s)) {
            callBackFunction.onCallBack(ResultBuilder.failWithState("fail", "param is null").toJSONString());
            MADPLogger.d(TAG, _FLAG + ".handler: param is null");
            return;
        }

        String targetKey = JSONObject.parseObject(s).getString("key");
        try {
            // For example "main.home" launches stage main.home with a null path, while "sub.home"
            // launches nothing.
            if (!TextTool.isEmpty(targetKey) && targetKey.startsWith("main.")) {
                // check cull path param
                if (targetKey.contains("?")) {
                    // 'main.go.stage_timeline_form.main?page=con'
                    // 只解析前两位字段，参数字段只需要解析 page
                    String[] tmp = targetKey.split("\\?");
                    // A key with two '?' characters splits into three parts, and one ending in a
                    // bare '?' such as "main.x?" splits into one, because split drops trailing
                    // empty strings; neither launches anything.
                    if (tmp.length == 2) {
                        // final stage name
                        String cullName = tmp[0];
                        // final cull path param: page=con -> value after '='
                        String cullPath;
                        // With "a=1&page=con&b=2", splitting on "page=" gives "a=1&" and
                        // "con&b=2", and splitting the second part on "&" keeps "con".
                        if (tmp[1].contains("page=")) {
                            // Takes the value of the page parameter, e.g. "a=1&page=con" gives "con".
                            cullPath = tmp[1].split("page=")[1].split("&")[0];
                            // execute and finish
                            ActionTool.finishLaunchTo(cullName, cullPath);
                        } else {
                            // Query text without "page=", such as "tab=2", launches the stage with
                            // a null path, the same as a key without '?'.
                            cullPath = null;
                            // execute and finish
                            ActionTool.finishLaunchTo(cullName, cullPath);
                        }
                    }
                } else {
                    // execute and finish
                    ActionTool.finishLaunchTo(targetKey, null);
                }
            }
        } catch (Exception e) {
            // Only the exception message is logged; the success reply below is still sent.
            MADPLogger.d(TAG, "finishLaunchTo error: " + e.getMessage());
        }

        callBackFunction.onCallBack(ResultBuilder.successString("").toJSONString());
    }
}
