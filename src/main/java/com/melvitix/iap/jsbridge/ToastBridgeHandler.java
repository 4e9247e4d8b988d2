/*
 * Shows the "content" field of the page's JSON as a toast and echoes the whole parsed object back
 * as a success reply.
 */
package com.melvitix.iap.jsbridge;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elsario.base.tool.LogU;
import com.elsario.base.view.CentralToast;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;

public class ToastBridgeHandler extends BaseBridgeHandler {

    @Override
    public void handler(String data, CallBackFunction callBackFunction) {
        LogU.d("调用插件：toast");
        JSONObject obj = (JSONObject) JSON.parse(data);
        String content = obj.getString("content");
        // A missing or empty content shows nothing and sends no reply, so the page's callback is
        // not invoked.
        if (!TextUtils.isEmpty(content)) {
            CentralToast.showToast(mActivity, content);
            BridgeHandlerHelper.handlerSuccess(callBackFunction, obj);
        }
    }

}
