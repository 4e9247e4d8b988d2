/*
 * Confirms the user's identity with an SMS code sent to the login id, which is used as the mobile
 * number. The send button posts a GetSms request for that number; on success it calls start on the
 * send button and enables the next button. Next submits the code, with the device id and model, to
 * one of two endpoints chosen by the isLocked extra. Only RespCode 000000 closes the screen with
 * RESULT_OK; other responses and network errors show a message and keep the user here.
 */
package com.galneria.loginsystem.activity;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.elsario.base.commom.BaseCommonActivity;
import com.elsario.base.http.NetWorkUtil;
import com.elsario.base.tool.LogU;
import com.elsario.base.tool.SystemUtil;
import com.elsario.base.view.TitleBarView;
import com.galneria.loginsystem.R;
import com.galneria.loginsystem.utils.SensitiveInfoUtils;
import com.galneria.loginsystem.widget.ValidateCodeView;

import java.util.HashMap;
import java.util.Map;

/**
 * Desc   :短信验证界面
 */

public class LoginVertifyActivity extends BaseCommonActivity implements View.OnClickListener {

    private TextView            tv_phone_tip;
    private EditText            edt_SMS;
    private ValidateCodeView    send_SMS;
    /**
     * Login id from the intent, used both for the masked number in the prompt and as the Mobile
     * parameter of GetSms.
     */
    private String              loginId;
    private Button              verfity_next;
    private TitleBarView        titleBar;
    /**
     * Read as false when the extra is missing; it picks the endpoint the next button submits to.
     */
    private Boolean isLocked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_vertify);
        // initData must run first because initView builds the prompt text from loginId.
        initData();
        initView();
    }


    private void initView() {
        tv_phone_tip = (TextView) findViewById(R.id.tv_phone_tip);
        edt_SMS = (EditText) findViewById(R.id.edt_SMS);
        send_SMS = (ValidateCodeView) findViewById(R.id.send_SMS);
        verfity_next = (Button) findViewById(R.id.verfity_next);
        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        verfity_next.setOnClickListener(this);
        send_SMS.setOnClickListener(this);
        tv_phone_tip.setText(getDisplayNumber());
        // Next stays disabled until a code has been sent successfully during this screen's life.
        verfity_next.setEnabled(false);
        titleBar.setCenterTitleText("身份确认");
        titleBar.setLeftDrawable(getResources().getDrawable(R.drawable.ic_back_gray));
        titleBar.setLeftDrawableOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.showBottomLine();
    }

    private void initData() {
        if (getIntent() != null) {
            loginId = getIntent().getStringExtra("LoginId");
            isLocked = getIntent().getBooleanExtra("isLocked",false);
        }
    }

    private SpannableStringBuilder getDisplayNumber() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("请输入");
        // The prompt shows the form SensitiveInfoUtils.mobile returns for the login id, not the
        // raw value.
        ssb.append(SensitiveInfoUtils.mobile(loginId));
        ssb.append("收到的短信验证码");
        // The colour covers indices 3 to 13. The three-character prefix takes 0 to 2, so the 11
        // characters after it are coloured, which spans the whole number when the masked form is
        // 11 characters long.
        ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.vertify_number)), 3, 14, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.verfity_next) {
            //调用下一步接口
            if (edt_SMS.length() < 6) {
                showNormalToast("您输入的短信验证码不足6位");
                return;
            } else {
                // When isLocked is true the code goes to UnfreezeAccount, otherwise to
                // SetDeviceBinding; both requests carry the same parameters.
                String url = isLocked ? "/pmobile/mobile-ploan.UnfreezeAccount.do" : "/pmobile/mobile-pcommon.SetDeviceBinding.do";

                //提交短信验证码
                showLoading();
                Map<String, String> map = new HashMap<>();
                map.put("EquipmentId", SystemUtil.getIMEI(this));
                map.put("EquipmentName", SystemUtil.getSystemModel());
                map.put("OTPPassword", edt_SMS.getText().toString());
                NetWorkUtil.getInstance(this).requestPost(url, map, new NetWorkUtil.ResultCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        hideLoading();
                        JSONObject object = (JSONObject) result;
                        // Any RespCode other than 000000 shows the server's message and leaves the
                        // entered code in place for another try.
                        if (object.get("RespCode").equals("000000")) {
                            LogU.e("UNLOCKSUCCESS",object.toString());
                            setResult(RESULT_OK);
                            finish();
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
        }
        if (id == R.id.send_SMS) {
            //发送验证码
            showLoading();
            Map<String, String> map = new HashMap<>();
            map.put("Mobile", loginId);
            // The Scene value is fixed for this screen and sent with the number.
            map.put("Scene", "MESSAGE_ENHANCE_AUTH");
            NetWorkUtil.getInstance(LoginVertifyActivity.this).requestPost("/pmobile/mobile-ploan.GetSms.do", map, new NetWorkUtil.ResultCallBack() {
                @Override
                public void onSuccess(Object result) {
                    hideLoading();
                    JSONObject object = (JSONObject) result;
                    // On success the server's message is shown and next is enabled. A failed send
                    // leaves next as it was, so a code from an earlier successful send can still
                    // be submitted.
                    if (object.get("RespCode").equals("000000")) {
                        send_SMS.start();
                        LogU.e("REGSITERSUCCESS",object.toString());
                        showNormalToast(object.get("RespMessage").toString());
                        verfity_next.setEnabled(true);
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

    }
}
