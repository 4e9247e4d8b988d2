/*
 * Consent screen shown before a mini program opens. It reads the app, program and user ids from
 * the launching intent. Confirming records consent in shared preferences under a user-and-program
 * key and then opens the program screen. Cancel and back just close it, and the text link opens
 * the privacy page.
 */
package com.melvitix.miniprogram.sdk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvitix.miniprogram.sdk.utils.JumpActivityUtils;
import com.melvitix.miniprogram.sdk.utils.SharedPreferenceUtils;

public class EmpowerActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back, iv_main, iv_program;
    private Button btn_sure, btn_cancel;
    private TextView tv_empower;
    /**
     * Passed through unchanged to the program screen when consent is given.
     */
    private String appSeq;
    // 小程序ID
    private String procSeq;
    // 用户ID
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empower);
        appSeq = getIntent().getStringExtra("appSeq");
        procSeq = getIntent().getStringExtra("procSeq");
        userId = getIntent().getStringExtra("userId");
        initView();
    }

    private void initView() {
        LinearLayout ll_empower = findViewById(R.id.ll_empower);
        // The cast assumes ll_empower sits directly in a FrameLayout; its top margin becomes the
        // status bar height with no extra offset.
        FrameLayout.LayoutParams linearLayout_Params = (FrameLayout.LayoutParams) ll_empower.getLayoutParams();
        setMarginStatusBarHeight(linearLayout_Params, ll_empower, 0);
        iv_back = findViewById(R.id.iv_empower_back);
        iv_main = findViewById(R.id.iv_main_icon);
        iv_program = findViewById(R.id.iv_program_icon);
        btn_sure = findViewById(R.id.btn_sure_empower);
        btn_cancel = findViewById(R.id.btn_cancel_empower);
        tv_empower = findViewById(R.id.tv_empower);

        iv_back.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        tv_empower.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.iv_empower_back) {
            finish();
        } else if (id == R.id.btn_sure_empower) {
            // With no program id there is nothing to open, so the user gets a toast and nothing is
            // stored.
            if (!TextUtils.isEmpty(procSeq)) {
                // 获取首选项单例
                String key = userId + "_" + procSeq;
                SharedPreferenceUtils.getInstance(EmpowerActivity.this).put(key, true);
                JumpActivityUtils.getInstance(EmpowerActivity.this).jumpProgramCoreActivity(appSeq, procSeq, userId);
            } else {
                Toast.makeText(EmpowerActivity.this, "请提供要打开小程序的信息", Toast.LENGTH_SHORT).show();
            }
            // Runs on both branches, so the consent screen always closes after confirm, whether or
            // not a program was opened.
            finish();
        } else if (id == R.id.btn_cancel_empower) {
            finish();
        } else if (id == R.id.tv_empower) {
            JumpActivityUtils.getInstance(EmpowerActivity.this).jumpPrivacyActivity();
        }
    }
}
