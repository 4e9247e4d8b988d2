/*
 * Decodes a base64 image from the page and compresses it by quality toward a size limit given in
 * kilobytes. It replies with the base64 of the result through the shared helper, and marks any
 * failure with state false and empty content.
 */
package com.melvitix.iap.jsbridge;

import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.utils.Base64BitmapUtil;
import com.melvitix.iap.utils.BitmapCompressUtil;
import com.elsario.base.tool.LogU;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;

/**
 * 图片压缩
 */
public class CompressPhotoBridgeHandler extends BaseBridgeHandler {

    @Override
    public void handler(String paramJson, CallBackFunction callBackFunction) {
        LogU.d("调用插件：compressPhoto");
        JSONObject responseObj = new JSONObject();
        try {
            JSONObject paramObj = (JSONObject) JSON.parse(paramJson);
            int size = paramObj.getIntValue("size");
            String base64Content = paramObj.getString("content");
            Bitmap bitmap = Base64BitmapUtil.base64ToBitmap(base64Content);

            // size is in KB, so 200 becomes a target of 204800 bytes. getIntValue yields 0 when
            // the key is absent.
            Bitmap resultBit = BitmapCompressUtil.compressByQuality(bitmap, size * 1024);

            String resultContent;
            //等于表示没有压缩，返回原图字符串
            if (resultBit == bitmap) {
                resultContent = base64Content;
            } else {
                resultContent = Base64BitmapUtil.bitmapToBase64(resultBit);
            }

            responseObj.put("state", true);
            responseObj.put("content", resultContent);
            BridgeHandlerHelper.handlerSuccess(callBackFunction, responseObj);
        } catch (Exception e) {
            responseObj.put("state", false);
            responseObj.put("content", "");
            BridgeHandlerHelper.handlerSuccess(callBackFunction, responseObj);
            e.printStackTrace();
        }
    }
}
