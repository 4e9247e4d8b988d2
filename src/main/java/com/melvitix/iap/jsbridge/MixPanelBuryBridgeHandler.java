package com.melvitix.iap.jsbridge;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elsario.base.tool.LogU;
import com.elsario.base.tool.MixpanelManager;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;

/**
 * Mixpanel埋点 {eventName, props{...}}：以页面给的属性记录一个事件
 */
public class MixPanelBuryBridgeHandler extends BaseBridgeHandler {

    @Override
    public void handler(String data, CallBackFunction callBackFunction) {
        LogU.d("调用插件：MixPanelBuryingPointJSApi s:" + data);
        JSONObject obj = JSON.parseObject(data);
        String eventName = obj == null ? null : obj.getString("eventName");
        JSONObject result = new JSONObject();
        if (TextUtils.isEmpty(eventName)) {
            result.put("state", false);
        } else {
            JSONObject props = obj.getJSONObject("props");
            MixpanelManager.getInstance(mActivity).trackJsBridge(eventName, props == null ? "{}" : props.toJSONString());
            result.put("state", true);
        }
        BridgeHandlerHelper.handlerSuccess(callBackFunction, result);
    }
}
