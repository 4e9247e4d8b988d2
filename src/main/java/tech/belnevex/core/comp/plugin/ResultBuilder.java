package tech.belnevex.core.comp.plugin;

import com.alibaba.fastjson.JSONObject;

import tech.belnevex.core.comp.utils.TextTool;

/**
 * H5结果构建帮助类
 *
 */
public class ResultBuilder {

    /**
     * 拼装成功结果Object数据
     * @param data 返回给H5的内容
     * @return JSONObject
     */
    public static JSONObject success(Object data) {
        // Every result carries a "state" key; the "data" key is written even when data is null, so
        // the H5 side sees the key either way.
        JSONObject object = new JSONObject();
        object.put("state", "success");
        object.put("data", data);

        return object;
    }

    /**
     * 拼装成功结果String数据
     * @param data 返回给H5的内容
     * @return JSONObject
     */
    public static JSONObject successString(String data) {
        JSONObject object = new JSONObject();
        object.put("state", "success");
        object.put("data", data);
        return object;
    }

    /**
     * 拼装失败结果String数据
     * @param errMsg 返回给H5的失败信息
     * @return JSONObject
     */
    public static JSONObject fail(String errMsg) {
        // The "errMsg" key is left out entirely when the message is null or empty, so callers must
        // not rely on its presence.
        JSONObject object = new JSONObject();
        object.put("state", "fail");
        if (!TextTool.isEmpty(errMsg)) {
            object.put("errMsg", errMsg);
        }
        return object;
    }


    /**
     * 拼装指定状态的失败结果String数据
     * @param state 返回给H5的状态值
     * @param errMsg 返回给H5的失败信息
     * @return JSONObject
     */
    public static JSONObject failWithState(String state,String errMsg) {
        // The state value is passed through as given, with no check that it differs from
        // "success".
        JSONObject object = new JSONObject();

        object.put("state", state);
        if (!TextTool.isEmpty(errMsg)) {
            object.put("errMsg", errMsg);
        }
        return object;
    }
}
