/*
 * Opens the local image preview screen for a list of URLs sent from JS.
 */
package com.melvitix.miniprogram.sdk.setting.handler;

import com.melvitix.miniprogram.sdk.ui.data.DataHolder;
import com.melvitix.miniprogram.sdk.utils.JsonParseUtils;
import com.melvitix.miniprogram.sdk.utils.JumpActivityUtils;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;
import tech.belnevex.core.jsbridge.LogUtils;

public class PreviewImageHandler extends BaseBridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
        LogUtils.d(PreviewImageHandler.class, "data:"+data);
        int current = JsonParseUtils.parseJsonToInt("current", data);
        String type = JsonParseUtils.parseJsonToStr("type", data);
        // The URL list goes through the static DataHolder rather than the intent, so it must be
        // set before the preview screen starts; no JS callback is sent.
        DataHolder.setData(JsonParseUtils.parseJsonToArray("urls", data));
        JumpActivityUtils.getInstance(mActivity).jumpLocalPreViewActivity(type, current);
    }
}
