/*
 * Sends an in-process LocalBroadcastManager broadcast whose action is the package name followed by
 * ":android.intent.action.refresh". The data and callback are ignored, and only receivers
 * registered for that exact action receive it.
 */
package com.melvitix.iap.jsbridge;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elsario.base.tool.LogU;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;

public class UpdateStatusBridgeHandler extends BaseBridgeHandler {

    @Override
    public void handler(String data, CallBackFunction callBackFunction) {
        LogU.d("调用插件：updateStatus");
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent(mActivity.getPackageName() + ":android.intent.action.refresh"));
    }

}
