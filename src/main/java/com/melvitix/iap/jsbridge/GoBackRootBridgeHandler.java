/*
 * Sends the user back to the home screen: it starts HomeActivity, then broadcasts a local jumpHome
 * action with tabIndex "0" so a receiver for that action can select that tab. No reply is sent to
 * the callback.
 */
package com.melvitix.iap.jsbridge;

import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvitix.iap.ui.HomeActivity;
import com.elsario.base.tool.LogU;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;

public class GoBackRootBridgeHandler extends BaseBridgeHandler {
    @Override
    public void handler(String data, CallBackFunction callBackFunction) {
        LogU.d("调用插件：goBackRoot");
        final Intent intent = new Intent(mActivity, HomeActivity.class);
        mActivity.startActivity(intent);
        // The action name is the package name plus a fixed suffix, the same jumpHome action built
        // in JumpAppPageBridgeHandler.
        Intent refreshIntent = new Intent(mActivity.getPackageName() + ":android.intent.action.jumpHome");
        Bundle bundle = new Bundle();
        bundle.putString("tabIndex", "0");
        refreshIntent.putExtras(bundle);
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(refreshIntent);
    }
}
