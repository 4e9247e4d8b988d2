/*
 * Lets the signed-in user turn fingerprint login on or off after a successful fingerprint check.
 * onCreate reads the user's stored switch from the "finger_login" preferences, keyed by login id,
 * and picks the page wording. A tap on the setting row runs the fingerprint prompt. Its success
 * sends the opposite of the stored state to the server. A successful reply rewrites both
 * preference stores, returns the new state as the activity result and closes the page. Two server
 * error codes instead clear local fingerprint data and send the user to another login screen.
 */
package com.galneria.loginsystem.activity.fingerprin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.csiiburypointsdk.tracker.CSIIAutoPageTracker;
import com.elsario.base.AppBaseConstant;
import com.elsario.base.buriedpoint.BuriedPointUtil;
import com.elsario.base.commom.BaseCommonActivity;
import com.elsario.base.http.NetWorkUtil;
import com.elsario.base.sp.APSharedPreferences;
import com.elsario.base.sp.SharedPreferencesManager;
import com.elsario.base.tool.LogU;
import com.elsario.base.tool.MixpanelManager;
import com.elsario.base.tool.SystemUtil;
import com.elsario.base.user.UserInfo;
import com.elsario.base.view.CentralToast;
import com.elsario.base.view.IOSDialogOne;
import com.galneria.loginsystem.LoginSystemEntry;
import com.galneria.loginsystem.R;
import com.galneria.loginsystem.activity.GestureLogin.activity.GestureLoginActivity;
import com.galneria.loginsystem.activity.SmsLoginActivity;
import com.galneria.loginsystem.activity.fingerprin.util.AonFingerChangeCallback;
import com.galneria.loginsystem.activity.fingerprin.util.FingerManager;
import com.galneria.loginsystem.activity.fingerprin.util.RsaUtils;
import com.galneria.loginsystem.activity.fingerprin.util.SimpleFingerCheckCallback;
import com.galneria.loginsystem.utils.FastLoginUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves as its own page tracker through registerPageUrl and registerPageProperties, and routes
 * taps on all four clickable views through one onClick.
 */
public class FingerprintSettingActivity extends BaseCommonActivity implements CSIIAutoPageTracker, View.OnClickListener {
    private final static String TAG = "FingerprintLoginActivity";
    /**
     * Only the exact text "true" counts as enabled. An empty value (nothing stored, or the read in
     * onCreate failed) or any other text is treated as disabled, so the next successful check asks
     * the server to enable.
     */
    private String fingerprint_switch = "";
    private LinearLayout llt_setting;
    private TextView tv_skip;
    private TextView tv_title;
    private TextView tv_content;
    private ImageView image_close;
    private String comeFrom;
    /**
     * Holds one JSON string per user under the login id. It stores fingerprint_switch and, only
     * while enabled, the devicepwd that was sent to the server.
     */
    private APSharedPreferences preferences;
    /**
     * Holds the boolean under login id plus "_isShowFingerprint". It is written by the checkbox,
     * by each successful request and by the changed-fingerprint dialog.
     */
    private APSharedPreferences infoFlowAP;
    private CheckBox cb_next;
    private LinearLayout llt_skip_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint_setting);
        llt_setting = findViewById(R.id.llt_setting);
        llt_setting.setOnClickListener(this);
        llt_skip_next = findViewById(R.id.llt_skip_next);
        llt_skip_next.setOnClickListener(this);
        tv_skip = findViewById(R.id.tv_skip);
        tv_skip.setOnClickListener(this);
        image_close = findViewById(R.id.image_close);
        image_close.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        cb_next = findViewById(R.id.cb_next);
        // A checked box stores false and an unchecked box stores true, so the flag is the inverse
        // of the box. The listener uses infoFlowAP, which is only assigned further down in
        // onCreate; user taps arrive after onCreate has finished.
        cb_next.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    infoFlowAP.putBoolean(UserInfo.getInstance().getLoginId() + "_isShowFingerprint", false);
                    MixpanelManager.getInstance(FingerprintSettingActivity.this).commonTrack("Login_FingerprintPromptFree_APP_Button_click");
                } else {
                    infoFlowAP.putBoolean(UserInfo.getInstance().getLoginId() + "_isShowFingerprint", true);
                }
                // commit writes the change at once, so closing the page right after a tap keeps
                // it.
                infoFlowAP.commit();
            }
        });

        BuriedPointUtil.addEventView(this, "Login_Pattern_View", "指纹设置页", "FingerprintSettingActivity");

        // Only the value "SETTING" hides the skip link and the skip-next row. The isEmpty check
        // keeps a missing extra from reaching equals, and any other value shows both views.
        comeFrom = getIntent().getStringExtra("comeFrom");
        if (!TextUtils.isEmpty(comeFrom) && comeFrom.equals("SETTING")) {
            tv_skip.setVisibility(View.GONE);
            llt_skip_next.setVisibility(View.GONE);
        } else {
            tv_skip.setVisibility(View.VISIBLE);
            llt_skip_next.setVisibility(View.VISIBLE);
        }

        preferences = SharedPreferencesManager.getInstance(this, "finger_login");
        infoFlowAP = SharedPreferencesManager.getInstance(this, "InfoFlow");

        try {
            // If no value is stored or it is not a JSON object, the exception is caught below.
            // fingerprint_switch then stays empty and the layout's default texts remain.
            JSONObject jsonObject = (JSONObject) JSON.parse(preferences.getString(UserInfo.getInstance().getLoginId(), ""));
            fingerprint_switch = jsonObject.getString("fingerprint_switch");
            LogU.d("fingerprint_switch:" + fingerprint_switch);
            // Only an enabled switch swaps in the "verify fingerprint" wording; the disabled case
            // keeps the layout's own texts.
            if ("true".equals(fingerprint_switch)) {
                tv_title.setText("验证指纹");
                tv_content.setText("点击验证指纹");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // firstTime and lastTime are inherited fields; the page view duration is reported each
        // time the page leaves the foreground.
        MixpanelManager.getInstance(this).commonTrackTime("Login_FingerprintSet_APP_Page_view", firstTime, lastTime);
    }

    @Override
    public String registerPageUrl() {
        return "FingerprintSettingActivity";
    }

    @Override
    public Map<String, Object> registerPageProperties() {
        Map<String, Object> map = new HashMap<>();
        map.put("$title", "指纹设置");
        return map;
    }

    @Override
    public void onClick(View v) {
        // The checks are separate ifs, but a view has one id, so only one branch runs per tap.
        int id = v.getId();
        if (id == R.id.llt_setting) {
            doVerifyFingerprint();
        }
        if (id == R.id.tv_skip) {
            MixpanelManager.getInstance(this).commonTrack("Login_FingerprintSet_APP_PassButton_click");
            finish();
        }
        if (id == R.id.image_close) {
            finish();
        }
        // Tapping the row only flips the checkbox. The checkbox listener then does the storing, so
        // row taps and direct box taps end in the same preference write.
        if (id == R.id.llt_skip_next) {
            if (cb_next.isChecked()) {
                cb_next.setChecked(false);
            } else {
                cb_next.setChecked(true);
            }
        }
    }

    /**
     * 验证指纹
     */
    public void doVerifyFingerprint() {
        // Configures the prompt's texts and both callbacks, then create and startListener begin
        // listening. Results arrive through the callbacks below.
        FingerManager.build()
            .setApplication(getApplication())
            .setTitle("指纹验证")
            .setDes("请验证指纹")
            .setNegativeText("取消")
            .setFingerCheckCallback(new SimpleFingerCheckCallback() {
                @Override
                public void onSucceed() {
                    LogU.d("指纹验证成功");

                    // Inverts the stored state: a stored "true" requests "0" (off), and anything
                    // else requests "1" (on).
                    if ("true".equals(fingerprint_switch)) {

                        doSettingRequest("0");

                    } else {

                        doSettingRequest("1");

                    }
                }

                @Override
                public void onError(int errorCode, String error) {
                    LogU.d("指纹验证失败：" + error);
                    // Codes 9 and 11 get a modal dialog and return early. Code 9 uses fixed text
                    // and code 11 shows the given message; every other code only shows a toast
                    // with it.
                    if (errorCode == 9) {
                        IOSDialogOne iosDialogOne = new IOSDialogOne();
                        iosDialogOne.init("", "取消", "指纹验证错误次数过多，当前无法完成指纹设置");
                        iosDialogOne.setContentGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        iosDialogOne.setListener(new IOSDialogOne.OnTipsClickListener() {
                            @Override
                            public void onClickOK() {
                                iosDialogOne.dismiss();
                            }
                        });
                        iosDialogOne.showAllowingStateLoss(getFragmentManager(), "DILOG_PERMISSION_STORAGE");
                        return;
                    } else if (errorCode == 11) {
                        IOSDialogOne iosDialogOne = new IOSDialogOne();
                        iosDialogOne.init("", "取消", error);
                        iosDialogOne.setContentGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        iosDialogOne.setListener(new IOSDialogOne.OnTipsClickListener() {
                            @Override
                            public void onClickOK() {
                                iosDialogOne.dismiss();
                            }
                        });
                        iosDialogOne.showAllowingStateLoss(getFragmentManager(), "DILOG_PERMISSION_STORAGE");
                        return;
                    } else {
                        CentralToast.showToast(FingerprintSettingActivity.this, error);
                    }
                }

                @Override
                public void onCancel() {
                    LogU.d("您取消了识别");
                }
            })
            .setFingerChangeCallback(new AonFingerChangeCallback() {
                @Override
                protected void onFingerDataChange() {
                    LogU.d("指纹数据发生了变化");
                    // Calls updateFingerData before the dialog appears, so it runs even if the
                    // user never confirms.
                    FingerManager.updateFingerData(FingerprintSettingActivity.this);
                    IOSDialogOne one = new IOSDialogOne();
                    one.init("", "取消", "检测到本地指纹发生变化，请更换其他方式验证，并请在登录后在账号设置中重新设置指纹");
                    one.setListener(new IOSDialogOne.OnTipsClickListener() {
                        @Override
                        public void onClickOK() {
                            // The stored state is reset only when a login id exists. Then the
                            // reminder flag is set back to true and the switch is saved as "false"
                            // without a devicepwd. The caller also gets false as the result before
                            // the page closes.
                            if (!TextUtils.isEmpty(UserInfo.getInstance().getLoginId())) {
                                infoFlowAP.putBoolean(UserInfo.getInstance().getLoginId() + "_isShowFingerprint", true);
                                infoFlowAP.commit();
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("fingerprint_switch", "false");
                                preferences.putString(UserInfo.getInstance().getLoginId(), jsonObject.toString());
                                Intent intent = new Intent();
                                // The result is set before finish, so the calling activity
                                // receives fingerprint_switch=false.
                                setResult(RESULT_OK, intent.putExtra("fingerprint_switch", false));
                                LogU.d("FingerprintLoginActivity", "put:" + UserInfo.getInstance().getLoginId() + "  -- " + jsonObject.toString());
                                preferences.commit();
                                finish();
                            }
                        }
                    });
                    one.showAllowingStateLoss(getFragmentManager(), "DILOG_PERMISSION_STORAGE");
                }
            })
            .create()
            .startListener(FingerprintSettingActivity.this);
    }


    /*
    * 设置指纹 网络请求
    * */
    private void doSettingRequest(final String operateType) {
        // Both callbacks call hideLoading, so the indicator is cleared on success, on a server
        // error code and on a request error.
        showLoading();

        String imei = SystemUtil.getIMEI(this);

        // The production flag picks which public key is used. The device password is the login id
        // followed by the IMEI, then encrypted; for example, login id "u1" and IMEI "x9" encrypt
        // the text "u1x9".
        String key = AppBaseConstant.isPrdModel ? RsaUtils.pro_Key : RsaUtils.testKey;
        String devicePWD = RsaUtils.encryptByPublicKey(key, UserInfo.getInstance().getLoginId() + imei);

        Map<String, String> map = new HashMap<>();
        map.put("DevicePwdType", "1");
        map.put("DeviceId", imei);
        map.put("OperateType", operateType);//指纹设置1,关闭0
        map.put("DevicePwd", devicePWD);
        map.put("CustomerId", UserInfo.getInstance().getCifSeq());
        map.put("MobilePhone", UserInfo.getInstance().getLoginId());
        NetWorkUtil.getInstance(this).requestPost("/pmobile/mobile-ploan.NewSwitchGesturePwd.do", map, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object response) {
                hideLoading();
                JSONObject jsonMapData = (JSONObject) response;

                // Only RespCode "000000" counts as success; any other code falls to the message
                // toast below.
                if (jsonMapData.get("RespCode").equals("000000")) {
                    jsonMapData.getJSONObject("RespDataMap");

                    LogU.d("operateType----------:" + operateType);
                    Intent intent = new Intent();
                    //jsondata存取开关状态和devicepwd
                    JSONObject jsonData = new JSONObject();
                    //存储到本地
                    if (operateType.equals("0")) {
                        // A new JSON object replaces the whole stored value, so switching off also
                        // drops any earlier devicepwd.
                        jsonData.put("fingerprint_switch", "false");
                        preferences.putString(UserInfo.getInstance().getLoginId(), jsonData.toString());

                        setResult(RESULT_OK, intent.putExtra("fingerprint_switch", false));
                        // The reminder flag always mirrors the switch inversely: true when
                        // fingerprint login is off and false when it is on.
                        infoFlowAP.putBoolean(UserInfo.getInstance().getLoginId() + "_isShowFingerprint", true);
                    } else {
                        jsonData.put("fingerprint_switch", "true");
                        // Stores the same encrypted value just sent as DevicePwd, tying the local
                        // record to this request.
                        jsonData.put("devicepwd", devicePWD);
                        preferences.putString(UserInfo.getInstance().getLoginId(), jsonData.toString());

                        setResult(RESULT_OK, intent.putExtra("fingerprint_switch", true));
                        infoFlowAP.putBoolean(UserInfo.getInstance().getLoginId() + "_isShowFingerprint", false);
                    }

                    MixpanelManager.getInstance(FingerprintSettingActivity.this).commonTrack("Login_FingerprintSet_APP_success");

                    // Both stores are committed before finish, so the next reader of either store
                    // sees the new state.
                    preferences.commit();
                    infoFlowAP.commit();
                    finish();
                } else {
                    // On a refused request the page stays open and the stored state is unchanged,
                    // so the user can tap the setting row again.
                    showNormalToast(jsonMapData.get("RespMessage").toString());
                }

            }

            @Override
            public void onError(int code, Object errorMsg) {
                LogU.d("code------------" + code);
                hideLoading();

                //清除本地指纹信息，跳转到登录页
                if (code == 205022 || code == 205023) {
                    // Only codes 205022 and 205023 take this path. Local fingerprint info is
                    // cleared first. The user then goes to gesture login if it is supported;
                    // otherwise a quick login is shown when phone info is found, and SMS login is
                    // opened when it is not.
                    LoginSystemEntry.getInstance(FingerprintSettingActivity.this).clearFingerInfo();
                    if (LoginSystemEntry.getInstance(FingerprintSettingActivity.this).supportGestureLogin()) {
                        Intent intent = new Intent(FingerprintSettingActivity.this, GestureLoginActivity.class);
                        startActivity(intent);
                    } else {
                        FastLoginUtils.getInstance(FingerprintSettingActivity.this).PGWGetMobile(new FastLoginUtils.PhoneInfoListener() {
                            @Override
                            public void getPhoneInfoSuccess() {
                                FastLoginUtils.getInstance(FingerprintSettingActivity.this).displayLogin();
                            }

                            @Override
                            public void getPhoneInfoFail() {
                                Intent intent = new Intent(FingerprintSettingActivity.this, SmsLoginActivity.class);
                                startActivity(intent);
                            }
                        });
                    }
                    // Runs after the chosen login screen is started or the phone-info lookup is
                    // begun. Other error codes only hide the loading indicator and leave the page
                    // open.
                    finish();
                }
            }
        });

    }

}
