/*
 * Handles the bridge call that clears every value kept by SharedPreferenceUtils, answering success
 * or failure according to the boolean the clear call returns.
 */
package com.melvitix.miniprogram.sdk.setting.handler;

import com.melvitix.miniprogram.sdk.setting.JsCallback;
import com.melvitix.miniprogram.sdk.utils.SharedPreferenceUtils;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;

/**
 * 开放接口 - 清空缓存
 */
public class ClearStorageHandler extends BaseBridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {

        boolean isClear = SharedPreferenceUtils.getInstance(mActivity).clear();
        function.onCallBack(isClear ? JsCallback.success() : JsCallback.failed());
    }
}
