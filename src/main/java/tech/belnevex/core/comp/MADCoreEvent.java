/*
 * Holds one pending callback record as a JSON string. setStageJson wraps the id and data as
 * {callbackId, data}, a null id clears it, and getStageJson returns the latest value.
 */
package tech.belnevex.core.comp;

import com.alibaba.fastjson.JSONObject;

/**
 * 核心提供的事件回调
 */
public class MADCoreEvent {

    /**
     * 暂存的回调数据（JSON字符串）
     */
    private static String stageData;

    public static String getStageJson() {
        return stageData;
    }

    public static void setStageJson(String cbid, Object data) {
        if (cbid == null) {
            stageData = null;
            return;
        }

        JSONObject object = new JSONObject();
        object.put("callbackId", cbid);
        object.put("data", data);
        stageData = object.toJSONString();
    }
}
