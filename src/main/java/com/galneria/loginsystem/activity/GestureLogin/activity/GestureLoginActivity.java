/*
 * Lets a returning user log in by drawing a lock pattern. Patterns of at least four cells are sent
 * to the server. It first requests a token, then posts the encoded pattern with device details to
 * the login endpoint. The response leads to one of three outcomes: switching to one-tap or SMS
 * login, identity verification in LoginVertifyActivity, or loginSuccess, which saves the user,
 * notifies listeners and broadcasts the login. The loginId field is shared across these steps and
 * is overwritten several times: first from stored preferences, then from memory, then from the
 * server's MobilePhone.
 */
package com.galneria.loginsystem.activity.GestureLogin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.csiiburypointsdk.tracker.CSIIAutoPageTracker;
import com.melvitix.sdk.push.PushApiUtil;
import com.elsario.base.bottommenu.MenuItem;
import com.elsario.base.bottommenu.MenuItemOnClickListener;
import com.elsario.base.buriedpoint.BuriedPointUtil;
import com.elsario.base.buriedpoint.Utils;
import com.elsario.base.commom.BaseCommonActivity;
import com.elsario.base.event.EventController;
import com.elsario.base.http.NetWorkUtil;
import com.elsario.base.logincallback.LoginResultCallbackManager;
import com.elsario.base.sp.APSharedPreferences;
import com.elsario.base.sp.SharedPreferencesManager;
import com.elsario.base.tool.FontCache;
import com.elsario.base.tool.MixpanelManager;
import com.elsario.base.tool.SystemUtil;
import com.elsario.base.user.UserInfo;
import com.elsario.base.view.IOSBottomMenuDialog;
import com.galneria.loginsystem.LoginSystemEntry;
import com.galneria.loginsystem.R;
import com.galneria.loginsystem.activity.GestureLogin.util.LockPatternUtil;
import com.galneria.loginsystem.activity.GestureLogin.util.cache.ACache;
import com.galneria.loginsystem.activity.GestureLogin.widget.LockPatternView;
import com.galneria.loginsystem.activity.LoginActivity;
import com.galneria.loginsystem.activity.LoginVertifyActivity;
import com.galneria.loginsystem.activity.SmsLoginActivity;
import com.galneria.loginsystem.activity.fingerprin.activity.FingerprintLoginActivity;
import com.galneria.loginsystem.utils.DataUtil;
import com.galneria.loginsystem.utils.FastLoginUtils;
import com.galneria.loginsystem.utils.SensitiveInfoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录手势密码页面
 */
public class GestureLoginActivity extends BaseCommonActivity implements CSIIAutoPageTracker {
    private static final String TAG = "LoginGestureActivity";
    /**
     * Delay passed to the pattern view before a wrong pattern is cleared from the screen.
     */
    private static final long DELAYTIME = 600L;
    private String loginId = "";
    private String loginName = "";
    private String H5ToLogin = "";
    private String CustomerId;
    private String activationFlg;
    private String realNameFlg;
    private String WeightNum;
    private String deviceUUID = "";
    private String noHandPwd;
    private ACache aCache;
    private byte[] gesturePassword;

    private APSharedPreferences mAPSharedPreferences,mAPSharedPreferences2;
    
    LockPatternView lockPatternView;
    TextView tvMsg;
    TextView tvMobileNo;
    TextView tvTitle; // 标题
    ImageView imageClose; // 关闭按钮
    TextView tvOtherLoginMode; // 其它登录方式
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_login);

        // "gesture_state" holds the last login id and per-user gesture settings; "getUserInfo"
        // receives the name flags saved in loginSuccess.
        mAPSharedPreferences = SharedPreferencesManager.getInstance(this, "gesture_state");
        mAPSharedPreferences2 = SharedPreferencesManager.getInstance(this, "getUserInfo");
        initView();
        initData();
        getIntentFromH5();
        BuriedPointUtil.addEventView(
                this,
                "Login_Pattern_View",
                "手势密码登录页",
                "GestureLoginActivity");
        // FLAG_SECURE keeps the window out of screenshots and screen recording while the pattern
        // is entered; onDestroy clears it again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // firstTime and lastTime are not set in this class; their difference is reported as the
        // time spent on this page.
        MixpanelManager.getInstance(this).commonTrackTime("Login_GesturePassword_APP_Page_view", firstTime, lastTime);
        BuriedPointUtil.addEventDuration(
                this,
                "Login_Pattern_Duration",
                "手势密码登录页",
                "GestureLoginActivity",
                String.valueOf(lastTime-firstTime));
    }

    private void initView() {
        lockPatternView = (LockPatternView) findViewById(R.id.lockPatternView);
        tvMsg = (TextView) findViewById(R.id.tv_msg);
        tvMobileNo = (TextView) findViewById(R.id.tv_mobile_no);
        imageClose = (ImageView) findViewById(R.id.image_close);
        tvOtherLoginMode = (TextView) findViewById(R.id.tv_other_login_mode);
        tvTitle = (TextView) findViewById(R.id.tv_title); // 标题
        tvTitle.setTypeface(FontCache.getTypeface("FTDIN-Medium", this));
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops every registered login result callback before closing, so leaving here
                // reports no login result.
                LoginResultCallbackManager.getInstance().removeAll();
                finish();
            }
        });
        tvOtherLoginMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<MenuItem> menuItemList = new ArrayList<>();
                // The fingerprint option is added first and only when the entry point reports
                // support. The final order is fingerprint (optional), one-tap, password, SMS.
                if (LoginSystemEntry.getInstance(GestureLoginActivity.this).supportFingerprinLogin()) {
                    MenuItem fingerprintItem = new MenuItem();
                    fingerprintItem.setText("指纹登录");
                    menuItemList.add(fingerprintItem);
                }
                MenuItem item1 = new MenuItem();
                item1.setText("密码登录");
                MenuItem item2 = new MenuItem();
                item2.setText("短信登录");
                MenuItem item3 = new MenuItem();
                item3.setText("一键登录");
                menuItemList.add(item3);
                menuItemList.add(item1);
                menuItemList.add(item2);
                final IOSBottomMenuDialog bottomMenuDialog = new IOSBottomMenuDialog();
                bottomMenuDialog.setMenuItems(menuItemList);
                bottomMenuDialog.setMenuItemOnClickListener(new MenuItemOnClickListener() {
                    @Override
                    public void onClickMenuItem(View view, MenuItem menuItem) {
                        String text = menuItem.getText();
                        // Dispatch is on the displayed label, so these strings must match the
                        // texts set on the menu items above exactly.
                        if ("密码登录".equals(text)) {
                            // 密码登录
                            GestureLoginActivity.this.startActivity(new Intent(GestureLoginActivity.this, LoginActivity.class));
                        } else if ("短信登录".equals(text)) {
                            // 短信登录
                            GestureLoginActivity.this.startActivity(new Intent(GestureLoginActivity.this, SmsLoginActivity.class));
                        } else if ("一键登录".equals(text)) {
                            // Any earlier one-tap session is finished before a new phone-number
                            // lookup starts. On success the one-tap login screen is shown; on
                            // failure only a toast appears and the user stays here.
                            FastLoginUtils.getInstance(GestureLoginActivity.this).finishGen();
                            FastLoginUtils.getInstance(GestureLoginActivity.this).PGWGetMobile(new FastLoginUtils.PhoneInfoListener() {
                                @Override
                                public void getPhoneInfoSuccess() {
                                    FastLoginUtils.getInstance(GestureLoginActivity.this).displayLogin();
                                }

                                @Override
                                public void getPhoneInfoFail() {
                                    showNormalToast("移动网络异常，请使用其他方式登录");
                                }
                            });
                        } else if ("指纹登录".equals(text)) {
                            // 指纹登录
                            GestureLoginActivity.this.startActivity(new Intent(GestureLoginActivity.this, FingerprintLoginActivity.class));
                        }
                        // The dialog is dismissed after any choice, even while the one-tap lookup
                        // is still pending.
                        bottomMenuDialog.dismiss();
                    }
                });
                // Allowing state loss lets the menu open even if the activity state has already
                // been saved.
                bottomMenuDialog.showAllowingStateLoss(GestureLoginActivity.this.getFragmentManager(), "BottomMenuDialog");
            }
        });
    }

    private void initData() {
        // If no id was stored, the literal text "loginId" is returned and masked for display. The
        // stored id is read again in sendLoginRequest only when memory has none.
        loginId = mAPSharedPreferences.getString("loginId", "loginId");
        tvMobileNo.setText(SensitiveInfoUtils.mobile(loginId));
        aCache = ACache.get(this);
        gesturePassword = aCache.getAsBinary("GesturePassword");
        // The listener must be attached before the first status update so that drawing is handled
        // from the start.
        lockPatternView.setOnPatternListener(patternListener);
        updateStatus(Status.DEFAULT);
    }

    /**
     * 更新提示文字和图案显示状态
     *
     * @param status
     */
    private void updateStatus(Status status) {
        // Each Status carries both the message resource and its color, so the text and color
        // always change together.
        tvMsg.setText(status.strId);
        tvMsg.setTextColor(getResources().getColor(status.colorId));
        switch (status) {
            case DEFAULT:
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;

            // A too-short pattern only changes the message. No clear is posted, so the drawn cells
            // stay until the next drawing starts.
            case LESSERROR:
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;

            case ERROR:
                lockPatternView.setPattern(LockPatternView.DisplayMode.ERROR);

                // The wrong pattern is shown in error style and cleared after DELAYTIME.
                // onPatternStart cancels this pending clear if the user starts drawing again
                // first.
                lockPatternView.postClearPatternRunnable(DELAYTIME);
                break;

            case CORRECT:
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                // Reaching CORRECT is what commits the login, so updateStatus(Status.CORRECT) must
                // only be called after the server accepts the pattern.
                loginSuccess();
                break;
            default:
                break;
        }
    }

    // 图案监听器
    private LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {
        @Override
        public void onPatternStart() {
            // 取消待执行的清除图案任务
            lockPatternView.removePostClearPatternRunnable();
        }

        @Override
        public void onPatternComplete(List<LockPatternView.Cell> pattern) {
            if (pattern != null) {
                // For example, three connected cells give LESSERROR without any network call; four
                // or more go to the server.
                if (pattern.size() < 4) {
                    updateStatus(Status.LESSERROR);
                } else {
                    // The loading indicator shown here is hidden in every callback branch of the
                    // two requests below.
                    showLoading();
                    getTokenLoginRequest(pattern);
                }
            }
        }
    };

    private void getTokenLoginRequest(final List<LockPatternView.Cell> pattern) {
        // The token request is sent with an empty parameter map.
        HashMap<String, String> map = new HashMap<String, String>();
        NetWorkUtil.getInstance(GestureLoginActivity.this).requestPost("/pmobile/mobile-pcommon.genTokenJson.do", map, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object data) {
                JSONObject jsonObject;
                jsonObject = (JSONObject) data;
                // Continues only when RespCode is "000000" and a _tokenName is present. The same
                // pattern list is passed on so the second request can encode it.
                if (jsonObject.get("RespCode").equals("000000")&&jsonObject.get("_tokenName")!=null) {
                    sendLoginRequest(jsonObject.get("_tokenName").toString(), pattern);
                } else {
                    hideLoading();
                    showErrorToast(jsonObject.get("RespMessage").toString());
                }
            }

            @Override
            public void onError(int errorNo, Object error) {
                // On a network error, only the loading indicator is removed; the message and the
                // drawn pattern stay as they were.
                hideLoading();
            }
        });
    }

    private void sendLoginRequest(String tokenName, final List<LockPatternView.Cell> pattern) {
        // The same device id is sent as both EquipmentId and DeviceId.
        String deviceId = SystemUtil.getIMEI(this);
        Map<String, String> map = new HashMap<String, String>();
        map.put("LoginExtInfo", tokenName);
        // The id from memory is preferred; otherwise the one stored in "gesture_state" is used, or
        // an empty string if neither exists.
        loginId = UserInfo.getInstance().getLoginId();
        if (TextUtils.isEmpty(loginId)) {
            loginId = SharedPreferencesManager.getInstance(GestureLoginActivity.this, "gesture_state").getString("loginId", "");
        }
        map.put("LoginId", loginId);
        // The drawn cells are encoded by LockPatternUtil.patternToString and sent as the login
        // credential.
        map.put("LoginExtInfo", LockPatternUtil.patternToString(pattern));
        map.put("LoginMode", "2");
        map.put("EquipmentId", deviceId);
        map.put("EquipmentName", SystemUtil.getSystemModel());
        map.put("_tokenName", tokenName);
        map.put("DeviceId", deviceId);
        map.put("IsMadp", "1");
        map.put("OSVersion", "Android" + SystemUtil.getSystemVersion());
        map.put("AppVersion", SystemUtil.getVersionName(this));
        // Brand and model are joined with a hyphen; for example, brand "X" and model "Y" give
        // "X-Y".
        map.put("DeviceName", SystemUtil.getMobilePhoneBrand() + "-" + SystemUtil.getSystemModel());//手机品牌+机型

        NetWorkUtil.getInstance(GestureLoginActivity.this).requestPost("/pmobile/mobile-pcommon.LoginV4.do", map, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object data) {
                JSONObject jsonObject = (JSONObject) data;
                hideLoading();
                // The status is reset before the response is read, so every branch below starts
                // from the default message and pattern display.
                updateStatus(Status.DEFAULT);
                // DeviceUUID is kept whatever the RespCode is; loginSuccess later passes it to
                // DataUtil.
                if (jsonObject.containsKey("DeviceUUID")) {
                    deviceUUID = jsonObject.getString("DeviceUUID");
                }
                if (jsonObject.get("RespCode").equals("000000")) {
                    APSharedPreferences sp = SharedPreferencesManager.getInstance(GestureLoginActivity.this, "InfoFlow");
                    noHandPwd = jsonObject.getString("NoHandPwd");
                    // When NoHandPwd is "1", the login stops here. The gesture flag for this id is
                    // set to true, and the user's entry in "gesture_state" is rewritten with
                    // gesture_state "false". The user is then sent to one-tap login, or to SMS
                    // login if the number lookup fails, and loginSuccess is never called.
                    if (!TextUtils.isEmpty(noHandPwd) && "1".equals(noHandPwd)) {
                        sp.putBoolean(loginId + "_isShowGesture", true);
                        sp.commit();
                        APSharedPreferences mGesturePrefs = SharedPreferencesManager.getInstance(GestureLoginActivity.this, "gesture_state");
                        // The entry is keyed by the id stored in "gesture_state", which can differ
                        // from the loginId field if that field came from UserInfo.
                        String userID = mGesturePrefs.getString("loginId", "");
                        JSONObject json = new JSONObject();
                        json.put("login_Style", "1");
                        json.put("gesture_state", "false");
                        mGesturePrefs.putString(userID, json.toJSONString());
                        mGesturePrefs.apply();
                        FastLoginUtils.getInstance(GestureLoginActivity.this).finishGen();
                        FastLoginUtils.getInstance(GestureLoginActivity.this).PGWGetMobile(new FastLoginUtils.PhoneInfoListener() {
                            @Override
                            public void getPhoneInfoSuccess() {
                                FastLoginUtils.getInstance(GestureLoginActivity.this).displayLogin();
                            }

                            @Override
                            public void getPhoneInfoFail() {
                                Intent intent1 = new Intent(GestureLoginActivity.this, SmsLoginActivity.class);
                                startActivity(intent1);
                            }
                        });
                        showNormalToast(jsonObject.get("RespMessage").toString());
                        return;
                    } else {
                        // The flag is false for now; onActivityResult sets it back to true once
                        // identity verification succeeds.
                        sp.putBoolean(loginId + "_isShowGesture", false);
                        sp.commit();
                    }
                    // From here on, loginId is the server's MobilePhone. The verification extras
                    // and everything saved in loginSuccess use this value.
                    loginId = jsonObject.getString("MobilePhone");
                    loginName = jsonObject.getString("Name");
                    CustomerId = jsonObject.getString("CustomerId");
                    activationFlg = jsonObject.getString("ActivationFlg");
                    realNameFlg = jsonObject.getString("RealNameFlg");
                    WeightNum = jsonObject.getString("WeightNum");
                    // Push is initialised with the customer id before the checks below, so it runs
                    // even when the flow then goes to verification.
                    PushApiUtil.initPush(GestureLoginActivity.this, CustomerId);
                    if (null == (jsonObject.get("NinetyDaysNotLoggedIn"))) {
                    } else {
                        // Only the value "true" sends the user to verification with isLocked set.
                        // Request code 1 routes the result to onActivityResult, which finishes the
                        // login.
                        if (jsonObject.get("NinetyDaysNotLoggedIn").equals("true")) {
                            Intent intent = new Intent(GestureLoginActivity.this, LoginVertifyActivity.class);
                            intent.putExtra("LoginId", loginId);
                            intent.putExtra("isLocked", true);
                            GestureLoginActivity.this.startActivityForResult(intent, 1);
                            return;
                        }
                    }
                    if (null == (jsonObject.get("DeviceBindingFlag"))) {
                    } else {
                        //新设备 验证身份
                        if (jsonObject.get("DeviceBindingFlag").equals("N")) {
                            Intent intent = new Intent(GestureLoginActivity.this, LoginVertifyActivity.class);
                            intent.putExtra("LoginId", loginId);
                            GestureLoginActivity.this.startActivityForResult(intent, 1);
                            return;
                        }
                    }
                    updateStatus(Status.CORRECT);
                } else {
                    // On a server rejection, the server's RespMessage is shown instead of the
                    // fixed ERROR text. The ERROR color and delayed clear are reused, and
                    // updateStatus is not called.
                    tvMsg.setText(jsonObject.get("RespMessage").toString());
                    tvMsg.setTextColor(getResources().getColor(Status.ERROR.colorId));
                    lockPatternView.setPattern(LockPatternView.DisplayMode.ERROR);
                    lockPatternView.postClearPatternRunnable(DELAYTIME);
                    // The shake animation runs only when the message view is actually visible.
                    if (tvMsg.isShown()) {
                        shakeAnim();
                    }
                }
            }

            @Override
            public void onError(int errorNo, Object error) {
                hideLoading();
                // A network failure on the login call shows the generic error message and clears
                // the pattern after the delay.
                updateStatus(Status.ERROR);
            }
        });
    }

    /**
     * 提示文字抖动动画
     */
    private void shakeAnim() {
        Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        tvMsg.startAnimation(shakeAnimation);
    }
    
    /**
     * 登录成功后调用
     */
    private void loginSuccess() {
        // 用户信息存入内存
        UserInfo.getInstance().setLogin(true);
        UserInfo.getInstance().setLoginId(loginId);
        UserInfo.getInstance().setUserSeq(loginName);
        UserInfo.getInstance().setCifSeq(CustomerId);

        // Old linked data is cleared for the new id before the new values are saved below.
        LoginSystemEntry.getInstance(GestureLoginActivity.this).clearAllOldInfo(loginId);// 清除旧的关联信息

        // Saving the id here makes the next visit display it in initData and use it as the
        // fallback in sendLoginRequest.
        mAPSharedPreferences.putString("loginId", loginId);
        mAPSharedPreferences2.putString("RealNameFlg", realNameFlg);
        mAPSharedPreferences2.putString("WeightNum", WeightNum);
        
        mAPSharedPreferences.commit();
        mAPSharedPreferences2.commit();

        // Listeners learn of the login in three ways: callbacks via the callback manager, a local
        // broadcast, and DataUtil.
        LoginResultCallbackManager.getInstance().post("loginSuccess");

        // The action string starts with the package name, and LocalBroadcastManager delivers it
        // only to receivers in this process.
        Intent intent = new Intent(getPackageName() + ":android.intent.action.login");
        LocalBroadcastManager.getInstance(GestureLoginActivity.this).sendBroadcast(intent);

        // Passes the login id, customer id and the DeviceUUID captured from the login response.
        DataUtil.saveDataAndNotify(GestureLoginActivity.this,"3",loginId,CustomerId,"3",deviceUUID);

        // Result 257 is set only when the launching intent carried a "gotologin" extra whose value
        // is also "gotologin".
        if ("gotologin".equals(H5ToLogin)) {
            setResult(257);
        }
        
        // loginSuccess does not call finish itself; closing is requested by posting the
        // "closePage" message.
        EventController.getInstance().postMessage("closePage");
        FastLoginUtils.getInstance(GestureLoginActivity.this).finishGen();
        Utils.createCustomSessionId();
        MixpanelManager.getInstance(GestureLoginActivity.this).commonTrack("Login_GesturePassword_APP_success");
    }

    void forgetGesturePasswrod() {
        // Opens CreateGestureActivity and finishes this screen so the user cannot return to it
        // with Back.
        Intent intent = new Intent(this, CreateGestureActivity.class);
        startActivity(intent);
        finish();
    }
    
    // 判断来自H5处理 登录跳转
    private String getIntentFromH5() {
        // The extra may be null, in which case the check in loginSuccess is false and no result
        // code is set.
        H5ToLogin = getIntent().getStringExtra("gotologin");
        Log.d("lhq-LoginActivity", "H5ToLogin = " + H5ToLogin);
        return H5ToLogin;
    }

    /**
     * Pairs each pattern state with the message resource and color that updateStatus applies to
     * tvMsg.
     */
    private enum Status {
        //默认状态
        DEFAULT(R.string.gesture_null, R.color.black),
        //密码错误
        ERROR(R.string.gesture_error, R.color.red_FB6F62),
        //密码太短
        LESSERROR(R.string.create_gesture_less_error, R.color.red_FB6F62),
        //密码正确
        CORRECT(R.string.gesture_correct, R.color.black);

        private Status(int strId, int colorId) {
            this.strId = strId;
            this.colorId = colorId;
        }

        private int strId;
        private int colorId;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both verification launches use request code 1. A RESULT_OK sets the gesture flag and
        // completes the login with the values kept from the login response; any other result
        // leaves the user on this screen.
        if(requestCode == 1 && resultCode == RESULT_OK) {
            APSharedPreferences sp = SharedPreferencesManager.getInstance(this, "InfoFlow");
            sp.putBoolean(loginId + "_isShowGesture", true);
            sp.commit();

            loginSuccess();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Map<String, Object> registerPageProperties() {
        // Page properties for automatic page tracking; $title overrides the recorded page title.
        Map<String,Object> properties = new HashMap<String,Object>();
        //修改页面标题
        properties.put("$title", "手势密码登录页");
        return properties;
    }

    @Override
    public String registerPageUrl() {
        // Fixed page identifier for page tracking, matching the name used in the view and duration
        // events.
        return "GestureLoginActivity";
    }
}
