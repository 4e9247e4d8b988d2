/*
 * Builds the JSON strings returned over the bridge. Each method sets a state field to success or
 * fail, sometimes adds data, and serializes the result with fastjson.
 */
package com.melvitix.miniprogram.sdk.setting;

import com.alibaba.fastjson.JSONObject;

public class JsCallback {

    /**
     * 联调返回成功
     */
    public static String success() {
        JSONObject result = getJsonObject();
        result.put("state", "success");
        return result.toJSONString();
    }

    /**
     * 参数成功
     */
    public static String success(String data){
        JSONObject result = getJsonObject();
        result.put("state", "success");
        // fastjson's default serialization leaves out a null data value, so the output then
        // matches success().
        result.put("data", data);
        return result.toJSONString();
    }

    /**
     * json数据成功
     */
    public static String success(JSONObject data){
        JSONObject result = getJsonObject();
        result.put("state", "success");
        result.put("data", data);
        return result.toJSONString();
    }

    /**
     * Writes state into the caller's object in place, replacing any state key already there.
     */
    public static String successNoData(JSONObject jsonObject){
        jsonObject.put("state","success");
        return jsonObject.toJSONString();
    }

    /**
     * 返回失败
     */
    public static String failed(){
        JSONObject result = getJsonObject();
        result.put("state", "fail");
        return result.toJSONString();
    }

    /**
     * 自定义失败
     */
    public static String failed(JSONObject data){
        // Also changes the given object in place, so the object keeps state fail if it is reused
        // later.
        data.put("state", "fail");
        return data.toJSONString();
    }

    /**
     * Returns a fresh object on every call, so results never share state.
     */
    public static JSONObject getJsonObject() {
        return new JSONObject();
    }
}
