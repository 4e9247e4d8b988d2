package com.melvitix.iap.jsbridge;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elsario.base.tool.LogU;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;

/**
 * 切换首页tab {tabIndex}：关闭当前H5页面，回到首页的该tab(经过tab的实名校验)
 */
public class PagerJumpPageBridgeHandler extends BaseBridgeHandler {

    @Override
    public void handler(String data, CallBackFunction callBackFunction) {
        LogU.d("调用插件：pagerJump s:" + data);
        JSONObject obj = JSON.parseObject(data);
        String tabIndex = obj == null ? null : obj.getString("tabIndex");
        JSONObject result = new JSONObject();
        if (TextUtils.isEmpty(tabIndex)) {
            result.put("state", false);
            BridgeHandlerHelper.handlerSuccess(callBackFunction, result);
            return;
        }
        result.put("state", true);
        BridgeHandlerHelper.handlerSuccess(callBackFunction, result);
        mActivity.finish();
        Intent jumpHome = new Intent(mActivity.getPackageName() + ":android.intent.action.jumpHome");
        Bundle bundle = new Bundle();
        bundle.putString("tabIndex", tabIndex);
        jumpHome.putExtras(bundle);
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(jumpHome);
    }
}
