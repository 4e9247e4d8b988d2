package com.melvitix.iap.utils;

import android.content.Context;
import android.os.Bundle;

import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceContant;
import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;
import com.elsario.base.tool.LogU;

/**
 * 腾讯云刷脸：用服务端下发的订单(faceId、orderNo、nonce、签名)启动刷脸，结果回调给调用方
 */
public class WbCloudFaceHelper {

    private static final String TAG = "WbCloudFaceHelper";
    private static final String APP_ID = "YOUR_WB_APP_ID";
    private static final String APP_VERSION = "1.0.0";
    private static final String LICENCE = "YOUR_WB_LICENCE";

    private static final WbCloudFaceHelper INSTANCE = new WbCloudFaceHelper();

    private WbCloudFaceHelper() {
    }

    public static WbCloudFaceHelper getInstance() {
        return INSTANCE;
    }

    /**
     * onSuccess gets the SDK's WbFaceVerifyResult of a verified face; onError the WbFaceError of a
     * refused order or a failed verification.
     */
    public void openCloudFaceService(final Context context, String userId, String faceId, String orderNo,
            String nonce, String sign, final FaceResultCallBack callBack) {
        Bundle data = new Bundle();
        data.putSerializable(WbCloudFaceContant.INPUT_DATA, new WbCloudFaceVerifySdk.InputData(faceId, orderNo,
                APP_ID, APP_VERSION, nonce, userId, sign, FaceVerifyStatus.Mode.REFLECTION, LICENCE));
        data.putString(WbCloudFaceContant.LANGUAGE, WbCloudFaceContant.LANGUAGE_ZH_CN);
        data.putBoolean(WbCloudFaceContant.SHOW_SUCCESS_PAGE, false);
        data.putBoolean(WbCloudFaceContant.SHOW_FAIL_PAGE, true);
        data.putString(WbCloudFaceContant.COLOR_MODE, WbCloudFaceContant.WHITE);
        data.putBoolean(WbCloudFaceContant.VIDEO_UPLOAD, true);
        data.putBoolean(WbCloudFaceContant.IS_ENABLE_LOG, false);
        WbCloudFaceVerifySdk.getInstance().initSdk(context, data, new WbCloudFaceVerifyLoginListener() {
            @Override
            public void onLoginSuccess() {
                WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(context, new WbCloudFaceVerifyResultListener() {
                    @Override
                    public void onFinish(WbFaceVerifyResult result) {
                        if (result != null && result.isSuccess()) {
                            callBack.onSuccess(result);
                        } else {
                            callBack.onError(result == null ? null : result.getError());
                        }
                        WbCloudFaceVerifySdk.getInstance().release();
                    }
                });
            }

            @Override
            public void onLoginFailed(WbFaceError error) {
                LogU.e(TAG, "onLoginFailed:" + error);
                callBack.onError(error);
            }
        });
    }

    public interface FaceResultCallBack {
        void onSuccess(Object response);

        void onError(Object errorMsg);
    }
}
