/*
 * Forwards tracking events from the web page to CSIIAnalysisApi. Each call records a custom event
 * named by trackId, and a state of "0" or "1" also marks a page view or a page leave. The leave
 * carries the time elapsed since firstTime, which is stored on this handler object when a "0" call
 * arrives.
 */
package com.melvitix.iap.jsbridge;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.csiiburypointsdk.core.CSIIAnalysisApi;
import com.elsario.base.tool.LogU;

import java.util.HashMap;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;

/**
 * 埋点插件
 */
public class BuryPointBridgeHandler extends BaseBridgeHandler {

    private long lastTime;
    private long firstTime;
    private String eventName;
    private String pageId;
    private String pageTitle;

    @Override
    public void handler(String s, CallBackFunction callBackFunction) {
        LogU.d("调用埋点插件：BurialPoint s:" + s);
        JSONObject js = (JSONObject) JSON.parse(s);
        String spmCode = js.getString("trackId");
        String state = js.getString("state");
        // params arrives as a nested JSON string rather than an object, so it is parsed a second
        // time before pageTitle, eventName and pageId are read from it.
        JSONObject js_params = (JSONObject) JSON.parse(js.getString("params"));
        pageTitle = js_params.getString("pageTitle");
        eventName = js_params.getString("eventName");
        pageId = js_params.getString("pageId");
        LogU.d("调用埋点插件：eventName s:" + eventName);
        LogU.d("调用埋点插件：pageId s:" + pageId);
        LogU.d("调用埋点插件：pageTitle s:" + pageTitle);
        //自定义属性名称
        HashMap<String, Object> properties = new HashMap<>();
        properties.clear();
        // "$url" and "$title" reuse pageId and pageTitle, and the same values are also sent under
        // their plain names.
        properties.put("$url", pageId);
        properties.put("$title", pageTitle);
        properties.put("pageTitle", pageTitle);
        properties.put("eventName", eventName);
        properties.put("pageId", pageId);
        // Without a trackId nothing is sent at all, not even the page view or page leave.
        if (!TextUtils.isEmpty(spmCode)) {
            CSIIAnalysisApi.track(mActivity, spmCode, properties);
            if (!TextUtils.isEmpty(state) && state.equals("0")) {
                firstTime = System.currentTimeMillis();
                CSIIAnalysisApi.pageView(mActivity, null, properties);
            } else if (!TextUtils.isEmpty(state) && state.equals("1")) {
                lastTime = System.currentTimeMillis();
                // Elapsed milliseconds since the last state "0" call on this same object. For
                // example, a view at 1000 and a leave at 4500 give 3500.
                CSIIAnalysisApi.pageLeave(mActivity, lastTime - firstTime, properties);
            }
        }

    }
}
