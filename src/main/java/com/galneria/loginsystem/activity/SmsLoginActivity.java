/*
 * Drives the SMS verification-code login screen: the user types a mobile number or gets one
 * prefilled, requests a code, accepts the agreement and logs in. Login runs as a chain of
 * callbacks: a token request, then the LoginV4 post with the code and device details, then one of
 * three outcomes. Those are a registration page, a verification-method page opened for result, or
 * loginSuccess. Fields carry state between the steps, since the login response fills loginId and
 * the flags that loginSuccess and onActivityResult later read. loginSuccess writes the number back
 * to the gesture_state store, and initData reads it from there to prefill the field next time.
 */
package com.galneria.loginsystem.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.csiiburypointsdk.tracker.CSIIAutoPageTracker;
import com.melvitix.sdk.push.PushApiUtil;
import com.elsario.base.buriedpoint.BuriedPointUtil;
import com.elsario.base.commom.BaseCommonActivity;
import com.elsario.base.event.EventController;
import com.elsario.base.http.NetWorkUtil;
import com.elsario.base.listener.FastClickControllerListener;
import com.elsario.base.logincallback.LoginResultCallbackManager;
import com.elsario.base.sp.APSharedPreferences;
import com.elsario.base.sp.SharedPreferencesManager;
import com.elsario.base.tool.FontCache;
import com.elsario.base.tool.LogU;
import com.elsario.base.tool.MixpanelManager;
import com.elsario.base.tool.SystemUtil;
import com.elsario.base.user.UserInfo;
import com.elsario.base.view.CentralToast;
import com.galneria.loginsystem.LoginSystemEntry;
import com.galneria.loginsystem.R;
import com.galneria.loginsystem.activity.GestureLogin.util.constant.Constant;
import com.galneria.loginsystem.utils.AppNavigationUtils;
import com.galneria.loginsystem.utils.DataUtil;
import com.galneria.loginsystem.utils.FastLoginUtils;
import com.galneria.loginsystem.utils.SensitiveInfoUtils;
import com.galneria.loginsystem.utils.Utils;
import com.galneria.loginsystem.widget.BaseDialog;
import com.galneria.loginsystem.widget.ValidateCodeView;

import java.util.HashMap;
import java.util.Map;

/**
 * 短信验证码登录信息 页面
 */
public class SmsLoginActivity extends BaseCommonActivity implements CSIIAutoPageTracker {

    private ImageView imageClose;
    private EditText editText_phone;
    private Button button_login;
    private ImageView imageView_delete_phone;
    private EditText editText_code;
    private ImageView imageView_code;
    private EditText editText;
    private TextView text_password_login,tvAgreement;
    /**
     * Filled from the LoginV4 response. loginId is also read first from the gesture_state store in
     * initData, and getPhoneNo returns it while mInitHadUserName is true.
     */
    private String loginId, loginName, realNameFlg, WeightNum, CustomerId, activationFlg;
    private CheckBox cbAgreeement;
    private SpannableString span;

    /**
     * Both stores are opened in onCreate, read in initData and written and committed in
     * loginSuccess.
     */
    private APSharedPreferences mAPSharedPreferences;     //手势信息缓存
    private APSharedPreferences mAPSharedPreferences2;     //当前用户信息缓存
    private ValidateCodeView validateCodeView;
    private String sex;
    private Button btn_other_login;
    private TextView tvTitle;
    private String NinetyDaysNotLoggedIn;
    private String DeviceBindingFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_login);
        // The stores must be opened before initData, which reads them. initData must run before
        // initEvent, because it creates span, which initEvent fills with click targets and sets on
        // the text view.
        mAPSharedPreferences = SharedPreferencesManager.getInstance(this, "gesture_state");
        mAPSharedPreferences2 = SharedPreferencesManager.getInstance(this, "getUserInfo");
        initView();
        initData();
        initEvent();
        BuriedPointUtil.addEventView(this,"Login_Massage_View","短信登录页","SmsLoginActivity");

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE); // 禁止截屏功能

    }

    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE); // 关闭禁止截屏功能
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // firstTime and lastTime come from BaseCommonActivity; the page time is reported each time
        // the page pauses.
        MixpanelManager.getInstance(this).commonTrackTime("Login_SMSPassword_APP_Page_view", firstTime, lastTime);

    }

    private void initView(){
        imageClose = findViewById(R.id.image_close);
        editText_phone = findViewById(R.id.edit_phone);
        button_login = findViewById(R.id.button_login);
        imageView_delete_phone = findViewById(R.id.iv_delete_phone);
        editText_code = findViewById(R.id.edit_verify);
        text_password_login = findViewById(R.id.text_password_login);
        validateCodeView = findViewById(R.id.validateCodeView);
        tvAgreement = findViewById(R.id.tv_agreement);//点击协议，改变checkbox值
        cbAgreeement = findViewById(R.id.checkbox_agreement);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setTypeface(FontCache.getTypeface("FTDIN-Medium", this));
        btn_other_login = findViewById(R.id.btn_other_login);

        // Logs the autologin_buttom dimension converted from pixels to dp with px2dip.
        LogU.e("autologin_buttom----："+px2dip(this,getResources().getDimension(R.dimen.autologin_buttom)));
    }

    /**
     * Divides by screen density and adds 0.5 before truncating, which rounds. With density 2.0, 30
     * px gives 15.5, truncated to 15; 31 px gives 16.0, which stays 16.
     */
    public static int px2dip(Context context, float pxValue) {    //dip=px/标准密度
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);        // 四舍五入取整
    }

    /**
     * True while the field shows the stored number from initData. getPhoneNo then returns the raw
     * loginId, and the first focus on the field clears both the text and this flag.
     */
    private boolean mInitHadUserName = false;
    /**
     * Minimum input length that enables the code button in the TextWatcher.
     */
    private int phoneLength = 11;
    private void initData() {

        // The assignment inside the condition stores the saved number in loginId. If there is one,
        // the field shows it passed through SensitiveInfoUtils.mobile, and the flag makes
        // getPhoneNo use the raw value. Otherwise the code button starts grey and unclickable, the
        // same state the TextWatcher gives for short input.
        if (!TextUtils.isEmpty(loginId = mAPSharedPreferences.getString("loginId", ""))){
            editText_phone.setText(SensitiveInfoUtils.mobile(loginId));
            mInitHadUserName = true;
        }else {
            validateCodeView.setTextColor(Color.parseColor("#999999"));
            validateCodeView.setClickable(false);
        }

        //复选款协议内容
        span = new SpannableString("我已阅读并同意《用户注册协议》 《隐私政策》");
        // The text is 22 characters long, so indices 7 to 22 colour both bracketed titles through
        // to the end.
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.privacy_text_color)),
                7, 22, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    }

    private void initEvent() {

        //点击协议，改变checkbox值
        ClickableSpan checkSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (cbAgreeement.isChecked()) {
                    cbAgreeement.setChecked(false);
                } else {
                    cbAgreeement.setChecked(true);
                }
            }

            // Left empty so the span draws with no underline and no link colour, keeping the
            // colour set by the ForegroundColorSpan in initData.
            @Override
            public void updateDrawState(TextPaint ds) {

            }
        };
        // Range 0 to 6 covers the first six characters, before the first bracket, so tapping the
        // lead-in text toggles the checkbox.
        span.setSpan(checkSpan, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //点击协议，跳转网页
        ClickableSpan registerSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                AppNavigationUtils.getInstance(SmsLoginActivity.this).startH5App("20000007&RegistrationAgreement");

            }

            @Override
            public void updateDrawState(TextPaint ds) {

            }
        };
        // Indices 7 to 15 cover the first bracketed title, characters 7 through 14.
        span.setSpan(registerSpan, 7, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 设置隐私政策点击
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AppNavigationUtils.getInstance(SmsLoginActivity.this).startH5App("20000007&privacyProtocol");
            }

            @Override
            public void updateDrawState(TextPaint ds) {

            }
        };
        // From index 15 to the end covers the space and the second bracketed title.
        span.setSpan(privacySpan, 15, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what lets the ClickableSpans receive taps. The highlight colour
        // set here is the colour shown while a span is pressed.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreement.setHighlightColor(Color.parseColor("#FFFFFF"));
        tvAgreement.setText(span);

        //关闭
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //密码登录
        text_password_login.setOnClickListener(new FastClickControllerListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // Opens LoginActivity on top, without finishing this page.
                startActivity(new Intent(SmsLoginActivity.this,LoginActivity.class));
            }
        });

        // 清除手机号内容
        imageView_delete_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the TextWatcher, which hides this icon and disables the
                // code button.
                SmsLoginActivity.this.editText_phone.setText("");

            }
        });
        // Shows the delete icon when initData prefilled the number, because the watcher below is
        // not attached yet and never saw that text.
        if (!editText_phone.getText().toString().equals("")){
            imageView_delete_phone.setVisibility(View.VISIBLE);
        }
        //手机号码输入框
        editText_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (SmsLoginActivity.this.editText_phone.getText().toString().isEmpty()) {
                    SmsLoginActivity.this.imageView_delete_phone.setVisibility(View.GONE);
                } else {
                    SmsLoginActivity.this.imageView_delete_phone.setVisibility(View.VISIBLE);
                }

                // Only length is checked here. At 11 or more characters the code button turns
                // #EF4034 and becomes clickable, and at 10 it goes grey again. The number format
                // is checked later, in the click handler.
                if (charSequence.length() >= phoneLength) {

                    validateCodeView.setTextColor(Color.parseColor("#EF4034"));
                    validateCodeView.setClickable(true);

                } else {
                    validateCodeView.setTextColor(Color.parseColor("#999999"));
                    validateCodeView.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        editText_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The first focus on a prefilled field clears it and resets the flag, so the user
                // types a full number and getPhoneNo reads the field from then on. The setText
                // call fires the watcher, which disables the code button until 11 characters are
                // entered again.
                if (hasFocus) {
                    if (mInitHadUserName) {
                        editText_phone.setText("");
                        mInitHadUserName = false;
                    }
                }
            }
        });
        // 验证码确定按钮
        validateCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input does nothing and shows no toast. A non-empty number must pass
                // Utils.isMobileNO before a code is requested. Passing null means MessagePass has
                // no dialog to dismiss.
                if(!getPhoneNo().isEmpty()){
                    if (Utils.isMobileNO(getPhoneNo())) {
                        MessagePass(null);
                    } else {
                        showNormalToast("请输入正确的手机号码");
                    }
                }

            }
        });

        button_login.setOnClickListener(new FastClickControllerListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                MixpanelManager.getInstance(SmsLoginActivity.this).commonTrack("Login_SMSPassword_APP_Button_click");
                BuriedPointUtil.addEventClick(SmsLoginActivity.this,"Login_Massage_Login_Click",
                        "登录注册", "短信登录页", "button", "登录注册",
                        "Login_Massage", "SmsLoginActivity");

                // showLoading is called once here. It is hidden by whichever later step ends the
                // chain: the token failure branch, either onError, or the LoginV4 response.
                if (isCanToLogin()) {
                    showLoading();
                    getTokenLoginRequest();
                }

            }
        });
        btn_other_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls finishGen, then PGWGetMobile on the FastLoginUtils singleton. Its login
                // page is shown only if fetching the phone info succeeds; on failure a toast is
                // shown instead.
                FastLoginUtils.getInstance(SmsLoginActivity.this).finishGen();
                FastLoginUtils.getInstance(SmsLoginActivity.this).PGWGetMobile(new FastLoginUtils.PhoneInfoListener() {
                    @Override
                    public void getPhoneInfoSuccess() {
                        FastLoginUtils.getInstance(SmsLoginActivity.this).displayLogin();
                    }

                    @Override
                    public void getPhoneInfoFail() {
                        CentralToast.showToast(SmsLoginActivity.this,"移动网络异常，请使用其他方式登录");
                    }
                });

            }
        });

    }

    /**
     * 判断是否能登录
     *
     * @return
     */
    boolean isCanToLogin() {

        // The checks run in this order and stop at the first failure, so only one toast shows:
        // empty number, invalid number, empty code, then unchecked agreement.
        if (getPhoneNo().isEmpty()) {
            showNormalToast("手机号不能为空");
            return false;
        }

        if (!Utils.isMobileNO(getPhoneNo())) {
            showNormalToast("请输入正确的手机号码");
            return false;
        }

        if (editText_code.getText().toString().isEmpty() || editText_code.getText().toString().equals("")) {
            showNormalToast("验证码不能为空");
            return false;
        }

        if (!cbAgreeement.isChecked()) {
            showNormalToast("请先阅读并同意相关协议");
            return false;
        }
        return true;
    }


    /**
     * Posts the number with scene MESSAGE_LOGIN to the SMS endpoint. Only RespCode 000000 starts
     * the validateCodeView countdown and dismisses a dialog that is still showing. Both branches
     * show the server's RespMessage.
     */
    private void MessagePass(final BaseDialog dialog) {
        showLoading();

        Map<String, String> map = new HashMap<>();
        map.put("MobilePhone", getPhoneNo());
        map.put("Scene", "MESSAGE_LOGIN");
        NetWorkUtil.getInstance(this).requestPost("/pmobile/mobile-pcommon.getSMS.do", map, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object response) {
                hideLoading();
                JSONObject msg = (JSONObject) response;
                if (msg.get("RespCode").equals("000000")) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    validateCodeView.start();
                    showNormalToast(msg.get("RespMessage").toString());
                } else {
                    showNormalToast(msg.get("RespMessage").toString());
                }
            }

            @Override
            public void onError(int code, Object errorMsg) {
                // Only the loading indicator is cleared on error; no message is shown.
                hideLoading();
            }
        });
    }


    /**
     * Requests a token with an empty body. It continues to sendLoginRequest only when RespCode is
     * 000000 and _tokenName is present. Loading stays visible on that path, because
     * sendLoginRequest hides it.
     */
    private void getTokenLoginRequest() {
        HashMap<String, String> map = new HashMap<>();
        NetWorkUtil.getInstance(this).requestPost("/pmobile/mobile-pcommon.genTokenJson.do", map, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object response) {
                JSONObject msg = (JSONObject) response;
                if (msg.get("RespCode").equals("000000") && msg.get("_tokenName") != null) {
                    String _tokenName = msg.get("_tokenName").toString();
                    sendLoginRequest(_tokenName);
                } else {
                    hideLoading();
                    showErrorToast(msg.get("RespMessage").toString());
                }

            }

            @Override
            public void onError(int code, Object errorMsg) {
                hideLoading();
            }
        });
    }

    /**
     * Set from any LoginV4 response that contains DeviceUUID, failed ones included, and passed to
     * DataUtil in loginSuccess. It stays an empty string if no response carried it.
     */
    private String deviceUUID = "";

    /**
     * Builds the LoginV4 form from the token returned by getTokenLoginRequest, the number from
     * getPhoneNo, the typed code and device details. The same IMEI value is sent as both
     * EquipmentId and DeviceId.
     */
    private void sendLoginRequest(String token) {
        LogU.e("TAG", "app sendLoginRequest: ");
        String imei = SystemUtil.getIMEI(this);
        Map map = new HashMap();
        map.put("_tokenName", token);

        map.put("LoginId", getPhoneNo());
        map.put("LoginSMSMessage", editText_code.getText().toString());
        map.put("LoginMode", "5");
        map.put("EquipmentId", imei);
        map.put("EquipmentName", SystemUtil.getSystemModel());
        map.put("DeviceId", imei);
        map.put("IsVertifyIdNum", "true");
        map.put("IsMadp", "1");
        // The literal prefix is joined to the system version with no separator between them.
        map.put("OSVersion", "Android" + SystemUtil.getSystemVersion());
        map.put("AppVersion", SystemUtil.getVersionName(SmsLoginActivity.this));
        map.put("DeviceName", SystemUtil.getMobilePhoneBrand() + "-" + SystemUtil.getSystemModel());
        NetWorkUtil.getInstance(this).requestPost("/pmobile/mobile-pcommon.LoginV4.do", map, new NetWorkUtil.ResultCallBack() {     // 验证码登录地址
            @Override
            public void onSuccess(Object response) {
                JSONObject msg = (JSONObject) response;
                hideLoading();
                if (msg.containsKey("DeviceUUID")) {
                    deviceUUID = msg.getString("DeviceUUID");
                }
                // On success the response fields are copied into the activity fields before
                // branching. loginSuccess reads them, whether it runs now or later from
                // onActivityResult. Push is initialised with CustomerId before any branch is
                // taken.
                if (msg.get("RespCode").equals("000000")) {
                    loginId = msg.getString("MobilePhone");
                    loginName = msg.getString("Name");
                    activationFlg = msg.getString("ActivationFlg");
                    realNameFlg = msg.getString("RealNameFlg");
                    WeightNum = msg.getString("WeightNum");
                    CustomerId = msg.getString("CustomerId");
                    NinetyDaysNotLoggedIn = msg.getString("NinetyDaysNotLoggedIn");
                    DeviceBindingFlag = msg.getString("DeviceBindingFlag");
                    LogU.e("TAG", "app initPush: ");
                    PushApiUtil.initPush(SmsLoginActivity.this, CustomerId);
                    //已注册，未设置交易密码
                    if (msg.get("NoPassword") != null && "1".equals(msg.get("NoPassword"))) {
                        String stepSign = msg.getString("StepSign");
                        //跳转注册页面
                        Intent intent = new Intent(SmsLoginActivity.this, RegisterPassActivity.class);
                        intent.putExtra("stepSign", stepSign);
                        intent.putExtra("phoneNo",getPhoneNo());
                        startActivity(intent);
                    } else if (("3".equals(realNameFlg) || "4".equals(realNameFlg)) && ("true".equals(NinetyDaysNotLoggedIn) || "N".equals(DeviceBindingFlag))) {
                        // Resets the shared static counter in Constant to 5 before the method page
                        // opens.
                        Constant.ERROR_COUNT = 5;
                        Intent intent = new Intent(SmsLoginActivity.this, ChooseMethdActivity.class);
                        intent.putExtra("LoginId", getPhoneNo());
                        if ("true".equals(NinetyDaysNotLoggedIn)) {
                            // isLocked is added only for the ninety-day case; the device-binding
                            // case alone opens the page without it.
                            intent.putExtra("isLocked", true);//用于锁定页面
                        }
                        intent.putExtra("comeFrom", "SMS");//用于区分跳转的页面
                        startActivityForResult(intent, 1);
                    } else {
                        loginSuccess();
                    }
                } else {
                    showNormalToast(msg.get("RespMessage").toString());
                }
            }

            @Override
            public void onError(int code, Object errorMsg) {
                hideLoading();
            }
        });
    }

    /**
     * Records the logged-in state in the UserInfo singleton and clears older saved info for this
     * number. It then saves the number and flags, and notifies listeners through the callback
     * manager, a local broadcast, DataUtil and the event bus.
     */
    private void loginSuccess() {
        UserInfo.getInstance().setLogin(true);
        UserInfo.getInstance().setLoginId(loginId);
        UserInfo.getInstance().setUserSeq(loginName);
        UserInfo.getInstance().setCifSeq(CustomerId);

        // 需要清除老版本保存的登录信息
        LoginSystemEntry.getInstance(SmsLoginActivity.this).clearAllOldInfo(loginId);

        // Saving loginId in gesture_state is what lets initData prefill the number on the next
        // visit.
        mAPSharedPreferences.putString("loginId", loginId);
        mAPSharedPreferences2.putString("RealNameFlg", realNameFlg);
        mAPSharedPreferences2.putString("WeightNum", WeightNum);
        //登录时间
        mAPSharedPreferences2.putLong("lastLoginTime", System.currentTimeMillis());

        //  存储插件登录信息
        mAPSharedPreferences.commit();
        mAPSharedPreferences2.commit();

        LoginResultCallbackManager.getInstance().post("loginSuccess");
        // The action string starts with the package name, so receivers must register for exactly
        // that name.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(getPackageName() + ":android.intent.action.login"));
        DataUtil.saveDataAndNotify(this, "3", loginId, CustomerId, "4", deviceUUID);

        // This method never calls finish itself; it only posts closePage on the event bus.
        EventController.getInstance().postMessage("closePage");
        FastLoginUtils.getInstance(this).finishGen();

        com.elsario.base.buriedpoint.Utils.createCustomSessionId();

        /* 登录成功 */
        MixpanelManager.getInstance(SmsLoginActivity.this).commonTrack("Login_SMSPassword_APP_success");
        LogU.d("MixpanelManager", "registerSuperProperties: ----" + " ------");
    }

    /**
     * Returns the raw stored number while the field still shows the prefilled display text.
     * Otherwise it returns the field text as typed, untrimmed.
     */
    public String getPhoneNo() {
        if (mInitHadUserName && !TextUtils.isEmpty(loginId)) {
            return loginId;
        }
        return editText_phone.getText().toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the ChooseMethdActivity launch. Only RESULT_OK completes the login,
        // after setting the loginId-prefixed _isShowGesture flag in the InfoFlow store. Any other
        // result leaves the user on this page.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            APSharedPreferences sh = SharedPreferencesManager.getInstance(this, "InfoFlow");
            sh.putBoolean(loginId + "_isShowGesture", true);
            sh.commit();

            loginSuccess();

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Map<String, Object> registerPageProperties() {
        // The $title entry and the string from registerPageUrl identify this page to
        // CSIIAutoPageTracker.
        Map<String, Object> pageAttributeMap = new HashMap<>();
        pageAttributeMap.put("$title", "短信登录页");

        return pageAttributeMap;
    }

    @Override
    public String registerPageUrl() {
        return "SmsLoginActivity";
    }
}
