/*
 * Opens the mini program page named by the request's appId and passes the current user and app
 * identifiers along in the intent.
 */
package com.melvitix.miniprogram.sdk.setting.handler;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.melvitix.miniprogram.sdk.ProgramCoreActivity;
import com.melvitix.miniprogram.sdk.R;
import com.melvitix.miniprogram.sdk.setting.JsCallback;
import com.melvitix.miniprogram.sdk.utils.ActivityMapUtils;
import com.melvitix.miniprogram.sdk.utils.JsonParseUtils;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;
import tech.belnevex.core.jsbridge.LogUtils;

public class NavigateToHandler extends BaseBridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
        LogUtils.d("data:" + data);
        String procSeq = JsonParseUtils.parseJsonToStr("appId", data);
        // A missing appId only shows a toast and returns, so the JS callback is not called in that
        // case.
        if (procSeq == null || procSeq.isEmpty()) {
            Toast.makeText(mActivity, "请输入procSeq", Toast.LENGTH_SHORT).show();
            return;
        }
        function.onCallBack(JsCallback.success());
        // If an activity is already registered under this id, its class is reused as the target;
        // otherwise a ProgramCoreActivity is started.
        Activity activity = ActivityMapUtils.get(procSeq);
        Intent intent = new Intent(mActivity, activity != null ? activity.getClass() : ProgramCoreActivity.class);
        intent.putExtra("procSeq", procSeq);
        // userId and appSeq are copied from the launching intent so the new page keeps the same
        // context.
        intent.putExtra("userId", mActivity.getIntent().getStringExtra("userId"));
        intent.putExtra("appSeq", mActivity.getIntent().getStringExtra("appSeq"));
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(R.anim.activity_open, 0);
    }
}
