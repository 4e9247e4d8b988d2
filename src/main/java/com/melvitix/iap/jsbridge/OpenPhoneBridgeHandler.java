package com.melvitix.iap.jsbridge;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elsario.base.tool.LogU;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;

/**
 * 拨打电话 {phone}：打开拨号盘并填好号码，由用户确认拨出
 */
public class OpenPhoneBridgeHandler extends BaseBridgeHandler {

    @Override
    public void handler(String data, CallBackFunction callBackFunction) {
        LogU.d("调用插件：openPhone s:" + data);
        JSONObject obj = JSON.parseObject(data);
        String phone = obj == null ? null : obj.getString("phone");
        boolean opened = false;
        if (!TextUtils.isEmpty(phone)) {
            try {
                mActivity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                opened = true;
            } catch (ActivityNotFoundException e) {
                LogU.e("openPhone no dialer");
            }
        }
        JSONObject result = new JSONObject();
        result.put("state", opened);
        BridgeHandlerHelper.handlerSuccess(callBackFunction, result);
    }
}
