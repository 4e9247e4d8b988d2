/*
 * Answers a bridge call whose method has no registered handler with a failure JSON that carries
 * code 404.
 */
package com.melvitix.miniprogram.sdk.setting.handler;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.miniprogram.sdk.setting.JsCallback;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;

/**
 * 没有此 method 的处理类
 */
public class NotFountMethodHandler extends BaseBridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
        // With a null callback there is nowhere to reply, so the call is ignored.
        if(function != null) {
            JSONObject json = JsCallback.getJsonObject();
            json.put("errMsg","not found method");
            json.put("code",404);
            json.put("state","fail");
            function.onCallBack(json.toJSONString());
        }
    }
}
