/*
 * Asks the user to re-enter their login password for the account named in the launching intent,
 * then submits it to the server. Pressing the next button first fetches a server timestamp. Only
 * with that timestamp does sendVerifyRequest read the password value from the secure input and
 * post it along with device identifiers. The isLocked extra decides whether the post goes to the
 * account-unfreeze endpoint or to the device-binding endpoint. A response code of 000000 ends the
 * screen with RESULT_OK for the caller; any other outcome shows the server message and keeps the
 * screen open.
 */
package com.galneria.loginsystem.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.powerenter.PEEditText;
import com.melvitix.powerenter.PEKeyboardAttribute;
import com.elsario.base.commom.BaseCommonActivity;
import com.elsario.base.http.NetWorkUtil;
import com.elsario.base.tool.SystemUtil;
import com.elsario.base.view.TitleBarView;
import com.galneria.loginsystem.R;
import com.galneria.loginsystem.utils.PasswordUtil;
import com.galneria.loginsystem.utils.SensitiveInfoUtils;

import java.util.HashMap;
import java.util.Map;

public class PWDVertifyActivity extends BaseCommonActivity implements View.OnClickListener {

    private Button verfity_next;
    private TitleBarView titleBar;
    private PEEditText edit_password;
    private TextView tv_phone_tip;
    /**
     * Account id from the LoginId extra; it appears masked in the prompt text.
     */
    private String loginId;
    /**
     * Read from the isLocked extra, defaulting to false; selects which endpoint sendVerifyRequest
     * posts to.
     */
    private Boolean isLocked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_vertify);
        // initData must run before initView, because initView builds the prompt from loginId.
        initData();
        initView();
        // Keeps the password screen out of screenshots and out of the recent-apps preview.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    private void initView() {
        tv_phone_tip = findViewById(R.id.tv_phone_tip);
        verfity_next = findViewById(R.id.verfity_next);
        titleBar = findViewById(R.id.title_bar);
        edit_password = findViewById(R.id.edit_password);

        verfity_next.setOnClickListener(this);
        tv_phone_tip.setText(getDisplayNumber());
        titleBar.setCenterTitleText("身份确认");
        titleBar.setLeftDrawable(getResources().getDrawable(R.drawable.ic_back_gray));
        titleBar.setLeftDrawableOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PWDVertifyActivity.this.finish();
            }
        });
        titleBar.showBottomLine();
        // Keyboard settings come from the shared login-password configuration, keyed by this
        // screen's name.
        PEKeyboardAttribute keyboardAttribute = PasswordUtil.getLoginPwdAttrset("PWDVertifyActivity");
        edit_password.initialise(keyboardAttribute, PWDVertifyActivity.this);
        edit_password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This only warns once the typed length reaches 16; it does not block input.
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
    }

    private void initData() {
        if (getIntent() != null) {
            loginId = getIntent().getStringExtra("LoginId");
            isLocked = getIntent().getBooleanExtra("isLocked", false);
        }
    }

    private SpannableStringBuilder getDisplayNumber() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("请输入").append(SensitiveInfoUtils.mobile(loginId)).append("账号的密码，完成验证。");
        // Colors characters 3 through 13, the eleven characters right after the three-character
        // prefix, where the masked account number sits.
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.vertify_number)), 3, 14, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.verfity_next) {
            getTimestamp();
        }
    }

    private void getTimestamp() {
        showLoading();
        // The post sends no parameters, and the callback receives the parsed JSON response as tag.
        NetWorkUtil.getInstance(this).requestPost("/pmobile/mobile-pcommon.GetTimeStamp.do", null, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object tag) {
                JSONObject jsonObject = (JSONObject) tag;
                Object timeStamp = jsonObject.get("timeStamp");
                // A missing timeStamp counts as failure, so the spinner is hidden here;
                // sendVerifyRequest will not run to hide it.
                if (timeStamp != null) {
                    String stamp = jsonObject.getString("timeStamp");
                    sendVerifyRequest(stamp);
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

    private void sendVerifyRequest(String stamp) {
        String url = "";
        // Locked accounts go to the unfreeze endpoint; all others go to device binding.
        if (isLocked) {
            url = "/pmobile/mobile-ploan.UnfreezeAccount.do";
        } else {
            url = "/pmobile/mobile-pcommon.SetDeviceBinding.do";
        }
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("EquipmentId", SystemUtil.getIMEI(this));
        params.put("EquipmentName", SystemUtil.getSystemModel());
        // The password value is read with the timestamp just fetched, so it is taken only at
        // submit time.
        params.put("OTPPassword", edit_password.getValue(stamp));
        params.put("NewKeyBoard", "csiiKeyBoard");
        params.put("ValidateType", "stringPwd");
        NetWorkUtil.getInstance(this).requestPost(url, params, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object tag) {
                JSONObject jsonObject = (JSONObject) tag;
                hideLoading();
                // Success returns RESULT_OK to the starting activity and closes the screen; other
                // codes leave the user here to retry.
                if (jsonObject.get("RespCode").equals("000000")) {
                    Log.e("UNLOCKSUCCESS", jsonObject.toString());
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showNormalToast(jsonObject.get("RespMessage").toString());
                }
            }

            @Override
            public void onError(int code, Object message) {
                hideLoading();
                showNormalToast(message.toString());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (edit_password != null) {
            // Releases the secure input when the screen is destroyed; the null check guards
            // against a field that was never looked up.
            edit_password.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (edit_password != null) {
            // Hides the secure keyboard whenever the screen leaves the foreground.
            edit_password.closeKeyboard();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any typed password each time the screen returns, so a half-entered value never
        // survives a pause.
        edit_password.setText("");
    }
}
