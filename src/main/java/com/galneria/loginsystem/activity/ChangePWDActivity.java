/*
 * Asks the signed-in user for their current login password before they can set a new one. Pressing
 * next first fetches a server timestamp. getTimestamp then hands it to sendVerifyRequest, which
 * passes it to the PEEditText to produce the password value and posts that with the StepSign
 * extra. A successful check opens SetPWDActivity with the step sign the server returns. When that
 * screen reports RESULT_OK, this one passes RESULT_OK to its own caller and closes. The window is
 * kept out of screenshots, and the field is cleared on every resume.
 */
package com.galneria.loginsystem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.powerenter.PEEditText;
import com.melvitix.powerenter.PEKeyboardAttribute;
import com.elsario.base.commom.BaseCommonActivity;
import com.elsario.base.http.NetWorkUtil;
import com.elsario.base.tool.LogU;
import com.elsario.base.tool.MixpanelManager;
import com.elsario.base.view.TitleBarView;
import com.galneria.loginsystem.R;
import com.galneria.loginsystem.utils.PasswordUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Desc   :修改登录密码
 */

public class ChangePWDActivity extends com.elsario.base.commom.BaseCommonActivity implements View.OnClickListener {

    private TitleBarView titleBar;
    private PEEditText  edit_password;
    private Button nextBtn;
    /**
     * Step token from the launching intent, null if the extra is absent; it is sent unchanged as
     * the StepSign parameter of the verify request.
     */
    private String   StepSign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepwd);
        initData();
        initView();

    }

    private void initData() {
        StepSign = getIntent().getStringExtra("StepSign");
    }

    private void initView() {
        edit_password = findViewById(R.id.edit_password);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setCenterTitleText("修改登录密码");
        titleBar.setLeftDrawable(getResources().getDrawable(R.drawable.ic_back_gray));
        titleBar.showLeftImageView();
        titleBar.setLeftDrawableOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.showBottomLine();
        nextBtn = findViewById(R.id.next_step);
        nextBtn.setOnClickListener(this);
        // The field is initialised with the shared login-password keyboard settings, keyed by this
        // screen's name, before the text watcher below is attached.
        PEKeyboardAttribute pwdAttrset = PasswordUtil.getLoginPwdAttrset("ChangePWDActivity");

        edit_password.initialise(pwdAttrset, this);

        edit_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any input turns the next button red and an empty field restores the default
                // background; the button stays clickable either way, so an empty password still
                // starts the request chain.
                if (s.length() > 0) {
                    nextBtn.setBackgroundResource(R.drawable.shape_next_btn_redbg);
                } else {
                    nextBtn.setBackgroundResource(R.drawable.shape_next_btn_bg);
                }
                // The toast fires on every change while the length is 16 or more, so deleting from
                // 17 down to 16 shows it again.
                if (s.length() >= 16) {
                    showNormalToast("密码长度已达上限");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
          // FLAG_SECURE keeps this window's content out of screenshots, screen recordings and
          // non-secure displays while the password is on screen.
          getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.next_step) {
            // One analytics event is recorded per press, before the two-step request chain starts.
            MixpanelManager.getInstance(ChangePWDActivity.this).commonTrack("ChangeAccountPassword_OldPasswordConfirm_APP_NextButton_click");
            getTimestamp();
        }
    }

    /**
     * 获取时间戳
     */

    private void getTimestamp() {
        // The loading indicator stays up across both requests: it is hidden here only when no
        // timestamp comes back or on error, and otherwise in sendVerifyRequest's callbacks.
        showLoading();
        NetWorkUtil.getInstance(ChangePWDActivity.this).requestPost("/pmobile/mobile-pcommon.GetTimeStamp.do", null, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object result) {
                JSONObject object = (JSONObject) result;
                // The presence of the timeStamp key alone counts as success, whatever the response
                // code; without it the server's RespMessage is shown.
                if (object.get("timeStamp") != null) {
                    String stamp = object.getString("timeStamp");
                    //执行密码验证接口
                    sendVerifyRequest(stamp);
                } else {
                    hideLoading();
                    showErrorToast(object.get("RespMessage").toString());
                }
            }

            @Override
            public void onError(int errorCode, Object msg) {
                hideLoading();
                showNormalToast(msg.toString());
            }
        });
    }

    /**
     * 身份验证(密码验证)
     */

    private void sendVerifyRequest(String TimeStamp) {

        Map<String, String> map = new HashMap<>();
        // The field's value is derived using the timestamp fetched just before, and each press
        // fetches a new one, so every request carries a value tied to its own timestamp.
        map.put("Password", edit_password.getValue(TimeStamp));
        map.put("StepSign", StepSign);
        map.put("NewKeyBoard", "csiiKeyBoard");
        map.put("KeyBoardType", "1");
        NetWorkUtil.getInstance(ChangePWDActivity.this).requestPost("/pmobile/mobile-pcif.VerifyLoginPwd.do", map, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object result) {
                hideLoading();
                JSONObject object = (JSONObject) result;
                // Only RespCode 000000 counts as success; any other code shows RespMessage and
                // leaves the user on this screen to try again.
                if (object.get("RespCode").equals("000000")) {
                    JSONObject jsonObject = object.getJSONObject("RespDataMap");
                    // A success response whose RespDataMap has no stepSign ends here with nothing
                    // further shown.
                    if (jsonObject.getString("stepSign") != null) {
                        Intent forgetpwdIntent = new Intent(ChangePWDActivity.this, SetPWDActivity.class);
                        forgetpwdIntent.putExtra("StepSign", jsonObject.getString("stepSign"));
                        // ComeFrom tells SetPWDActivity which flow launched it; the request code
                        // 10012 must match the check in onActivityResult for the result to close
                        // this screen.
                        forgetpwdIntent.putExtra("ComeFrom", "change");
                        ChangePWDActivity.this.startActivityForResult(forgetpwdIntent, 10012);//跳转修改登录密码
                    }
                } else {
                    showNormalToast(object.get("RespMessage").toString());
                }
            }

            @Override
            public void onError(int errorCode, Object msg) {
                hideLoading();
                showNormalToast(msg.toString());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The keyboard field is released when the screen is destroyed, guarded in case initView
        // never assigned it.
        if (edit_password != null)
            edit_password.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page-view time is reported using firstTime and lastTime inherited from the base
        // activity, and the password keyboard is closed so it is not left open while paused.
        MixpanelManager.getInstance(ChangePWDActivity.this).commonTrackTime("ChangeAccountPassword_OldPasswordConfirm_APP_Page_view",
                firstTime, lastTime);
        if (edit_password != null)
            edit_password.closeKeyboard();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The password is wiped on every resume, including a return from SetPWDActivity or from
        // the background, so it must be typed again each time.
        edit_password.setText("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogU.d("ChangePWDActivity--onActivityResult:", "requestCode:" + requestCode + "--resultCode:" + resultCode);
        // Only a successful result from SetPWDActivity closes this screen, passing RESULT_OK on; a
        // cancel leaves the user here with an empty field.
        if (requestCode == 10012 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

}
