/*
 * Saves a value from JS under a key in shared preferences, encrypted by AESEncryptor with the
 * fixed key string that GetStorageHandler uses to decrypt it.
 */
package com.melvitix.miniprogram.sdk.setting.handler;

import com.melvitix.miniprogram.sdk.setting.JsCallback;
import com.melvitix.miniprogram.sdk.utils.AESEncryptor;
import com.melvitix.miniprogram.sdk.utils.JsonParseUtils;
import com.melvitix.miniprogram.sdk.utils.SharedPreferenceUtils;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;
import tech.belnevex.core.jsbridge.LogUtils;

public class SetStorageHandler extends BaseBridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
        String key = JsonParseUtils.parseJsonToStr("key", data);
        String value = JsonParseUtils.parseJsonToStr("data", data);
        LogUtils.d(SetStorageHandler.class, "key:"+key+"  value:"+value);
        boolean status;
        try {
            // getBytes uses the platform default charset, which is UTF-8 on Android; any exception
            // while encrypting or writing, a null value included, is rethrown unchecked and no
            // reply is sent.
            String encrypedAESCFBSP = AESEncryptor.encryptedAESCFBSP("Q1NJSSBrZXkgZXhhbXBsZQ==", value.getBytes());
            status = SharedPreferenceUtils.getInstance(mActivity).putString(key,encrypedAESCFBSP);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        function.onCallBack(status? JsCallback.success():JsCallback.failed());
    }
}
