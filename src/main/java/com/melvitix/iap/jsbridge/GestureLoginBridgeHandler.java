/*
 * Handles gesture-password requests from the page according to "type". gestureShowTrack saves
 * whether the drawing track is shown and echoes that back. gestureSwitchStatus reads the stored
 * switch and track settings and replies immediately. Every other type opens CreateGestureActivity
 * with a gesture_type extra and is answered later from onActivityResult. Settings live in two
 * preference files: gesture_state holds the current loginId plus a per-login JSON with a
 * gesture_state entry, and gesture_track holds gesture_track_getvalue as "true" or "false". The
 * callback is kept in mCallBackFunction so the activity result can answer the call that started
 * it.
 */
package com.melvitix.iap.jsbridge;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elsario.base.sp.APSharedPreferences;
import com.elsario.base.sp.SharedPreferencesManager;
import com.elsario.base.tool.LogU;
import com.galneria.loginsystem.activity.GestureLogin.activity.CreateGestureActivity;

import org.json.JSONException;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;

/**
 * 手势密码
 */
public class GestureLoginBridgeHandler extends BaseBridgeHandler {


    private CallBackFunction mCallBackFunction;

    @Override
    public void handler(String s, CallBackFunction callBackFunction) {
        LogU.d("调用插件：gestureLogin s:" + s);
        mCallBackFunction = callBackFunction;
        // The track branch reuses this parsed request as its reply, so the original request fields
        // go back to the page together with state and content.
        JSONObject params = (JSONObject) JSON.parse(s);
        boolean showTrack = "gestureShowTrack".equals(params.getString("type"));
        if (showTrack) {
            APSharedPreferences gesture_track_sp = SharedPreferencesManager.getInstance(mActivity, "gesture_track");//手势轨迹

            JSONObject jsonObject = new JSONObject();
            // Any value other than the exact string "true", including a missing status, is stored
            // and reported as false.
            if ("true".equals(params.getString("status"))) {
                jsonObject.put("TrackStatus", Boolean.valueOf("true"));
                params.put("state", Boolean.valueOf("true"));
                gesture_track_sp.putString("gesture_track_getvalue", "true");
            } else {
                jsonObject.put("TrackStatus", Boolean.valueOf("false"));
                params.put("state", Boolean.valueOf("false"));
                gesture_track_sp.putString("gesture_track_getvalue", "false");
            }
            params.put("content", jsonObject);
            // The new value is committed before the reply is sent.
            gesture_track_sp.commit();
            BridgeHandlerHelper.handlerSuccess(callBackFunction, params);
        } else {
            //跳转到手势设置
            Intent intent = new Intent(mActivity, CreateGestureActivity.class);
            Bundle bundle = new Bundle();
            if ("gestureSwitchStatus".equals(params.getString("type"))) {//查询手势开关状态
                APSharedPreferences gesture_state_sp = SharedPreferencesManager.getInstance(mActivity, "gesture_state");//手势登录
                APSharedPreferences gesture_track_sp = SharedPreferencesManager.getInstance(mActivity, "gesture_track");//手势轨迹

                String loginId = gesture_state_sp.getString("loginId", "");
                // The per-user JSON is stored under the loginId itself as the key. With no
                // loginId, both lookups fall back to "".
                String string = gesture_state_sp.getString(loginId, "");

                JSONObject returnJS = new JSONObject();
                JSONObject dataJS = new JSONObject();

                String openValue = "false";
                try {
                    // Uses org.json rather than fastjson. An empty or malformed string, or a
                    // missing gesture_state key, throws JSONException and leaves openValue as
                    // "false".
                    org.json.JSONObject jsonObject = new org.json.JSONObject(string);
                    openValue = jsonObject.getString("gesture_state");
                } catch (JSONException e) {

                }
                // Track display defaults to "true" when nothing was ever saved, so a user with no
                // saved setting gets TrackStatus true.
                String gesture_track_getvalue = gesture_track_sp.getString("gesture_track_getvalue", "true");

                if ("true".equals(gesture_track_getvalue)) {
                    dataJS.put("TrackStatus", true);
                } else {
                    dataJS.put("TrackStatus", false);
                }

                // Boolean.valueOf ignores case, so "TRUE" also gives true, and any other text
                // gives false.
                dataJS.put("openValue", Boolean.valueOf(openValue));
                returnJS.put("state", true);
                returnJS.put("content", dataJS);
                BridgeHandlerHelper.handlerSuccess(callBackFunction, returnJS);
                return;
            } else if ("gestureSwitch".equals(params.getString("type"))) {//手势的开启和关闭
                LogU.d("GestureLoginPlugin", " 手势开关值： type = " + params.getString("type"));
                bundle.putString("gesture_type", "gestureSwitch");
                // The requested on/off value is passed to the activity as the raw string sent by
                // the page.
                bundle.putString("gesture_state", params.getString("status"));
            } else if ("gestureModify".equals(params.getString("type"))) {//修改手势
                bundle.putString("gesture_type", "gestureModify");
            } else if ("gestureForget".equals(params.getString("type"))) {//忘记手势
                bundle.putString("gesture_type", "gestureForget");
            } else {
                // An unrecognised type still opens the activity, with an empty bundle.
                LogU.d("lhq-else", "当前状态值是：" + params.getString("type"));
            }
            intent.putExtras(bundle);
            LogU.d("传值 Plugin ", bundle.toString());
            // 0x103 is matched in onActivityResult, which also expects 0x103 as the result code.
            mActivity.startActivityForResult(intent, 0x103);
        }


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 0x103, so any other result, such as a
        // cancel, sends no reply.
        if (requestCode == 0x103 && resultCode == 0x103) {
            JSONObject returnJS = new JSONObject();
            JSONObject dataJS = new JSONObject();

            // Checks the three extras in order and reports the first non-empty one. gestureSwitch
            // is sent as openValue, and the other two as an inner state. For example, extras
            // gestureSwitch="false" and state="true" give
            // {"state":true,"content":{"openValue":false}}.
            if (data.getStringExtra("gestureSwitch") != null && !"".equals(data.getStringExtra("gestureSwitch"))) {
                dataJS.put("openValue", Boolean.valueOf(data.getStringExtra("gestureSwitch")));
                returnJS.put("content", dataJS);
            } else if (data.getStringExtra("gestureForget") != null && !"".equals(data.getStringExtra("gestureForget"))) {
                dataJS.put("state", Boolean.valueOf(data.getStringExtra("gestureForget")));
                returnJS.put("content", dataJS);
            } else if (data.getStringExtra("gestureModify") != null && !"".equals(data.getStringExtra("gestureModify"))) {
                dataJS.put("state", Boolean.valueOf(data.getStringExtra("gestureModify")));
                returnJS.put("content", dataJS);
            }

            // The outer state comes from the "state" extra. Boolean.valueOf(null) is false, so a
            // missing extra reports failure.
            returnJS.put("state", Boolean.valueOf(data.getStringExtra("state")));
            BridgeHandlerHelper.handlerSuccess(mCallBackFunction, returnJS);
        }

    }
}
