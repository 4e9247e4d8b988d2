/*
 * Reads a value saved under the request's "key" field from shared preferences, decrypts it and
 * returns it to JS through the callback. The stored text is expected to be what SetStorageHandler
 * wrote, encrypted by AESEncryptor with the same fixed key string.
 */
package com.melvitix.miniprogram.sdk.setting.handler;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.miniprogram.sdk.setting.JsCallback;
import com.melvitix.miniprogram.sdk.utils.AESEncryptor;
import com.melvitix.miniprogram.sdk.utils.JsonParseUtils;
import com.melvitix.miniprogram.sdk.utils.SharedPreferenceUtils;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;
import tech.belnevex.core.jsbridge.LogUtils;

public class GetStorageHandler extends BaseBridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
        String key = JsonParseUtils.parseJsonToStr("key", data);
        String result = SharedPreferenceUtils.getInstance(mActivity).getString(key, "");
        LogUtils.d("key:"+key+"  value:"+result);
        // An empty default from getString means the key is absent, so the call fails with errNo
        // 3001 before any decryption is tried.
        if(result==null || result.isEmpty()){
            JSONObject json = JsCallback.getJsonObject();
            json.put("errNo", 3001);
            json.put("errMsg", "key没有找到");
            function.onCallBack(JsCallback.failed(json));
            return;
        }

        String decryptResult=null;
        try {
            // The key string must match the one SetStorageHandler encrypts with, or stored values
            // will not decrypt.
            decryptResult = AESEncryptor.decryptedAESCFBSP("Q1NJSSBrZXkgZXhhbXBsZQ==", result);
        } catch (Exception e) {
            function.onCallBack(JsCallback.failed());
            throw new RuntimeException(e);
        }
        function.onCallBack(JsCallback.success(decryptResult));
    }
}
