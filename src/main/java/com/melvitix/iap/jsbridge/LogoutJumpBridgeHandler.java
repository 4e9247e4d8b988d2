/*
 * Logs the user out at the web page's request and hands control back to native screens. It clears
 * fingerprint data through the login system, empties the getUserInfo and gesture_state preference
 * stores, marks the user as logged out, then broadcasts a logout action carrying the requested
 * tabIndex before finishing the current activity. No reply is sent to the callback.
 */
package com.melvitix.iap.jsbridge;

import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elsario.base.sp.APSharedPreferences;
import com.elsario.base.sp.SharedPreferencesManager;
import com.elsario.base.tool.LogU;
import com.elsario.base.user.UserInfo;
import com.galneria.loginsystem.LoginSystemEntry;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;

public class LogoutJumpBridgeHandler extends BaseBridgeHandler {
    @Override
    public void handler(String data, CallBackFunction callBackFunction) {
        LogU.d("调用插件：logoutJump");
        final JSONObject s = (JSONObject) JSON.parse(data);
        // A missing tabIndex is passed into the broadcast bundle as null.
        String tabIndex = s.getString("tabIndex");
        LoginSystemEntry.getInstance(mActivity).clearFingerInfo();//清除指纹缓存
        APSharedPreferences userSp = SharedPreferencesManager.getInstance(mActivity, "getUserInfo");
        userSp.clear();
        userSp.commit();
        APSharedPreferences gestureSp = SharedPreferencesManager.getInstance(mActivity, "gesture_state");
        gestureSp.clear();
        gestureSp.commit();
        // The stores are cleared and the login flag is reset before the broadcast, so a receiver
        // of the logout action sees the user already logged out.
        UserInfo.getInstance().setLogin(false);
        final Intent intent = new Intent(mActivity.getPackageName() + ":android.intent.action.logout");
        Bundle bundle = new Bundle();
        bundle.putString("tabIndex", tabIndex);
        intent.putExtras(bundle);
        //发送退出登录广播
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
        mActivity.finish();
    }
}
