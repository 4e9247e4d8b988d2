/*
 * Handles the web page's login request in one of three modes chosen by the type field. "back" only
 * finishes the current activity; "login" finishes it, registers a callback that navigates back
 * after login, and starts the login flow; any other value, including a missing type, clears stored
 * login data, broadcasts refreshHome and starts login again. Login is started on
 * BaseCommonActivity's current activity, not on mActivity.
 */
package com.melvitix.iap.jsbridge;

import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elsario.base.commom.BaseCommonActivity;
import com.elsario.base.logincallback.LoginResultCallback;
import com.elsario.base.logincallback.LoginResultCallbackManager;
import com.elsario.base.sp.APSharedPreferences;
import com.elsario.base.sp.SharedPreferencesManager;
import com.elsario.base.tool.LogU;
import com.elsario.base.user.UserInfo;
import com.galneria.loginsystem.LoginSystemEntry;
import com.galneria.loginsystem.utils.AppNavigationUtils;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;

public class LoginBridgeHandler extends BaseBridgeHandler {
    @Override
    public void handler(String data, CallBackFunction callBackFunction) {
        LogU.d("调用插件：gotoLogin" + " s:" +data);
        final JSONObject s = (JSONObject) JSON.parse(data);
        if ("back".equals(s.getString("type"))){//退回到触发页
            mActivity.finish();
        } else if ("login".equals(s.getString("type"))){//退回到触发页登录
            mActivity.finish();
            LoginResultCallbackManager.getInstance().put(new LoginResultCallback(false) {
                @Override
                public void onResultBack(String result) {
                    // The current activity is looked up when login completes, so navigation uses
                    // whatever activity is on screen then, not the finished one.
                    AppNavigationUtils.getInstance(BaseCommonActivity.getCurrentActivity()).launchBack();
                }
            });
            LoginSystemEntry.getInstance(BaseCommonActivity.getCurrentActivity()).starLogin(new Bundle());
        } else {//清除登录状态后重新登录
            //删除缓存中的信息
            clearUserInfo();
            // The refresh broadcast is sent after the stores are cleared, so a receiver that reads
            // them sees them empty.
            Intent refreshIntent = new Intent(mActivity.getPackageName() + ":android.intent.action.refreshHome");
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(refreshIntent);
            UserInfo.getInstance().clearLogin();
            LoginSystemEntry.getInstance(BaseCommonActivity.getCurrentActivity()).starLogin(new Bundle());
        }
    }
    /**
     * Signs the user out in UserInfo and empties the gesture_state and getUserInfo preference
     * stores, the same two stores LogoutJumpBridgeHandler empties.
     */
    private void clearUserInfo() {
        //清除登录信息
        UserInfo.getInstance().clearLogin();
        APSharedPreferences spGesture = SharedPreferencesManager.getInstance(mActivity, "gesture_state");
        APSharedPreferences spf = SharedPreferencesManager.getInstance(mActivity, "getUserInfo");
        spf.clear();
        spGesture.clear();
        spGesture.apply();
        spf.apply();
    }


}
