/*
 * Opens a ShareDialog in the current activity with the page's raw string, without parsing it here
 * and without calling back.
 */
package com.melvitix.iap.jsbridge;

import com.melvitix.iap.view.ShareDialog;
import com.elsario.base.tool.LogU;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;

public class ShareBridgeHandler extends BaseBridgeHandler {

    @Override
    public void handler(final String data, CallBackFunction callBackFunction) {
        LogU.d("调用插件：ShareBridgeHandler");
        new ShareDialog(mActivity, data).show();
    }

}
