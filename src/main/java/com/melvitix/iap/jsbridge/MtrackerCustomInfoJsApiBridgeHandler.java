package com.melvitix.iap.jsbridge;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.csiiburypointsdk.core.CSIIAnalysisApi;
import com.elsario.base.tool.LogU;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;

/**
 * 埋点自定义用户信息 {customInfo{name: value, ...}}：每一项记为埋点的用户属性，随之后的事件上报
 */
public class MtrackerCustomInfoJsApiBridgeHandler extends BaseBridgeHandler {

    @Override
    public void handler(String data, CallBackFunction callBackFunction) {
        LogU.d("调用插件：mtrackerCustomInfoJsApi s:" + data);
        JSONObject obj = JSON.parseObject(data);
        JSONObject customInfo = obj == null ? null : obj.getJSONObject("customInfo");
        JSONObject result = new JSONObject();
        if (customInfo == null) {
            result.put("state", false);
        } else {
            CSIIAnalysisApi.collectUserProInfoSet(customInfo);
            result.put("state", true);
        }
        BridgeHandlerHelper.handlerSuccess(callBackFunction, result);
    }
}
