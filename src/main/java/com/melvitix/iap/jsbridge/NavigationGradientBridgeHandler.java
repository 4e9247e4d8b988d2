package com.melvitix.iap.jsbridge;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elsario.base.tool.LogU;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;

/**
 * 设置导航栏渐变颜色 {startColor, endColor}(#RRGGBB)：页面自绘导航栏时，状态栏区域以同样的从左到右渐变衬底
 */
public class NavigationGradientBridgeHandler extends BaseBridgeHandler {

    @Override
    public void handler(String data, CallBackFunction callBackFunction) {
        LogU.d("调用插件：navigationGradient s:" + data);
        JSONObject result = new JSONObject();
        try {
            JSONObject obj = JSON.parseObject(data);
            int start = Color.parseColor(obj.getString("startColor"));
            int end = Color.parseColor(obj.getString("endColor"));
            Window window = mActivity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{start, end}));
            result.put("state", true);
        } catch (Exception e) {
            LogU.e("navigationGradient " + e.getMessage());
            result.put("state", false);
        }
        BridgeHandlerHelper.handlerSuccess(callBackFunction, result);
    }
}
