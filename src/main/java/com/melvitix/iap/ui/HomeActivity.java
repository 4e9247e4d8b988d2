/*
 * Runs the app's main tabbed screen. It reads a Navigator from the launch bundle and builds one
 * bottom-bar tab plus one HomePager per Tabs entry; setCurrentBasePager then keeps the pager, tab
 * highlights and analytics timing in step. Local broadcasts and EventBus events drive the later
 * work. A login starts the user-tag, coupon, gift and advert pop-ups and the gesture and
 * fingerprint setup, while a logout clears stored user data. Other events refresh cards or switch
 * tabs. A device-risk SDK query runs on a worker thread and posts device and installed-app data to
 * the server.
 */
package com.melvitix.iap.ui;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.com.csii.mobile.zxing.QRCodeUtil;
import cn.com.csii.mobile.zxing.interfaces.DecodeQRCodeResult;
import cn.tongdun.android.shell.utils.LogUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.core.CoreComponentAdapter;
import com.melvitix.iap.core.bean.Navigator;
import com.melvitix.iap.core.bean.Tabs;
import com.melvitix.iap.listener.ViewOnClickListener;
import com.melvitix.iap.page.BasePager;
import com.melvitix.iap.page.HomePager;
import com.melvitix.iap.utils.AppCheckUpdateUtils;
import com.melvitix.iap.utils.AppIntentUtils;
import com.melvitix.iap.utils.BadgeInfo;
import com.melvitix.iap.utils.DateUtils;
import com.melvitix.iap.utils.NotificationUtil;
import com.melvitix.iap.utils.RealNameCheckUtil;
import com.melvitix.iap.utils.ScanResultUtils;
import com.melvitix.iap.utils.SchemeHelper;
import com.melvitix.iap.view.CombinationLoanPopWindow;
import com.melvitix.iap.view.CouponPopWindow;
import com.melvitix.iap.view.GuidePopupWindow;
import com.melvitix.iap.view.SecondaryMarketingPopWindow;
import com.melvitix.iap.view.homeitems.HomeItemC21;
import com.melvitix.tech.madp.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tencent.turingfd.sdk.pri.RiskDetectResp;
import com.tencent.turingfd.sdk.pri.TuringRiskService;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.elsario.base.AppBaseConstant;
import com.elsario.base.buriedpoint.BuriedPointUtil;
import com.elsario.base.buriedpoint.CustomerServiceUtil;
import com.elsario.base.buriedpoint.Utils;
import com.elsario.base.commom.BaseCommonActivity;
import com.elsario.base.http.Api;
import com.elsario.base.http.NetWorkUtil;
import com.elsario.base.logincallback.LoginResultCallback;
import com.elsario.base.logincallback.LoginResultCallbackManager;
import com.elsario.base.model.AppInfo;
import com.elsario.base.sp.APSharedPreferences;
import com.elsario.base.sp.SharedPreferencesManager;
import com.elsario.base.tool.AndPermissionUtil;
import com.elsario.base.tool.ImageLoaderUtils;
import com.elsario.base.tool.LogU;
import com.elsario.base.tool.MixpanelManager;
import com.elsario.base.tool.SaturationView;
import com.elsario.base.tool.StatusBarUtil;
import com.elsario.base.tool.SystemUtil;
import com.elsario.base.tool.Util;
import com.elsario.base.user.UserInfo;
import com.elsario.base.view.CentralToast;
import com.elsario.base.view.IOSDialog;
import com.elsario.base.view.NewcomerGiftDialog;
import com.elsario.base.view.TitleBarView;
import com.galneria.loginsystem.LoginSystemEntry;
import com.galneria.loginsystem.activity.GestureLogin.activity.CreateGestureActivity;
import com.galneria.loginsystem.activity.fingerprin.activity.FingerprintSettingActivity;
import com.galneria.loginsystem.activity.fingerprin.util.FingerManager;
import com.galneria.loginsystem.utils.MainPrivacyUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends BaseCommonActivity {

    private static final String TAG = "pushTag";

    /**
     * Parallel arrays indexed by tab position, sized to tabList in initView; index i of each
     * array, tabList and pagerList all refer to the same tab.
     */
    private TextView[] textViews;
    private ImageView[] iv_tab;
    private LinearLayout[] ll_sub_container;
    private ViewPager vp_pager;
    private List<BasePager> pagerList;
    private ArrayList<Tabs> tabList;

    private LinearLayout ll_tab_container;
    private String title;
    private String tabTitle;
    /**
     * Static, so it is shared by every instance of this class; setCurrentBasePager points it at
     * the title bar of the pager it last selected.
     */
    private static TitleBarView titleBarView;
    private Navigator navigator;
    private APSharedPreferences sharedPreferences;
    /**
     * Index of the tab most recently requested by a click or a jumpHome broadcast. It is set
     * before any login or real-name check, so it can differ from the pager's visible item;
     * shouldShowCounp, onPause and getCurrentTitle read it.
     */
    private int currentPosition;
    private Boolean gotoGesture;
    private Boolean isShowGesture;
    /**
     * Set by the remoteSignStarted broadcast and consumed once by onResume, so the refresh happens
     * when the user returns to this screen.
     */
    private Boolean isRemoteSignNeedRefreshCard = false;
    /**
     * Retry budget for the risk SDK. The tld broadcast sets it to 5 and each InvokeSdk call
     * decrements it.
     */
    private int TURING_MAX;//最大调图灵接口次数
    /**
     * FIFO queue of stored device JSON objects: getData appends one per tld broadcast and
     * reqSavePublicInfo consumes the head.
     */
    private List<JSONObject> tldList = new ArrayList<>();// 图灵存储json集合
    /**
     * The device JSON being filled for upload. getData and reqSavePublicInfo both assign it.
     */
    private JSONObject object;
    /**
     * Replaced by a worker thread started in onCreate. reqSavePublicInfo sends whatever list is
     * present at that moment, which is empty if the scan has not finished.
     */
    private List<AppInfo> appList = new ArrayList<>();//设备上的应用信息
    /**
     * Ensures login-triggered adverts are shown at most once per instance of this screen.
     */
    private boolean loginHasShow = false;

    // 广播接收
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogU.d("BroadcastReceiver :" + intent.getAction());
            // Every action is the package name plus a suffix, matching the filter built in
            // registerBoardCast. Each branch compares against the received action, and at most one
            // branch runs per broadcast.
            if ((getPackageName() + ":android.intent.action.login").equals(intent.getAction())) {
                // Identifies the now logged-in customer to the analytics SDK before the follow-up
                // requests fire.
                SensorsDataAPI.sharedInstance().login(UserInfo.getInstance().getCifSeq());
                qryUserTag();
                showNewcomerGiftDialog();
                isFirstLogin();
                HomeItemC21.ShowRRSRDialog = true;
                Bundle mBundle = new Bundle();
                mBundle.putString("Refresh", "YES");
                // Posts a Bundle with Refresh=YES on EventBus. handleEvent in this class ignores
                // it because it carries neither ActivationFlg nor Jump.
                EventBus.getDefault().post(mBundle);
                qryCouponList();
                // Login adverts are shown only if the advert request has already filled
                // advertiseLogin. If the list is still empty, loginHasShow stays false, so a later
                // login broadcast can show them.
                if(!loginHasShow){
                    if(advertiseLogin.size()>0){
                        showAppDialog(0,advertiseLogin);
                        loginHasShow = true;
                    }
                }
            } else if ((getPackageName() + ":android.intent.action.tld").equals(intent.getAction())) {
                // Resets the retry budget before starting, so every tld broadcast allows up to
                // five SDK attempts.
                TURING_MAX = 5;
                getData();
            } else if ((getPackageName() + ":android.intent.action.refresh").equals(intent.getAction())) {
                if (UserInfo.getInstance().isLogin()) {
                    qryRealName();
                }
            } else if ((getPackageName() + ":android.intent.action.logout").equals(intent.getAction())) {
                reqLogout(intent.getExtras());
            } else if ((getPackageName() + ":android.intent.action.exit").equals(intent.getAction())) {
                finish();
            } else if ((getPackageName() + ":android.intent.action.refreshHome").equals(intent.getAction())) {
                refreshHomeScreen();
            } else if ((getPackageName() + ":android.intent.action.remoteSignStarted").equals(intent.getAction())) {
                //远程签约开始时暂存该标示，当HomeActivity onResume 时刷新
                isRemoteSignNeedRefreshCard = true;
            } else if ((getPackageName() + ":android.intent.action.jumpHome").equals(intent.getAction())) {
                try {
                    // Missing extras, a non-numeric value or an out-of-range index all throw and
                    // are swallowed by the catch below. An out-of-range index still updates
                    // currentPosition first, because that assignment comes before tabList.get.
                    int tabIndex = Integer.parseInt(intent.getExtras().getString("tabIndex"));
                    currentPosition = tabIndex;
                    isWeakRealName(tabList.get(tabIndex), currentPosition);

                    // The customer-service flag is written after isWeakRealName. Any reset to "0"
                    // inside setCurrentBasePager therefore happens first, and the "1" for source
                    // "zxkf" survives.
                    String mString = intent.getExtras().getString("source");
                    if (!TextUtils.isEmpty(mString) && "zxkf".equals(mString)) {
                        CustomerServiceUtil.isFromCustomerService = "1";
                    } else {
                        CustomerServiceUtil.isFromCustomerService = "0";
                    }

                } catch (Exception e) {
                }
            }

        }
    };

    @Override
    public void onHandleReceiveMessage(String message) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The "getUserInfo" preferences are cached in a field; qryUserTag later reads Province and
        // GeoCity from them.
        super.onCreate(savedInstanceState);

        sharedPreferences = SharedPreferencesManager.getInstance(this, "getUserInfo");

        setContentView(R.layout.activity_home);

        try {
            // The bundle extra, its nested "bundle" and the "Nav" entry must all exist. If any is
            // missing, the exception lands in the outer catch and none of the later steps (views,
            // receivers, EventBus, ads) run.
            navigator = (Navigator) getIntent().getExtras().getBundle("bundle").getSerializable("Nav");//获取从连接acitvity传过来的bundle
            tabList = navigator.getTabs();
            // finish() inside SecurityCheck only schedules destruction, so the rest of onCreate
            // still runs on a flagged device.
            SecurityCheck();

            initView();

            // EventBus delivers sticky events during register. initView must already have run,
            // because onChangeTab and handleEvent may fire here and touch the tab containers.
            EventBus.getDefault().register(this);

            registerBoardCast();

            showGuidePop();

            handleSchemeUrl();

            isFirstAgreed();

            AppCheckUpdateUtils.getInstance(this).checkAppUpdate();

            // Only the exact string "YES" turns this on. A saturation of 0 renders the whole
            // window in grayscale.
            if (!TextUtils.isEmpty(AppBaseConstant.is_ChangeGraying) && AppBaseConstant.is_ChangeGraying.equals("YES")) {
                SaturationView.getInstance().saturationView(getWindow().getDecorView(), Float.valueOf("0.0"));
            }
            // The installed-app scan runs off the main thread. appList is swapped in when the scan
            // finishes, and that may be after an upload has already read it.
            new Thread() {
                @Override
                public void run() {
                    //根据上下文获取APP的所有包名信息
                    appList = SystemUtil.getAllAppInfo(HomeActivity.this);
                }
            }.start();
            // Adverts are requested once per creation of this screen. Normal ones show as soon as
            // the response arrives; login ones wait for the login broadcast.
            req_Advertisetype();//首页广告
        } catch (Exception e) {
        }

    }

    // 0.检测手机是否被Root和安全检测
    private void SecurityCheck() {
        // The checks run in order: rooted, emulator, then hook framework. The first match shows a
        // toast and finishes the screen, and the remaining checks are skipped.
        if (SystemUtil.isDeviceRooted()) {
            CentralToast.showToast(HomeActivity.this, "检测到您的环境是root环境，请注意风险。", 1);
            finish();
        } else if (SystemUtil.isEmulator(HomeActivity.this)) {
            CentralToast.showToast(HomeActivity.this, "检测到您的环境是模拟器环境，请注意风险。", 1);
            finish();
        } else if (SystemUtil.isHook(HomeActivity.this)) {
            CentralToast.showToast(HomeActivity.this, "检测到您的设备装有逆向框架，请注意风险。", 1);
            finish();
        }
    }

    /**
     * 自定义URL后跳转
     */
    private void handleSchemeUrl() {
        // Scheme URLs from the launch intent are always handled. When notifications are disabled,
        // the "madp" channel is also created.
        SchemeHelper.getInstance().handleSchemeUrl(this, getIntent());
        // The channel is only needed, and the NotificationChannel API only exists, on API 26 (O)
        // and above; older releases skip this block.
        if(!NotificationUtil.isNotifyEnabled(this)){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel channel = new NotificationChannel("madp", "默认通知", NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription("默认通知22");
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * 协议判断是否已同意
     */
    private void isFirstAgreed() {
        // "IsFirstLaunch" is stored as the string "true" or "false" and defaults to "true", so a
        // fresh install takes the first branch exactly once.
        APSharedPreferences sharedPreferences = SharedPreferencesManager.getInstance(this,"getBanner");
        String isfirst = sharedPreferences.getString("IsFirstLaunch","true");

        APSharedPreferences app_prefs = SharedPreferencesManager.getInstance(this, "privacy");
        Boolean app_firstlaunch = app_prefs.getBoolean("FIRST_PRIVACYSTATE", false);
        // On the first launch the server flag is pushed only if the user already accepted locally.
        // Either way the flag flips to "false", so later launches take the query branch.
        if("true".equals(isfirst)){//代表第一次登录，需要刷新一次，看服务器是否记录
            if(app_firstlaunch){//代表用户同意协议成功，而服务器没有记录，这个时候去刷新一次
                MainPrivacyUtils.reqUpdateAgreementFlag(this);
            }
            sharedPreferences.putString("IsFirstLaunch","false");
            sharedPreferences.commit();
        }else{
            // On later launches the server is asked for the agreement flag, unless the user has
            // cancelled authorization, in which case nothing is sent.
            Boolean isCancel = app_prefs.getBoolean("CANCEL_AUTHORIZATION", false);
            if(isCancel){
                return;
            }else{
                MainPrivacyUtils.reqQryAgreementFlag(this);
            }
        }
    }

    private void registerBoardCast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getPackageName() + ":android.intent.action.login");
        intentFilter.addAction(getPackageName() + ":android.intent.action.logout");
        intentFilter.addAction(getPackageName() + ":android.intent.action.exit");
        intentFilter.addAction(getPackageName() + ":android.intent.action.refresh");
        intentFilter.addAction(getPackageName() + ":android.intent.action.refreshHome");
        intentFilter.addAction(getPackageName() + ":android.intent.action.remoteSignStarted");
        intentFilter.addAction(getPackageName() + ":android.intent.action.tld");
        intentFilter.addAction(getPackageName() + ":android.intent.action.jumpHome");
        // LocalBroadcastManager keeps these actions in-process. onDestroy unregisters the same
        // receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intentFilter);
    }

    /**
     * 显示首页指引
     */
    private void showGuidePop() {
        // Posted to the pager so the popup is shown after the view is attached; showAtLocation
        // needs the anchor's window token.
        vp_pager.post(new Runnable() {
            @Override
            public void run() {
                APSharedPreferences sharedPreferences = SharedPreferencesManager.getInstance(HomeActivity.this, "GUIDE");
                // The guide shows only while "noviceGuideFlg" in "GUIDE" is true; the default when
                // the key is absent is true.
                boolean noviceGuideFlg = sharedPreferences.getBoolean("noviceGuideFlg", true);
                if (noviceGuideFlg) {
                    new GuidePopupWindow.Builder(HomeActivity.this)
                            .setContentView(R.layout.layout_pop_guide_view)
                            .setwidth(LinearLayout.LayoutParams.MATCH_PARENT)
                            .setheight(LinearLayout.LayoutParams.MATCH_PARENT)
                            .setViewOnClickListener(new ViewOnClickListener() {
                                @Override
                                public void onCancle() {

                                }

                                @Override
                                public void onOK() {

                                }

                            }).build().showAtLocation(vp_pager, Gravity.NO_GRAVITY, 0, 0);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing the current title as the new one closes the current timing period and restarts
        // it. For example, with homeLastPage "发现", a Discover duration from firstTime to now is
        // sent and firstTime is reset.
        switchTabPoint(Utils.homeLastPage);
        LogU.d("HomeActivity--onPause");

        try {
            //Home页停留 时间  Home_LoginState_APP_Page_view
            if (UserInfo.getInstance().isLogin()) {
                if (currentPosition == 0) {
                    // Uses the enter time that doTabTrack stored for the home tab. Any failure,
                    // such as a missing entry, is swallowed.
                    MixpanelManager.getInstance(this).pageStay("Home_LoginState_APP_Page_view", (Long) inTimeMap.get("NewHomeVC_homePage_page_enter"));
                }
            }
        } catch (Exception e) {
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        LogU.d("HomeActivity--onStop");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.messageLastPage = -1;
        // Clears the flag before refreshing, so one remote-sign broadcast causes exactly one
        // refresh.
        if (isRemoteSignNeedRefreshCard) {
            isRemoteSignNeedRefreshCard = false;
            refreshHomeScreen();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes both registrations made in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        EventBus.getDefault().unregister(this);
    }

    /**
     * tab神策追踪 buriedpoint_new_text
     *
     * @param title 新切换到的tab标题
     */
    private void switchTabPoint(String title) {
        // Ignores null or empty titles. The very first call only stores the title, because there
        // is no earlier page to time.
        if (title == null || "".equals(title))
            return;
        if (Utils.homeLastPage != null && !"".equals(Utils.homeLastPage)) {
            lastTime = System.currentTimeMillis();

            // Durations are attributed by the previous tab's title, not its index. Home time is
            // sent only for logged-in users; unknown titles send nothing but still restart the
            // period.
            if ("发现".equals(Utils.homeLastPage)) {
                MixpanelManager.getInstance(this).commonTrackTime("Discover_MainPage_APP_Page_view", firstTime, lastTime);
            } else if ("我的".equals(Utils.homeLastPage)) {
                MixpanelManager.getInstance(this).commonTrackTime("My_MainPage_APP_Page_view", firstTime, lastTime);
            } else if ("首页".equals(Utils.homeLastPage)) {
                if (UserInfo.getInstance().isLogin()) {
                    MixpanelManager.getInstance(this).commonTrackTime("Home_LoginState_APP_Page_view", firstTime, lastTime);
                }
            } else if ("信用".equals(Utils.homeLastPage)) {
                MixpanelManager.getInstance(this).commonTrackTime("Repay_MainPage_APP_Page_view", firstTime, lastTime);
            }

            // Restarts the period at the moment of the switch, so consecutive periods do not
            // overlap.
            firstTime = System.currentTimeMillis();
        }

        Utils.homeLastPage = title;
    }

    /**
     * 查询实名认证状态
     */
    private void qryRealName() {
        // Sends an empty parameter map. The screen is refreshed even when RespCode is not the
        // success value, so cards redraw with whatever flag is stored.
        HashMap<String, String> map = new HashMap<String, String>();
        NetWorkUtil.getInstance(this).requestPost("/pmobile/mobile-ploan.realnameQry.do", map, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object response) {
                JSONObject object = (JSONObject) response;
                // On success, userName replaces the user sequence only if it is non-empty, and
                // realNameStatus is stored as "RealNameFlg" for the real-name checks.
                if ("000000".equals(object.getString("RespCode"))) {
                    sharedPreferences = SharedPreferencesManager.getInstance(HomeActivity.this, "getUserInfo");
                    JSONObject jso = object.getJSONObject("RespDataMap");
                    String SerCif = jso.getString("userName");
                    if (!TextUtils.isEmpty(SerCif)) {
                        UserInfo.getInstance().setUserSeq(SerCif);
                    }
                    String realNameFlg = jso.getString("realNameStatus");
                    sharedPreferences.putString("RealNameFlg", realNameFlg);
                    sharedPreferences.commit();
                }
                refreshHomeScreen();
            }

            @Override
            public void onError(int errorCode, Object errObj) {
            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The Navigator is saved under "Nav". onRestoreInstanceState runs after onStart, so the
        // tabs built in onCreate still come from the intent's bundle.
        outState.putSerializable("Nav", navigator);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        navigator = (Navigator) savedInstanceState.getSerializable("Nav");
    }

    /**
     * Builds the bottom bar and pagers from tabList. Every Tabs entry needs a title, image URLs
     * and parsable colours; any failure propagates to onCreate's catch.
     */
    private void initView() {
        vp_pager = findViewById(R.id.vp_pager);
        ll_tab_container = (LinearLayout) findViewById(R.id.ll_tab_container);

        iv_tab = new ImageView[tabList.size()];
        ll_sub_container = new LinearLayout[tabList.size()];
        textViews = new TextView[tabList.size()];


        pagerList = new ArrayList<BasePager>();
        // Each tab gets an equal share of the screen width with weight 1. For example, a
        // 1080-pixel width and 4 tabs give 270 pixels per tab.
        int mwindowwidth = getResources().getDisplayMetrics().widthPixels;

        // With an odd count of 3 or more, the middle tab (size / 2, so index 2 of 5 or index 1 of
        // 3) gets the larger raised style.
        if (centralTabExist(tabList.size())) {
            int pos = tabList.size() / 2;
            for (int i = 0; i < tabList.size(); i++) {
                Tabs tabs = tabList.get(i);
                // The tab titled "消息" is registered as the notice tab so BadgeInfo knows which
                // position carries the unread badge.
                if (tabs.getTitle().equals("消息")) {
                    BadgeInfo.getInstance().setTabNoticeIndex(i);
                }
                ll_sub_container[i] = new LinearLayout(this);
                ll_sub_container[i].setOrientation(LinearLayout.VERTICAL);
                ll_sub_container[i].setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

                LinearLayout.LayoutParams params;
                if (i == pos) {
                    // The centre container is 70dp tall and aligned to the bottom, while the
                    // others fill the bar's height.
                    params = new LinearLayout.LayoutParams(mwindowwidth / tabList.size(), Util.dip2px(this, 70), 1);
                    params.gravity = Gravity.BOTTOM;
                } else {
                    params = new LinearLayout.LayoutParams(mwindowwidth / tabList.size(), ViewGroup.LayoutParams.MATCH_PARENT, 1);
                }
                ll_sub_container[i].setLayoutParams(params);

                // The centre icon is 36dp, shows only its selected image and gets no click
                // listener. Together with the non-clickable text below, tapping cannot select this
                // tab; jumpHome can still reach it through isWeakRealName.
                if (i == pos) {
                    ImageView iv = new ImageView(this);
                    iv_tab[i] = iv;
                    setImageView(tabs.getSelectedImageUrl(), iv_tab[i]);
                    iv.setLayoutParams(new LinearLayout.LayoutParams(Util.dip2px(this, 36), Util.dip2px(this, 36)));
                    ll_sub_container[i].addView(iv);
                } else {
                    iv_tab[i] = new ImageView(this);
                    iv_tab[i].setLayoutParams(new LinearLayout.LayoutParams(Util.dip2px(this, 24), Util.dip2px(this, 24)));
                    iv_tab[i].setBackgroundColor(Color.TRANSPARENT);
                    // Both images are requested into the same view. setCurrentBasePager later
                    // reloads the normal or selected image according to selection.
                    setImageView(tabs.getImageUrl(), iv_tab[i]);
                    setImageView(tabs.getSelectedImageUrl(), iv_tab[i]);
                    iv_tab[i].setOnClickListener(new TabOnClickListener(i));
                    ll_sub_container[i].addView(iv_tab[i]);
                }
                //tab文字
                title = tabs.getTitle();
                textViews[i] = new TextView(this);
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textViews[i].setLayoutParams(params2);
                textViews[i].setText(title);
                textViews[i].setGravity(Gravity.CENTER);
                textViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                textViews[i].setClickable(true);
                textViews[i].setOnClickListener(new TabOnClickListener(i));
                textViews[i].setTextColor(colorStateListCreater(tabs.getFontColor(), tabs.getSelectedFontColor()));
                ll_sub_container[i].addView(textViews[i]);

                ll_tab_container.addView(ll_sub_container[i]);
                // Pagers are added in tab order, so pager index equals tab index throughout the
                // class.
                pagerList.add(new HomePager(this, navigator.getBaseUrl(), tabs));
                if (i == pos) {
                    // setOnClickListener earlier made the text clickable; this turns it off again
                    // for the centre tab only.
                    textViews[i].setClickable(false);
                } else {
                    ll_sub_container[i].setOnClickListener(new TabOnClickListener(i));
                }

            }
        } else {
            // Even counts or fewer than three tabs: every tab has a 30dp icon and is clickable
            // through icon, text and container.
            for (int i = 0; i < tabList.size(); i++) {
                Tabs tabs = tabList.get(i);
                if (tabs.getTitle().equals("消息")) {
                    BadgeInfo.getInstance().setTabNoticeIndex(i);
                }

                ll_sub_container[i] = new LinearLayout(this);
                ll_sub_container[i].setOrientation(LinearLayout.VERTICAL);
                ll_sub_container[i].setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mwindowwidth / tabList.size(), ViewGroup.LayoutParams.MATCH_PARENT, 1);
                ll_sub_container[i].setLayoutParams(params);

                iv_tab[i] = new ImageView(this);
                iv_tab[i].setLayoutParams(new LinearLayout.LayoutParams(Util.dip2px(this, 30), Util.dip2px(this, 30)));
                iv_tab[i].setBackgroundColor(Color.TRANSPARENT);
                setImageView(tabs.getImageUrl(), iv_tab[i]);
                setImageView(tabs.getSelectedImageUrl(), iv_tab[i]);
                iv_tab[i].setOnClickListener(new TabOnClickListener(i));
                ll_sub_container[i].addView(iv_tab[i]);

                //tab文字
                title = tabs.getTitle();
                textViews[i] = new TextView(this);
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textViews[i].setLayoutParams(params2);
                textViews[i].setText(title);
                textViews[i].setGravity(Gravity.CENTER);
                textViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                textViews[i].setClickable(true);
                textViews[i].setOnClickListener(new TabOnClickListener(i));
                textViews[i].setTextColor(colorStateListCreater(tabs.getFontColor(), tabs.getSelectedFontColor()));
                ll_sub_container[i].addView(textViews[i]);

                //添加tab到view的容器
                ll_tab_container.addView(ll_sub_container[i]);

                ll_sub_container[i].setOnClickListener(new TabOnClickListener(i));
                //添加tab对应的pager
                pagerList.add(new HomePager(this, navigator.getBaseUrl(), tabs));

            }
        }


        // The offscreen limit is size minus one, which keeps every pager's view attached, so no
        // page is ever destroyed while swiping. ViewPager raises values below 1 to 1.
        vp_pager.setAdapter(new ViewPagerAdapter(pagerList));
        vp_pager.setOffscreenPageLimit(pagerList.size() - 1);
        // A fresh adapter reports item 0, so the first tab is selected, tracked and loaded. An
        // empty tabList would make pagerList.get throw here.
        setCurrentBasePager(vp_pager.getCurrentItem());
    }

    /**
     * 跳转到指定position
     *
     * @param index tab下标
     */
    public void changeTab(final int index) {
        // Clicks the container after a 2-second delay on the calling thread's looper. It goes
        // through TabOnClickListener and therefore its login and real-name checks. Only the upper
        // bound of the index is checked.
        if (ll_sub_container.length > index) {
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    //要执行的操作
                    ll_sub_container[index].performClick();//调用点击事件
                }
            }, 2000);//2秒后执行Runnable中的run方法
        }
    }

    /**
     * True for 3, 5, 7 and so on; false for 1, 2, 4 and other even counts.
     */
    private boolean centralTabExist(int count) {
        return ((count > 2) && (count % 2 == 1));
    }

    /**
     * Color.parseColor throws IllegalArgumentException for strings it cannot read, such as a
     * missing '#'. Forms like "#RRGGBB" and "#AARRGGBB" are accepted.
     */
    private ColorStateList colorStateListCreater(String normalColor, String selectedColor) {
        // ColorStateList uses the first state set that matches, so the selected/unselected pair
        // decides the colour and setSelected in setCurrentBasePager switches it.
        int[] colors = new int[]{Color.parseColor(selectedColor), Color.parseColor(normalColor), Color.parseColor(selectedColor), Color.parseColor(normalColor)};
        int[][] states = new int[4][];
        states[0] = new int[]{android.R.attr.state_selected};
        states[1] = new int[]{-android.R.attr.state_selected};
        states[2] = new int[]{android.R.attr.state_pressed};
        states[3] = new int[]{-android.R.attr.state_pressed};
        return new ColorStateList(states, colors);
    }

    /**
     * One instance per tab position, shared by the icon, text and container of that tab.
     */
    private class TabOnClickListener implements View.OnClickListener {

        private final int position;
        private Tabs currentTab;

        public TabOnClickListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {
            // currentPosition changes even when the click then returns early or waits for login.
            currentPosition = position;
            currentTab = tabList.get(position);
            tabTitle = tabList.get(position).getTitle();
            // The comparison is by title, so tapping the visible tab, or another tab with the same
            // title, does nothing further.
            if (tabTitle.equals(tabList.get(vp_pager.getCurrentItem()).getTitle()))
                return;
            if (UserInfo.getInstance().isLogin()) {
                isWeakRealName(currentTab, currentPosition);
            } else {
                // Logged-out users are sent to login only for tabs whose login flag is "YES". The
                // registered callback re-runs the real-name check after login. Other tabs switch
                // directly, skipping the real-name check.
                String loginFlg = currentTab.getLoginFlag();
                String nameFlag = currentTab.getRealNameFlag();
                if ("YES".equals(loginFlg)) {
                    LoginResultCallbackManager.getInstance().put(new LoginResultCallback(false) {

                        @Override
                        public void onResultBack(String message) {
                            isWeakRealName(currentTab, currentPosition);
                        }

                    });
                    LoginSystemEntry.getInstance(HomeActivity.this).starLogin(new Bundle());
                    return;
                } else {
                    setCurrentBasePager(position);
                }
            }

            if ("首页".equals(tabTitle)) {
            } else if ("信用".equals(tabTitle)) {
            } else if ("我的".equals(tabTitle)) {
            }


        }

    }

    private void setImageView(String url, final ImageView iv) {
        boolean http = url.contains("://");
        url = http ? url : navigator.getBaseUrl() + url;

        // The target size is 25dp regardless of the view's own 24, 30 or 36dp size.
        int defaultSize = Util.dip2px(this, 25);

        ImageLoaderUtils.loadImage(this, url, defaultSize, defaultSize, iv);
    }

    /**
     * Builds the URL and loads it exactly as setImageView does.
     */
    private void setSelectorImageView(String url, final ImageView iv, final int i) {
        boolean http = url.contains("://");
        url = http ? url : navigator.getBaseUrl() + url;

        int defaultSize = Util.dip2px(this, 25);

        ImageLoaderUtils.loadImage(this, url, defaultSize, defaultSize, iv);
    }

    /**
     * Central tab switch: it shows pending coupons, sends analytics, updates icons and text state,
     * syncs the pager, reloads the page and records timing, in that order.
     */
    public void setCurrentBasePager(int position) {
        // Coupons are offered on the home tab for logged-in users until a popup chain has started.
        // shouldShowCounp also requires currentPosition to be 0.
        if (position == 0 && UserInfo.getInstance().isLogin()) {
            if (!counpIsShow) {
                shouldShowCounp(0, popupsList);
            }
        }
        doTabTrack(position);

        LogU.d("HomeActivity", "当前页 setCurrentBasePager：" + position);
        BasePager pager = pagerList.get(position);

        // The cast relies on initView creating only HomePager instances.
        titleBarView = ((HomePager) pager).getTitleBarView();

        StatusBarUtil.StatusBarLightMode(this);

        titleBarView.getAddressTextView().setVisibility(View.INVISIBLE);
        // Every tab is reset to its normal image and unselected text before the target is
        // highlighted. The selected state drives the text colour list.
        for (int i = 0, length = tabList.size(); i < length; i++) {
            textViews[i].setSelected(false);
            setImageView(tabList.get(i).getImageUrl(), iv_tab[i]);
        }
        setImageView(tabList.get(position).getSelectedImageUrl(), iv_tab[position]);
        setSelectorImageView(tabList.get(position).getSelectedImageUrl(), iv_tab[position], position);
        textViews[position].setSelected(true);
        //保持和当前View一样
        if (vp_pager.getCurrentItem() != position) {
            vp_pager.setCurrentItem(position, false);
        }

        // initData runs on every selection, including re-selecting a tab through jumpHome or
        // logout.
        pager.initData();

        // Closes the timing period of the previous tab, keyed by title, after the new tab is in
        // place.
        if (tabList != null && tabList.size() > position) {
            switchTabPoint(tabList.get(position).getTitle());
        }

        //重置标志
        if (position != 1) {
            CustomerServiceUtil.isFromCustomerService = "0";
        }
    }

    ////记录tab神策页面停留时间
    Map<String, Object> inTimeMap = new HashMap<String, Object>();
    /**
     * Index of the previously tracked tab. The initial -1 means the first call sends no leave
     * event. inTimeMap above keeps the latest enter time per event name.
     */
    int oldposition = -1;

    /**
     * Works by index, not title. Indexes 0 to 3 have event names; any other index records and
     * sends an empty name. For example, going from 0 to 2 stores the find-enter time, then sends
     * home-leave with the stored home-enter time and, if logged in, a home stay.
     */
    private void doTabTrack(int position) {
        try {
            long intime = System.currentTimeMillis();
            String actionname = "";
            if (position == 0) {//首页
                actionname = "NewHomeVC_homePage_page_enter";
            } else if (position == 1) {//信用
                actionname = "NewHomeVC_credit_page_enter";
            } else if (position == 2) {//发现
                actionname = "NewHomeVC_find_page_enter";
            } else if (position == 3) {//我的
                actionname = "NewHomeVC_mine_page_enter";
            }
            inTimeMap.put(actionname, intime);
            //---PageIn---
            MixpanelManager.getInstance(this).pageIn(actionname, intime);
            //离开tab页，发送离开事件，buriedpoint_new_text

            if (oldposition == 0) {//首页
                MixpanelManager.getInstance(this).pageLeave("NewHomeVC_homePage_page_leave", (Long) inTimeMap.get("NewHomeVC_homePage_page_enter"));
                //Home_LoginState_APP_Page_view
                if (UserInfo.getInstance().isLogin()) {
                    MixpanelManager.getInstance(this).pageStay("Home_LoginState_APP_Page_view", (Long) inTimeMap.get("NewHomeVC_homePage_page_enter"));

                }
            } else if (oldposition == 1) {//信用
                MixpanelManager.getInstance(this).pageLeave("NewHomeVC_credit_page_leave", (Long) inTimeMap.get("NewHomeVC_credit_page_enter"));
            } else if (oldposition == 2) {//发现
                MixpanelManager.getInstance(this).pageLeave("NewHomeVC_find_page_leave", (Long) inTimeMap.get("NewHomeVC_find_page_enter"));
            } else if (oldposition == 3) {//我的
                MixpanelManager.getInstance(this).pageLeave("NewHomeVC_mine_page_leave", (Long) inTimeMap.get("NewHomeVC_mine_page_enter"));
            }
            //--------
            oldposition = position;
            //==
        } catch (Exception e) {
        }

    }


    /**
     * 按tab的实名要求判断后切换
     *
     * @param currentTab 目标tab
     * @param currentPosition 目标tab下标
     */
    private void isWeakRealName(Tabs currentTab, int currentPosition) {
        // "weakauth" and "strictauth" tabs switch only when the corresponding RealNameCheckUtil
        // check passes. Otherwise an H5 app is opened instead and the visible tab stays as it was.
        // Other flags switch directly.
        String nameFlag = currentTab.getRealNameFlag();
        if (nameFlag.equals("weakauth")) {
            if (!RealNameCheckUtil.isCanRepay(this)) {
                AppIntentUtils.startH5App(this, "10000099&IdWeakIndex");
            } else {
                setCurrentBasePager(currentPosition);
            }
        } else if (nameFlag.equals("strictauth")) {
            if (!RealNameCheckUtil.isCanUseNew(this)) {
                AppIntentUtils.startH5App(this, "10000099&IdStrongIndex");
            } else {
                setCurrentBasePager(currentPosition);
            }
        } else {
            setCurrentBasePager(currentPosition);
        }
    }

    /**
     * Redraws every pager whose adapter view has an adapter. The cast expects each such adapter to
     * be a CoreComponentAdapter.
     */
    private void refreshHomeScreen() {
        for (int i = 0; i < pagerList.size(); i++) {
            BasePager pager = pagerList.get(i);
            if (pager.getAdapterView() != null && pager.getAdapterView().getAdapter() != null) {
                ((CoreComponentAdapter) pager.getAdapterView().getAdapter()).notifyDataSetChanged();
            }
        }
    }

    /*
     * 首次登录后，自动弹出设置手势密码
     */
    private void isFirstLogin() {
        // Keys are prefixed with the login ID, so each account keeps its own gesture and
        // fingerprint prompts. On the first login gotoGesture defaults to true, the gesture screen
        // opens, and both flags are written false.
        APSharedPreferences mAPSharedPreferences1 = SharedPreferencesManager.getInstance(HomeActivity.this, "InfoFlow");
        gotoGesture = mAPSharedPreferences1.getBoolean(UserInfo.getInstance().getLoginId() + "_gotoGesture", true);
        if (gotoGesture) {
            Intent intent = new Intent(HomeActivity.this, CreateGestureActivity.class);
            intent.putExtra("gesture_type", "gestureSeting");
            intent.putExtra("type", "gesTureActivity");
            startActivity(intent);
            mAPSharedPreferences1.putBoolean(UserInfo.getInstance().getLoginId() + "_gotoGesture", false);
            mAPSharedPreferences1.putBoolean(UserInfo.getInstance().getLoginId() + "_isShowGesture", false);
            mAPSharedPreferences1.commit();
        }
        // Read after the commit above, so on a first login this is false and the reminder dialog
        // is skipped. The dialog appears only for accounts whose flag is still true and where
        // gesture login is not set up.
        isShowGesture = mAPSharedPreferences1.getBoolean(UserInfo.getInstance().getLoginId() + "_isShowGesture", true);
        LogU.d("isShowGesture:" + isShowGesture);
        if (isShowGesture) {

            try {
                if (!LoginSystemEntry.getInstance(HomeActivity.this).supportGestureLogin()) {
                    final IOSDialog iosDialogTwo = new IOSDialog();
                    iosDialogTwo.init("提示", "设置", "暂不设置", "您尚未设置手势密码，为了您使用方便请设置手势密码", false);
                    iosDialogTwo.setListener(new IOSDialog.OnTipsClickListener() {
                        @Override
                        public void onClickOK() {
                            Intent intent = new Intent(HomeActivity.this, CreateGestureActivity.class);
                            intent.putExtra("gesture_type", "gestureSeting");
                            intent.putExtra("type", "gesTureActivity");
                            startActivity(intent);
                            // Either button writes the flag false, so the reminder appears at most
                            // once per login ID.
                            mAPSharedPreferences1.putBoolean(UserInfo.getInstance().getLoginId() + "_isShowGesture", false);
                            mAPSharedPreferences1.commit();
                            iosDialogTwo.dismiss();
                        }

                        @Override
                        public void onClickCancel() {
                            mAPSharedPreferences1.putBoolean(UserInfo.getInstance().getLoginId() + "_isShowGesture", false);
                            mAPSharedPreferences1.commit();
                            iosDialogTwo.dismiss();
                        }
                    });
                    iosDialogTwo.setContentGravity(Gravity.CENTER);
                    iosDialogTwo.showAllowingStateLoss(getFragmentManager(), "gesture_set");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        // Nothing in this method writes the fingerprint flag, so while it stays true the check
        // repeats on each login.
        boolean isShowFingerprint = mAPSharedPreferences1.getBoolean(UserInfo.getInstance().getLoginId() + "_isShowFingerprint", true);
        LogU.e("isFirstLogin isShowFingerprint:" + isShowFingerprint);

        if (isShowFingerprint) {

            if (FingerManager.supportFingerprint(HomeActivity.this)) {

                APSharedPreferences ss = SharedPreferencesManager.getInstance(HomeActivity.this, "gesture_state");
                String gestureContent = ss.getString(UserInfo.getInstance().getLoginId(), "");
                LogU.e("isFirstLogin gestureContent:" + gestureContent);
                try {
                    // If the stored gesture state is missing, unparsable or not a JSON object, the
                    // catch runs and also opens fingerprint setup. Only a stored gesture_state of
                    // "true" suppresses it.
                    JSONObject ssa = (JSONObject) JSON.parse(gestureContent);
                    String gesture_state = ssa.getString("gesture_state");
                    LogU.e("isFirstLogin gesture_state:" + gesture_state);
                    if (!"true".equals(gesture_state)) {
                        startActivity(new Intent(HomeActivity.this, FingerprintSettingActivity.class));
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    startActivity(new Intent(HomeActivity.this, FingerprintSettingActivity.class));
                    LogU.e("isFirstLogin:" + e.getMessage());
                }
            }
        }


    }

    /**
     * 首页Tab标签选择
     * 查询客户标签
     */
    private void qryUserTag() {

        //获取展示省份以及城市标签
        String provinceName = sharedPreferences.getString("Province", "");
        // Sends the stored province and city, empty strings when absent. Every follow-up step runs
        // only on a RespCode of "000000".
        String cityName = sharedPreferences.getString("GeoCity", "");
        Map<String, String> map = new HashMap<String, String>();
        map.put("ProvinceName", provinceName);
        map.put("CityName", cityName);
        NetWorkUtil.getInstance(this).requestPost("/pmobile/mobile-ploan.UserTagQuery.do", map, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object response) {
                JSONObject object = (JSONObject) response;
                if ("000000".equals(object.get("RespCode"))) {
                    JSONObject dataMap = object.getJSONObject("RespDataMap");
                    String isSecondLoanStr = dataMap.getString("isSecondary");
                    // An empty or missing isSecondary becomes "N".
                    if (TextUtils.isEmpty(isSecondLoanStr)) {
                        UserInfo.getInstance().setSecondary("N");
                    } else {
                        UserInfo.getInstance().setSecondary(isSecondLoanStr);
                    }

                    // Activity IDs are joined with commas; the substring drops the trailing comma.
                    // For example, ids a1 and b2 give "a1,b2". An empty or missing array stores
                    // "".
                    JSONArray mjson17 = dataMap.getJSONArray("data");
                    // Reassigns the shared preferences field to the "Customer" file for this
                    // write.
                    mAPSharedPreferences1 = SharedPreferencesManager.getInstance(HomeActivity.this, "Customer");
                    String CustomerId = "";
                    if (mjson17 != null && !mjson17.equals("null") && mjson17.size() > 0) {
                        for (int i = 0; i < mjson17.size(); i++) {
                            CustomerId += mjson17.getJSONObject(i).getString("activityId") + ",";
                        }
                        mAPSharedPreferences1.putString("CustomerGroup", CustomerId.substring(0, CustomerId.length() - 1));
                    } else {
                        mAPSharedPreferences1.putString("CustomerGroup", "");
                    }
                    mAPSharedPreferences1.commit();

                    String isunionloanStr = dataMap.getString("isCombination");
                    UserInfo.getInstance().setIsCombination(TextUtils.isEmpty(isunionloanStr) ? "N" : isunionloanStr);


                    //=========联合贷弹框=========
                    String isJHD = object.getString("IsPopupCombinationLoan");
                    if (TextUtils.isEmpty(isJHD) || !"Y".equals(isJHD)) {
                        isShow1 = true;
                    } else {
                        isShow1 = false;
                        new CombinationLoanPopWindow.Builder(HomeActivity.this)
                                .setContentView(R.layout.layout_pop_combination_loan_view)
                                .setwidth(LinearLayout.LayoutParams.MATCH_PARENT)
                                .setheight(LinearLayout.LayoutParams.MATCH_PARENT)
                                .setListener(new ViewOnClickListener() {
                                    @Override
                                    public void onCancle() {
                                        isShow1 = true;
                                    }

                                    @Override
                                    public void onOK() {
                                        isShow1 = true;
                                        AppIntentUtils.startH5App(HomeActivity.this, "15000000&HaoDetails");
                                    }

                                }).build().showAtLocation(vp_pager, Gravity.NO_GRAVITY, 0, 0);
                    }
                    //=========客二营销弹框=========
                    String isKE = object.getString("SecondLoanPopup");
                    if (TextUtils.isEmpty(isKE) || !"Y".equals(isKE)) {
                        isShow2 = true;
                    } else {
                        isShow2 = false;
                        new SecondaryMarketingPopWindow.Builder(HomeActivity.this)
                                .setContentView(R.layout.layout_pop_secondary_marketing_view)
                                .setwidth(LinearLayout.LayoutParams.MATCH_PARENT)
                                .setheight(LinearLayout.LayoutParams.MATCH_PARENT)
                                .setListener(new ViewOnClickListener() {
                                    @Override
                                    public void onCancle() {
                                        isShow2 = true;
                                    }

                                    @Override
                                    public void onOK() {
                                        isShow2 = true;
                                        AppIntentUtils.startH5App(HomeActivity.this, "30000023");
                                    }

                                }).build().showAtLocation(vp_pager, Gravity.NO_GRAVITY, 0, 0);
                    }

                    String isPopup = object.getString("Ispopup");
                    String activityCount = object.getString("activityCount");
                    String adviceCount = object.getString("adviceCount");
                    String adviceRed = object.getString("adviceRed");
                    String activityRed = object.getString("activityRed");
                    // Empty counts become 0. A non-numeric value makes parseInt throw, and the
                    // rest of this callback is skipped.
                    BadgeInfo.getInstance().setNoticeUnreadCount(Integer.parseInt(TextUtils.isEmpty(adviceRed) ? "0" : adviceRed));
                    BadgeInfo.getInstance().setActivityUnreadCount(Integer.parseInt(TextUtils.isEmpty(activityRed) ? "0" : activityRed));

                    //如果有未读消息，通知消息tab显示小红点
                    if (BadgeInfo.getInstance().getActivityUnreadCount() > 0 || BadgeInfo.getInstance().getNoticeUnreadCount() > 0) {
                        Bundle mBundle = new Bundle();
                        mBundle.putString("HasUnReadMsg", "YES");
                        EventBus.getDefault().post(mBundle);
                    }
                    BadgeInfo.getInstance().setActivityCount(Integer.parseInt(TextUtils.isEmpty(activityCount) ? "0" : activityCount));
                    BadgeInfo.getInstance().setNoticeCount(Integer.parseInt(TextUtils.isEmpty(adviceCount) ? "0" : adviceCount));

                    //保存活动列表
                    JSONArray activityList = object.getJSONArray("activityList");
                    // The list is stored only when non-empty, so an empty response leaves the
                    // previously saved list in place.
                    if (activityList != null && activityList.size() > 0) {
                        APSharedPreferences activity_p = SharedPreferencesManager.getInstance(HomeActivity.this, "BANNER_ACTIVITY_LIST");
                        activity_p.putString("ActivityList", activityList.toJSONString());
                        activity_p.commit();
                    }

                }
            }

            @Override
            public void onError(int errorCode, Object errObj) {

            }
        });
    }

    /**
     * Assigned in qryUserTag to the "Customer" preferences; isFirstLogin uses a local of the same
     * name instead.
     */
    private APSharedPreferences mAPSharedPreferences1;

    private boolean isShow1 = false;
    private boolean isShow2 = false;

    /**
     * 广告
     */
    private void req_Advertisetype() {
        // The response text must parse to a JSON array; anything else fails the cast and is
        // swallowed. TriggerType "0" goes to advertiseNormal and "1" to advertiseLogin; other
        // types are dropped.
        final HashMap<String, String> hpmap = new HashMap<>();
        NetWorkUtil.getInstance(this).requestGet(Api.getGetAdvertiseType2(),
                this, hpmap, new NetWorkUtil.ResultCallBack() {
                    @Override
                    public void onSuccess(Object response) {
                        LogUtil.d(TAG, response.toString());

                        try {
                            JSONArray adArray = (JSONArray) JSON.parse(response.toString());
                            if (adArray.size() > 0) {
                                for (int x = 0; x < adArray.size(); x++) {
                                    JSONObject jsonObject = (JSONObject) adArray.get(x);
                                    String triggerType = jsonObject.getString("TriggerType");
                                    if ("0".equals(triggerType)) {
                                        advertiseNormal.add(jsonObject);
                                    } else if ("1".equals(triggerType)) {
                                        advertiseLogin.add(jsonObject);
                                    }

                                }
                                //优先弹出未登录时的广告
                                showAppDialog(0, advertiseNormal);
                            }
                        } catch (Exception ex) {
                        }
                    }

                    @Override
                    public void onError(int errorCode, Object errObj) {
                        LogU.e(errObj.toString());
                    }
                });
    }

    /**
     * Both lists only grow. Normal adverts are shown from the advert response; login adverts are
     * shown from the login broadcast.
     */
    private JSONArray advertiseNormal = new JSONArray();
    private JSONArray advertiseLogin = new JSONArray();

    /**
     * 弹出广告
     *
     * @param currentIndex 当前广告下标
     * @param jsonArray 广告列表
     */
    protected void showAppDialog(final int currentIndex, final JSONArray jsonArray) {
        // Shows one advert and chains to the next only on cancel. For example, with size 3,
        // cancelling walks indexes 0, 1 and 2, and index 3 hits the guard. Confirming navigates
        // and ends the chain.
        int size = jsonArray.size();
        if (size <= 0 || currentIndex + 1 > size)
            return;
        new NewcomerGiftDialog.Builder(this).setImgUrl(Api.Ip_New + jsonArray.getJSONObject(currentIndex).getString("ActivityImg"))
                .setOnClickListener(new NewcomerGiftDialog.OnClickListener() {

                    @Override
                    public void onClickOK() {
                        try {
                            String jumpType = jsonArray.getJSONObject(currentIndex).getJSONObject("jumpData").getString("jumpType");
                            // Navigation is skipped for a jumpType of "no", null, "" or the
                            // literal "null"; lookup failures are swallowed.
                            if (!"no".equals(jumpType) && jumpType != null && !"".equals(jumpType) && !"null".equals(jumpType)) {
                                AppIntentUtils.startH5AndNativeApp(HomeActivity.this, jsonArray.getJSONObject(currentIndex).toString());
                            }

                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onClickCancel() {
                        showAppDialog(currentIndex + 1, jsonArray);
                    }

                }).build().show();
    }


    /**
     * 新用户注册优惠
     */
    protected void showNewcomerGiftDialog() {
        //已经登录，并且是新注册的用户，才弹此窗
        if (!UserInfo.getInstance().isLogin()) {
            return;
        }
        // Runs only for logged-in, newly registered users with a non-empty newcomerDiscount JSON.
        // A parse or date error is swallowed and no dialog shows.
        if (UserInfo.getInstance().isNewlyRegister()) {
            try {
                final JSONObject newcomerDiscount = (JSONObject) JSON.parse(AppBaseConstant.newcomerDiscount);
                if (newcomerDiscount != null && !newcomerDiscount.isEmpty()) {

                    final String activityImg = navigator.getBaseUrl() + newcomerDiscount.getString("activityImg");


                    Calendar c = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    // Formatting and re-parsing truncates the current time to the minute, matching
                    // the "yyyy-MM-dd HH:mm" precision of the start and end times.
                    Date nowtime = sdf.parse(sdf.format(c.getTime()));
                    final Date strtime = sdf.parse(newcomerDiscount.getString("startTime"));
                    final Date endtime = sdf.parse(newcomerDiscount.getString("endTime"));
                    final Boolean isBelong = DateUtils.belongCalendar(nowtime, strtime, endtime);
                    if (isBelong) {
                        new NewcomerGiftDialog.Builder(this)
                                .setImgUrl(activityImg)
                                .setOnClickListener(new NewcomerGiftDialog.OnClickListener() {
                                    @Override
                                    public void onClickOK() {
                                        AppIntentUtils.startH5AndNativeApp(HomeActivity.this, newcomerDiscount.toJSONString());
                                        // Both buttons clear the registration type, which the OK
                                        // branch does after starting the target.
                                        UserInfo.getInstance().setRegistType("");
                                    }

                                    @Override
                                    public void onClickCancel() {
                                        UserInfo.getInstance().setRegistType("");
                                    }
                                })
                                .build()
                                .show();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 功能描述: 获取图灵盾
     */
    private void getData() {

        // Reads the stored "Data" JSON from "DEVICE_DATA" and queues it; the SDK call then runs on
        // a new thread, off the main thread.
        APSharedPreferences deviceinfo = SharedPreferencesManager.getInstance(this, "DEVICE_DATA");
        String Data = deviceinfo.getString("Data", "");
        object = JSONObject.parseObject(Data);
        tldList.add(object);
        LogU.e("图灵盾：", "1.获取存储数据" + Data);
        new Thread() {
            @Override
            public void run() {
                InvokeSdk();
            }
        }.start();
    }

    /**
     * Recursive retry. With TURING_MAX at 5, each call decrements first. Success (error code 0) at
     * any attempt uploads at once. A fifth failure reaches 0 and uploads the failed response, so
     * the SDK is called at most five times.
     */
    private void InvokeSdk() {
        TURING_MAX--;
        RiskDetectResp resp = TuringRiskService.reqRiskDetect(getApplicationContext());
        LogU.d("图灵盾返回信息 resp：" + resp.getDeviceToken() + "--getErrorCode:" + resp.getErrorCode());
        if (resp.getErrorCode() != 0L && TURING_MAX >= 0) {//失败时重试，直到次数用完
            if (TURING_MAX == 0) { //最后一次调SDK返回失败  不需要循环，在返回码中写错误返回码上传服务器
                reqSavePublicInfo(resp);
            } else {
                InvokeSdk();
            }
        } else {
            reqSavePublicInfo(resp);
        }
    }

    /**
     * Runs on the SDK worker thread. It takes the oldest queued device JSON, adds a timestamp,
     * device-info entries and the SDK result code, then posts it together with the app list.
     */
    private void reqSavePublicInfo(RiskDetectResp resp) {


        if (tldList.size() > 0) {
            object = tldList.get(0);
        }

        Map deviceInfo = TuringRiskService.getDeviceInfo(HomeActivity.this);
        object.put("InvokeSDKTime", System.currentTimeMillis());// 保存获取此数据时刻的时间戳
        Map<String, String> otherMap = new HashMap<>();
        if (deviceInfo != null) {
            object.put("DeviceInfoResultCode", "0");
            // Each device-info value is cast to String, so a non-String value would throw here.
            // Entries are merged into object and overwrite keys of the same name.
            Iterator it = deviceInfo.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                Object key = entry.getKey();
                Object value = entry.getValue();
                otherMap.put(key.toString(), (String) value);
            }
        } else {
            object.put("DeviceInfoResultCode", "1");
        }
        JSONObject JOcontent = JSONObject.parseObject(JSONObject.toJSONString(otherMap));
        object.putAll(JOcontent);
        object.put("SdkResultCode", resp.getErrorCode());

        Map<String, String> parameters = new HashMap<>();
        parameters.put("SdkValue", resp.getDeviceToken());
        parameters.put("SdkCompany", "tuling");
        parameters.put("SdkInfo", object.toString());
        parameters.put("DeviceUUID", object.getString("DeviceUUID"));
        parameters.put("CustomerId", object.getString("CustomerId"));  //包括以下是app的应用信息

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        JSONObject json1 = new JSONObject();
        json1.put("customerId", object.getString("CustomerId"));
        json1.put("osType", deviceInfo != null ? deviceInfo.get(4) : null);
        json1.put("appList", appList);
        json1.put("acquisitiontime", sdf.format(new Date()));
        parameters.put("AppListInfo", json1.toString());
        // The head is removed only after the parameters are built, so each tld broadcast's stored
        // data is uploaded once.
        if (tldList.size() > 0) {
            tldList.remove(0);
        }

        //保存app公共信息
        NetWorkUtil.getInstance(this).requestPost("/pmobile/mobile-ploan.SavePublicInfo.do", parameters, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object response) {
            }

            @Override
            public void onError(int errorCode, Object errObj) {
            }
        });
    }


    /**
     * Becomes true once a coupon chain starts. qryCouponList resets it, so setCurrentBasePager
     * replays the popups at most once per fetch.
     */
    private boolean counpIsShow = false;
    JSONArray popupsList = new JSONArray();

    /**
     * 查询优惠券列表
     */
    private void qryCouponList() {
        // The old list is cleared and the flag reset before the request, so a failed or empty
        // response leaves nothing to show.
        popupsList = new JSONArray();
        counpIsShow = false;
        HashMap<String, String> parameters = new HashMap<>();

        NetWorkUtil.getInstance(HomeActivity.this).requestPost("/pmobile/mobile-ploan.couponPopupIsShow.do", parameters, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object response) {
                JSONObject jsonObject = (JSONObject) response;
                if ("000000".equals(jsonObject.getString("RespCode"))) {
                    JSONObject dataObj = jsonObject.getJSONObject("RespDataMap");
                    JSONArray list = dataObj.getJSONArray("popupsList");
                    // Popups need a RespCode of "000000", isShowPopups equal to "1" and a
                    // non-empty list; only then is the list stored and shown from index 0.
                    if ("1".equals(dataObj.getString("isShowPopups"))) {//RespCode=000000且isShowPopups=1，说明有优惠券需要弹框
                        if (list.size() > 0) {
                            popupsList = list;
                            shouldShowCounp(0, list);
                        }
                    }
                }
            }

            @Override
            public void onError(int errorCode, Object errObj) {

            }
        });
    }


    public void shouldShowCounp(final int currentIndex, final JSONArray jsonArray) {
        int size = jsonArray.size();
        // Same bounds as showAppDialog. Off the home tab it returns without setting counpIsShow,
        // so a later switch to tab 0 shows the chain.
        if (size <= 0 || currentIndex + 1 > size) return;
        if (currentPosition != 0) return;

        final long startTime = System.currentTimeMillis();
        new CouponPopWindow.Builder(HomeActivity.this)
                .setContentView(R.layout.layout_pop_coupon_view)
                .setwidth(LinearLayout.LayoutParams.MATCH_PARENT)
                .setheight(LinearLayout.LayoutParams.MATCH_PARENT)
                .setData((JSONObject) jsonArray.get(currentIndex))
                .setListener(new ViewOnClickListener() {
                    @Override
                    public void onCancle() {
                        // Both buttons advance to the next coupon. The stay event measures time
                        // from this popup's display.
                        shouldShowCounp(currentIndex + 1, jsonArray);

                        //------Finish  stop_time 停留时间添加-------
                        long stoptime = System.currentTimeMillis();
                        //## 事件名称：Home_LoginState_02080001_InterestFreeCouponPopup_view   中文名称：首页优惠券弹框展示
                        MixpanelManager.getInstance(HomeActivity.this).pageStay("Home_LoginState_02080001_InterestFreeCouponPopup_view", startTime);
                    }

                    @Override
                    public void onOK() {
                        shouldShowCounp(currentIndex + 1, jsonArray);
                        JSONObject data = new JSONObject();
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("nativeTrackingSource", "2");
                        //## 事件名称：Home_LoginState_02080001_InterestFreeCouponPopup_UseCoupon		中文名称：用券
                        jsonObject.put("nativeTrackingName", "Home_LoginState_02080001_InterestFreeCouponPopup_UseCoupon");
                        data.put("content", jsonObject);
                        // OK also opens the coupon target, passing tracking data that names this
                        // popup as the source.
                        AppIntentUtils.startH5App(HomeActivity.this, "10000005&inputMoneyHao", data);

                        //------Finish  stop_time 停留时间添加-------
                        long stoptime = System.currentTimeMillis();
                        //## 事件名称：Home_LoginState_02080001_InterestFreeCouponPopup_view   中文名称：首页优惠券弹框展示
                        MixpanelManager.getInstance(HomeActivity.this).pageStay("Home_LoginState_02080001_InterestFreeCouponPopup_view", startTime);
                    }

                })
                .build()
                .showAtLocation(vp_pager, Gravity.NO_GRAVITY, 0, 0);

        counpIsShow = true;
    }


    /**
     * 自动跳转到bundle中指定的tab标签
     *
     * @param cBundle 携带tabIndex的bundle
     */
    private void cutoverTab(Bundle cBundle) {
        // Switches only for a non-empty, in-range tabIndex, with no login or real-name check. A
        // non-numeric value throws inside the logout callback.
        if (cBundle != null) {
            String tabIndex = cBundle.getString("tabIndex");
            if (!TextUtils.isEmpty(tabIndex)) {
                int tbPosition = Integer.parseInt(tabIndex);
                if (tbPosition < tabList.size()) {
                    setCurrentBasePager(tbPosition);
                }
            }
        }
    }


    /**
     * Local logout happens only after the server call succeeds. On error nothing is cleared and
     * the user stays logged in locally.
     */
    private void reqLogout(final Bundle cBundle) {
        HashMap<String, String> parameters = new HashMap<>();
        NetWorkUtil.getInstance(HomeActivity.this).requestPost("/pmobile/mobile-pcommon.logout.do", parameters, new NetWorkUtil.ResultCallBack() {

            @Override
            public void onSuccess(Object response) {

                APSharedPreferences mReqAPS = SharedPreferencesManager.getInstance(HomeActivity.this, "getUserInfo");
                mReqAPS.clear();
                mReqAPS.commit();

                UserInfo.getInstance().setLogin(false);
                // The login flag is cleared and the Refresh event is posted before the tab switch
                // and relaunch, so pages redraw as logged out.
                UserInfo.getInstance().clearLogin();
                Bundle mBundle = new Bundle();
                mBundle.putString("Refresh", "YES");
                EventBus.getDefault().post(mBundle);
                cutoverTab(cBundle);
                Intent intent = new Intent(HomeActivity.this, HomeActivity.class);
                startActivity(intent);

                //清空Mixpanel数据
                MixpanelManager.getInstance(HomeActivity.this).clearMixpanel();

                Utils.buriedPointSessionId = "";
            }

            @Override
            public void onError(int errorCode, Object errObj) {
            }
        });
    }


    /**
     * singleTask: a link (or a push) opening the app while this screen is up comes here instead of
     * to a new one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets handleSchemeUrl, which reads getIntent(), see the new
        // link.
        setIntent(intent);
        handleSchemeUrl();
    }

    /* 消息跳转换页*/
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onChangeTab(SchemeHelper.EventChangeTab event) {
        // Sticky: removed first so later registrations do not switch again. The switch itself
        // waits the 2 seconds in changeTab.
        EventBus.getDefault().removeStickyEvent(event);
        changeTab(event.tabIndex);
    }

    /**
     * Receives every Bundle posted on EventBus, including sticky ones at registration. Only a
     * "Jump" value of "jumpQRScan" triggers work here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void handleEvent(Bundle mbundle) {
        if (null != mbundle && mbundle.containsKey("ActivationFlg")) {
            String activationFlg = mbundle.getString("ActivationFlg");
            if (activationFlg.equals("1")) {
            }
        } else if (null != mbundle && mbundle.containsKey("Jump")) {
            if ("jumpQRScan".equals(mbundle.getString("Jump"))) {
                // Taken once: a later HomeActivity's registration must not scan again.
                EventBus.getDefault().removeStickyEvent(mbundle);
                jumpQRScan();
            }

        }
    }

    /**
     * 扫一扫请求权限
     */
    private void jumpQRScan() {
        // Requests CAMERA with request code 10024 and the rationale text. On grant, a QR code is
        // decoded and its text is passed to ScanResultUtils.
        BuriedPointUtil.addEvent(HomeActivity.this,
                "Qrscan", "扫描二维码", "HomeActivity");
        AndPermissionUtil.requestPermission(HomeActivity.this, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                new QRCodeUtil(HomeActivity.this).DecodeQRCode(new DecodeQRCodeResult() {
                    @Override
                    public void result(String result) {
                        LogU.d("扫码返回:" + result);
                        ScanResultUtils.handleScan(HomeActivity.this, result);
                    }
                });

            }

            @Override
            public void onFailed(final int requestCode, List<String> deniedPermissions) {

                // The settings dialog appears only when the denial is permanent; an ordinary
                // denial does nothing.
                if (AndPermission.hasAlwaysDeniedPermission(HomeActivity.this, deniedPermissions)) {

                    final IOSDialog dialog = new IOSDialog();
                    dialog.init("请开启相机权限", "去开启", "取消", "相机功能已关闭，您可以通过系统设置重新开启", false);

                    dialog.setContentGravity(Gravity.CENTER);
                    dialog.setListener(new IOSDialog.OnTipsClickListener() {

                        @Override
                        public void onClickOK() {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, requestCode);
                        }

                        @Override
                        public void onClickCancel() {

                        }
                    });
                    dialog.showAllowingStateLoss(getFragmentManager(), "DILOG_PERMISSION_SETTING");
                }
            }
        }, 10024,
                "“示例客户端”想访问您的相机权限",
                "扫描二维码、上传申请材料或进行实名认证时，需使用此功能",
                Manifest.permission.CAMERA);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {// 点击确认退出keyCode==4是BAKa键
        // Back is always consumed, so the default finish never happens. Confirming kills the whole
        // process; cancelling only closes the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            final IOSDialog iosDialogTwo = new IOSDialog();
            iosDialogTwo.init("提示", "确定", "取消", "您确定要退出客户端吗", false);
            iosDialogTwo.setListener(new IOSDialog.OnTipsClickListener() {
                @Override
                public void onClickOK() {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }

                @Override
                public void onClickCancel() {
                    iosDialogTwo.dismiss();
                }
            });
            iosDialogTwo.showAllowingStateLoss(getFragmentManager(), "exitApp");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10002 is handled, and only on API 26 and above, where installs need
        // this permission. Installation proceeds once it is granted; otherwise a toast asks the
        // user to enable it.
        if (requestCode == 10002) {//设置安装未知应用权限
            if (Build.VERSION.SDK_INT >= 26) {
                if (getPackageManager().canRequestPackageInstalls()) {
                    AppCheckUpdateUtils.getInstance(this);
                    AppCheckUpdateUtils.installApk();
                } else {
                    CentralToast.showToast(this, "请在系统设置中开启应用内安装权限");
                }
            }
        }
    }

    /**
     * Falls back to "首页" when tabList is null or currentPosition is out of range. The title is
     * that of the last requested tab, which may not be the one shown.
     */
    public String getCurrentTitle() {
        if (tabList != null) {
            if (tabList.size() > currentPosition) {
                return tabList.get(currentPosition).getTitle();
            }
        }
        return "首页";
    }

    /**
     * Each page's key object is the pager's root view itself, so isViewFromObject is an identity
     * check and destroyItem removes that same view.
     */
    static class ViewPagerAdapter extends PagerAdapter {
        List<BasePager> mList;

        public ViewPagerAdapter(List<BasePager> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mList.get(position).mRootView);
            return mList.get(position).mRootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mList.get(position).mRootView);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
