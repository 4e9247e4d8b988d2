/*
 * Answers with the current clipboard text from ClipboardUtils. A null or empty string is reported
 * as a failure, so an empty clipboard and a read that returned nothing look the same to the page.
 */
package com.melvitix.miniprogram.sdk.setting.handler;

import com.melvitix.miniprogram.sdk.setting.JsCallback;
import com.melvitix.miniprogram.sdk.utils.ClipboardUtils;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;

/**
 * 接口 - 获取剪切板
 */
public class GetClipboardHandler extends BaseBridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        String pasteClipDataStr = ClipboardUtils.pasteClipData(mActivity);
        if (pasteClipDataStr == null || pasteClipDataStr.isEmpty()){
            function.onCallBack(JsCallback.failed());
        }else{
            function.onCallBack(JsCallback.success(pasteClipDataStr));
        }
    }
}
