/*
 * Routes a JSON jump request, a "jumpData" object plus a "RealNameFlag", to the right screen after
 * the login and real-name checks it demands. startH5AndNativeApp parses the request and applies
 * the isLogin gate. isWeakRealName enforces the weak or strict real-name level, and doIt sends the
 * request either to built-in native screens or to the H5 and mini-program launchers. When login is
 * missing, a LoginResultCallback is registered and login starts; once login returns, the callback
 * re-enters isWeakRealName with the same content. realNameFlag and isLogin are static and
 * overwritten by each request.
 */
package com.melvitix.iap.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.router.RouterControl;
import com.melvitix.iap.ui.MsgActivity;
import com.melvitix.iap.ui.OldManActivity;
import com.melvitix.miniprogram.sdk.setting.MINIEngine;
import com.elsario.base.http.Api;
import com.elsario.base.http.NetWorkUtil;
import com.elsario.base.logincallback.LoginResultCallback;
import com.elsario.base.logincallback.LoginResultCallbackManager;
import com.elsario.base.sp.APSharedPreferences;
import com.elsario.base.sp.SharedPreferencesManager;
import com.elsario.base.tool.CacheUtil;
import com.elsario.base.tool.DataCleanManager;
import com.elsario.base.tool.LogU;
import com.elsario.base.tool.SystemUtil;
import com.elsario.base.user.UserInfo;
import com.elsario.base.view.CentralToast;
import com.elsario.base.view.IOSDialog;
import com.galneria.loginsystem.LoginSystemEntry;
import com.galneria.loginsystem.utils.AppNavigationUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class AppIntentUtils {
    /**
     * Holds the last request's RealNameFlag, or "notauth" when the request lacks one.
     */
    public static String realNameFlag;
    /**
     * Holds jumpData.isLogin; only "YES" demands login.
     */
    public static String isLogin;

    public static void startH5App(Context mContext, String appId) {
        AppNavigationUtils.getInstance(mContext).startH5App(appId);
    }

    public static void startH5App(Context mContext, String appId, JSONObject data) {
        AppNavigationUtils.getInstance(mContext).startH5App(appId, data);
    }


    public static void startH5AndNativeApp(final Context mContext, final String content) {
        //是否登录校验
        if (!TextUtils.isEmpty(content)) {
            try {
                org.json.JSONObject response = new org.json.JSONObject(content);
                // A missing "jumpData" throws JSONException here, and the request ends after
                // logging.
                org.json.JSONObject jumpDataObjec = response.getJSONObject("jumpData");
                try {
                    realNameFlag = response.getString("RealNameFlag");
                } catch (Exception e) {
                    // "notauth" matches neither real-name branch, so such requests go straight to
                    // doIt.
                    realNameFlag = "notauth";
                }
                if (jumpDataObjec != null) {
                    // An empty jumpData object ends the request silently.
                    if (jumpDataObjec.length() > 0) {
                        //判断是否需要登陆
                        try {
                            // optString returns "" for a missing key instead of throwing, and ""
                            // is not "YES", so such requests skip the login gate.
                            isLogin = jumpDataObjec.optString("isLogin");
                        } catch (Exception e) {
                            isLogin = "NO";
                        }
                        if ("YES".equals(isLogin)) {
                            //需要登陆的情况下，没有登陆就进登陆
                            if (!UserInfo.getInstance().isLogin()) {
                                // After login, the callback continues with the real-name check;
                                // the return below ends this call, so the flow resumes only
                                // through the callback.
                                LoginResultCallbackManager.getInstance().put(new LoginResultCallback(false) {
                                    @Override
                                    public void onResultBack(String tag) {
                                        //登陆成功之后做什么
                                        isWeakRealName(mContext, content, realNameFlag);
                                    }
                                });
                                LoginSystemEntry.getInstance(mContext).starLogin(new Bundle());
                                return;
                            }
                        }
                        isWeakRealName(mContext, content, realNameFlag);
                    }
                }
            } catch (JSONException e) {
                LogU.d("startH5AndNativeApp :JSONException :" + e.getMessage());
            }
        }
    }

    public static void isWeakRealName(final Context mContext, final String content, final String realNameFlag) {
        // weakauth needs login first; then RealNameCheckUtil.isCanRepay chooses between the weak
        // real-name page and the target.
        if ((realNameFlag.equals("weakauth"))) {
            // After login, the callback calls this method again with the same arguments, and it
            // now passes the login test.
            if (!UserInfo.getInstance().isLogin()) {
                LoginResultCallbackManager.getInstance().put(new LoginResultCallback(false) {
                    @Override
                    public void onResultBack(String tag) {
                        //登陆成功之后做什么
                        isWeakRealName(mContext, content, realNameFlag);
                    }
                });
                LoginSystemEntry.getInstance(mContext).starLogin(new Bundle());
                return;
            }
            if (!RealNameCheckUtil.isCanRepay(mContext)) {
                //若未做轻量认证
                startH5App(mContext, "10000099&IdWeakIndex");
            } else {
                doIt(mContext, content);
            }
        } else if (realNameFlag.equals("strictauth")) {
            // strictauth needs login first; then the flags stored in the "getUserInfo" preferences
            // decide.
            if (!UserInfo.getInstance().isLogin()) {
                LoginResultCallbackManager.getInstance().put(new LoginResultCallback(false) {
                    @Override
                    public void onResultBack(String tag) {
                        //登陆成功之后做什么
                        isWeakRealName(mContext, content, realNameFlag);
                    }
                });
                LoginSystemEntry.getInstance(mContext).starLogin(new Bundle());
                return;
            }
            try {
                String appid = new org.json.JSONObject(content).getJSONObject("jumpData").optString("appId");
                APSharedPreferences mUserInfoSP = SharedPreferencesManager.getInstance(mContext, "getUserInfo");
                String RealNameFlg = mUserInfoSP.getString("RealNameFlg", "");
                String WeightNum = mUserInfoSP.getString("WeightNum", "");
                // Passes when RealNameFlg is "4", or for appId 10000005 when RealNameFlg is "3"
                // and WeightNum is "7". Example: appId 10000005 with "3"/"7" goes to doIt, the
                // same appId with "3"/"5" goes to the strong-auth page, and any appId with "4"
                // goes to doIt. Missing preferences read as "", which fails every test.
                if ((appid.equals("10000005")) && RealNameFlg.equals("3") && WeightNum.equals("7")) {
                    doIt(mContext, content);
                } else if (RealNameFlg.equals("4")) {
                    doIt(mContext, content);
                } else {
                    //若未做强实名认证
                    startH5App(mContext, "10000099&IdStrongIndex");
                }
            } catch (JSONException e) {
            }
        } else {
            // Any other flag, including "notauth", skips the real-name checks.
            doIt(mContext, content);
        }
    }

    public static void doIt(final Context mContext, String content) {
        try {
            org.json.JSONObject response = new org.json.JSONObject(content);
            org.json.JSONObject jumpDataObjec = response.getJSONObject("jumpData");
            String appId = jumpDataObjec.optString("appId");
            //原生活动跳转
            if ("mpaasH5".equals(jumpDataObjec.optString("jumpType")) && ("50000001".equals(appId) || "50000002".equals(appId) || "50000003".equals(appId) || "50000004".equals(appId) || "50000005".equals(appId) || "30000003".equals(appId))) {
                if ("50000001".equals(appId)) {
                    //设置
                    response.put("FeedUrl", Api.getGetDevConfig() + "?flag=settingPage");
                    response.put("Title", "设置");
                    RouterControl.getInstance(mContext).open(mContext, response.toString());
                } else if ("50000002".equals(appId)) {
                    //老年人中心
                    Intent intent = new Intent(mContext, OldManActivity.class);
                    mContext.startActivity(intent);
                } else if ("30000003".equals(appId)) {
                    // 指纹和手势开关
                    if (LoginSystemEntry.getInstance(mContext).supportFingerprinLogin()) {
                        //手势锁开关和指纹登录同步
                        doSettingRequest(mContext);
                    }
                    AppNavigationUtils.getInstance(mContext).startH5AndNativeApp(content);
                } else if ("50000003".equals(appId)) {
                    //清除缓存
                    final IOSDialog iosDialogTwo = new IOSDialog();
                    iosDialogTwo.init("提示", "确定", "取消", "您确定要清除缓存嘛？", false);
                    iosDialogTwo.setListener(new IOSDialog.OnTipsClickListener() {
                        @Override
                        public void onClickOK() {
                            iosDialogTwo.dismiss();
                            // Clears the "getUserInfo" preferences, which also removes the
                            // RealNameFlg and WeightNum values read by the strict check.
                            SharedPreferencesManager.getInstance(mContext, "getUserInfo").clear();
                            CacheUtil.getInstance().DeleteCacheDir(mContext.getPackageName());
                            DataCleanManager.clearAllCache(mContext);
                            CentralToast.showToast(mContext, "清除缓存成功");
                        }

                        @Override
                        public void onClickCancel() {
                            iosDialogTwo.dismiss();
                        }
                    });
                    try {
                        // The dialog needs an Activity's FragmentManager. With any other Context
                        // the cast fails, the exception is swallowed and no dialog appears.
                        iosDialogTwo.showAllowingStateLoss(((Activity) mContext).getFragmentManager(), "gesture_set");
                    } catch (ClassCastException e) {

                    }
                } else if ("50000004".equals(appId)) {
                    //扫一扫
                    Bundle bundle = new Bundle();
                    bundle.putString("Jump", "jumpQRScan");
                    // Posted as sticky, so a subscriber that registers after this call still
                    // receives the Bundle with Jump=jumpQRScan.
                    EventBus.getDefault().postSticky(bundle);
                } else if ("50000005".equals(appId)) {
                    //消息
                    Intent intent = new Intent(mContext, MsgActivity.class);
                    mContext.startActivity(intent);
                }
            } else {
                // optString never returns null, so only the 30000011 comparison decides this
                // branch.
                if (appId != null && "30000011".equals(appId)) {
                    //跳转小程序
                    LogU.d("跳转小程序:" + appId);
                    try {
                        // Failures to open the mini program are logged and not passed on.
                        MINIEngine.openMiniProgram(APPConfig.getMiniProgramLilu(), null);
                    } catch (Exception e) {
                        LogU.d("小程序服务异常：" + e.getMessage());
                    }
                } else {
                    AppNavigationUtils.getInstance(mContext).startH5AndNativeApp(content);
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * 同步设置页面的指纹开关和手势锁
     */
    public static void doSettingRequest(Context mContext) {
        final APSharedPreferences mFPSP = SharedPreferencesManager.getInstance(mContext, "finger_login");
        final APSharedPreferences mInfoFlowSP = SharedPreferencesManager.getInstance(mContext, "InfoFlow");
        String deviceId = SystemUtil.getIMEI(mContext);
        Map<String, String> map = new HashMap<String, String>();
        // The request carries the device IMEI, the customer's CifSeq, and fixed DevicePwdType and
        // OperateType values.
        map.put("DevicePwdType", "1");
        map.put("DeviceId", deviceId);
        map.put("OperateType", "2");
        map.put("CustomerId", UserInfo.getInstance().getCifSeq());
        NetWorkUtil.getInstance(mContext).requestPost("/pmobile/mobile-ploan.NewSwitchGesturePwd.do", map, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object result) {
                JSONObject jSONObject = (JSONObject) result;
                // Local state changes only on RespCode "000000" with "isExist" present and not
                // equal to "1".
                if (jSONObject.get("RespCode").equals("000000")) {
                    JSONObject respData = jSONObject.getJSONObject("RespDataMap");
                    // The test searches the serialized RespDataMap text for "isExist" rather than
                    // checking for the key itself.
                    if (respData.toString().contains("isExist")) {
                        String isExist = respData.getString("isExist");
                        if (!isExist.equals("1")) {
                            //返回没有设置手势
                            JSONObject fingprint = new JSONObject();
                            fingprint.put("fingerprint_switch", "false");
                            // Stored under the login id as the JSON string
                            // {"fingerprint_switch":"false"}, which turns fingerprint login off
                            // locally.
                            mFPSP.putString(UserInfo.getInstance().getLoginId(), fingprint.toString());

                            //修改消息设置页面手势开关样式显示
                            mInfoFlowSP.putBoolean(UserInfo.getInstance().getLoginId() + "_isShowFingerprint", true);
                            mFPSP.commit();
                            mInfoFlowSP.commit();
                        }
                    }
                }
            }

            @Override
            public void onError(int i, Object o) {

            }
        });
    }

}
