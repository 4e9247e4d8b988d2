/*
 * Turns app ids and jump descriptors into navigation. App ids are mapped to stage names through
 * the stage.json asset, and Engine.launchStage is called with "main." plus that name, optionally
 * followed by "?Params=" and serialized JSON. startH5AndNativeApp parses a JSON string, makes the
 * user log in first when its jumpData asks for it, and hands off to jumpPage. jumpPage dispatches
 * on jumpType to a web activity, a plain stage launch, or a stage launch with parameters that is
 * gated by real-name flags read from preferences. One shared instance holds the mapping plus the
 * last app id and parameters, which launchBack replays, and every method uses the Context from the
 * latest getInstance call.
 */
package com.galneria.loginsystem.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elsario.base.buriedpoint.Utils;
import com.elsario.base.logincallback.LoginResultCallback;
import com.elsario.base.logincallback.LoginResultCallbackManager;
import com.elsario.base.sp.APSharedPreferences;
import com.elsario.base.sp.SharedPreferencesManager;
import com.elsario.base.tool.LogU;
import com.elsario.base.tool.Util;
import com.elsario.base.user.UserInfo;
import com.galneria.loginsystem.LoginSystemEntry;

import tech.belnevex.core.Engine;

public class AppNavigationUtils {
    private static AppNavigationUtils instance;
    /**
     * Static and replaced on every getInstance call, so navigation uses whichever Context was
     * passed last.
     */
    private static Context mContext;
    public JSONObject jumpJsonObject;

    public static AppNavigationUtils getInstance(Context context) {
        // 应用内跳转
        mContext = context;
        // mContext must be set before the first construction because the constructor reads
        // stage.json through it; the mapping is loaded only once, with the first caller's Context.
        synchronized (AppNavigationUtils.class) {
            if (AppNavigationUtils.instance == null) {
                synchronized (AppNavigationUtils.class) {
                    AppNavigationUtils.instance = new AppNavigationUtils();
                }
            }
        }
        return AppNavigationUtils.instance;

    }


    private AppNavigationUtils() {
        // Parsed as a flat map from app id to stage name, and every launch path looks its key up
        // here. An id absent from the file yields the stage "main.null".
        jumpJsonObject = (JSONObject) JSON.parse(Util.getAssetsString(mContext, "stage.json"));
    }

    public JSONObject getJumpJsonObject() {
        return jumpJsonObject;
    }

    /**
     * Replacing the map changes the stage names resolved by every later launch, including
     * launchBack.
     */
    public void setJumpJsonObject(JSONObject jumpJsonObject) {
        this.jumpJsonObject = jumpJsonObject;
    }

    /**
     * Launches without parameters and without recording lastAppId, so launchBack does not return
     * here. For example, appId "A" mapped to "home" launches "main.home".
     */
    public void startH5App(String appId) {
        LogU.e("appId:" + appId + " --- launchStage main." + jumpJsonObject.getString(appId));
        Utils.previousPageID = "";
        Engine.launchStage("main." + jumpJsonObject.getString(appId));
    }

    public void startH5App(String appId, JSONObject params) {
        Utils.previousPageID = "";
        launchStage(appId, params);
    }

    public String lastAppId;
    public JSONObject lastParams;

    /**
     * A null or empty appId only logs. Otherwise appId is stored for launchBack, but lastParams
     * changes only when params is non-null, so a later call without params keeps the older ones.
     * With "A" mapped to "home" and params {"x":1}, the stage is "main.home?Params={"x":1}".
     */
    public void launchStage(String appId, JSONObject params) {
        LogU.e("launchStage", "appId:" + appId);
        if (!TextUtils.isEmpty(appId)) {
            lastAppId = appId;
            if (params != null) {
                lastParams = params;
                String finalStage = "main." + jumpJsonObject.getString(appId) + "?Params=" + params.toString();
                LogU.e("launchStage", "finalStage:" + finalStage);
                Engine.launchStage(finalStage);
            } else {
                LogU.e("launchStage :", "main." + jumpJsonObject.getString(appId));
                Engine.launchStage("main." + jumpJsonObject.getString(appId));
            }
        } else {
            LogU.e("appid为空");
        }

    }

    /**
     * Repeats the last recorded launchStage call; before any such call lastAppId is null, which
     * launchStage only logs.
     */
    public void launchBack() {
        launchStage(lastAppId, lastParams);
    }

    /**
     * Input without a non-empty jumpData object does nothing. An isLogin value that is missing or
     * "null" counts as "NO", and only the exact value "YES" makes a logged-out user log in first.
     */
    public void startH5AndNativeApp(String jumpDataString) {
        if (!TextUtils.isEmpty(jumpDataString)) {
            JSONObject parse = JSON.parseObject(jumpDataString);
            JSONObject jumpData = parse.getJSONObject("jumpData");
            if (jumpData != null && jumpData.size() > 0) {

                String isLogin = jumpData.getString("isLogin");
                if ("null".equals(isLogin) || isLogin == null) {
                    isLogin = "NO";
                }
                if ("YES".equals(isLogin)) {
                    if (!UserInfo.getInstance().isLogin()) {
                        // The callback is registered before login starts, and it runs jumpPage
                        // whatever result string it receives.
                        LoginResultCallbackManager.getInstance().put(new LoginResultCallback(false) {
                            @Override
                            public void onResultBack(String result) {
                                jumpPage(jumpData);
                            }
                        });
                        LoginSystemEntry.getInstance(mContext).starLogin(new Bundle());
                    } else {
                        jumpPage(jumpData);
                    }

                } else {
                    jumpPage(jumpData);
                }
            }
        }
    }

    /**
     * jumpType "H5" opens the web activity with jumpUrl, "mpaasNative" launches the appId's stage
     * without parameters, and "mpaasH5" launches with parameters. A null or "null" type does
     * nothing, and any other type only logs.
     */
    private void jumpPage(JSONObject jumpData) {
        LogU.d("jumpPage:" + jumpData.toString());
        String jumpUrl = jumpData.getString("jumpUrl");
        String appId = jumpData.getString("appId");
        String jumpParameters = jumpData.getString("jumpParameters");
        JSONObject jumpParametersJs = new JSONObject();
        // If parsing throws, jumpParametersJs keeps the empty object created above.
        if (!("").equals(jumpParameters) && jumpParameters != null || !("null").equals(jumpParameters)) {
            try {
                jumpParametersJs = JSON.parseObject(jumpParameters);
            } catch (Exception e) {
            }
        }
        String jumpType = jumpData.getString("jumpType");
        if (jumpType != null && !"null".equals(jumpType)) {
            switch (jumpType) {
                case "H5":
                    // 跳转到外链WebView
                    Intent intent = new Intent();
                    // The activity is named by a string, so a missing class surfaces only when
                    // startActivity is called.
                    intent.setClassName(mContext, "com.melvitix.iap.ui.WebActivity");
                    intent.putExtra("jumpUrl", jumpUrl);
                    mContext.startActivity(intent);
                    Utils.previousPageID = "";
                    break;
                case "mpaasNative":
                    LogU.e("launchStage", "jumpType = mpaasNative -- main." + jumpJsonObject.getString(appId));
                    Engine.launchStage("main." + jumpJsonObject.getString(appId));
                    break;
                case "mpaasH5":
                    // 跳转到Mpass H5
                    // 读取用户信息，判断是否已弱实名、强实名
                    if (!TextUtils.isEmpty(jumpUrl)) {
                        // Both flags default to empty strings, which pass neither check below.
                        APSharedPreferences sp = SharedPreferencesManager.getInstance(mContext, "getUserInfo");
                        String nameFlag = sp.getString("RealNameFlg", "");
                        String pinBITTP = sp.getString("WeightNum", "");
                        if (jumpUrl.contains("#weakauth")) {// 账号要求弱实名
                            // The weak check passes for RealNameFlg "3" or "4". Otherwise the
                            // whole string "10000099&IdWeakIndex" is looked up as a key in the
                            // mapping and launched instead, and the original jump is dropped.
                            if (!nameFlag.equals("3") && !nameFlag.equals("4")) {
                                // 如果没有弱实名，提示先进行弱实名
                                startH5App("10000099&IdWeakIndex");
                                return;
                            } else {
                                jumpUrl = jumpUrl.replace("#weakauth", "");

                            }
                        }
                        if (jumpUrl.contains("#strictauth")) {// 账号要求强实名
                            // The strict check passes for flag "4", or for flag "3" with WeightNum
                            // "7". Flag "3" with any other WeightNum redirects.
                            if ((nameFlag.equals("3") && pinBITTP.equals("7")) || nameFlag.equals("4")) {
                                jumpUrl = jumpUrl.replace("#strictauth", "");

                            } else {
                                startH5App("10000099&IdStrongIndex");
                                return;
                            }
                        }


                        // The marker-free URL is appended to the id, so the mapping needs a key
                        // for the combined string. For example, appId "A" with jumpUrl
                        // "page#weakauth" and flag "3" becomes the key "A&page".
                        if (!TextUtils.isEmpty(jumpUrl)) {
                            appId = appId + "&" + jumpUrl;
                        }
                    }
                    // jumpObject is never null, so launchStage always takes its parameter branch
                    // and sends at least "?Params={}", even when jumpUrl is empty.
                    JSONObject jumpObject = new JSONObject();
                    if (jumpParametersJs != null) {
                        jumpObject.put("content", jumpParametersJs);
                    }
                    launchStage(appId, jumpObject);
                    Utils.previousPageID = "";
                    break;


                default:
                    LogU.d("跳转内容为空 jumpData：" + jumpData);
                    break;
            }
        }

    }


}
