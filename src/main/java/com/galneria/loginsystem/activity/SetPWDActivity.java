/*
 * Collects a new login password twice through secure keyboard fields and submits it either as a
 * forgotten-password reset or as a password change, depending on the ComeFrom extra. onCreate
 * reads the intent extras and then builds the views. A tap on the next button logs an analytics
 * event, then fetches a server timestamp. The password values are read with that timestamp, so the
 * timestamp request must succeed before either submit method runs. A successful change logs the
 * user out and restarts login. A successful reset opens LoginActivity.
 */
package com.galneria.loginsystem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.powerenter.PEEditText;
import com.melvitix.powerenter.PEKeyboardAttribute;
import com.elsario.base.commom.BaseCommonActivity;
import com.elsario.base.http.NetWorkUtil;
import com.elsario.base.sp.SharedPreferencesManager;
import com.elsario.base.tool.MixpanelManager;
import com.elsario.base.user.UserInfo;
import com.elsario.base.view.TitleBarView;
import com.galneria.loginsystem.LoginSystemEntry;
import com.galneria.loginsystem.R;
import com.galneria.loginsystem.utils.PasswordUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc 登录密码设置
 *
 */
public class SetPWDActivity extends BaseCommonActivity implements View.OnClickListener {

    /**
     * First entry of the new password; its value is only read through getValue(timeStamp) at
     * submit time, never as plain text here.
     */
    private PEEditText edit_password1;
    /**
     * Second entry, sent as ConfirmPassword; it alone drives the next button's background.
     */
    private PEEditText edit_password2;
    // 步骤标识，接口要用
    private String StepSign;
    // 是否从忘记密码处过来, Forget:忘记密码
    private String ComeFrom;
    private Button nextBtn;//下一步

    private TitleBarView titleBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpwd);
        initData();
        initView();
    }

    /**
     * Either extra may be absent; since every check compares with "Forget".equals(ComeFrom), a
     * missing or other value takes the change-password path.
     */
    private void initData() {
        StepSign = getIntent().getStringExtra("StepSign");
        ComeFrom = getIntent().getStringExtra("ComeFrom");
    }

    private void initView() {
        edit_password1 = (PEEditText) findViewById(R.id.edit_password1);
        edit_password2 = (PEEditText) findViewById(R.id.edit_password2);
        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setCenterTitleText("密码设置");
        titleBar.setLeftDrawable(getResources().getDrawable(R.drawable.ic_back_gray));
        titleBar.setLeftDrawableOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.showBottomLine();
        nextBtn = (Button) findViewById(R.id.next_step);

        // The activity is its own listener, so onClick filters on R.id.next_step.
        nextBtn.setOnClickListener(this);
        //组装密码组件
        PEKeyboardAttribute attset = PasswordUtil.getLoginPwdAttrset("SetPWDActivity");
        edit_password1.initialise(attset,this);
        edit_password1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every change while the length is 16 or more, so deleting from 17 to 16
                // characters also shows the toast.
                if(s.length() >= 16){
                    showNormalToast("密码长度已达上限");
                }
            }
            @Override
            public void afterTextChanged(Editable s) {}});
        // The confirmation needs a native space of its own: fields initialised with one name
        // share their entered text.
        edit_password2.initialise(PasswordUtil.getLoginPwdAttrset("SetPWDActivity2"),this);
        edit_password2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only this field switches the button between the red and normal backgrounds; the
                // first field's content has no effect on it.
                if(s.length() > 0){
                    nextBtn.setBackgroundResource(R.drawable.shape_next_btn_redbg);
                }else{
                    nextBtn.setBackgroundResource(R.drawable.shape_next_btn_bg);
                }
                if(s.length() >= 16){
                    showNormalToast("密码长度已达上限");
                }
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });
        /*关闭屏幕录制*/
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public void onClick(View v) {
        // No local length, emptiness or match check happens before submitting; both fields are
        // sent as read.
        if (v.getId() == R.id.next_step) {
            // 神策打点
            if ("Forget".equals(ComeFrom)) {
                MixpanelManager.getInstance(SetPWDActivity.this)
                                .commonTrack("ForgetPassword_AccountPasswordReset_APP_Button_click");
            } else {
                MixpanelManager.getInstance(SetPWDActivity.this)
                                .commonTrack("ChangeAccountPassword_NewPasswordSet_APP_ConfirmButton_click");
            }
            // The analytics event is logged before any network call, so it counts taps, not
            // successful submissions.
            getTimestamp();
        }
    }

    // 获取时间戳
    private void getTimestamp() {
        showLoading();
        // The loading indicator shown here stays up across both requests; on success it is hidden
        // by the submit callbacks, not by this one.
        NetWorkUtil.getInstance(this).requestPost("/pmobile/mobile-pcommon.GetTimeStamp.do", null, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object response) {
                JSONObject json = (JSONObject) response;
                // A response without timeStamp means no submit is sent; the server's RespMessage
                // is shown instead.
                if (json.get("timeStamp") != null) {
                    String timestamp = json.getString("timeStamp");
                    // 校验
                    if ("Forget".equals(ComeFrom)) {
                        // 忘记密码请求
                        sendVerifyRequestComeFromForget(timestamp);
                    } else {
                        // 修改密码
                        sendVerifyRequest(timestamp);
                    }
                } else {
                    hideLoading();
                    showErrorToast(json.get("RespMessage").toString());
                }
            }

            @Override
            public void onError(int errorCode, Object errorMsg) {
                // A failed timestamp request only hides the loading indicator, with no message to
                // the user.
                hideLoading();
            }
        });
    }

    //提交数据
    private void sendVerifyRequest(String timeStamp) {
        // Both submit methods build the same password, StepSign and keyboard fields; only this
        // change path omits Mobile.
        Map<String, String> params = new HashMap<>();
        params.put("NewPassword",edit_password1.getValue(timeStamp));
        params.put("ConfirmPassword",edit_password2.getValue(timeStamp));
        params.put("StepSign",StepSign);
        params.put("NewKeyBoard","csiiKeyBoard");
        params.put("KeyBoardType","1");
        NetWorkUtil.getInstance(this).requestPost("/pmobile/mobile-pcif.SetLoginPwd.do", params, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object response) {
                JSONObject json = (JSONObject) response;
                hideLoading();
                // "000000" is the success code; any other code leaves the activity open and shows
                // RespMessage.
                if (json.get("RespCode").equals("000000")) {
                    // -1 is Activity.RESULT_OK, reported to whichever activity started this one
                    // for a result.
                    setResult(-1);
                    // 修改成功后重新走登录流程
                    finish();
                    // The session is cleared in this order: saved user info, the login flag, then
                    // a package-prefixed refreshHome broadcast so in-process listeners redraw as
                    // logged out.
                    SharedPreferencesManager.getInstance(SetPWDActivity.this, "getUserInfo").clear();
                    UserInfo.getInstance().setLogin(false);
                    LocalBroadcastManager.getInstance(SetPWDActivity.this).sendBroadcast(new Intent(getPackageName() + ":android.intent.action.refreshHome"));
                    // After 500 ms this activity is already finishing, so login is started from
                    // the activity BaseCommonActivity reports as current. The user info is cleared
                    // only after that.
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            LoginSystemEntry.getInstance(BaseCommonActivity.getCurrentActivity()).starLogin(new Bundle());
                            MixpanelManager.getInstance(SetPWDActivity.this)
                                    .commonTrack("ChangeAccountPassword_PasswordReset_APP_success");
                            // 清空用户信息
                            UserInfo.getInstance().clearLogin();
                        }
                    }, 500);//毫秒
                } else {
                    showNormalToast(json.get("RespMessage").toString());
                }
            }

            @Override
            public void onError(int errorCode, Object errorMsg) {
                hideLoading();
                showNormalToast(errorMsg.toString());
            }
        });
    }

    // 忘记登录密码发起请求的
    private void sendVerifyRequestComeFromForget(String timeStamp) {
        Map<String, String> params = new HashMap<>();
        params.put("NewPassword",edit_password1.getValue(timeStamp));
        params.put("ConfirmPassword",edit_password2.getValue(timeStamp));
        // Only the forgotten-password request carries the phone number, taken straight from the
        // intent extra "Mobile".
        params.put("Mobile",getIntent().getStringExtra("Mobile"));
        params.put("StepSign",StepSign);
        params.put("NewKeyBoard","csiiKeyBoard");
        params.put("KeyBoardType","1");
        NetWorkUtil.getInstance(this).requestPost("/pmobile/mobile-pcif.ForgetLoginPwd.do", params, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object response) {
                JSONObject json = (JSONObject) response;
                hideLoading();
                // On success this path opens LoginActivity directly; unlike the change path, it
                // sets no result and clears no stored session.
                if (json.get("RespCode").equals("000000")) {
                    // 如果是忘记密码成功就跳登录
                    finish();
                    Intent intent = new Intent(SetPWDActivity.this, LoginActivity.class);
                    startActivity(intent);
                    // 忘记登录密码成功神策
                    MixpanelManager.getInstance(SetPWDActivity.this)
                                    .commonTrack("ForgetPassword_AccountPasswordReset_APP_success");
                } else {
                    showNormalToast(json.get("RespMessage").toString());
                }
            }

            @Override
            public void onError(int errorCode, Object errorMsg) {
                hideLoading();
                showNormalToast(errorMsg.toString());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because the fields are only assigned in initView.
        if(edit_password1 != null){
            edit_password1.onDestroy();
        }
        if(edit_password2 != null){
            edit_password2.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each secure keyboard is closed whenever the screen leaves the foreground.
        if (edit_password1 != null) {
            edit_password1.closeKeyboard();
        }
        if (edit_password2 != null) {
            edit_password2.closeKeyboard();
        }
        // 神策打点时长统计事件上报
        if ("Forget".equals(ComeFrom)) {
            MixpanelManager.getInstance(this)
                    .commonTrackTime("ForgetPassword_AccountPasswordReset_APP_Page_view", firstTime, lastTime);
        } else {
            MixpanelManager.getInstance(this)
                    .commonTrackTime("ChangeAccountPassword_NewPasswordSet_APP_Page_view", firstTime, lastTime);
        }

    }

    // 清空密码输入框
    @Override
    protected void onResume() {
        // Runs after onCreate and after every return from the background, so any partly entered
        // password is wiped and must be typed again.
        super.onResume();
        edit_password1.setText("");
        edit_password2.setText("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Adds nothing beyond the superclass behaviour.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
