/*
 * Deletes a stored key from shared preferences on behalf of JS and reports whether it was removed.
 */
package com.melvitix.miniprogram.sdk.setting.handler;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.miniprogram.sdk.setting.JsCallback;
import com.melvitix.miniprogram.sdk.utils.JsonParseUtils;
import com.melvitix.miniprogram.sdk.utils.SharedPreferenceUtils;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;
import tech.belnevex.core.jsbridge.LogUtils;

public class RemoveStorageHandler extends BaseBridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
        String key = JsonParseUtils.parseJsonToStr("key", data);
        LogUtils.d("data:"+data);
        boolean status = SharedPreferenceUtils.getInstance(mActivity).remove(key);
        // A false result from remove gets the same errNo 3001 failure that GetStorageHandler uses
        // for a missing key, so JS can treat both alike.
        if(status){
            function.onCallBack(JsCallback.success());
        }else{
            JSONObject json = JsCallback.getJsonObject();
            json.put("errNo", 3001);
            json.put("errMsg", "key没有找到");
            function.onCallBack(JsCallback.failed(json));
        }
    }
}
