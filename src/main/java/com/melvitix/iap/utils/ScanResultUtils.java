/*
 * Turns a scanned QR string into navigation. An empty result shows a toast at once. Otherwise the
 * string is posted to the server's decrypt endpoint and the reply decides the outcome: a jump on
 * success, a toast otherwise.
 */
package com.melvitix.iap.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elsario.base.http.Api;
import com.elsario.base.http.NetWorkUtil;
import com.elsario.base.tool.LogU;
import com.elsario.base.view.CentralToast;

import java.util.HashMap;
import java.util.Map;

/**
 * 扫码结果处理：二维码内容交给服务端解密，按返回的跳转数据打开页面
 */
public class ScanResultUtils {

    private static final String TAG = "ScanResultUtils";

    /**
     * POST DecryptQrCode {QrCode}; RespDataMap is the jump ({RealNameFlag, jumpData{...}}) the code
     * stands for, handed to the app's jump dispatcher; any other answer shows RespMessage.
     */
    public static void handleScan(final Activity activity, String result) {
        if (TextUtils.isEmpty(result)) {
            CentralToast.showToast(activity, "未识别到二维码");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("QrCode", result);
        NetWorkUtil.getInstance(activity).requestPost(Api.DecryptQrCode, params, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object response) {
                // The response is cast straight to a fastjson JSONObject, so this call relies on
                // NetWorkUtil delivering parsed JSON.
                JSONObject object = (JSONObject) response;
                JSONObject jump = object.getJSONObject("RespDataMap");
                // Success needs RespCode "000000" and a RespDataMap that contains jumpData. The
                // whole map is passed on, in the same {jumpData:...} shape that SchemeHelper
                // builds for links.
                if ("000000".equals(object.getString("RespCode")) && jump != null && jump.containsKey("jumpData")) {
                    AppIntentUtils.startH5AndNativeApp(activity, jump.toJSONString());
                } else {
                    // Falls back to a fixed message when the server gives none, for example a
                    // non-000000 code with an empty RespMessage.
                    CentralToast.showToast(activity, TextUtils.isEmpty(object.getString("RespMessage")) ? "无法识别的二维码" : object.getString("RespMessage"));
                }
            }

            @Override
            public void onError(int errorCode, Object errObj) {
                LogU.e(TAG, "DecryptQrCode:" + errorCode);
                // Transport failures show a generic network message; the error code goes only to
                // the log.
                CentralToast.showToast(activity, "网络异常，请稍后重试");
            }
        });
    }
}
