package com.tencent.cloud.huiyansdkface.facelight.api.listeners;

import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;

/**
 * Stands in for the Tencent Cloud face SDK's login listener (WBCloud face-verify SDK, served by
 * no registry): told whether initSdk could start a verification.
 */
public interface WbCloudFaceVerifyLoginListener {

    void onLoginSuccess();

    void onLoginFailed(WbFaceError error);
}
