/*
 * Applies AndroidBug5497Workaround to the current activity when the web page asks; the data is
 * only logged and no reply is sent.
 */
package com.melvitix.iap.jsbridge;

import com.melvitix.iap.utils.AndroidBug5497Workaround;
import com.elsario.base.tool.LogU;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;

public class KeyBoardFnBridgeHandler extends BaseBridgeHandler {
    @Override
    public void handler(String data, CallBackFunction callBackFunction) {
        LogU.d("调用插件：keyBoardFn" + " s:" +data);
        AndroidBug5497Workaround.assistActivity(mActivity);
    }
}
