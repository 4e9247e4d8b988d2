/*
 * Reports the signed-in user's push registration id to a message server. initPush first saves
 * customId to preferences, then after a 2-second delay picks a platform, app id and regId from
 * Build.MANUFACTURER and posts them to the URL from getServerUrl. The static regId field is shared
 * between that delayed task and its success callback, which saves it under "push_regId" so later
 * runs on non-vendor devices can reuse it.
 */
package com.melvitix.sdk.push;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.melvitix.csiiburypointsdk.core.CSIIAnalysisApi;
import com.elsario.base.AppBaseConstant;
import com.elsario.base.http.NetWorkUtil;
import com.elsario.base.sp.APSharedPreferences;
import com.elsario.base.sp.SharedPreferencesManager;
import com.elsario.base.tool.LogU;
import com.elsario.base.tool.SystemUtil;

import java.util.HashMap;
import java.util.Map;

public class PushApiUtil {

    //生产环境
    private static String HUAWEI_APPID = "YOUR_HUAWEI_APP_ID";
    private static String XIAOMI_APPID = "YOUR_XIAOMI_APP_ID";
    private static String VIVO_APPID = "YOUR_VIVO_APP_ID";
    private static String OPPO_APPID = "YOUR_OPPO_APP_ID";
    private static String SERVER_URL = "https://push-prd.example:443/msgServer/push/msgAppUser/manage";

    //测试环境
    private static String SERVER_URL_TEST = "https://push-test.example:9080/msgServer/push/msgAppUser/manage";
    /**
     * App id sent for any device that falls into the generic "APP" branch, in both production and
     * test mode.
     */
    private static String ZIJIAN_APPID = "app_prod";
    /**
     * Holds the latest regId. Every initPush run overwrites it, and onSuccess reads it again when
     * saving, so it saves whatever value the field holds when the response arrives.
     */
    public static String regId = "";


    /**
     * AppBaseConstant.isPrdModel is read on every call, choosing between the port-443 production
     * URL and the port-9080 test URL.
     */
    public static String getServerUrl() {
        return AppBaseConstant.isPrdModel ? SERVER_URL : SERVER_URL_TEST;
    }

    public static String getOppoAppid() {
        return AppBaseConstant.isPrdModel ? OPPO_APPID : "YOUR_OPPO_TEST_APP_ID";
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so this must be called on a
     * thread that has one (such as the main thread). The Runnable then runs on that same thread
     * 2000 ms later, after customId has already been saved and passed to addUserAttribute.
     */
    public static void initPush(Context context, String customId) {
        LogU.e("TAG", "app customId : " + customId);
        APSharedPreferences customId_jg = SharedPreferencesManager.getInstance(context, "login_customId");

        customId_jg.putString("login_customId", customId);
        customId_jg.commit();
        CSIIAnalysisApi.addUserAttribute(customId);//自定义用户属性，神策
        //延迟2s后获取regId并上报
        new Handler().postDelayed(new Runnable() {
            public void run() {
                //需要在延时2s执行的任务
                Map<String, String> params = new HashMap<>();
                params.put("channelId", "PMBS");
                final String manufacturer = android.os.Build.MANUFACTURER;
                LogU.e("TAG", "app MANUFACTURER : " + manufacturer);
                // Both sides are lowercased, so "Huawei" and "HUAWEI" both match. HONOR and MEIZU
                // devices are not listed here and fall through to the generic APP branch.
                if ("HUAWEI".toLowerCase().equals(manufacturer.toLowerCase())) {
                    regId = PushApi.getToken(context);
                    params.put("userId", customId);
                    params.put("appId", HUAWEI_APPID);
                    params.put("platform", "HUAWEI");

                } else if ("XIAOMI".toLowerCase().equals(manufacturer.toLowerCase())) {
                    regId = PushApi.getToken(context);
                    params.put("userId", customId);
                    params.put("appId", XIAOMI_APPID);
                    params.put("platform", "XIAOMI");
                } else if ("VIVO".toLowerCase().equals(manufacturer.toLowerCase())) {
                    regId = PushApi.getToken(context);
                    params.put("userId", customId);
                    params.put("appId", VIVO_APPID);
                    params.put("platform", "VIVO");
                } else if ("OPPO".toLowerCase().equals(manufacturer.toLowerCase())) {
                    regId = PushApi.getToken(context);
                    params.put("userId", customId);
                    params.put("appId", getOppoAppid());
                    params.put("platform", "OPPO");
                } else {
                    // The generic branch reuses a regId saved by an earlier successful report when
                    // it is non-empty. Otherwise it builds a new one, e.g. token "abc" + package
                    // "com.x" + time 123 gives "abccom.x123". The time suffix makes each new id
                    // different, so only the save in onSuccess keeps it stable across runs.
                    APSharedPreferences regId_jg = SharedPreferencesManager.getInstance(context, "push_regId");
                    if (regId_jg.getString("push_regId", "") != null && !regId_jg.getString("push_regId", "").equals("")) {
                        regId = regId_jg.getString("push_regId", "");
                        LogU.e("TAG", "app regId11 : " + regId);
                    } else {
                        //无已保存的regId时，用token、包名和当前时间戳拼接生成
                        regId = PushApi.getToken(context) + context.getPackageName() + System.currentTimeMillis();
                        LogU.e("TAG", "app regId : " + regId);
                    }
                    params.put("userId", customId);
                    params.put("appId", ZIJIAN_APPID);
                    params.put("platform", "APP");
                }
                LogU.e("TAG", "app regId=== : " + regId);
                params.put("regId", regId);
                params.put("deviceId", SystemUtil.getDevicedId(context));
                params.put("alias", "zyxf");
                // Only a successful response saves regId. After an error, the next call on a
                // generic device builds a fresh id.
                NetWorkUtil.getInstance(context).requestPost(getServerUrl(), params, new NetWorkUtil.ResultCallBack() {
                    @Override
                    public void onSuccess(Object response) {
                        LogU.e("TAG", "app response : " + response.toString());
                        APSharedPreferences regId_db = SharedPreferencesManager.getInstance(context, "push_regId");
                        regId_db.putString("push_regId", regId);
                        regId_db.commit();
                    }

                    @Override
                    public void onError(int errorNo, Object strMsg) {
                        // Failures are only logged and nothing is retried.
                        LogU.e("TAG", "app token11 : " + strMsg.toString());
                    }
                });
            }
        }, 2000);
    }

}
