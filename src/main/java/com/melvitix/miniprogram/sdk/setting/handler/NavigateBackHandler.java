/*
 * Acts like the back key for a mini program page: it drops the last entry from the activity map,
 * reports whether that worked, then closes the current activity.
 */
package com.melvitix.miniprogram.sdk.setting.handler;

import com.melvitix.miniprogram.sdk.R;
import com.melvitix.miniprogram.sdk.setting.JsCallback;
import com.melvitix.miniprogram.sdk.utils.ActivityMapUtils;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;
import tech.belnevex.core.jsbridge.LogUtils;

/**
 * 代表系统的返回键
 */
public class NavigateBackHandler extends BaseBridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
        LogUtils.d(NavigateBackHandler.class, "data:"+data);
        boolean status = ActivityMapUtils.removeLastActivity();
        function.onCallBack(status? JsCallback.success():JsCallback.failed());
        // The reply is sent before finish(); closing uses no enter animation and the close
        // animation for exit.
        mActivity.finish();
        mActivity.overridePendingTransition(0, R.anim.activity_close);
    }
}
