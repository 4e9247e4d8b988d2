/*
 * Opens the page the web layer asks for, chosen by the jumpType field of the JSON data. A native
 * jump finishes the current activity and broadcasts jumpHome with the requested tabIndex; other
 * types open an H5 app by appId. If no user is logged in, the same choice is deferred into a login
 * callback and the login flow is started first. The callback function passed in is not invoked on
 * any path.
 */
package com.melvitix.iap.jsbridge;

import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.utils.AppIntentUtils;
import com.elsario.base.logincallback.LoginResultCallback;
import com.elsario.base.logincallback.LoginResultCallbackManager;
import com.elsario.base.tool.LogU;
import com.elsario.base.user.UserInfo;
import com.galneria.loginsystem.LoginSystemEntry;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;

public class JumpAppPageBridgeHandler extends BaseBridgeHandler {
    @Override
    public void handler(String data, CallBackFunction callBackFunction) {

        LogU.d("调用插件：jumpAppPage" + " s:" +data);
        final JSONObject s = (JSONObject) JSON.parse(data);
        String jumpType = s.getString("jumpType");
        //未登录时先登录，登录后打开H5应用
        if (!UserInfo.getInstance().isLogin()) {
            // The callback performs the native tab jump after login for native jumps, otherwise
            // it opens the H5 app by appId.
            LoginResultCallbackManager.getInstance().put(new LoginResultCallback(false) {
                @Override
                public void onResultBack(String result) {
                    if ("native".equals(jumpType)) {
                        // The current activity is finished first; the broadcast then carries the
                        // requested tab index to the jumpHome receiver.
                        mActivity.finish();
                        Intent refreshIntent = new Intent(mActivity.getPackageName() + ":android.intent.action.jumpHome");
                        Bundle bundle = new Bundle();
                        bundle.putString("tabIndex", s.getString("tabIndex"));
                        refreshIntent.putExtras(bundle);
                        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(refreshIntent);
                    } else {
                        // In this deferred path every jumpType other than "native", including an
                        // unknown one, opens the H5 app.
                        AppIntentUtils.startH5App(mActivity, s.getString("appId"));
                    }
                }
            });
            // The callback is put into the manager before starLogin is called, so it is already
            // registered when the login flow starts.
            LoginSystemEntry.getInstance(mActivity).starLogin(new Bundle());
        } else {//已登录，跳转页面
            // When logged in, "mpaasH5" and "H5" both open the app by appId; a value that matches
            // none of the three checks does nothing here, unlike the logged-out path.
            if (jumpType.equals("mpaasH5")) {
                AppIntentUtils.startH5App(mActivity, s.getString("appId"));
            }
            if (jumpType.equals("H5")) {
                AppIntentUtils.startH5App(mActivity, s.getString("appId"));
            }
            if (jumpType.equals("native")) {//本地原生页面
                mActivity.finish();
                Intent refreshIntent = new Intent(mActivity.getPackageName() + ":android.intent.action.jumpHome");
                Bundle bundle = new Bundle();
                bundle.putString("tabIndex",s.getString("tabIndex"));
                refreshIntent.putExtras(bundle);
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(refreshIntent);
            }
        }
    }
}
