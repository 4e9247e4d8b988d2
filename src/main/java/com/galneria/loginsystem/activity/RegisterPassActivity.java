/*
 * Lets a user who has just registered choose a login password, enter it twice, and be signed in
 * with it. The next button runs next_verify, then a chain of three posts in which each success
 * callback starts the next one. The chain fetches a form token, then a server timestamp, then
 * performs the login itself with both encoded passwords, the phone number and device details. On a
 * successful login, server flags may first send the user to a verification screen. loginSuccess
 * runs either directly or from onActivityResult once that screen returns RESULT_OK, then stores
 * the session, broadcasts the login and opens gesture setup.
 */
package com.galneria.loginsystem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.csiiburypointsdk.tracker.CSIIAutoPageTracker;
import com.melvitix.powerenter.PEEditText;
import com.melvitix.powerenter.PEKeyboardAttribute;
import com.melvitix.sdk.push.PushApiUtil;
import com.elsario.base.buriedpoint.BuriedPointUtil;
import com.elsario.base.buriedpoint.Utils;
import com.elsario.base.commom.BaseCommonActivity;
import com.elsario.base.event.EventController;
import com.elsario.base.http.NetWorkUtil;
import com.elsario.base.sp.APSharedPreferences;
import com.elsario.base.sp.SharedPreferencesManager;
import com.elsario.base.tool.FontCache;
import com.elsario.base.tool.LogU;
import com.elsario.base.tool.MixpanelManager;
import com.elsario.base.tool.SystemUtil;
import com.elsario.base.user.UserInfo;
import com.galneria.loginsystem.LoginSystemEntry;
import com.galneria.loginsystem.R;
import com.galneria.loginsystem.activity.GestureLogin.activity.CreateGestureActivity;
import com.galneria.loginsystem.utils.DataUtil;
import com.galneria.loginsystem.utils.FastLoginUtils;
import com.galneria.loginsystem.utils.PasswordUtil;

import java.util.HashMap;
import java.util.Map;

public class RegisterPassActivity extends BaseCommonActivity implements CSIIAutoPageTracker {
    private Button button_next;
    private PEEditText editText_pass;
    private PEEditText editText_passagen;

    private ImageView imgClose;
    private ToggleButton toggle_look_pass, toggle_look_passagen;
    /**
     * Preferences file gesture_state; loginSuccess stores loginId here.
     */
    private APSharedPreferences mAPSharedPreferences;
    private String phoneNo;
    private String stepSign;
    /**
     * Preferences file getUserInfo; it holds the real-name flag, WeightNum and the last login
     * time.
     */
    private APSharedPreferences mAPSharedPreferences2;
    /**
     * These values are filled from the login response and read later by loginSuccess, which may
     * run only after the verification screen returns.
     */
    private String newlyRegister;
    private String CustomerId;
    private String realNameFlg;
    private String loginId;
    private String mobilePhone;
    private String loginName;
    private TextView tvTitle;
    private String WeightNum;
    private String activationFlg;
    /**
     * Stays empty unless the login response carries DeviceUUID; it is then passed to
     * DataUtil.saveDataAndNotify.
     */
    private String deviceUUID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_password);
        // initView must precede initListener, which attaches listeners to the views that initView
        // looks up.
        initView();
        initData();
        initListener();
        BuriedPointUtil.addEventView(this, "LoginPasswordSet_View", "设置登录密码页面", "Login_Massage");
        // Keeps both password fields out of screenshots and out of the recent-apps preview.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (editText_pass != null) {
            editText_pass.closeKeyboard();
        }
        if (editText_passagen != null) {
            editText_passagen.closeKeyboard();
        }
        // Each pause reports the page time span, lastTime minus firstTime, to both trackers.
        MixpanelManager.getInstance(this).commonTrackTime("Signup_AccountPasswordSet_APP_Page_view", firstTime, lastTime);

        BuriedPointUtil.addEventDuration(this, "LoginPasswordSet_Duration", "设置登录密码页面", "Login_Massage", String.valueOf(lastTime - firstTime));
    }

    @Override
    protected void onDestroy() {
        // Each secure field is released before the superclass teardown runs.
        if (editText_pass != null) {
            editText_pass.onDestroy();
        }
        if (editText_passagen != null) {
            editText_passagen.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both fields are cleared on every resume, so the user re-enters both passwords after
        // leaving the screen.
        editText_pass.setText("");
        editText_passagen.setText("");
    }

    private void initView() {
        imgClose = findViewById(R.id.img_close);
        toggle_look_pass = findViewById(R.id.toggle_look_pass);
        toggle_look_passagen = findViewById(R.id.toggle_look_passagen);
        editText_pass = findViewById(R.id.edit_pass);
        editText_passagen = findViewById(R.id.edit_passagen);
        button_next = findViewById(R.id.button_next_pass);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setTypeface(FontCache.getTypeface("FTDIN-Medium", this));

        // Each field gets its own keyboard attribute, created under a separate tag.
        PEKeyboardAttribute keyboardAttribute = PasswordUtil.getLoginPwdAttrset("RegisterPassActivity1");
        editText_pass.initialise(keyboardAttribute, RegisterPassActivity.this);
        editText_pass.setDataDictionary("Aa123456");
        PEKeyboardAttribute keyboardAttribute1 = PasswordUtil.getLoginPwdAttrset("RegisterPassActivity2");
        editText_passagen.initialise(keyboardAttribute1, RegisterPassActivity.this);
        editText_passagen.setDataDictionary("Aa123456");
    }

    private void initData() {
        Intent intent = getIntent();
        // phoneNo later serves as both login id and mobile number; stepSign is forwarded unchanged
        // as StepSign in the login request.
        phoneNo = intent.getStringExtra("phoneNo");
        stepSign = intent.getStringExtra("stepSign");

        //存放手势密码状态
        mAPSharedPreferences = SharedPreferencesManager.getInstance(this, "gesture_state");
        mAPSharedPreferences2 = SharedPreferencesManager.getInstance(this, "getUserInfo");

    }

    private void initListener() {
        editText_pass.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This is only a warning; the 16-character limit is not enforced here.
                if (s.length() >= 16) {
                    showNormalToast("密码长度已达上限");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        editText_passagen.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same 16-character warning as for the first field.
                if (s.length() >= 16) {
                    showNormalToast("密码长度已达上限");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        button_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MixpanelManager.getInstance(RegisterPassActivity.this).commonTrack("Signup_AccountPasswordSet_APP_Button_click");
                // The loading indicator is shown once here and shared by the whole chain. Every
                // failure branch must hide it.
                if (next_verify()) {
                    showLoading();
                    getTokenLoginRequest();
                }
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * First link of the chain: a failing code or a missing _tokenName stops the chain and hides
     * the spinner; otherwise the token name is handed on.
     */
    private void getTokenLoginRequest() {
        NetWorkUtil.getInstance(this).requestPost("/pmobile/mobile-pcommon.genTokenJson.do", null, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object tag) {
                JSONObject jsonObject = (JSONObject) tag;
                if (jsonObject.get("RespCode").equals("000000") && jsonObject.get("_tokenName") != null) {
                    String _tokenName = jsonObject.get("_tokenName").toString();
                    getTimestamp(_tokenName);
                } else {
                    hideLoading();
                    showErrorToast(jsonObject.get("RespMessage").toString());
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
     * Second link: the timestamp is required because sendLoginRequest reads both password values
     * with it.
     */
    private void getTimestamp(String tokenName) {
        NetWorkUtil.getInstance(this).requestPost("/pmobile/mobile-pcommon.GetTimeStamp.do", null, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object tag) {
                JSONObject jsonObject = (JSONObject) tag;
                Object timeStamp = jsonObject.get("timeStamp");
                if (timeStamp != null) {
                    String stamp = jsonObject.getString("timeStamp");
                    sendLoginRequest(tokenName, stamp);
                } else {
                    hideLoading();
                    showErrorToast(jsonObject.get("RespMessage").toString());
                }
            }

            @Override
            public void onError(int code, Object message) {
                hideLoading();
                showNormalToast(message.toString());
            }
        });
    }

    private void sendLoginRequest(String tokenName, String stamp) {
        // The registration phone number is sent as both MobilePhone and LoginId.
        mobilePhone = phoneNo;
        String IMEI = SystemUtil.getIMEI(this);
        Map<String, String> params = new HashMap<>();
        params.put("MobilePhone", mobilePhone);
        params.put("_tokenName", tokenName);
        params.put("LoginId", mobilePhone);
        // Both fields are read with the same server timestamp.
        params.put("LoginPassword", editText_pass.getValue(stamp));
        params.put("ConfLoginPassword", editText_passagen.getValue(stamp));
        params.put("LoginMode", "5");
        // The IMEI is sent twice, as EquipmentId and as DeviceId.
        params.put("EquipmentId", IMEI);
        params.put("EquipmentName", SystemUtil.getSystemModel());
        params.put("StepSign", stepSign);
        params.put("NewKeyBoard", "csiiKeyBoard");
        params.put("DeviceId", IMEI);
        params.put("IsMadp", "1");
        params.put("OSVersion", "Android" + SystemUtil.getSystemVersion());
        params.put("AppVersion", SystemUtil.getVersionName(this));
        params.put("DeviceName", SystemUtil.getMobilePhoneBrand() + "-" + SystemUtil.getSystemModel());

        NetWorkUtil.getInstance(this).requestPost("/pmobile/mobile-pcommon.LoginV4.do", params, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object tag) {
                JSONObject json = (JSONObject) tag;
                // The spinner is hidden before any branching, so success, server refusal and the
                // verification redirect all leave it off.
                hideLoading();
                // DeviceUUID is kept even when the response code is not 000000.
                if (json.containsKey("DeviceUUID")) {
                    deviceUUID = json.getString("DeviceUUID");
                }
                if (json.get("RespCode").equals("000000")) {
                    //成功登录
                    loginId = json.getString("MobilePhone");
                    loginName = json.getString("Name");
                    activationFlg = json.getString("ActivationFlg");
                    realNameFlg = json.getString("RealNameFlg");
                    WeightNum = json.getString("WeightNum");
                    CustomerId = json.getString("CustomerId");
                    newlyRegister = json.getString("RegistType");
                    PushApiUtil.initPush(RegisterPassActivity.this, CustomerId);
                    DataUtil.saveDataAndNotify(RegisterPassActivity.this, "5", mobilePhone, CustomerId, "1", deviceUUID);
                    // The 90-day check comes first, so an account that is both long inactive and
                    // unbound gets only the isLocked verification. For example,
                    // NinetyDaysNotLoggedIn true and DeviceBindingFlag N opens verification with
                    // isLocked true.
                    if (json.get("NinetyDaysNotLoggedIn") != null && json.get("NinetyDaysNotLoggedIn").equals("true")) {
                        Intent intent = new Intent(RegisterPassActivity.this, LoginVertifyActivity.class);
                        intent.putExtra("LoginId", mobilePhone);
                        intent.putExtra("isLocked", true);
                        startActivityForResult(intent, 1);
                    } else if (json.get("DeviceBindingFlag") != null && json.get("DeviceBindingFlag").equals("N")) {
                        Intent intent = new Intent(RegisterPassActivity.this, LoginVertifyActivity.class);
                        intent.putExtra("LoginId", mobilePhone);
                        startActivityForResult(intent, 1);
                    } else {
                        loginSuccess();
                    }
                } else {
                    showNormalToast(json.get("RespMessage").toString());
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
     * Completes the session. The identity goes into the UserInfo singleton, old data for this
     * login id is cleared, and ids, flags and the login time are written and committed to the two
     * preference files.
     */
    private void loginSuccess() {
        UserInfo.getInstance().setLogin(true);
        UserInfo.getInstance().setLoginId(loginId);
        UserInfo.getInstance().setUserSeq(loginName);
        UserInfo.getInstance().setRegistType(newlyRegister);
        UserInfo.getInstance().setCifSeq(CustomerId);
        LoginSystemEntry.getInstance(this).clearAllOldInfo(loginId);
        mAPSharedPreferences.putString("loginId", loginId);
        mAPSharedPreferences2.putString("RealNameFlg", realNameFlg);
        mAPSharedPreferences2.putString("WeightNum", WeightNum);
        mAPSharedPreferences2.putLong("lastLoginTime", System.currentTimeMillis());
        mAPSharedPreferences.commit();
        mAPSharedPreferences2.commit();

        // Announces the login to in-process receivers through an action name prefixed with the
        // package name.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(this.getPackageName() + ":" + "android.intent.action.login"));

        APSharedPreferences infoFlowSharedPreferences = SharedPreferencesManager.getInstance(this, "InfoFlow");
        // These keys are built from UserInfo's login id, so it must be set first, as it is above.
        infoFlowSharedPreferences.putBoolean(UserInfo.getInstance().getLoginId() + "_isShowGesture", false);
        infoFlowSharedPreferences.putBoolean(UserInfo.getInstance().getLoginId() + "_gotoGesture", false);
        infoFlowSharedPreferences.commit();

        Bundle bundle1 = new Bundle();
        bundle1.putString("gesture_type", "gestureSeting");//将输入手势密码界面转入设置手势密码界面
        // Opens gesture setup next. This activity is not finished here; other pages are asked to
        // close through the closePage event.
        Intent intent1 = new Intent(RegisterPassActivity.this, CreateGestureActivity.class);
        intent1.putExtras(bundle1);
        startActivity(intent1);

        EventController.getInstance().postMessage("closePage");
        FastLoginUtils.getInstance(this).finishGen();
        Utils.createCustomSessionId();
        MixpanelManager.getInstance(this).commonTrack("Signup_APP_success");
        LogU.d("MixpanelManager", "registerSuperProperties: --------  ");
    }

    /**
     * Checks run in a fixed order and stop at the first failure: an empty field, then the format
     * check on each field, then equality. For example, two non-empty, valid but different
     * passwords pass the first two checks and fail the hash comparison.
     */
    boolean next_verify() {
        if (("").equals(editText_pass.getText().toString()) || ("").equals(editText_passagen.getText().toString())) {
            showNormalToast("密码不能为空");
            return false;
        } else if (editText_pass.cipherValidityVerify() != 0 || editText_passagen.cipherValidityVerify() != 0) {
            showNormalToast("登录密码为8-16位大写字母+小写字母+数字的组合，请重新输入");
            return false;
        } else {
            // Equality is checked by comparing the two fields' MD5 hashes, not their plain values.
            if (!editText_passagen.getMd5Hash().equals(editText_pass.getMd5Hash())) {
                showNormalToast("两次密码不一致");
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the verification screen started from sendLoginRequest; only a passed
        // verification completes the login.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            loginSuccess();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Map<String, Object> registerPageProperties() {
        // Page title reported to the auto page tracker under the $title key.
        Map<String, Object> map = new HashMap<>();
        map.put("$title", "设置登录密码页面");
        return map;
    }

    @Override
    public String registerPageUrl() {
        // Fixed page identifier for the tracker; it does not depend on intent data.
        return "RegisterPassActivity";
    }
}
