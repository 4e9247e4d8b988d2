/*
 * Runs the password login screen: it reads the saved login id, checks the phone, password and
 * agreement box, then logs in through three chained POST calls: a token request, a timestamp
 * request, then the login request. After any failed login, the next attempt first shows an
 * image-code dialog, and the typed code is sent with the login. A successful login either finishes
 * directly in loginSuccess or first opens a verification screen, and loginSuccess runs when that
 * screen returns RESULT_OK. The fields hold the response values between the network callbacks,
 * onActivityResult and loginSuccess.
 */
package com.galneria.loginsystem.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import com.elsario.base.listener.FastClickControllerListener;
import com.elsario.base.logincallback.LoginResultCallbackManager;
import com.elsario.base.sp.APSharedPreferences;
import com.elsario.base.sp.SharedPreferencesManager;
import com.elsario.base.tool.FontCache;
import com.elsario.base.tool.LogU;
import com.elsario.base.tool.MixpanelManager;
import com.elsario.base.tool.SystemUtil;
import com.elsario.base.user.UserInfo;
import com.galneria.loginsystem.LoginSystemEntry;
import com.galneria.loginsystem.R;
import com.galneria.loginsystem.utils.AppNavigationUtils;
import com.galneria.loginsystem.utils.DataUtil;
import com.galneria.loginsystem.utils.FastLoginUtils;
import com.galneria.loginsystem.utils.PasswordUtil;
import com.galneria.loginsystem.utils.SensitiveInfoUtils;
import com.galneria.loginsystem.widget.BaseDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Also reports a page title and URL to the page tracker through registerPageProperties and
 * registerPageUrl.
 */
public class LoginActivity extends BaseCommonActivity implements CSIIAutoPageTracker{

    private EditText editText,editText_phone;
    /**
     * Secure keyboard input; its getValue(timeStamp) is what is sent as the password, so the raw
     * text is never read for the request.
     */
    private PEEditText editText_pass;
    private Button button_login;
    private TextView textView_forget,text_sms,tvAgreement,tvTitle;
    private ImageView imageView_delete,imageView_delete_phone,imageView_code;
    private ToggleButton toggle_look_pass;
    private CheckBox cbAgreeement;
    /**
     * The first store ("gesture_state") keeps the last login id and prefills the phone field; the
     * second ("getUserInfo") gets the real-name flag, weight number and last login time on
     * success.
     */
    private APSharedPreferences mAPSharedPreferences,mAPSharedPreferences2;
    /**
     * Filled from a successful login response and read later by loginSuccess, possibly after a
     * verification screen returns.
     */
    private String loginId, activationFlg, realNameFlg, WeightNum, loginName, CustomerId,sex;
    /**
     * Count of failed login responses since the last success; any value above 0 makes the login
     * button open the image-code dialog and adds _vTokenName to the request.
     */
    private int fail = 0;
    /**
     * True while the phone field shows the masked saved id; getPhoneNo then returns the unmasked
     * loginId instead of the field text.
     */
    private boolean mInitHadUserName = false;
    /**
     * Set from the "gotologin" intent extra; may be null when the extra is absent, which the
     * equals checks below handle because they call equals on the literal.
     */
    private String H5ToLogin="";
    /**
     * Kept from any login response that contains DeviceUUID, even a failed one, and later passed
     * to DataUtil on success.
     */
    private String deviceUUID="";
    private ImageView imageClose;
    private SpannableString span;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData and initEvent, because both use the views it looks up;
        // initData must create span before initEvent attaches the click spans to it.
        setContentView(R.layout.activity_password_login);
        initView();
        initData();
        initEvent();
        getIntentFromH5();
        BuriedPointUtil.addEventView(this, "Login_Password_View", "密码登录页", "LoginActivity");
        // FLAG_SECURE stops screenshots and display on non-secure screens while this page is
        // shown; onDestroy clears it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (editText_pass != null) {
            // Closes the secure keyboard so it does not stay open over another screen.
            editText_pass.closeKeyboard();
        }
        // The duration is the difference between the firstTime and lastTime fields, which are not
        // declared in this class.
        BuriedPointUtil.addEventDuration(this, "Login_Password_Duration", "密码登录页", "LoginActivity", String.valueOf(lastTime - firstTime));
        MixpanelManager.getInstance(this).commonTrackTime("Login_AccountPassword_APP_Page_view", firstTime, lastTime);
    }

    private void initView() {
        textView_forget = findViewById(R.id.text_forget);
        imageClose = findViewById(R.id.image_close);
        imageView_delete = findViewById(R.id.iv_delete_pass);

        editText_pass = findViewById(R.id.edit_password);
        editText_phone = findViewById(R.id.edit_phone);
        button_login = findViewById(R.id.button_login);
        imageView_delete_phone = findViewById(R.id.iv_delete_phone);
        text_sms = findViewById(R.id.text_sms);
        toggle_look_pass = findViewById(R.id.toggle_look_pass);
        tvAgreement = findViewById(R.id.tv_agreement);  //协议
        cbAgreeement = findViewById(R.id.checkbox_agreement);  //协议
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setTypeface(FontCache.getTypeface("FTDIN-Medium",this));
        // The keyboard attributes are keyed by this page name, and initialise must run before the
        // password field is used.
        PEKeyboardAttribute atribute = PasswordUtil.getLoginPwdAttrset("LoginActivity");
        editText_pass.initialise(atribute, this);
    }

    private void initData() {
        mAPSharedPreferences = SharedPreferencesManager.getInstance(this, "gesture_state");
        mAPSharedPreferences2 = SharedPreferencesManager.getInstance(this, "getUserInfo");
        loginId = mAPSharedPreferences.getString("loginId", "");
        if (!TextUtils.isEmpty(loginId)) {
            // Shows a masked form of the saved id; mInitHadUserName keeps the real value reachable
            // through getPhoneNo.
            editText_phone.setText(SensitiveInfoUtils.mobile(loginId));
            mInitHadUserName = true;
        }
        span = new SpannableString("我已阅读并同意《用户注册协议》 《隐私政策》");
        // Colors characters 7 through 21, from the first opening bracket to the end of the
        // 22-character text, so both agreement titles stand out.
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.privacy_text_color)),7,22, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    }

    private void initEvent() {

        // Clicking the leading text toggles the checkbox, so tapping the sentence works like
        // tapping the box.
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (cbAgreeement.isChecked()){
                    cbAgreeement.setChecked(false);
                }else {
                    cbAgreeement.setChecked(true);
                }
            }
            // An empty updateDrawState keeps the default link underline and link color from being
            // applied, so the text keeps the colors set in initData.
            @Override
            public void updateDrawState(TextPaint ds) {
            }
        };
        // Covers indices 0 to 5, the first six characters of the sentence.
        span.setSpan(clickableSpan1, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle3 = new Bundle();
                // Opens the registration agreement page; the password is cleared and the keyboard
                // closed so neither stays while the other page is on top.
                AppNavigationUtils.getInstance(LoginActivity.this).startH5App("20000007&RegistrationAgreement");
                editText_pass.setText("");
                editText_pass.closeKeyboard();
            }
            @Override
            public void updateDrawState(TextPaint ds) {
            }
        };
        // Indices 7 to 14 are exactly the first bracketed title.
        span.setSpan(clickableSpan2, 7, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan3 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle3 = new Bundle();
                AppNavigationUtils.getInstance(LoginActivity.this).startH5App("20000007&privacyProtocol");
                editText_pass.setText("");
                editText_pass.closeKeyboard();
            }
            @Override
            public void updateDrawState(TextPaint ds) {
            }
        };
        // Runs from index 15, the space, to the end, so the second bracketed title opens the
        // privacy page.
        span.setSpan(clickableSpan3, 15, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is needed for ClickableSpan clicks to be delivered; the white
        // highlight color stops a colored flash on tap.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreement.setHighlightColor(Color.parseColor("#FFFFFF"));
        tvAgreement.setText(span);
        textView_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MixpanelManager.getInstance(LoginActivity.this).commonTrack("ForgetPassword_Entrance_APP_Button_click");
                BuriedPointUtil.addEventClick(LoginActivity.this, "Login_Password_ForgetPassword_Click", "忘记密码", "密码登录页", "button", "忘记密码", "Login_Password", "LoginActivity");
                editText_pass.setText("");
                editText_pass.closeKeyboard();
                // Leaves for the forgot-password H5 page after clearing the typed password.
                AppNavigationUtils.getInstance(LoginActivity.this).startH5App("30000002");
            }
        });
        toggle_look_pass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogU.d("dev-LA-onCreate","H5ToLogin1 = "+H5ToLogin);
                if("gotologin".equals(H5ToLogin)){
                    LogU.d("dev-LA-onCreate","H5ToLogin2 = "+H5ToLogin);
                    // Result code 258 is set only when this page was opened with the "gotologin"
                    // extra; otherwise finish returns no result code.
                    setResult(258);
                }
                finish();
            }
        });
        imageView_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText_pass.setText("");
                editText_pass.closeKeyboard();
            }
        });
        imageView_delete_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText_phone.setText("");
            }
        });

        editText_pass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The warning shows once the text reaches 16 characters; this listener does not
                // block further input.
                if (s.length() >= 16) {
                    showNormalToast("密码长度已达上限");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        editText_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear button only while the phone field has text.
                if (editText_phone.getText().toString().isEmpty()) {
                    imageView_delete_phone.setVisibility(View.GONE);
                } else {
                    imageView_delete_phone.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        editText_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The first focus on a prefilled, masked number clears it and drops the flag, so
                // the user types a full number that getPhoneNo then returns as typed.
                if (hasFocus && mInitHadUserName){
                    editText_phone.setText("");
                    mInitHadUserName = false;
                }
            }
        });
        // FastClickControllerListener delivers onNoDoubleClick, which filters out rapid repeated
        // taps so one tap starts one request chain.
        button_login.setOnClickListener(new FastClickControllerListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                MixpanelManager.getInstance(LoginActivity.this).commonTrack("Login_AccountPassword_APP_Button_click");
                BuriedPointUtil.addEventClick(LoginActivity.this, "Login_Password_Login_Click", "登录", "密码登录页", "button", "登录", "Login_Password", "LoginActivity");
                if (isCanToLogin()) {
                    editText_pass.closeKeyboard();
                    // After any failure the image code must be entered first; the dialog's OK
                    // button then starts the same token request.
                    if (fail > 0) {
                        showImageCodeDialog();
                    } else {
                        getTokenLoginRequest();
                    }
                }
            }
        });
        text_sms.setOnClickListener(new FastClickControllerListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // Switches to SMS login and closes this screen rather than stacking it.
                startActivity(new Intent(LoginActivity.this, SmsLoginActivity.class));
                finish();
            }
        });
        // Covers the prefilled case, because setText in initData ran before the phone text watcher
        // was added.
        if (!editText_phone.getText().toString().equals("")) {
            imageView_delete_phone.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Called after initEvent, but the close button reads H5ToLogin only when clicked, so the value
     * is ready by then.
     */
    private String getIntentFromH5() {
        Intent fromH5 = getIntent();
        H5ToLogin = fromH5.getStringExtra("gotologin");
        LogU.d("dev-LoginActivity","H5ToLogin = "+H5ToLogin);
        return H5ToLogin;
    }

    /**
     * Fills the phone field with a plain id from the bundle and turns off the masked-id mode, so
     * getPhoneNo returns the field text.
     */
    public void setPhoneNo(Bundle bundle) {
        if (bundle != null && bundle.containsKey("loginid")) {
            editText_phone.setText(bundle.getString("loginid"));
            mInitHadUserName = false;
        }
    }


    /**
     * First step of the login chain; the loading indicator shown here stays up until a failure
     * branch or the final login callback hides it.
     */
    private void getTokenLoginRequest() {
        showLoading();
        NetWorkUtil.getInstance(this).requestPost("/pmobile/mobile-pcommon.genTokenJson.do", null,
                new NetWorkUtil.ResultCallBack() {
                    @Override
                    public void onSuccess(Object obj) {
                        JSONObject mJsonObject = (JSONObject) obj;
                        // Requires RespCode "000000" and a non-null _tokenName; otherwise the
                        // server message is shown and the chain stops.
                        if (mJsonObject.get("RespCode").equals("000000") && mJsonObject.get("_tokenName") != null) {
                            getTimestamp(mJsonObject.get("_tokenName").toString());  //获取时间戳并发送登录请求
                        } else {
                            showErrorToast(mJsonObject.get("RespMessage").toString());  //获取token没成功
                            hideLoading();
                        }
                    }

                    @Override
                    public void onError(int errorCode, Object err) {
                        hideLoading();
                        showNormalToast(err.toString());
                    }
                });
    }

    /**
     * Second step: gets a server timestamp that sendLoginRequest passes to the password field's
     * getValue, then continues the chain with the token from step one.
     */
    private void getTimestamp(final String token) {
        NetWorkUtil.getInstance(this).requestPost("/pmobile/mobile-pcommon.GetTimeStamp.do", null,
                new NetWorkUtil.ResultCallBack() {
                    @Override
                    public void onSuccess(Object obj) {
                        JSONObject mJsonObject = (JSONObject) obj;
                        if (mJsonObject.get("timeStamp") != null) {
                            String timestamp = mJsonObject.getString("timeStamp");
                            sendLoginRequest(token, timestamp);

                        } else {
                            hideLoading();
                            showErrorToast(mJsonObject.get("RespMessage").toString());
                        }
                    }

                    @Override
                    public void onError(int errorCode, Object err) {
                        hideLoading();
                        showNormalToast(err.toString());
                    }
                });
    }



    /**
     * Final step. Example: after one failed attempt fail is 1, so the code typed in the dialog
     * goes in as _vTokenName together with the new token and a password value built for the new
     * timestamp.
     */
    private void sendLoginRequest(String token, String timeStamp) {
        // The same device identifier is sent as both EquipmentId and DeviceId.
        String phoneidentif = SystemUtil.getIMEI(this);
        Map<String, String> params = new HashMap<>();
        if (fail > 0) {
            // editText is the code field created by showImageCodeDialog; the button flow only
            // reaches this line with fail above 0 through that dialog.
            params.put("_vTokenName", editText.getText().toString());
        }
        params.put("_tokenName", token);
        params.put("LoginId", getPhoneNo());
        params.put("Password", editText_pass.getValue(timeStamp));
        params.put("LoginMode", "1");
        params.put("NewKeyBoard", "csiiKeyBoard");
        params.put("EquipmentId", phoneidentif);
        params.put("EquipmentName", SystemUtil.getSystemModel());
        params.put("DeviceId", phoneidentif);
        params.put("IsMadp", "1");
        params.put("OSVersion", "Android" + SystemUtil.getSystemVersion());
        params.put("AppVersion", SystemUtil.getVersionName(this));
        params.put("DeviceName", SystemUtil.getMobilePhoneBrand() + "-" + SystemUtil.getSystemModel());

        NetWorkUtil.getInstance(this).requestPost("/pmobile/mobile-pcommon.LoginV4.do", params,
                new NetWorkUtil.ResultCallBack() {
                    @Override
                    public void onSuccess(Object obj) {
                        hideLoading();
                        JSONObject mJsonObject = (JSONObject) obj;
                        // The password is cleared on every response, success or failure, so a
                        // retry needs it typed again.
                        editText_pass.setText("");
                        editText_pass.closeKeyboard();
                        if(mJsonObject.containsKey("DeviceUUID")){
                            deviceUUID = mJsonObject.getString("DeviceUUID");
                        }
                        if (mJsonObject.get("RespCode").equals("000000")) {
                            //把返回的值放到全局
                            loginId = mJsonObject.getString("MobilePhone");
                            loginName = mJsonObject.getString("Name");
                            activationFlg = mJsonObject.getString("ActivationFlg");
                            realNameFlg = mJsonObject.getString("RealNameFlg");
                            WeightNum = mJsonObject.getString("WeightNum");
                            CustomerId = mJsonObject.getString("CustomerId");

                            //90天没登录
                            if (mJsonObject.get("NinetyDaysNotLoggedIn") != null && mJsonObject.get("NinetyDaysNotLoggedIn").equals("true")) {
                                Intent intent;
                                // Real-name flags "3" and "4" open ChooseMethdActivity; any other
                                // value, including null, opens LoginVertifyActivity.
                                if ("3".equals(realNameFlg) || "4".equals(realNameFlg)) {
                                    intent = new Intent(LoginActivity.this, ChooseMethdActivity.class);
                                } else {
                                    intent = new Intent(LoginActivity.this, LoginVertifyActivity.class);
                                }
                                intent.putExtra("LoginId", getPhoneNo());
                                intent.putExtra("isLocked", true);
                                intent.putExtra("comeFrom", "PWD");
                                startActivityForResult(intent, 1);
                            } else if (mJsonObject.get("DeviceBindingFlag") != null && mJsonObject.get("DeviceBindingFlag").equals("N")) { //设备绑定验证
                                Intent intent;
                                if ("3".equals(realNameFlg) || "4".equals(realNameFlg)) {
                                    intent = new Intent(LoginActivity.this, ChooseMethdActivity.class);
                                } else {
                                    intent = new Intent(LoginActivity.this, LoginVertifyActivity.class);
                                }
                                intent.putExtra("LoginId", getPhoneNo());
                                intent.putExtra("comeFrom", "PWD");
                                startActivityForResult(intent, 1);
                            } else {
                                loginSuccess();
                            }
                            // Push setup and the reset of fail run in all three success branches,
                            // including those still waiting on verification.
                            PushApiUtil.initPush(LoginActivity.this, CustomerId);
                            fail = 0;

                        } else {
                            // Each rejected login raises fail, so the next tap on the login button
                            // opens the image-code dialog.
                            fail += 1;
                            showErrorToast(mJsonObject.get("RespMessage").toString());   //登录失败
                        }
                    }

                    @Override
                    public void onError(int errorCode, Object err) {
                        // A network error only hides the loading indicator and leaves fail
                        // unchanged, so it does not force an image code on the next try.
                        hideLoading();
                    }
                });
    }

    /**
     * Completes a login from either the direct path or a verified onActivityResult, using the
     * fields set by the last successful response.
     */
    private void loginSuccess() {
        UserInfo.getInstance().setLogin(true);
        UserInfo.getInstance().setLoginId(loginId);
        UserInfo.getInstance().setUserSeq(loginName);
        UserInfo.getInstance().setCifSeq(CustomerId);
        // Old data for this id is cleared before the new values are written below, so the writes
        // that follow are not removed by that clear.
        LoginSystemEntry.getInstance(this).clearAllOldInfo(loginId);
        mAPSharedPreferences.putString("loginId", loginId);
        mAPSharedPreferences2.putString("RealNameFlg", realNameFlg);
        mAPSharedPreferences2.putString("WeightNum", WeightNum);
        mAPSharedPreferences2.putLong("lastLoginTime",System.currentTimeMillis());
        // Both stores are committed only after all their values are put.
        mAPSharedPreferences.commit();
        mAPSharedPreferences2.commit();

        LoginResultCallbackManager.getInstance().post("loginSuccess");
        // The action is prefixed with the package name, so receivers must register for that exact
        // prefixed string.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(getPackageName()+":android.intent.action.login"));
        DataUtil.saveDataAndNotify(this,"3",getPhoneNo(),CustomerId,"2",deviceUUID);
        if("gotologin".equals(H5ToLogin)){
            // Result code 257 marks a success only for callers that passed the "gotologin" extra.
            setResult(257);
        }
        EventController.getInstance().postMessage("closePage");
        FastLoginUtils.getInstance(LoginActivity.this).finishGen();
        Utils.createCustomSessionId();
        MixpanelManager.getInstance(this).commonTrack("Login_AccountPassword_APP_success");
    }

    /**
     * Checks run in this order and stop at the first failure, each showing its own toast: empty
     * phone, badly formed phone, empty password, password shorter than six characters, unchecked
     * agreement.
     */
    boolean isCanToLogin() {
        if (getPhoneNo().isEmpty()) {
            showNormalToast("手机号不能为空");
            return false;
        } else if (!com.galneria.loginsystem.utils.Utils.isMobileNO(getPhoneNo())) {
            showNormalToast("请输入正确的手机号码");
            return false;
        } else if (editText_pass.getText().equals("")) {
            showNormalToast("请输入登录密码");
            return false;
        } else if (editText_pass.getText().length() < 6) {
            // A short password gets the same wrong-account-or-password message as a rejected
            // login, not a length hint.
            showNormalToast("账号或密码错误，请重新输入");
            return false;
        } else if (!cbAgreeement.isChecked()) {
            showNormalToast("请先阅读并同意相关协议");
            return false;
        }
        return true;
    }

    /**
     * 验证码弹窗
     */

    public void showImageCodeDialog() {
        // A new dialog is built on each call, and editText is pointed at the new code field that
        // sendLoginRequest reads.
        View view = getLayoutInflater().inflate(R.layout.view_imagecode, null);
        imageView_code = view.findViewById(R.id.image_code);
        Button bu_ok_imagecode = view.findViewById(R.id.bu_ok_imagecode);
        editText = view.findViewById(R.id.et_imgcode);
        ImageView imageClose = view.findViewById(R.id.image_code_close);
        // Loads a code image right away; tapping the image asks for a fresh one.
        reqImagePass(imageView_code);

        imageView_code.setOnClickListener(new FastClickControllerListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                reqImagePass(imageView_code);
            }
        });

        // The dialog can be cancelled with the back key as well as the close icon; neither path
        // starts a login.
        final BaseDialog dialog = new BaseDialog(this, 800, 0, view, R.style.DialogTheme);
        dialog.setCancelable(true);
        dialog.show();

        bu_ok_imagecode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the whole token, timestamp and login chain so the code goes with a
                // fresh token.
                getTokenLoginRequest();
                dialog.dismiss();
            }
        });

        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The OK button is enabled and turned red only when exactly four characters are
                // entered; any other length grays and disables it.
                if (s.length() == 4) {
                    bu_ok_imagecode.setTextColor(getResources().getColor(R.color.common_red));
                    bu_ok_imagecode.setEnabled(true);
                } else {
                    bu_ok_imagecode.setTextColor(getResources().getColor(R.color.gray));
                    bu_ok_imagecode.setEnabled(false);
                }
            }
        });

    }

    /**
     * Fetches a code image and shows it in the given view; a non-success RespCode leaves the old
     * image in place with no message.
     */
    private void reqImagePass(final ImageView imageView_code) {
        NetWorkUtil.getInstance(this).requestPost("/pmobile/mobile-pcommon.genTokenImg.do", null,
                new NetWorkUtil.ResultCallBack() {
                    @Override
                    public void onSuccess(Object obj) {
                        JSONObject mJsonObject = (JSONObject) obj;
                        if (mJsonObject.get("RespCode").equals("000000")) {
                            //将base64位的设置解析成可以供展示的byte数组
                            String[] src = ("data:image/jpeg;base64," + mJsonObject.get("_vTokenName")).split(",");
                            // Flag 0 is Base64.DEFAULT; the decoded bytes are turned into a bitmap
                            // by BitmapFactory.
                            byte[] decode = Base64.decode(src[1], 0);
                            Bitmap bm = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                            imageView_code.setImageBitmap(bm);
                        }
                    }

                    @Override
                    public void onError(int errorCode, Object err) {
                        showNormalToast(err.toString());
                    }
                });
    }

    /**
     * Returns the unmasked saved id while the masked prefill is still showing; otherwise it
     * returns whatever the field holds, possibly empty.
     */
    public String getPhoneNo() {
        if (mInitHadUserName && !TextUtils.isEmpty(loginId)) return loginId;
        return editText_phone.getText().toString();
    }

    @Override
    protected void onDestroy() {
        // Clears the flag added in onCreate before the password field's own onDestroy runs.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        if (null != editText_pass) {
            editText_pass.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the password whenever the page comes back to the front, for example after the
        // agreement pages or a verification screen.
        editText_pass.setText("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from the verification screens started with request code 1 completes the
        // login; a cancel leaves the user on this page with fail already reset.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            APSharedPreferences state = SharedPreferencesManager.getInstance(this, "InfoFlow");
            // The gesture flag is keyed by the id from the login response, for example
            // "<id>_isShowGesture", and is set only on this verified path.
            state.putBoolean(loginId + "_isShowGesture", true);
            state.commit();
            loginSuccess();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Map<String, Object> registerPageProperties() {
        Map<String, Object> properties = new HashMap<>();
        properties.put("$title", "密码登录页");
        return properties;
    }

    @Override
    public String registerPageUrl() {
        return "LoginActivity";
    }
}
