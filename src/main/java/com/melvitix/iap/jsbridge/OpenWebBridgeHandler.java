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
 * 打开外部浏览器 {url}：state为是否有应用打开了它
 */
public class OpenWebBridgeHandler extends BaseBridgeHandler {

    @Override
    public void handler(String data, CallBackFunction callBackFunction) {
        LogU.d("调用插件：openweb s:" + data);
        JSONObject obj = JSON.parseObject(data);
        String url = obj == null ? null : obj.getString("url");
        boolean opened = false;
        if (!TextUtils.isEmpty(url)) {
            try {
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                opened = true;
            } catch (ActivityNotFoundException e) {
                LogU.e("openweb no browser for " + url);
            }
        }
        JSONObject result = new JSONObject();
        result.put("state", opened);
        BridgeHandlerHelper.handlerSuccess(callBackFunction, result);
    }
}
