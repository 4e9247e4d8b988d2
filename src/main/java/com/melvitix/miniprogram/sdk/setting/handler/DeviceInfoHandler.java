/*
 * Answers every bridge call with success and the device information object that DeviceUtils builds
 * for the current activity; the request data is ignored.
 */
package com.melvitix.miniprogram.sdk.setting.handler;

import com.melvitix.miniprogram.sdk.setting.JsCallback;
import com.melvitix.miniprogram.sdk.utils.DeviceUtils;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;

/**
 * 接口 - 设备信息
 */
public class DeviceInfoHandler extends BaseBridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {

        function.onCallBack(JsCallback.success(DeviceUtils.getDeviceInfo(mActivity)));
    }
}
