/*
 * Compresses an image given either as base64 text or as a file path and answers with the result
 * under tempFilePath. Base64 input produces base64 output, and path input produces the path of a
 * newly saved file. A quality of -1 is replaced with 80 in both branches.
 */
package com.melvitix.miniprogram.sdk.setting.handler;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.miniprogram.sdk.setting.JsCallback;
import com.melvitix.miniprogram.sdk.utils.AESEncryptor;
import com.melvitix.miniprogram.sdk.utils.FileUtils;
import com.melvitix.miniprogram.sdk.utils.JsonParseUtils;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;
import tech.belnevex.core.jsbridge.LogUtils;

/**
 * 接口 - 压缩图片
 */
public class CompressImageHandler extends BaseBridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        LogUtils.d(CompressImageHandler.class, "data:" + data);
        String src = JsonParseUtils.parseJsonToStr("src", data);
        int quality = JsonParseUtils.parseJsonToInt("quality", data);
        // maxSize is applied only in the base64 branch; the file branch passes no size to its
        // compressor.
        int size = JsonParseUtils.parseJsonToInt("maxSize", data);
        String type = JsonParseUtils.parseJsonToStr("type", data);
        String suffix = "";
        // The text after the last dot is handed to the compressors as the format suffix. For
        // example, "/a/b/photo.png" gives "png", and a source with no dot gives an empty suffix.
        if (src.contains(".")) {
            suffix = src.substring(src.lastIndexOf(".") + 1);
        }
        // Any other type, including a missing one, treats src as a file path.
        if ("base64".equals(type)) {
            byte[] pictureBase64 = AESEncryptor.base64DecodeToBytes(src);
            Bitmap bitmap = BitmapFactory.decodeByteArray(pictureBase64, 0, pictureBase64.length);
            Bitmap compressBitmap = FileUtils.compressImage(bitmap, quality == -1 ? 80 : quality, size, suffix);
            JSONObject jsonObject = JsCallback.getJsonObject();
            jsonObject.put("tempFilePath", AESEncryptor.base64Encode(FileUtils.bitmap2Bytes(compressBitmap)));
            function.onCallBack(compressBitmap != null ? JsCallback.success(jsonObject) : JsCallback.failed());


        } else {
            Bitmap bitmap;
            String savePath;
            JSONObject jsonObject = JsCallback.getJsonObject();
            // Decode and save errors are answered as a failure, and the early return keeps the
            // page from getting a second callback.
            try {
                bitmap = BitmapFactory.decodeFile(src);
                savePath = FileUtils.compressImageToFile(mActivity, bitmap, quality == -1 ? 80 : quality, suffix);
                jsonObject.put("tempFilePath", savePath);
            } catch (Exception e) {
                function.onCallBack(JsCallback.failed());
                return;
            }
            // A null or empty save path also counts as a failure.
            function.onCallBack(!TextUtils.isEmpty(savePath) ? JsCallback.success(jsonObject) : JsCallback.failed());
        }
    }
}
