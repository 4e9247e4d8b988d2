/*
 * Checks the last six characters of the user's ID number with the server, as one option of the
 * extra login check. The digits are typed into a MobileVerifyView through a custom keyboard, and
 * its watcher keeps idNum current. Both the confirm button and the keyboard's completion call
 * doCommit. Tries are counted in the shared Constant.ERROR_COUNT: each mismatch or non-success
 * response lowers it, and once it reaches zero the next commit closes this screen and opens
 * SmsLoginActivity. A consistent result returns RESULT_OK to the caller.
 */
package com.galneria.loginsystem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elsario.base.commom.BaseCommonActivity;
import com.elsario.base.http.NetWorkUtil;
import com.elsario.base.tool.SystemUtil;
import com.elsario.base.view.TitleBarView;
import com.galneria.loginsystem.R;
import com.galneria.loginsystem.activity.GestureLogin.util.constant.Constant;
import com.galneria.loginsystem.utils.KeyboardTools;
import com.galneria.loginsystem.widget.MobileVerifyView;

import java.util.HashMap;
import java.util.Map;

/**
 * Desc   :身份验证
 */

public class IDNumberVertifyActivity extends BaseCommonActivity implements View.OnClickListener {

    /**
     * Starts empty so the length check in doCommit works before any input arrives.
     */
    private String       idNum = "";
    private TitleBarView titleBar;
    private TextView     tv_errmsg;
    private Button       btn_confirm;
    private MobileVerifyView mvv_idnum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idnunmber_vertify);
        initView();
    }

    private void initView() {
        mvv_idnum = findViewById(R.id.mvv_idnum);
        mvv_idnum.setTextWatcher(new MobileVerifyView.MobileTextWatcher() {
            @Override
            public void onTextChanged(String text) {
                idNum = text;
            }
        });
        tv_errmsg = findViewById(R.id.tv_errmsg);
        btn_confirm = findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setCenterTitleText("");
        titleBar.setLeftDrawable(getResources().getDrawable(R.drawable.ic_back_gray));
        titleBar.setLeftDrawableOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.showBottomLine();
        // Completion on the custom keyboard submits the same way as the confirm button, but
        // without the keyboard dismissal that onClick adds.
        KeyboardTools.getInstance().initKeyboard(this, mvv_idnum.getEtInput(), new KeyboardTools.KeyBoardActionListener() {
            @Override
            public void onTextChange(Editable s) {

            }

            @Override
            public void onComplete() {
                doCommit();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_confirm) {
            doCommit();
            // The keyboard is dismissed right after doCommit starts, whatever the outcome.
            KeyboardTools.getInstance().dismissKeyboardWindow();
        }
    }

    public void doCommit() {
        // With no tries left, no request is sent: this screen closes and a fresh SMS login opens.
        // A negative count is handled the same way.
        if (Constant.ERROR_COUNT <= 0) {
            finish();
            startActivity(new Intent(this, SmsLoginActivity.class));
            return;
        }
        // Only the length is checked here: fewer than 6 characters is rejected locally and costs
        // no try.
        if (idNum.length() < 6) {
            showNormalToast("请输入正确的身份证后6位");
        } else {
            //调用接口
            showLoading();
            Map<String, String> map = new HashMap<>();
            map.put("LastSixDigits", idNum);
            // The device id and model are sent along with the digits.
            map.put("EquipmentId", SystemUtil.getIMEI(this));
            map.put("EquipmentName", SystemUtil.getSystemModel());
            NetWorkUtil.getInstance(IDNumberVertifyActivity.this).requestPost("/pmobile/mobile-pcif.VerifyLastSixDigitsID.do", map, new NetWorkUtil.ResultCallBack() {
                @Override
                public void onSuccess(Object result) {
                    JSONObject object = (JSONObject) result;
                    hideLoading();
                    if (object.get("RespCode").equals("000000")) {
                        // Success needs RespCode 000000 and Consistent exactly "true"; any other
                        // Consistent value counts as a failed try.
                        if ("true".equals(object.getString("Consistent"))) {
                            setResult(RESULT_OK);
                            finish();//跳转成功
                        } else {
                            // Starting from 5, failed tries show 4, 3, 2 and 1 left. The fifth
                            // sets 0, shows the re-login message and relabels the button, and the
                            // next press reaches SmsLoginActivity through the check at the top.
                            Constant.ERROR_COUNT--;
                            if (Constant.ERROR_COUNT == 0) {
                                tv_errmsg.setText("身份验证失败，请重新登录");
                                btn_confirm.setText("重新登录");
                            } else if (Constant.ERROR_COUNT > 0) {
                                tv_errmsg.setText("身份验证失败，还可以输入" + Constant.ERROR_COUNT + "次");
                            }
                        }
                    } else {
                        // A non-success response code also costs a try, with the same messages as
                        // a mismatch.
                        Constant.ERROR_COUNT--;
                        if (Constant.ERROR_COUNT == 0) {
                            tv_errmsg.setText("身份验证失败，请重新登录");
                            btn_confirm.setText("重新登录");
                        } else if (Constant.ERROR_COUNT > 0) {
                            tv_errmsg.setText("身份验证失败，还可以输入" + Constant.ERROR_COUNT + "次");
                        }
                    }
                }

                @Override
                public void onError(int errorCode, Object msg) {
                    // A network error shows its message and costs no try.
                    hideLoading();
                    showNormalToast(msg.toString());
                }
            });
        }
    }
}
