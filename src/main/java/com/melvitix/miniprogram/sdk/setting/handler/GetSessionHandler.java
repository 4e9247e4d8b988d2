/*
 * Looks up a value in SessionUtils by key and returns it as a string. A key that SessionUtils does
 * not contain is answered with errNo 3001.
 */
package com.melvitix.miniprogram.sdk.setting.handler;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.miniprogram.sdk.setting.JsCallback;
import com.melvitix.miniprogram.sdk.utils.JsonParseUtils;
import com.melvitix.miniprogram.sdk.utils.SessionUtils;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;

/**
 * 开放接口 - 获取会话数据
 */
public class GetSessionHandler extends BaseBridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        String key = JsonParseUtils.parseJsonToStr("key", data);
        // The value is read before the key check, and this cast throws ClassCastException if the
        // stored value is not a String.
        String value = (String) SessionUtils.get(key);

        if (SessionUtils.containsKey(key)) {
            function.onCallBack(JsCallback.success(value));
        } else {
            JSONObject errObj = JsCallback.getJsonObject();
            errObj.put("errNo", 3001);
            errObj.put("errMsg", "key没有找到");
            function.onCallBack(JsCallback.failed(errObj));
        }
    }
}
