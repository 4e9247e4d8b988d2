/*
 * Opens InterviewActivity from the host activity in a new task; the data argument is ignored and
 * no reply is sent on the callback.
 */
package com.melvitix.iap.jsbridge;

import android.content.Intent;

import cn.miravex.loan.tecent.InterviewActivity;

import com.elsario.base.tool.LogU;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;

/**
 * 远程见证
 */
public class BeginRemoteBridgeHandler extends BaseBridgeHandler {

    @Override
    public void handler(String data, final CallBackFunction callBack) {
        LogU.d("调用插件：beginRemoteSignature");
        Intent intent = new Intent(mActivity, InterviewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent);
    }
}
