/*
 * Runs a fingerprint login screen: tapping the login row starts a fingerprint check, and a passed
 * check triggers three chained POST requests (token, then timestamp, then login with the device
 * password stored for the last login id). The login reply takes one of three paths. It can
 * invalidate local fingerprint data and send the user to another login method. It can route
 * through a verification screen whose OK result returns via onActivityResult. Or it can finish
 * directly in loginSuccess, which writes the session to UserInfo and preferences and notifies the
 * rest of the app. Failed checks show dialogs that try gesture login first, then one-tap login,
 * then SMS login.
 */
package com.galneria.loginsystem.activity.fingerprin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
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
import com.elsario.base.tool.LogU;
import com.elsario.base.tool.MixpanelManager;
import com.elsario.base.tool.SystemUtil;
import com.elsario.base.user.UserInfo;
import com.elsario.base.view.CentralToast;
import com.elsario.base.view.IOSBottomMenuDialog;
import com.elsario.base.view.IOSDialog;
import com.galneria.loginsystem.LoginSystemEntry;
import com.galneria.loginsystem.R;
import com.galneria.loginsystem.activity.ChooseMethdActivity;
import com.galneria.loginsystem.activity.GestureLogin.activity.GestureLoginActivity;
import com.galneria.loginsystem.activity.LoginActivity;
import com.galneria.loginsystem.activity.LoginVertifyActivity;
import com.galneria.loginsystem.activity.SmsLoginActivity;
import com.galneria.loginsystem.activity.fingerprin.util.AonFingerChangeCallback;
import com.galneria.loginsystem.activity.fingerprin.util.FingerManager;
import com.galneria.loginsystem.activity.fingerprin.util.SimpleFingerCheckCallback;
import com.galneria.loginsystem.utils.DataUtil;
import com.galneria.loginsystem.utils.FastLoginUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Page tracking comes from registerPageUrl and registerPageProperties; clicks on the close icon,
 * login row and other-methods row all arrive in onClick.
 */
public class FingerprintLoginActivity extends BaseCommonActivity implements CSIIAutoPageTracker, View.OnClickListener {

    private static final String TAG = "FingerprintLoginActivity";

    /**
     * Four preference stores, opened in onCreate before any click can use them: gesture_state
     * holds the last loginId, getUserInfo holds profile values, InfoFlow holds per-login-id flags,
     * and finger_login maps each login id to a JSON string.
     */
    private APSharedPreferences mAPSharedPreferences,mAPSharedPreferences2,infoFlowAP,fingerAP;

    /**
     * loginId is empty until a login reply arrives; sendLoginRequest then sets it to the reply's
     * MobilePhone, and loginSuccess and getPhoneNo read it afterwards.
     */
    private String loginId, loginName, RealNameFlg, CustomerId;

    private LinearLayout llt_other, llt_login;
    /**
     * deviceUUID is set only when a login reply contains DeviceUUID, otherwise it stays null when
     * passed to DataUtil in loginSuccess.
     */
    private String deviceUUID, WeightNum;
    private ImageView image_close;
    /**
     * Read only by getPhoneNo.
     */
    private boolean mInitHadUserName = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint_login);
        image_close = (ImageView) findViewById(R.id.image_close);
        image_close.setOnClickListener(this);
        llt_login = (LinearLayout) findViewById(R.id.llt_login);
        llt_login.setOnClickListener(this);
        llt_other = (LinearLayout) findViewById(R.id.llt_other);
        llt_other.setOnClickListener(this);
        // Stores are looked up by name, so another screen that opens "gesture_state" or
        // "finger_login" sees the same loginId and fingerprint entries written here.
        mAPSharedPreferences = SharedPreferencesManager.getInstance(this, "gesture_state");
        mAPSharedPreferences2 = SharedPreferencesManager.getInstance(this, "getUserInfo");

        BuriedPointUtil.addEventView(this,"Login_Pattern_View","指纹登录页","FingerprintLoginActivity");

        fingerAP = SharedPreferencesManager.getInstance(this, "finger_login");

        infoFlowAP = SharedPreferencesManager.getInstance(this, "InfoFlow");

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports time spent on this page to the analytics tracker each time the page is paused,
        // using the base class's firstTime and lastTime.
        MixpanelManager.getInstance(this).commonTrackTime("Login_Fingerprint_APP_Page_view", firstTime, lastTime);
    }

    @Override
    public String registerPageUrl() {
        return "FingerprintLoginActivity";
    }

    @Override
    public Map<String, Object> registerPageProperties() {
        Map<String, Object> map = new HashMap<>();
        map.put("$title", "指纹登录");
        return map;
    }

    @Override
    public void onClick(View v) {
        // The three checks are separate ifs rather than else-ifs, but the view ids differ, so at
        // most one branch runs per click; the close branch just finishes the page.
        int i = v.getId();
        if (i == R.id.image_close) {
            finish();
        }
        // A new FingerManager is built on every tap and startListener(this) starts the check; all
        // results come back later through the callbacks set here.
        if (i == R.id.llt_login) {
            //准备去验证
            FingerManager.build()
                    .setApplication(getApplication())
                    .setTitle("指纹验证")
                    .setDes("请验证指纹")
                    .setNegativeText("取消")
                    .setFingerCheckCallback(new SimpleFingerCheckCallback() {
                        @Override
                        public void onSucceed() {
                            //验证成功
                            LogU.d("指纹验证成功");
                            // A passed check does not log in by itself; it starts the token,
                            // timestamp and login request chain, which shows the loading view.
                            getTokenLoginRequest();
                        }

                        @Override
                        public void onError(int errorCode, final String error) {
                            LogU.d("指纹验证失败：" + error);
                            // On OK the fallback order is: gesture login if supported, otherwise a
                            // one-tap phone-number lookup that shows one-tap login on success or
                            // opens SMS login on failure; this page stays open, and cancel only
                            // dismisses.
                            if (errorCode == 9) {//指纹错误次数过多请使用其他登录方式
                                final IOSDialog iosDialogTwo = new IOSDialog();
                                iosDialogTwo.init("", "确定", "取消", "指纹验证错误次数过多，请使用其他登录方式", false);
                                iosDialogTwo.setContentGravity(Gravity.CENTER);
                                iosDialogTwo.setListener(new IOSDialog.OnTipsClickListener() {
                                    @Override
                                    public void onClickOK() {
                                        iosDialogTwo.dismiss();
                                        // 优先跳转手势登录
                                        if (LoginSystemEntry.getInstance(FingerprintLoginActivity.this).supportGestureLogin()) {
                                            Intent intent = new Intent(FingerprintLoginActivity.this, GestureLoginActivity.class);
                                            startActivity(intent);
                                        } else {
                                            FastLoginUtils.getInstance(FingerprintLoginActivity.this).PGWGetMobile(new FastLoginUtils.PhoneInfoListener() {
                                                @Override
                                                public void getPhoneInfoSuccess() {
                                                    FastLoginUtils.getInstance(FingerprintLoginActivity.this).displayLogin();
                                                }

                                                @Override
                                                public void getPhoneInfoFail() {
                                                    Intent intent = new Intent(FingerprintLoginActivity.this, SmsLoginActivity.class);
                                                    startActivity(intent);
                                                }
                                            });

                                        }
                                    }

                                    @Override
                                    public void onClickCancel() {
                                        iosDialogTwo.dismiss();
                                    }
                                });
                                iosDialogTwo.showAllowingStateLoss(getFragmentManager(), "exitApp");
                            } else if (errorCode == 11) {
                                final IOSDialog iosDialogTwo = new IOSDialog();
                                iosDialogTwo.init("", "确定", "取消", error + "请使用其他登录方式", false);
                                iosDialogTwo.setContentGravity(Gravity.CENTER);
                                iosDialogTwo.setListener(new IOSDialog.OnTipsClickListener() {
                                    @Override
                                    public void onClickOK() {
                                        iosDialogTwo.dismiss();
                                        // 优先跳转手势登录
                                        if (LoginSystemEntry.getInstance(FingerprintLoginActivity.this).supportGestureLogin()) {
                                            Intent intent = new Intent(FingerprintLoginActivity.this, GestureLoginActivity.class);
                                            startActivity(intent);
                                        } else {
                                            FastLoginUtils.getInstance(FingerprintLoginActivity.this).PGWGetMobile(new FastLoginUtils.PhoneInfoListener() {
                                                @Override
                                                public void getPhoneInfoSuccess() {
                                                    FastLoginUtils.getInstance(FingerprintLoginActivity.this).displayLogin();
                                                }

                                                @Override
                                                public void getPhoneInfoFail() {
                                                    Intent intent = new Intent(FingerprintLoginActivity.this, SmsLoginActivity.class);
                                                    startActivity(intent);
                                                }
                                            });
                                        }
                                        FingerManager.updateFingerData(FingerprintLoginActivity.this);
                                    }

                                    @Override
                                    public void onClickCancel() {
                                        iosDialogTwo.dismiss();

                                    }
                                });
                                iosDialogTwo.showAllowingStateLoss(getFragmentManager(), "exitApp");
                            } else {
                                // Any other error code shows only a toast, so the user can tap the
                                // login row and try again.
                                CentralToast.showToast(FingerprintLoginActivity.this, error);
                            }
                        }

                        @Override
                        public void onCancel() {
                            //取消识别
                            LogU.d("您取消了识别");
                        }
                    })
                    .setFingerChangeCallback(new AonFingerChangeCallback() {
                        // Local fingerprint data changed since enrollment, so the stored
                        // fingerprint login info is cleared before the dialog appears; it stays
                        // cleared even if the user picks cancel.
                        @Override
                        protected void onFingerDataChange() {
                            //指纹数据发生了变化
                            LogU.d("指纹数据发生了变化");
                            LoginSystemEntry.getInstance(FingerprintLoginActivity.this).clearFingerInfo();
                            final IOSDialog iosDialogTwo = new IOSDialog();
                            iosDialogTwo.init("", "确定", "取消", "检测到本地指纹发生变化，请使用其他登录方式", false);
                            iosDialogTwo.setContentGravity(Gravity.CENTER);
                            iosDialogTwo.setListener(new IOSDialog.OnTipsClickListener() {
                                @Override
                                public void onClickOK() {
                                    // Both buttons finish this page; OK first opens the fallback
                                    // screen in the same order as the error dialogs.
                                    iosDialogTwo.dismiss();
                                    // 优先跳转手势登录
                                    if (LoginSystemEntry.getInstance(FingerprintLoginActivity.this).supportGestureLogin()) {
                                        Intent intent = new Intent(FingerprintLoginActivity.this, GestureLoginActivity.class);
                                        startActivity(intent);
                                    } else {
                                        FastLoginUtils.getInstance(FingerprintLoginActivity.this).PGWGetMobile(new FastLoginUtils.PhoneInfoListener() {
                                            @Override
                                            public void getPhoneInfoSuccess() {
                                                FastLoginUtils.getInstance(FingerprintLoginActivity.this).displayLogin();
                                            }

                                            @Override
                                            public void getPhoneInfoFail() {
                                                Intent intent = new Intent(FingerprintLoginActivity.this, SmsLoginActivity.class);
                                                startActivity(intent);
                                            }
                                        });
                                    }
                                    FingerprintLoginActivity.this.finish();
                                }

                                @Override
                                public void onClickCancel() {
                                    FingerprintLoginActivity.this.finish();
                                }
                            });
                            iosDialogTwo.showAllowingStateLoss(getFragmentManager(), "exitApp");

                        }
                    })
                    .create()
                    .startListener(this);

        }
        // Menu order is gesture (only when supported), one-tap, password, SMS; for example, with
        // gesture login on there are four items, otherwise three.
        if (i == R.id.llt_other) {
            ArrayList<MenuItem> fingerprintMenuList = new ArrayList<>();
            //判断是否已经打开手势开关
            if (LoginSystemEntry.getInstance(this).supportGestureLogin()){
                MenuItem gesturLogin = new MenuItem();
                gesturLogin.setText("手势登录");
                fingerprintMenuList.add(gesturLogin);
            }
            MenuItem pswLogin = new MenuItem();
            pswLogin.setText("密码登录");
            MenuItem smsLogin = new MenuItem();
            smsLogin.setText("短信登录");
            MenuItem pgwLogin = new MenuItem();
            pgwLogin.setText("一键登录");
            fingerprintMenuList.add(pgwLogin);
            fingerprintMenuList.add(pswLogin);
            fingerprintMenuList.add(smsLogin);
            final IOSBottomMenuDialog bottomMenuDialog = new IOSBottomMenuDialog();
            bottomMenuDialog.setMenuItems(fingerprintMenuList);
            bottomMenuDialog.setMenuItemOnClickListener(new MenuItemOnClickListener() {
                @Override
                public void onClickMenuItem(View view, MenuItem item) {
                    // Dispatch is by the item's label text, so these strings must match the labels
                    // set above exactly.
                    String title = item.getText();
                    if ("密码登录".equals(title)) {
                        startActivity(new Intent(FingerprintLoginActivity.this, LoginActivity.class));
                    } else if ("短信登录".equals(title)) {
                        startActivity(new Intent(FingerprintLoginActivity.this, SmsLoginActivity.class));
                    } else if ("一键登录".equals(title)) {
                        // Unlike the dialog fallbacks, a failed phone-number lookup here shows a
                        // toast instead of opening SMS login.
                        FastLoginUtils.getInstance(FingerprintLoginActivity.this).finishGen();
                        FastLoginUtils.getInstance(FingerprintLoginActivity.this).PGWGetMobile(new FastLoginUtils.PhoneInfoListener() {
                            @Override
                            public void getPhoneInfoSuccess() {
                                FastLoginUtils.getInstance(FingerprintLoginActivity.this).displayLogin();
                            }

                            @Override
                            public void getPhoneInfoFail() {
                                showNormalToast("移动网络异常，请使用其他方式登录");
                            }
                        });
                    } else if ("手势登录".equals(title)) {
                        startActivity(new Intent(FingerprintLoginActivity.this, GestureLoginActivity.class));
                    }
                    // The menu is dismissed after any item, including one whose label matched no
                    // branch.
                    bottomMenuDialog.dismiss();
                }
            });
            bottomMenuDialog.showAllowingStateLoss(getFragmentManager(), "BottomMenuDialog");
        }
    }

    /**
     * 请求token
     **/
    private void getTokenLoginRequest() {
        // Loading stays visible across the three requests; every failure branch hides it, and the
        // login reply hides it on arrival.
        showLoading();

        NetWorkUtil.getInstance(FingerprintLoginActivity.this).requestPost("/pmobile/mobile-pcommon.genTokenJson.do", null, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object model) {
                JSONObject response = (JSONObject) model;
                // Both the success code "000000" and a token name are required; otherwise the
                // server's RespMessage is shown and the chain stops.
                if (response.get("RespCode").equals("000000") && response.get("_tokenName") != null) {
                    getTimestamp(response.get("_tokenName").toString());
                } else {
                    showErrorToast(response.get("RespMessage").toString());
                    hideLoading();
                }
            }

            @Override
            public void onError(int code, Object message) {
                hideLoading();
                showNormalToast(message.toString());
            }
        });
    }

    /**
     * Only the presence of timeStamp gates the next step; its value is not passed on, and
     * tokenName is carried through to the login request.
     */
    private void getTimestamp(final String tokenName) {
        NetWorkUtil.getInstance(FingerprintLoginActivity.this).requestPost("/pmobile/mobile-pcommon.GetTimeStamp.do", null, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object model) {
                JSONObject response = (JSONObject) model;
                if (response.get("timeStamp") != null) {
                    sendLoginRequest(tokenName);
                } else {
                    hideLoading();
                    showErrorToast(response.get("RespMessage").toString());
                }
            }

            @Override
            public void onError(int code, Object message) {
                hideLoading();
                showNormalToast(message.toString());
            }
        });
    }

    private void sendLoginRequest(String tokenName) {
        // The value from SystemUtil.getIMEI is sent as both EquipmentId and DeviceId.
        String mobilePhone = SystemUtil.getIMEI(FingerprintLoginActivity.this);

        // This local reads the login id saved by an earlier loginSuccess and shadows the loginId
        // field, which is why the reply handler assigns the field through
        // FingerprintLoginActivity.this.
        final String loginId = mAPSharedPreferences.getString("loginId", "");

        String devicepwd = "";
        // The finger_login entry for this id is JSON holding devicepwd; any failure to read or
        // parse it is printed and leaves devicepwd as an empty string, and the request is still
        // sent.
        try {
            JSONObject info = (JSONObject) JSON.parse(fingerAP.getString(loginId, ""));
            devicepwd = info.getString("devicepwd");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map param = new HashMap<>();
        param.put("_tokenName", tokenName);
        param.put("LoginId", loginId);
        param.put("LoginMode", "3");
        param.put("EquipmentId", mobilePhone);
        param.put("EquipmentName", SystemUtil.getSystemModel());
        param.put("DeviceId", mobilePhone);
        param.put("IsMadp", "1");
        param.put("LoginFingerPwd", devicepwd);
        param.put("LoginFacePwd", "");
        param.put("OSVersion", "Android" + SystemUtil.getSystemVersion());
        param.put("AppVersion", SystemUtil.getVersionName(FingerprintLoginActivity.this));
        param.put("DeviceName", SystemUtil.getMobilePhoneBrand() + "-" + SystemUtil.getSystemModel());
        NetWorkUtil.getInstance(FingerprintLoginActivity.this).requestPost("/pmobile/mobile-pcommon.LoginV4.do", param, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object model) {
                // Loading is hidden as soon as any reply arrives, before the reply is inspected.
                hideLoading();
                JSONObject response = (JSONObject) model;
                // DeviceUUID is saved before RespCode is checked, so loginSuccess can pass it on
                // even after the verification screen round-trip.
                if (response.containsKey("DeviceUUID")) {
                    deviceUUID = response.getString("DeviceUUID");
                }

                if (response.get("RespCode").equals("000000")) {
                    String fingerFlag = response.getString("NoHandPwd");

                    // When NoHandPwd is "1" the account is logged out of fingerprint mode: the
                    // InfoFlow flag key is the login id plus "_isShowFingerprint" (for id "abc",
                    // "abc_isShowFingerprint").
                    if (!TextUtils.isEmpty(fingerFlag) && "1".equals(fingerFlag)){
                        //指纹信息已失效（1）

                        infoFlowAP.putBoolean(loginId +"_isShowFingerprint",true );
                        infoFlowAP.commit();

                        //同步指纹状态
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("fingerprint_switch","false");
                        // The whole finger_login entry is replaced by a JSON holding only
                        // fingerprint_switch "false", so the stored devicepwd is dropped and the
                        // next fingerprint login sends an empty password.
                        fingerAP.putString(loginId,jsonObject.toJSONString());
                        fingerAP.commit();

                        // finishGen runs before the phone-number lookup, as in the one-tap menu
                        // item; a failed lookup opens SMS login.
                        FastLoginUtils.getInstance(FingerprintLoginActivity.this).finishGen();
                        FastLoginUtils.getInstance(FingerprintLoginActivity.this).PGWGetMobile(new FastLoginUtils.PhoneInfoListener() {
                            @Override
                            public void getPhoneInfoSuccess() {
                                FastLoginUtils.getInstance(FingerprintLoginActivity.this).displayLogin();
                            }

                            @Override
                            public void getPhoneInfoFail() {
                                Intent intent = new Intent(FingerprintLoginActivity.this, SmsLoginActivity.class);
                                startActivity(intent);
                            }
                        });

                        showNormalToast(response.get("RespMessage").toString());

                        FingerprintLoginActivity.this.finish();
                        // Returning here skips the profile fields, the verification routing and
                        // the push initialisation below.
                        return;
                    }

                    // From here the field holds the reply's MobilePhone, which loginSuccess saves
                    // back into gesture_state as the next login id.
                    FingerprintLoginActivity.this.loginId = response.getString("MobilePhone");
                    loginName = response.getString("Name");
                    RealNameFlg = response.getString("RealNameFlg");
                    WeightNum = response.getString("WeightNum");
                    CustomerId = response.getString("CustomerId");
                    // A 90-day inactivity flag of "true" is checked before device binding, so it
                    // wins when both apply; RealNameFlg "3" or "4" chooses ChooseMethdActivity,
                    // and any other value chooses LoginVertifyActivity.
                    if (response.get("NinetyDaysNotLoggedIn") != null && response.get("NinetyDaysNotLoggedIn").equals("true")) {
                        Intent intent;
                        if ("3".equals(RealNameFlg) || "4".equals(RealNameFlg)) {
                            intent = new Intent(FingerprintLoginActivity.this, ChooseMethdActivity.class);
                        } else {
                            intent = new Intent(FingerprintLoginActivity.this, LoginVertifyActivity.class);
                        }
                        intent.putExtra("LoginId", getPhoneNo());
                        intent.putExtra("isLocked", true);
                        intent.putExtra("comeFrom", "PWD");
                        // Request code 1 must match onActivityResult, which completes the login
                        // only on RESULT_OK; isLocked is sent only on this inactivity path.
                        startActivityForResult(intent, 1);
                    } else if (response.get("DeviceBindingFlag") != null && response.get("DeviceBindingFlag").equals("N")) {
                        Intent intent;
                        if ("3".equals(RealNameFlg) || "4".equals(RealNameFlg)) {
                            intent = new Intent(FingerprintLoginActivity.this, ChooseMethdActivity.class);
                        } else {
                            intent = new Intent(FingerprintLoginActivity.this, LoginVertifyActivity.class);
                        }
                        intent.putExtra("LoginId", getPhoneNo());
                        intent.putExtra("comeFrom", "PWD");
                        startActivityForResult(intent, 1);
                    } else {
                        loginSuccess();
                    }
                    //登录成功后，马上调用tag接口
                    PushApiUtil.initPush(FingerprintLoginActivity.this, CustomerId);
                } else {
                    // A non-success RespCode shows the server message; loading was already hidden
                    // above.
                    showErrorToast(response.get("RespMessage").toString());
                }
            }

            @Override
            public void onError(int code, Object message) {
                hideLoading();
            }
        });
    }

    /**
     * Completes a login from the fields filled by sendLoginRequest; it is called straight from the
     * reply or from onActivityResult after verification succeeds, and it does not finish this page
     * itself.
     */
    private void loginSuccess() {
        UserInfo.getInstance().setLogin(true);
        UserInfo.getInstance().setLoginId(loginId);
        UserInfo.getInstance().setUserSeq(loginName);
        UserInfo.getInstance().setCifSeq(CustomerId);
        // clearAllOldInfo receives the new login id before that id is written to gesture_state
        // below.
        LoginSystemEntry.getInstance(FingerprintLoginActivity.this).clearAllOldInfo(loginId);
        mAPSharedPreferences.putString("loginId", loginId);
        mAPSharedPreferences2.putString("RealNameFlg", RealNameFlg);
        mAPSharedPreferences2.putString("WeightNum", WeightNum);
        // Login time is stored as epoch milliseconds.
        mAPSharedPreferences2.putLong("lastLoginTime", System.currentTimeMillis());
        // Both stores are committed before any notification is sent, so listeners that read
        // preferences see the new values.
        mAPSharedPreferences.commit();
        mAPSharedPreferences2.commit();

        LoginResultCallbackManager.getInstance().post("loginSuccess");
        // The broadcast action is the app's package name followed by
        // ":android.intent.action.login", so only receivers registered for that exact string get
        // it.
        LocalBroadcastManager.getInstance(FingerprintLoginActivity.this).sendBroadcast(new Intent(getPackageName() + ":android.intent.action.login"));
        DataUtil.saveDataAndNotify(this, "3", getPhoneNo(), CustomerId, "6", deviceUUID);
        // Posts "closePage" through EventController after the callback, broadcast and DataUtil
        // notifications.
        EventController.getInstance().postMessage("closePage");
        FastLoginUtils.getInstance(FingerprintLoginActivity.this).finishGen();

        //神策创建自定义唯一ID，用于统计登录用户
        Utils.createCustomSessionId();

        MixpanelManager.getInstance(FingerprintLoginActivity.this).commonTrack("Login_Fingerprint_APP_success");

    }

    /**
     * Both branches return loginId, so the result is the field's current value, which after a
     * login reply is that reply's MobilePhone.
     */
    public String getPhoneNo() {
        String phoneNo = loginId;
        if (mInitHadUserName && !TextUtils.isEmpty(phoneNo)) {
            return phoneNo;
        } else {
            return loginId;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 from the verification screens with RESULT_OK completes the login;
        // any other result leaves the user on this page.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            APSharedPreferences aps = SharedPreferencesManager.getInstance(FingerprintLoginActivity.this, "InfoFlow");
            String LoginId = loginId;
            // Sets the per-id flag, for example "abc_isShowGesture" for id "abc", in InfoFlow
            // before loginSuccess runs.
            aps.putBoolean(LoginId + "_isShowGesture", true);
            aps.commit();
            loginSuccess();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
