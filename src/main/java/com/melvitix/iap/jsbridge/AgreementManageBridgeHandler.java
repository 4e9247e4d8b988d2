/*
 * Lets a web page revoke privacy consent. When the JSON data has manage equal to cancleAuth,
 * reqUpdateAgreementFlag posts the change to the server. Only if that call succeeds does it reset
 * the local consent and gesture state, log the user out and end the process. Parse errors are
 * swallowed, and the handler sends no reply on the callback in any case.
 */
package com.melvitix.iap.jsbridge;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elsario.base.commom.BaseCommonActivity;
import com.elsario.base.http.NetWorkUtil;
import com.elsario.base.sp.APSharedPreferences;
import com.elsario.base.sp.SharedPreferencesManager;
import com.elsario.base.tool.LogU;
import com.elsario.base.tool.SystemUtil;
import com.elsario.base.user.UserInfo;

import java.util.HashMap;
import java.util.Map;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;

//隐私协议 撤销授权
public class AgreementManageBridgeHandler extends BaseBridgeHandler{

    @Override
    public void handler(String data, final CallBackFunction callBack) {
        LogU.d("调用插件：agreementManage s:" + data);
        JSONObject jsonObject ;
        try {
            jsonObject = (JSONObject) JSON.parse(data);
            String string = jsonObject.getString("manage");
            // The match is exact and case-sensitive; any other manage value, or a missing one,
            // does nothing.
            if ("cancleAuth".equals(string)){
                reqUpdateAgreementFlag(mActivity);
            }
        } catch (Exception e) {

        }

    }

    /**
     * 更新隐私协议状态，成功后清除登录信息并退出应用
     */
    public static void reqUpdateAgreementFlag(final Activity activity) {
        Map<String, String> parames = new HashMap<>();
        // ViewFlag 1 and the device IMEI from SystemUtil form the request body; local state
        // changes only after the server call succeeds.
        parames.put("ViewFlag", "1");
        parames.put("DeviceId", SystemUtil.getIMEI(activity));
        NetWorkUtil.getInstance(activity).requestPost("/pmobile/mobile-pcif.UpdatePrivacyPolicyStatus.do", parames, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object response) {
                APSharedPreferences sp = SharedPreferencesManager.getInstance(activity, "privacy");
                // Both consent flags go false and CANCEL_AUTHORIZATION goes true, and commit
                // writes them synchronously so they persist past the process kill below.
                sp.putBoolean("FIRST_PRIVACYSTATE", false);
                sp.putBoolean("SECOND_PRIVACYSTATE", false);
                sp.putBoolean("CANCEL_AUTHORIZATION", true);
                sp.apply();
                sp.commit();

                //重置登录方式与手势状态
                APSharedPreferences sharedPreferences = SharedPreferencesManager.getInstance(activity, "gesture_state");
                JSONObject json = new JSONObject();
                json.put("login_Style", "1");
                json.put("gesture_state", "false");
                // The entry is keyed by the current login id, so only that user's record is reset
                // to login style 1 with gestures off.
                sharedPreferences.putString(UserInfo.getInstance().getLoginId(), json.toJSONString());
                sharedPreferences.apply();
                sharedPreferences.commit();

                //退出登陆
                APSharedPreferences getSp = SharedPreferencesManager.getInstance(activity, "getUserInfo");
                getSp.clear();
                getSp.commit();
                UserInfo.getInstance().setLogin(false);
                // The given activity and the current activity are both finished before the process
                // is killed; System.exit runs only if killProcess has not already ended it.
                activity.finish();
                BaseCommonActivity.getCurrentActivity().finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }

            @Override
            public void onError(int id, Object object) {
            }
        });
    }
}
