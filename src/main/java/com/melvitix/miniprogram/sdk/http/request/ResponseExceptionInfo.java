package com.melvitix.miniprogram.sdk.http.request;

import com.alibaba.fastjson.JSONObject;

import okhttp3.Response;

/**
 * The error object a JS handler returns for an HTTP reply that is not 2xx.
 */
public class ResponseExceptionInfo {

    /**
     * {errNo, errMsg, statusCode, statusText, responseText}; reading the body consumes it.
     */
    public static JSONObject setErrorInfoToJs(Response response, int errNo, String errMsg) throws Exception {
        JSONObject json = new JSONObject();
        json.put("errNo", errNo);
        json.put("errMsg", errMsg);
        json.put("statusCode", response.code());
        json.put("statusText", response.message());
        // body().string() reads and closes the body, so call this once per response and never
        // after the body was already read.
        json.put("responseText", response.body() != null ? response.body().string() : "");
        return json;
    }
}
