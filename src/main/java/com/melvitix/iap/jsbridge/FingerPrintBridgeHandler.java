/*
 * Serves two fingerprint requests from the page, chosen by the "type" field. A status query
 * replies at once with whether the device supports fingerprints and whether the current login has
 * fingerprint switched on. A settings request opens FingerprintSettingActivity, and its outcome is
 * answered later in onActivityResult. The callback is kept in mCallBackFunction between those
 * steps, so a newer call on the same handler replaces the one that a pending settings result would
 * answer.
 */
package com.melvitix.iap.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elsario.base.sp.APSharedPreferences;
import com.elsario.base.sp.SharedPreferencesManager;
import com.elsario.base.tool.LogU;
import com.galneria.loginsystem.activity.fingerprin.activity.FingerprintSettingActivity;
import com.galneria.loginsystem.activity.fingerprin.util.FingerManager;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;

/**
 * 指纹插件
 */
public class FingerPrintBridgeHandler extends BaseBridgeHandler {


    private CallBackFunction mCallBackFunction;

    @Override
    public void handler(String s, CallBackFunction callBackFunction) {
        mCallBackFunction = callBackFunction;

        LogU.d("调用插件：TouchIDOrFaceID_Permission s:" + s);
        try {
            JSONObject params = (JSONObject) JSON.parse(s);
            String type = params.getString("type");
            if ("searchTouchIDOrFaceIDFunction".equals(type)) {
                // Preferences are kept per user. gesture_state holds the current loginId, and
                // finger_login stores a JSON string under that loginId containing a
                // fingerprint_switch entry.
                APSharedPreferences finger_login_sp = SharedPreferencesManager.getInstance(mActivity, "finger_login");//指纹登录
                final String loginId = SharedPreferencesManager.getInstance(mActivity, "gesture_state").getString("loginId", "");
                JSONObject returnJS = new JSONObject();
                JSONObject dataJS = new JSONObject();

                // With no stored loginId, dataJS stays empty and the reply is
                // {"state":true,"content":{}}.
                if (!TextUtils.isEmpty(loginId)) {
                    String string = finger_login_sp.getString(loginId, "");
                    try {
                        // A missing or unreadable stored value makes this block throw. The catch
                        // below then still checks device support but reports the switch as off.
                        JSONObject jsonObject = (JSONObject) JSON.parse(string);
                        String openValue = jsonObject.getString("fingerprint_switch");
                        boolean support = FingerManager.supportFingerprint(mActivity);
                        if(support) {
                            dataJS.put("showTouchIDFunction", true);
                        } else{
                            dataJS.put("showTouchIDFunction", false);
                        }
                        // The switch is stored as text, so only the exact string "true" counts as
                        // on.
                        if("true".equals(openValue)) {
                            dataJS.put("touchIDState", true);
                        } else{
                            dataJS.put("touchIDState", false);
                        }
                        // Face ID is always reported as unavailable and off.
                        dataJS.put("showFaceIDFunction", false);
                        dataJS.put("faceIDState", false);
                    } catch (Exception e) {
                        e.printStackTrace();
                        boolean support = FingerManager.supportFingerprint(mActivity);
                        if(support) {
                            dataJS.put("showTouchIDFunction", true);
                        } else{
                            dataJS.put("showTouchIDFunction", false);
                        }
                        dataJS.put("touchIDState", false);
                        dataJS.put("showFaceIDFunction", false);
                        dataJS.put("faceIDState", false);
                    }
                }

                returnJS.put("state", true);
                returnJS.put("content", dataJS);
                BridgeHandlerHelper.handlerSuccess(callBackFunction, returnJS);
            }
            // 前往设置指纹或者面容
            if("goToSetTouchIDOrFaceID".equals(type)) {
                Intent intent = new Intent(mActivity, FingerprintSettingActivity.class);
                intent.putExtra("comeFrom", "SETTING");
                // 0x98 is the request code that onActivityResult matches. No reply is sent here;
                // the page is answered only when the settings screen returns.
                mActivity.startActivityForResult(intent, 0x98);
            }
        } catch (Exception e) {
            // A malformed request is only printed, so it gets no reply.
            e.printStackTrace();
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogU.d("onActivityResult requestCode:" + requestCode + " -- resultCode: " + resultCode);
        // Only an OK result for request 0x98 answers, so a cancelled settings screen sends
        // nothing. The reply is {"state":true,"switchState":<bool>}, with switchState false when
        // the extra is absent.
        if (0x98 == requestCode && Activity.RESULT_OK == resultCode) {
            JSONObject success = new JSONObject();
            success.put("state", true);
            success.put("switchState", data.getBooleanExtra("fingerprint_switch", false));
            BridgeHandlerHelper.handlerSuccess(mCallBackFunction, success);
        }
    }
}
