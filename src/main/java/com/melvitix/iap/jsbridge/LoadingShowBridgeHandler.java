/*
 * Shows the loading indicator shared through CustomCompJSActivity when the web page asks; the data
 * is only logged and no reply is sent.
 */
package com.melvitix.iap.jsbridge;

import com.melvitix.iap.ui.CustomCompJSActivity;
import com.elsario.base.tool.LogU;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;

public class LoadingShowBridgeHandler extends BaseBridgeHandler {
    @Override
    public void handler(String data, CallBackFunction callBackFunction) {
        LogU.d("调用插件：showLoading");
        CustomCompJSActivity.showLoading();
    }
}
