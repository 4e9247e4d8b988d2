package com.galneria.loginsystem.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;
import com.elsario.base.buriedpoint.CommonListConfig;
import com.elsario.base.buriedpoint.Utils;
import com.elsario.base.event.EventController;
import com.elsario.base.http.NetWorkUtil;
import com.elsario.base.logincallback.LoginResultCallbackManager;
import com.elsario.base.sp.APSharedPreferences;
import com.elsario.base.sp.SharedPreferencesManager;
import com.elsario.base.tool.MixpanelManager;
import com.elsario.base.tool.SystemUtil;
import com.elsario.base.user.UserInfo;
import com.elsario.base.view.CentralToast;
import com.galneria.loginsystem.LoginSystemEntry;
import com.galneria.loginsystem.activity.ChooseMethdActivity;
import com.galneria.loginsystem.activity.SmsLoginActivity;
import com.melvitix.sdk.push.PushApiUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.Map;

/**
 * One-key login with the number of the phone's SIM, through the China Mobile quick-login SDK:
 * PGWGetMobile asks the carrier whether the number can be had, displayLogin shows the SDK's
 * authorization page and logs in (LoginV4, LoginMode 4) with the token it gives, finishGen closes
 * that page. A login the server sends to verification completes when ChooseMethdActivity posts
 * its sticky GenLoginSuccess event.
 */
public class FastLoginUtils {

    /** The app's credentials with the China Mobile SDK. */
    private static final String APP_ID = "YOUR_CMCC_APP_ID";
    private static final String APP_KEY = "YOUR_CMCC_APP_KEY";

    private static final String RESULT_SUCCESS = "103000";
    private static final String RESULT_USER_CANCEL = "200020";

    private static FastLoginUtils instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private String loginId, loginName, customerId, realNameFlg, weightNum;
    private String deviceUUID = "";

    /**
     * Whether the SIM's number can be had for a one-key login.
     */
    public interface PhoneInfoListener {
        void getPhoneInfoSuccess();

        void getPhoneInfoFail();
    }

    /**
     * The context is replaced on every call; the login screens pass themselves.
     */
    public static FastLoginUtils getInstance(Context context) {
        synchronized (FastLoginUtils.class) {
            if (instance == null) {
                instance = new FastLoginUtils();
            }
        }
        instance.mContext = context;
        return instance;
    }

    private FastLoginUtils() {
    }

    /**
     * The listener is told on the main thread.
     */
    public void PGWGetMobile(final PhoneInfoListener listener) {
        AuthnHelper.getInstance(mContext).getPhoneInfo(APP_ID, APP_KEY, new TokenListener() {
            @Override
            public void onGetTokenComplete(final org.json.JSONObject result) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (RESULT_SUCCESS.equals(result.optString("resultCode"))) {
                            listener.getPhoneInfoSuccess();
                        } else {
                            listener.getPhoneInfoFail();
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows the SDK's authorization page; a token from it logs in, a failure other than the
     * user's leaving the page goes to SMS login.
     */
    public void displayLogin() {
        final Context context = mContext;
        MixpanelManager.getInstance(context).commonTrack(CommonListConfig.LOGIN_ONECLICK_APP_PAGE_VIEW);
        AuthnHelper.getInstance(context).loginAuth(APP_ID, APP_KEY, new TokenListener() {
            @Override
            public void onGetTokenComplete(final org.json.JSONObject result) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String resultCode = result.optString("resultCode");
                        if (RESULT_SUCCESS.equals(resultCode)) {
                            MixpanelManager.getInstance(context).commonTrack(CommonListConfig.LOGIN_ONECLICK_APP_BUTTON_CLICK);
                            getTokenLoginRequest(context, result.optString("token"));
                        } else if (!RESULT_USER_CANCEL.equals(resultCode)) {
                            CentralToast.showToast(context, "一键登录失败，请使用其他方式登录");
                            start(context, new Intent(context, SmsLoginActivity.class));
                        }
                    }
                });
            }
        });
    }

    public void finishGen() {
        AuthnHelper.getInstance(mContext).quitAuthActivity();
    }

    private void getTokenLoginRequest(final Context context, final String token) {
        NetWorkUtil.getInstance(context).requestPost("/pmobile/mobile-pcommon.genTokenJson.do", null, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object response) {
                JSONObject json = (JSONObject) response;
                if ("000000".equals(json.getString("RespCode")) && json.get("_tokenName") != null) {
                    sendLoginRequest(context, json.getString("_tokenName"), token);
                } else {
                    CentralToast.showToast(context, json.getString("RespMessage"));
                }
            }

            @Override
            public void onError(int code, Object errorMessage) {
                CentralToast.showToast(context, String.valueOf(errorMessage));
            }
        });
    }

    private void sendLoginRequest(final Context context, String tokenName, String token) {
        String imei = SystemUtil.getIMEI(context);
        Map<String, String> params = new HashMap<>();
        params.put("_tokenName", tokenName);
        params.put("LoginMode", "4");
        params.put("LoginToken", token);
        params.put("EquipmentId", imei);
        params.put("EquipmentName", SystemUtil.getSystemModel());
        params.put("DeviceId", imei);
        params.put("IsMadp", "1");
        params.put("OSVersion", "Android" + SystemUtil.getSystemVersion());
        params.put("AppVersion", SystemUtil.getVersionName(context));
        params.put("DeviceName", SystemUtil.getMobilePhoneBrand() + "-" + SystemUtil.getSystemModel());
        NetWorkUtil.getInstance(context).requestPost("/pmobile/mobile-pcommon.LoginV4.do", params, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object response) {
                JSONObject json = (JSONObject) response;
                if (json.containsKey("DeviceUUID")) {
                    deviceUUID = json.getString("DeviceUUID");
                }
                if (!"000000".equals(json.getString("RespCode"))) {
                    CentralToast.showToast(context, json.getString("RespMessage"));
                    return;
                }
                loginId = json.getString("MobilePhone");
                loginName = json.getString("Name");
                customerId = json.getString("CustomerId");
                realNameFlg = json.getString("RealNameFlg");
                weightNum = json.getString("WeightNum");
                PushApiUtil.initPush(context, customerId);
                boolean locked = "true".equals(json.getString("NinetyDaysNotLoggedIn"));
                if (locked || "N".equals(json.getString("DeviceBindingFlag"))) {
                    // The verification screens report back through ChooseMethdActivity's sticky
                    // GenLoginSuccess event (onGenLoginSuccess).
                    if (!EventBus.getDefault().isRegistered(FastLoginUtils.this)) {
                        EventBus.getDefault().register(FastLoginUtils.this);
                    }
                    Intent intent = new Intent(context, ChooseMethdActivity.class);
                    intent.putExtra("LoginId", loginId);
                    intent.putExtra("comeFrom", "FAST");
                    if (locked) {
                        intent.putExtra("isLocked", true);
                    }
                    start(context, intent);
                } else {
                    loginSuccess(context);
                }
            }

            @Override
            public void onError(int code, Object errorMessage) {
                CentralToast.showToast(context, String.valueOf(errorMessage));
            }
        });
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGenLoginSuccess(Bundle msg) {
        if (msg.containsKey("GenLoginSuccess")) {
            EventBus.getDefault().removeStickyEvent(msg);
            EventBus.getDefault().unregister(this);
            APSharedPreferences infoFlow = SharedPreferencesManager.getInstance(mContext, "InfoFlow");
            infoFlow.putBoolean(loginId + "_isShowGesture", true);
            infoFlow.commit();
            loginSuccess(mContext);
        }
    }

    private void loginSuccess(Context context) {
        UserInfo.getInstance().setLogin(true);
        UserInfo.getInstance().setLoginId(loginId);
        UserInfo.getInstance().setUserSeq(loginName);
        UserInfo.getInstance().setCifSeq(customerId);
        LoginSystemEntry.getInstance(context).clearAllOldInfo(loginId);
        APSharedPreferences gesture = SharedPreferencesManager.getInstance(context, "gesture_state");
        APSharedPreferences userInfo = SharedPreferencesManager.getInstance(context, "getUserInfo");
        gesture.putString("loginId", loginId);
        userInfo.putString("RealNameFlg", realNameFlg);
        userInfo.putString("WeightNum", weightNum);
        userInfo.putLong("lastLoginTime", System.currentTimeMillis());
        gesture.commit();
        userInfo.commit();

        LoginResultCallbackManager.getInstance().post("loginSuccess");
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(context.getPackageName() + ":android.intent.action.login"));
        DataUtil.saveDataAndNotify(context, "3", loginId, customerId, "5", deviceUUID);
        EventController.getInstance().postMessage("closePage");
        finishGen();
        Utils.createCustomSessionId();
        MixpanelManager.getInstance(context).commonTrack(CommonListConfig.LOGIN_ONECLICK_APP_SUCCESS);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
