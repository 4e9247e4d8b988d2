/*
 * Runs app start-up: it waits for privacy consent, initialises the engine, then the security,
 * analytics, push and mini-program SDKs, and finally chooses where to go next. On the first launch
 * it opens NavigationActivity for a result. On later launches it requests tab data and then device
 * config from the server, builds a Navigator from the reply or from bundled navigation.json, and
 * may show a splash image with a skip countdown before opening the home screen. navigator,
 * newTabData and isClickAd are shared between these asynchronous callbacks, and newTabData must be
 * set before dealAdsData reads it.
 */
package com.melvitix.iap.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import cn.tongdun.android.shell.FMAgent;
import cn.tongdun.android.shell.exception.FMException;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.csiiburypointsdk.core.CSIIAnalysisApi;
import com.melvitix.iap.burypoint.ThirdPartyConfig;
import com.melvitix.iap.core.PacketParser;
import com.melvitix.iap.core.bean.Navigator;
import com.melvitix.iap.jsbridge.BridgeHandlerHelper;
import com.melvitix.iap.router.RouterControl;
import com.melvitix.iap.utils.APPConfig;
import com.melvitix.iap.utils.ActivityManager;
import com.melvitix.iap.utils.H5Utils;
import com.melvitix.iap.utils.ScreenUtil;
import com.melvitix.iap.view.CountDownSkipView;
import com.melvitix.iap.view.homeitems.HomeItemC22;
import com.melvitix.iap.view.homeitems.HomeItemD40;
import com.melvitix.miniprogram.sdk.setting.MINIEngine;
import com.melvitix.sdk.push.PushApi;
import com.melvitix.sdk.push.bean.PushConfig;
import com.melvitix.tech.madp.R;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tencent.turingfd.sdk.pri.ITuringPrivacyPolicy;
import com.tencent.turingfd.sdk.pri.TuringSDK;
import com.elsario.base.AppBaseConstant;
import com.elsario.base.buriedpoint.Utils;
import com.elsario.base.http.Api;
import com.elsario.base.http.NetWorkUtil;
import com.elsario.base.sp.APSharedPreferences;
import com.elsario.base.sp.SharedPreferencesManager;
import com.elsario.base.tool.ImageLoaderUtils;
import com.elsario.base.tool.LogU;
import com.elsario.base.tool.MixpanelManager;
import com.elsario.base.tool.SaturationView;
import com.elsario.base.tool.Util;
import com.galneria.loginsystem.utils.AppNavigationUtils;
import com.galneria.loginsystem.utils.MainPrivacyUtils;

import java.util.HashMap;
import java.util.Map;

import tech.belnevex.core.AppManagerDelegate;
import tech.belnevex.core.Engine;
import tech.belnevex.core.http.CSIIHttpUtils;
import tech.belnevex.core.http.HttpResultCallback;
import tech.belnevex.core.interfaces.FatalErrorListener;
import tech.belnevex.core.interfaces.UpdateErrorListener;
import tech.belnevex.core.plugin.CSIIBuryPointPlugin;
import tech.belnevex.core.plugin.MADPluginManager;
import tech.belnevex.core.utils.EnvironmentConfig;
import tech.belnevex.core.utils.MADConfig;

import worker.Event;

/**
 * Finishes itself after starting the home screen; pressing back here ends the whole process
 * instead of going back.
 */
public class SplashActivity extends Activity {

    private static final String TAG = "SplashActivity";
    /**
     * Set to this in onCreate so anonymous callbacks can use it as the Context and as the Activity
     * to start or finish.
     */
    private Activity activity;
    /**
     * Backed by the "getBanner" preferences file, which holds the IsFirstLaunch flag.
     */
    private APSharedPreferences mAPSharedPreferences;
    /**
     * Backed by the "getUserInfo" preferences file, read for lastLoginTime.
     */
    private APSharedPreferences mAPSharedPreferences2;
    /**
     * Stored as the string "true" or "false", not as a boolean; a missing value reads as "true".
     */
    private String isFirstLaunch;
    /**
     * Filled in initData; the current time is used when no value was ever stored.
     */
    private Long lastLoginTime;
    private boolean isFirst = false;
    /**
     * Set only by a tap on iv_detail; the skip callback set in initView checks it before jumping
     * home.
     */
    private boolean isClickAd = false;
    private ImageView iv_detail;
    private ImageView iv_ad;
    private CountDownSkipView tv_skip;
    /**
     * Parsed either from server tab data or from assets/navigation.json; passed to the next screen
     * under the "Nav" key and can still be null there.
     */
    private Navigator navigator;
    /**
     * 接口请求返回内容
     */
    private String newTabData = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogU.d(TAG, "--onCreate--");
        // Registers with the app-wide activity list so it can be tracked with the app's other
        // screens.
        AppManagerDelegate.getInstance().addActivity(this);
        setContentView(R.layout.activity_splash);
        activity = this;
        // FIRST_PRIVACYSTATE true means consent was given on an earlier run, so init runs at once
        // with isFirst false. Otherwise the dialog is shown, and only an agree result continues;
        // on refusal nothing more happens in this class.
        APSharedPreferences sf = SharedPreferencesManager.getInstance(this, "privacy");
        if (sf.getBoolean("FIRST_PRIVACYSTATE", false)) {
            initMapdSDK(false);
        } else {
            MainPrivacyUtils.getInstance().showPrivacy(this, new MainPrivacyUtils.PrivacyResultCallback() {
                @Override
                public void onResult(boolean isAgree) {
                    if (isAgree) {
                        // true here makes the init callback report the new agreement to the server
                        // once the engine is ready.
                        initMapdSDK(true);
                    }
                }
            });
        }
    }

    /**
     * 初始化MADP SDK
     *
     * @param isFirst 是否是第一次
     */
    private void initMapdSDK(final boolean isFirst) {
        //环境初始化数据配置
        EnvironmentConfig config = new EnvironmentConfig.Builder()
                .setOpenLog(false)
                .setOpenCockroach(false)
                .setUsePortService(false)
                .setLaunchModel(MADConfig.LaunchModel.SYNC)
                .setHttpProxy("")
                .setGrayFlag(0)
                .setNeedDeviceID(true)
                .setNeedVerifyProcessInfo(true)
                .build();
        //设置加载资源失败回调
        Engine.initFatalErrorListener(new FatalErrorListener() {
            @Override
            public void showCustomDialog(Activity context, Event dialogInfo) {
                LogU.d("initFatalErrorListener");
            }
        });
        //设置加载更新失败回调
        Engine.initUpdateErrorListener(new UpdateErrorListener() {
            // An update failure still calls initData, so start-up carries on without the update.
            // initData can therefore be reached from here or from initMADPFinish.
            @Override
            public void showCustomDialog(Activity context, Event dialogInfo) {
                LogU.d("initUpdateErrorListener MADP初始化失败");
                initData();
            }
        });
        // The engine reports its network exchanges ($msg_exchange) to the app's analytics.
        MADPluginManager.registerCsiiBuryPointPlugin(new CSIIBuryPointPlugin() {
            // Forwards each engine event name and its property map unchanged to CSIIAnalysisApi.
            @Override
            public void track(Context context, String eventName, Map<String, Object> map) {
                CSIIAnalysisApi.track(context, eventName, map);
            }
        });
        // Takes two callbacks: InitEnvCallback only logs, and InitMADPCallback continues start-up
        // once the engine is ready.
        Engine.initEnvironment(getApplication(), config, new Engine.InitEnvCallback() {
            @Override
            public void doInitFinish() {
                LogU.e("MADP开始初始化");
            }
        }, new Engine.InitMADPCallback() {
            @Override
            public void initMADPFinish() {
                // initData finds views and starts activities, so it is posted to the UI thread.
                SplashActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogU.e("MADP初始化成功");
                        initData();
                        // Runs only on the path where the privacy dialog was just accepted, after
                        // initData has started.
                        if (isFirst) {
                            MainPrivacyUtils.reqUpdateAgreementFlag(SplashActivity.this);
                        }
                    }
                });
            }
        });
    }

    /**
     * 初始化小程序容器
     */
    private void initContainer() {
        // The server URL, key and package name must be set before requestAuth so the auth request
        // targets that server.
        MINIEngine.setServerUrl(
                APPConfig.getMiniProgramUrl(),
                APPConfig.getMiniProgramKey(),
                APPConfig.getMiniProgramPackagename());
        MINIEngine.requestAuth(activity, null);
    }

    /**
     * 初始化埋点第三方
     */
    private void initBuryPoint() {
        ThirdPartyConfig.getInstance().init(this);
    }

    /**
     * 初始化推送配置
     */
    private void initPush() {
        // Privacy agreement is passed as true because this code runs only after consent was given
        // in onCreate.
        PushConfig pushConfig = new PushConfig.PushConfigBuilder()
                .enableLog(false)
                .appCode(10001)
                .isAgreePrivacy(true)
                .serverUrl(APPConfig.getPushServiceUrl())
                .linkServerUrl(APPConfig.getPushLinkServiceUrl())
                .proxyHost(APPConfig.getPushProxyHost())
                .proxyPort(443)
                .build();
        // Uses the application context so the push SDK does not keep a reference to this
        // short-lived activity.
        PushApi.init(getApplicationContext(), pushConfig);
    }

    private void initData() {

        //初始化js bridge
        BridgeHandlerHelper.initBridges();
        // A failed FMAgent.init is only printed, so the rest of the SDK setup still runs.
        try {
            FMAgent.init(this, "production");
        } catch (FMException e1) {
            e1.printStackTrace();
        }//同盾init
        // The privacy callback always answers true. init returns 0 on success; any other code is
        // only logged and start-up goes on.
        int code = TuringSDK.createConf(getApplicationContext(), new ITuringPrivacyPolicy() {
            @Override
            public boolean userAgreement() {
                return true;
            }
        })
                .channel(105228)
                .hostUrl(AppBaseConstant.getTuringServerUrl())
                .build()
                .init();
        if (code == 0) {
            LogU.d("turing init success：");
        } else {
            LogU.d("turing init false：" + code);
        }//图灵init
        // startWithConfigOptions must run before sharedInstance() is used on the next line.
        SAConfigOptions options = new SAConfigOptions(AppBaseConstant.getSaServerUrl());
        options.setAutoTrackEventType(15)
                .enableVisualizedProperties(true)
                .enableJavaScriptBridge(true)
                .enableLog(false);
        SensorsDataAPI.startWithConfigOptions(getApplicationContext(), options);
        SensorsDataAPI.sharedInstance().trackFragmentAppViewScreen();
        initBuryPoint();
        initPush();
        initContainer();
        Utils.createBuriedPointData(this);
        Utils.initData(this);
        MixpanelManager.getInstance(this).initMixpanel();
        MixpanelManager.getInstance(this).commonTrack("Start_APP");
        // Example: on a fresh install IsFirstLaunch is missing and reads "true". It is written as
        // "false" and committed before the guide opens, so the next initData call, including the
        // one after the guide returns, takes the else branch.
        mAPSharedPreferences = SharedPreferencesManager.getInstance(activity, "getBanner");
        isFirstLaunch = mAPSharedPreferences.getString("IsFirstLaunch", "true");
        mAPSharedPreferences2 = SharedPreferencesManager.getInstance(activity, "getUserInfo");
        lastLoginTime = mAPSharedPreferences2.getLong("lastLoginTime", System.currentTimeMillis());
        if (isFirstLaunch.equals("true")) {
            mAPSharedPreferences.putString("IsFirstLaunch", "false");
            mAPSharedPreferences.commit();
            Intent intent = new Intent(activity, NavigationActivity.class);
            Bundle bundle = new Bundle();
            // navigator has not been parsed at this point, so null goes into the bundle.
            bundle.putSerializable("Nav", navigator);
            intent.putExtra("bundle", bundle);
            // Request code 1; the guide's result code is handled in onActivityResult.
            activity.startActivityForResult(intent, 1);
        } else {
            // Both requests are asynchronous, so initView runs before their callbacks and binds
            // views that downloadAdImg and dealAdsData use later.
            getTabDataFromServer();
            getAppIdDataFromServer();
            initView();
        }
    }

    private void initView() {
        iv_ad = findViewById(R.id.iv_ad);
        iv_detail = findViewById(R.id.iv_detail);
        // The skip view id comes from the base module's R class, not this app's R.
        tv_skip = findViewById(com.elsario.base.R.id.tv_skip);

        iv_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when the splash URL is non-empty and starts with "http", which also
                // covers "https". Other taps do nothing.
                if (navigator != null) {
                    String splashUrl = navigator.getSplashUrl();
                    if (!TextUtils.isEmpty(splashUrl) && splashUrl.startsWith("http")) {
                        // Stops the countdown and records the tap before the router opens {"Url":
                        // splashUrl}.
                        tv_skip.end();
                        isClickAd = true;
                        JSONObject paramsJson = new JSONObject();
                        paramsJson.put("Url", splashUrl);
                        RouterControl.getInstance(SplashActivity.this).open(
                                SplashActivity.this,
                                paramsJson.toJSONString(),
                                null);
                    }
                }

            }
        });

        tv_skip.setCallback(new CountDownSkipView.JumpFinishCallback() {
            @Override
            public void onFinish() {
                tv_skip.setVisibility(View.GONE);
                // Jumps home only when the ad was tapped or the isFirst field is false.
                if (isClickAd || !isFirst) {
                    jumpTOHomePage(navigator);
                }

            }

            @Override
            public void onClick() {
                tv_skip.setVisibility(View.GONE);
                if (isClickAd || !isFirst) {
                    jumpTOHomePage(navigator);
                }
            }
        });

    }

    /**
     * 获取请求后台数据
     */
    private void getTabDataFromServer() {
        // Sends the app version as versionNumber so the server can return tab data for that
        // version.
        String tabUrl = Api.getGetAppTab();
        Map<String, String> paramMap = new HashMap<>();
        String currentVersion = ScreenUtil.getVersionCode(activity);
        paramMap.put("versionNumber", currentVersion);

        NetWorkUtil.getInstance(activity).requestGet(tabUrl, this, paramMap, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object response) {
                // Passes the raw tab reply on, so the device-config request always finishes before
                // a Navigator is built.
                getPreloadedResourceFromServer(response.toString());
            }

            @Override
            public void onError(int errorCode, Object exception) {
                // On network failure it uses the bundled navigation.json. With no tabs there,
                // start-up stops on this screen.
                navigator = PacketParser.parseNavigator(Util.getAssetsString(activity, "navigation.json"));
                LogU.d(TAG, "获取getAppTab数据失败，取本地数据");
                if (navigator == null || !navigator.hasTabs()) {
                    LogU.e("navigation.json里没有数据");
                    return;
                }
                if (TextUtils.isEmpty(navigator.getSplashImgUrl())) {
                    LogU.d("离线配置里没有配置SplashImgUrl");
                    // With no splash image, it waits 1000 ms on a Handler for the current thread's
                    // looper and then goes home.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            jumpTOHomePage(navigator);
                        }
                    }, 1000);
                    return;
                } else {
                    downloadAdImg(navigator.getSplashImgUrl());
                }
                // Reached only after an image download has started; it just logs the exception
                // when there is one.
                if (exception == null) {
                    return;
                }
                LogU.e(exception.toString());

            }
        });
    }

    private void getAppIdDataFromServer() {
        try {

            // Engine.getMappedUrl turns the relative stage.json path into a full URL. The parsed
            // object is kept in AppNavigationUtils for later navigation.
            String jumpUrl = Engine.getMappedUrl("/zyxf/stage.json");
            CSIIHttpUtils.getInstance().requestGetString(jumpUrl, new HttpResultCallback() {
                @Override
                public void onResponse(Object response) {
                    try {

                        LogU.d("stage.json:" + response.toString());
                        // A non-object top-level value makes the cast throw; it is caught below
                        // and only printed, so no jump object is stored.
                        JSONObject respObj = (JSONObject) JSON.parse(response.toString());
                        AppNavigationUtils.getInstance(SplashActivity.this).setJumpJsonObject(respObj);

                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }

                }

                @Override
                public void onException(int status, Throwable e) {
                    // Failure is only logged; the rest of start-up does not depend on this reply.
                    LogU.d("getAppIdDataFromServer", "i:" + status + "---" + e.getMessage());
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            LogU.d("d请求异常" + e.getMessage());
        }

    }


    private void getPreloadedResourceFromServer(String getAppTabData) {
        // Anonymous HashMap subclass created only to seed its single wsid entry.
        HashMap parm_PreloadedResource = new HashMap() {
            {
                put("wsid", "20210811V1");
            }
        };
        String url = Api.getGetDevConfig();
        // flag goes in the query string, while wsid is sent through the parameter map.
        String urlParams = "?flag=otherConfig";
        NetWorkUtil.getInstance(this).requestGet(url + urlParams, this, parm_PreloadedResource, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // Set first so dealAdsData can read BootPage from the tab data even if config
                    // parsing fails.
                    newTabData = getAppTabData;
                    //获取数据成功
                    if (!"".equals(response)) {
                        try {
                        // Each lookup is chained without null checks. A missing key throws, and
                        // the inner catch keeps everything assigned before it. Example: with no
                        // "promptContent" the whitelist is stored, but the prompt texts, graying
                        // flag and newcomerDiscount are left unchanged.
                        JSONObject respObj = (JSONObject) JSON.parse(response.toString());
                        //http / https
                        JSONObject domainNameWhitelist = respObj.getJSONObject("domainNameWhitelist");
                        JSONObject ContentJson_domainNameWhitelist = domainNameWhitelist.getJSONObject("ContentJson");
                        parseDomainList(ContentJson_domainNameWhitelist);
                        // 错误提示框
                        JSONObject data = respObj.getJSONObject("promptContent");
                        JSONObject ContentJson_promptContent = data.getJSONObject("ContentJson");
                        JSONObject promptSubItem = ContentJson_promptContent.getJSONObject("ContentJson");
                        // Static prompt texts shared with the home item views.
                        HomeItemD40.cancelStatus0 = ContentJson_promptContent.getString("cancelStatus0");
                        HomeItemD40.cancelStatus1 = ContentJson_promptContent.getString("cancelStatus1");
                        HomeItemD40.cancelStatusError = ContentJson_promptContent.getString("cancelStatusError");
                        HomeItemC22.YCMQStatusError = ContentJson_promptContent.getString("YCMQStatusError");
                        //PreloadedResourceData
                        JSONObject PreloadedResourceData = respObj.getJSONObject("PreloadedResourceData");
                        JSONObject ContentJson_PreloadedResource = PreloadedResourceData.getJSONObject("ContentJson");
                        AppBaseConstant.is_ChangeGraying = ContentJson_PreloadedResource.getString("isChangeGraying");
                        //置灰方法
                        if (!TextUtils.isEmpty(AppBaseConstant.is_ChangeGraying) && AppBaseConstant.is_ChangeGraying.equals("YES")) {
                            SaturationView.getInstance().saturationView(SplashActivity.this.activity.getWindow().getDecorView(), Float.valueOf("0.0"));
                        }
                        AppBaseConstant.newcomerDiscount = ContentJson_PreloadedResource.getString("newcomerDiscount");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Built from the server tab data, not from the config reply.
                    navigator = PacketParser.parseNavigator(newTabData);
                    //注意空指针问题
                    if (navigator == null || !navigator.hasTabs()) {
                        LogU.d("没有配置导航数据");
                        return;
                    }

                    // Same rule as the offline path: no splash image means home after 1 s,
                    // otherwise the image is downloaded.
                    if (TextUtils.isEmpty(navigator.getSplashImgUrl())) {
                        LogU.d("服务器没有在Nav接口里配置SplashImgUrl");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                jumpTOHomePage(navigator);
                            }
                        }, 1000);
                    } else {
                        downloadAdImg(navigator.getSplashImgUrl());
                    }

                } catch (Exception ignored) {
                    LogU.d("");
                }
            }

            @Override
            public void onError(int msg, Object o) {
                // newTabData still gets the server tab data, but navigator comes from
                // navigation.json, so dealAdsData may read BootPage from data other than the
                // Navigator.
                newTabData = getAppTabData;
                navigator = PacketParser.parseNavigator(Util.getAssetsString(activity, "navigation.json"));
                if (navigator == null || !navigator.hasTabs()) {
                    LogU.d("公众号好像还没有配置导航数据喔");
                    return;
                }

                if (TextUtils.isEmpty(navigator.getSplashImgUrl())) {
                    LogU.d("服务器没有在Nav接口里配置SplashImgUrl");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            jumpTOHomePage(navigator);
                        }
                    }, 1000);
                } else {
                    downloadAdImg(navigator.getSplashImgUrl());
                }

            }
        });
    }


    /**
     * 域名解析
     *
     * @param domainName
     */
    private void parseDomainList(JSONObject domainName) {
        // Stores the scheme and host arrays in static H5Utils fields that web pages use for their
        // domain whitelist.
        JSONArray schemeList = domainName.getJSONArray("scheme");
        H5Utils.domainList = domainName.getJSONArray("host");
        H5Utils.schemeList = schemeList;

    }

    /**
     * 下载图片
     *
     * @param imageUrl
     */
    private void downloadAdImg(final String imageUrl) {
        // newSplashUrl decides whether any image is shown. Empty, null or the text "null" sets the
        // default splash image and goes home at once; any other value downloads imageUrl.
        final String newSplashUrl = navigator.getNewSplashUrl();
        LogU.d("downloadAdImg newSplashUrl:" + newSplashUrl);
        LogU.d("downloadAdImg imgUrl:" + imageUrl);
        if ("".equals(newSplashUrl) || newSplashUrl == null || "null".equals(newSplashUrl)) {

            iv_ad.setImageResource(R.mipmap.splash_zyxf);
            jumpTOHomePage(navigator);
        } else {
            try {
                // Success shows the bitmap and starts the countdown. Failure goes straight home,
                // so the user is never left on a blank splash.
                ImageLoaderUtils.getBitmap(this, imageUrl, new ImageLoaderUtils.BitmapCallBack() {
                    @Override
                    public void callbackSuccess(Bitmap resource) {
                        LogU.d(" callbackSuccess:" + newSplashUrl);
                        iv_ad.setImageBitmap(resource);
                        dealAdsData();
                    }

                    @Override
                    public void callbackFail() {
                        LogU.d(" callbackFail:" + newSplashUrl);
                        jumpTOHomePage(navigator);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 展示广告并开始倒计时
     */
    private void dealAdsData() {

        // Shows the skip control first; the 3-step countdown starts from the animator set's end
        // listener. Both finishing and tapping skip hide it and go home.
        tv_skip.setVisibility(View.VISIBLE);

        AnimatorSet set = new AnimatorSet();
        set.setDuration(1500);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                tv_skip.start(3, new CountDownSkipView.JumpFinishCallback() {
                    @Override
                    public void onFinish() {
                        tv_skip.setVisibility(View.GONE);
                        jumpTOHomePage(navigator);
                    }

                    @Override
                    public void onClick() {
                        tv_skip.setVisibility(View.GONE);
                        jumpTOHomePage(navigator);

                    }
                });
            }
        });
        set.start();

        try {
            // Reads BootPage.SplashUrl.pageSource from the tab data. "YES" in pageButtonShow shows
            // the detail button; any other value or a missing value hides it. A missing level
            // throws, and visibility stays as the layout set it.
            JSONObject Content = (JSONObject) JSONObject.parse(newTabData);
            JSONObject BootPage = Content.getJSONObject("BootPage");
            JSONObject SplashUrl = BootPage.getJSONObject("SplashUrl");
            JSONObject pageSource = SplashUrl.getJSONObject("pageSource");
            String pageButtonShow = pageSource.getString("pageButtonShow");
            if (pageButtonShow != null) {
                if ("YES".equals(pageButtonShow)) {
                    iv_detail.setVisibility(View.VISIBLE);
                    String loadImgUrl = pageSource.getString("pageButtonImgUrl");
                    if (!TextUtils.isEmpty(loadImgUrl) && !loadImgUrl.equals("null")) {
                        ImageLoaderUtils.loadImage(this, navigator.getBaseUrl() + loadImgUrl, iv_detail);
                    }
                } else {
                    iv_detail.setVisibility(View.GONE);
                }
            } else {
                iv_detail.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 跳转
     *
     * @param navigator
     */
    private void jumpTOHomePage(Navigator navigator) {
        // The GUIDE preference jumpOldManVersion picks OldManActivity, tagged with pager=launcher,
        // over HomeActivity. Both get the Navigator under "Nav".
        boolean jumpOldMan = SharedPreferencesManager.getInstance(activity, "GUIDE").getBoolean("jumpOldManVersion", false);
        Intent intent;
        Bundle bundle = new Bundle();
        if (jumpOldMan) {
            intent = new Intent(activity, OldManActivity.class);
            //标识是从启动页跳过去的
            bundle.putString("pager", "launcher");
        } else {
            intent = new Intent(activity, HomeActivity.class);
        }
        bundle.putSerializable("Nav", navigator);
        intent.putExtra("bundle", bundle);

        // Copies the launch intent's data URI so a deep link that opened the app reaches the home
        // screen.
        Intent intent1 = activity.getIntent();
        if (intent1 != null) {
            intent.setData(intent1.getData());
        }
        // Starts the next screen before finishing this one, so the task always has a live
        // activity.
        ActivityManager.startActivityWithOutAnimation(activity, intent);
        ActivityManager.finishActivityWithAnimation(activity);
    }


    // 接收引导页返回结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 1 means the guide is done, and initData runs again, now on the non-first-launch
        // branch. Result 2 finishes and exits the process. Any other code leaves this screen as it
        // is.
        if (resultCode == 1) {
            //引导页完成，走原来的流程
            initData();
        } else if (resultCode == 2) {
            //直接关闭
            activity.finish();
            System.exit(0);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back kills the process instead of finishing the activity, so start-up cannot be left
        // half done in the background.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lifecycle logging only; no state is saved or restored here.
        LogU.d(TAG, "--onResume--");

    }

    @Override
    protected void onPause() {
        super.onPause();
        LogU.d(TAG, "--onPause--");

    }

    @Override
    protected void onDestroy() {
        // No cleanup here: pending handlers and network callbacks are not cancelled.
        super.onDestroy();
    }
}
