/*
 * Stores a key and value from the JS request through SessionUtils and reports whether the save
 * succeeded.
 */
package com.melvitix.miniprogram.sdk.setting.handler;

import com.melvitix.miniprogram.sdk.setting.JsCallback;
import com.melvitix.miniprogram.sdk.utils.JsonParseUtils;
import com.melvitix.miniprogram.sdk.utils.SessionUtils;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;
import tech.belnevex.core.jsbridge.LogUtils;

public class SetSessionHandler extends BaseBridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
        String key = JsonParseUtils.parseJsonToStr("key", data);
        // The value comes from the "data" field, the same field SetStorageHandler uses, and the
        // key comes from "key".
        String value = JsonParseUtils.parseJsonToStr("data", data);
        LogUtils.d("key:"+key+"  value:"+value);
        boolean status = SessionUtils.save(key, value);
        function.onCallBack(status ? JsCallback.success() : JsCallback.failed());
    }
}
