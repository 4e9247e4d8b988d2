/*
 * Lets the user choose how to pass the extra check that a login asks for. The first option opens
 * either the account-password check or the SMS code check, and the second opens the ID-number
 * check. The comeFrom extra decides which first option is offered: the password check for SMS or
 * FAST, otherwise the SMS code. A new intent delivered to the running screen replaces mIntent and
 * reruns initData, so later clicks read LoginId and isLocked from it. A RESULT_OK from any option
 * closes this screen with RESULT_OK, first posting a sticky EventBus bundle when comeFrom is FAST.
 */
package com.galneria.loginsystem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elsario.base.commom.BaseCommonActivity;
import com.elsario.base.view.TitleBarView;
import com.galneria.loginsystem.R;
import com.galneria.loginsystem.activity.GestureLogin.util.constant.Constant;

import org.greenrobot.eventbus.EventBus;

/**
 * Desc   :选择验证方式
 */

public class ChooseMethdActivity extends BaseCommonActivity implements View.OnClickListener {

    private LinearLayout llt_choose_1;
    private LinearLayout llt_choose_2;
    private TitleBarView titleBar;
    private String       comeFrom;
    /**
     * The intent the screen was last started or re-delivered with; the click handlers copy LoginId
     * and isLocked from it.
     */
    private Intent       mIntent;
    private TextView     tv_choose_text;
    private ImageView    left_icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_method);
        // initView must run before initData, because initData writes to tv_choose_text and
        // left_icon, which are looked up in initView.
        initView();
        mIntent = getIntent();
        initData(mIntent);

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mIntent = intent;
        initData(mIntent);
    }

    private void initData(Intent intent) {
        // Each login that asks for the extra check gives the ID-number check 5 fresh tries; leaving
        // and reopening that screen keeps what is left.
        Constant.ERROR_COUNT = 5;
        comeFrom = intent.getStringExtra("comeFrom");
        if (!TextUtils.isEmpty(comeFrom)) {
            // Both branches set the same icon; only the label differs, account password here and
            // SMS code below.
            if (comeFrom.equals("SMS") || comeFrom.equals("FAST")) {
                left_icon.setImageResource(R.drawable.code_icon);
                tv_choose_text.setText("账号密码");
            } else {
                tv_choose_text.setText("短信验证码");
                left_icon.setImageResource(R.drawable.code_icon);
            }
        } else {
            tv_choose_text.setText("短信验证码");
            left_icon.setImageResource(R.drawable.code_icon);
        }
    }


    private void initView() {
        llt_choose_1 = findViewById(R.id.llt_choose_1);
        llt_choose_1.setOnClickListener(this);
        llt_choose_2 = findViewById(R.id.llt_choose_2);
        llt_choose_2.setOnClickListener(this);
        tv_choose_text = findViewById(R.id.tv_choose_text);
        left_icon = findViewById(R.id.left_icon);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setCenterTitleText("选择加强验证方式");
        titleBar.setLeftDrawable(getResources().getDrawable(R.drawable.ic_back_gray));
        titleBar.setLeftDrawableOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.showBottomLine();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.llt_choose_1) {
            //点击了短信验证和账号密码的切换（跳转到新的第一个页面）
            if (!TextUtils.isEmpty(comeFrom) && (comeFrom.equals("SMS") || comeFrom.equals("FAST"))) {
                tv_choose_text.setText("账号密码");
                Intent intent = new Intent(ChooseMethdActivity.this, PWDVertifyActivity.class);
                intent.putExtra("LoginId", mIntent.getStringExtra("LoginId"));
                // isLocked is copied only when true; a receiving screen that reads it with a false
                // default sees the same value either way.
                if (mIntent.getBooleanExtra("isLocked", false)) {
                    intent.putExtra("isLocked", true);
                }
                // All three options use request code 1, so onActivityResult treats their results
                // alike.
                startActivityForResult(intent, 1);
            } else {
                Intent intentCode = new Intent(ChooseMethdActivity.this, LoginVertifyActivity.class);
                intentCode.putExtra("LoginId", mIntent.getStringExtra("LoginId"));
                if (mIntent.getBooleanExtra("isLocked", false)) {
                    intentCode.putExtra("isLocked", true);
                }
                startActivityForResult(intentCode, 1);
                tv_choose_text.setText("短信验证码");
            }
        }
        if (id == R.id.llt_choose_2) {
            // The ID-number check gets no extras; its remaining tries come from
            // Constant.ERROR_COUNT, which initData resets.
            Intent smsIntent = new Intent(ChooseMethdActivity.this, IDNumberVertifyActivity.class);
            startActivityForResult(smsIntent, 1);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // With comeFrom FAST, a sticky bundle carrying GenLoginSuccess is posted, so a subscriber
        // that registers later still receives it.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (!TextUtils.isEmpty(comeFrom)) {
                if (comeFrom.equals( "FAST")) {
                    Bundle msg = new Bundle();
                    msg.putString("GenLoginSuccess", "sucess");
                    EventBus.getDefault().postSticky(msg);
                }
            }
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == 1 && resultCode == 1001) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
