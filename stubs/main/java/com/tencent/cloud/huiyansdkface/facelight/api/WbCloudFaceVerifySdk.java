package com.tencent.cloud.huiyansdkface.facelight.api;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;

import java.io.Serializable;

/**
 * Stands in for the Tencent Cloud face SDK's WbCloudFaceVerifySdk (WBCloud face-verify SDK,
 * native, served by no registry), with only the members the app calls. initSdk checks the order's
 * data and the licence with Tencent's server before a verification may start; no licence can be
 * checked here, so a complete order is refused as one with an invalid licence
 * (onLoginFailed, domain WBFaceErrorDomainParams), an incomplete one for its missing field, and
 * startWbFaceVerifySdk is never reached.
 */
public class WbCloudFaceVerifySdk {

    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();

    private WbCloudFaceVerifySdk() {
    }

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    public void initSdk(Context context, Bundle data, WbCloudFaceVerifyLoginListener listener) {
        InputData input = data == null ? null : (InputData) data.getSerializable(WbCloudFaceContant.INPUT_DATA);
        String missing = input == null ? "inputData" : input.missing();
        if (missing != null) {
            listener.onLoginFailed(new WbFaceError(WbFaceError.WBFaceErrorDomainParams, "11000", "传入参数有误: " + missing));
            return;
        }
        listener.onLoginFailed(new WbFaceError(WbFaceError.WBFaceErrorDomainParams, "11002", "licence invalid"));
    }

    public void startWbFaceVerifySdk(Context context, WbCloudFaceVerifyResultListener listener) {
        // This always throws here, while the real SDK opens its face verification screen.
        throw new IllegalStateException("initSdk has not succeeded");
    }

    public void release() {
    }

    /** The order a verification is for, as the app's server signed it. */
    public static class InputData implements Serializable {
        public final String faceId;
        public final String agreementNo;
        public final String openApiAppId;
        public final String openApiAppVersion;
        public final String openApiNonce;
        public final String openApiUserId;
        public final String openApiSign;
        public final FaceVerifyStatus.Mode verifyMode;
        public final String keyLicence;

        public InputData(String faceId, String agreementNo, String openApiAppId, String openApiAppVersion,
                String openApiNonce, String openApiUserId, String openApiSign, FaceVerifyStatus.Mode verifyMode,
                String keyLicence) {
            this.faceId = faceId;
            this.agreementNo = agreementNo;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.openApiNonce = openApiNonce;
            this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign;
            this.verifyMode = verifyMode;
            this.keyLicence = keyLicence;
        }

        String missing() {
            if (TextUtils.isEmpty(faceId)) {
                return "faceId";
            }
            if (TextUtils.isEmpty(agreementNo)) {
                return "agreementNo";
            }
            if (TextUtils.isEmpty(openApiNonce)) {
                return "nonce";
            }
            if (TextUtils.isEmpty(openApiUserId)) {
                return "userId";
            }
            if (TextUtils.isEmpty(openApiSign)) {
                return "sign";
            }
            if (TextUtils.isEmpty(keyLicence)) {
                return "licence";
            }
            return null;
        }
    }
}
