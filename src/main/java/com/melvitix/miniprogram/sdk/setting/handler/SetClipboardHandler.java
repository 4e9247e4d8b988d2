/*
 * Copies the request's data string to the system clipboard for JS.
 */
package com.melvitix.miniprogram.sdk.setting.handler;

import android.content.ClipboardManager;

import com.melvitix.miniprogram.sdk.setting.JsCallback;
import com.melvitix.miniprogram.sdk.utils.ClipboardUtils;
import com.melvitix.miniprogram.sdk.utils.JsonParseUtils;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;
import tech.belnevex.core.jsbridge.LogUtils;

/**
 * 设置剪切板内容
 */
public class SetClipboardHandler extends BaseBridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
        LogUtils.d("data:"+data);
        String inputData = JsonParseUtils.parseJsonToStr("data",data);
        // Success is reported only from the primary-clip-changed listener, so the JS callback
        // waits until the clipboard reports the change; if the listener never fires, no reply is
        // sent.
        ClipboardUtils.copyClipData(mActivity, inputData, new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                function.onCallBack(JsCallback.success());
            }
        });
    }
}
