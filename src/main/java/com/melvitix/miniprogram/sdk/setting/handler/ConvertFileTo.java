/*
 * Loads the image file named by filePath, scaled through FileUtils.getBitmapFormPath, and returns
 * its encoded bytes as a base64 string. A null path, or any exception during loading or encoding,
 * is answered with a failure.
 */
package com.melvitix.miniprogram.sdk.setting.handler;

import android.graphics.Bitmap;

import com.melvitix.miniprogram.sdk.setting.JsCallback;
import com.melvitix.miniprogram.sdk.utils.AESEncryptor;
import com.melvitix.miniprogram.sdk.utils.FileUtils;
import com.melvitix.miniprogram.sdk.utils.JsonParseUtils;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;
import tech.belnevex.core.jsbridge.LogUtils;

public class ConvertFileTo extends BaseBridgeHandler{
    @Override
    public void handler(String data, CallBackFunction function) {
        LogUtils.d(ConvertFileTo.class, "data:" + data);
        String filePath = JsonParseUtils.parseJsonToStr("filePath", data);
        // Only a null path is rejected here; an empty string is passed on to the loader.
        if (filePath != null) {
            Bitmap bitmap = null;
            try {
                bitmap = FileUtils.getBitmapFormPath(filePath, 100, 900);
                String result = AESEncryptor.base64Encode(FileUtils.bitmap2Bytes(bitmap));
                function.onCallBack(JsCallback.success(result));
            } catch (Exception e) {
                LogUtils.d(ConvertFileTo.class, "convert failed:" + e);
                function.onCallBack(JsCallback.failed());
            }
        } else {
            function.onCallBack(JsCallback.failed());
        }

    }
}
