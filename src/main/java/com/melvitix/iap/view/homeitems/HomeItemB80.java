/*
 * Shows a message that a named product's limit has expired and offers two buttons. The understand
 * button posts ApplicationId, ProductCode and a click timestamp to the refuse-save endpoint, then
 * broadcasts a package-prefixed refresh action when the reply's RespCode is "000000". The apply
 * button starts login, or opens H5 app "30000004" for a logged-in user. initView fills the view
 * fields and must run before initData, which sets the message text, and before initEvent, which
 * attaches listeners.
 */
package com.melvitix.iap.view.homeitems;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.bean.CardViewBodyBean;
import com.melvitix.iap.utils.AppIntentUtils;
import com.melvitix.tech.madp.R;
import com.elsario.base.http.NetWorkUtil;
import com.elsario.base.user.UserInfo;
import com.galneria.loginsystem.LoginSystemEntry;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class HomeItemB80 extends BaseItem implements BaseItemOnClickListener {
    /**
     * Bound to layout id tv_home_b5_understand, so the first case in onBaseItemClickListener
     * matches this button.
     */
    private Button tv_home_b5_understand;
    private Button btn_apply;
    private TextView tv_product_limit;

    public HomeItemB80(Context context, CardViewBodyBean paraData, String param) {
        super(context, paraData, param);
    }

    public HomeItemB80(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeItemB80(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeItemB80(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.data_view_item_home_b80;
    }

    @Override
    protected void initData() {
        // The product name is concatenated as is inside the corner brackets, so a null name shows
        // as the text "null".
        tv_product_limit.setText("您的「"+getParamData().getProductName()+"」产品额度已失效，感谢支持");
    }


    public void setText(String text) {

    }


    @Override
    public View[] needScalesView() {
        return null;
    }

    @Override
    protected void initView() {
        tv_home_b5_understand = findViewById(R.id.tv_home_b5_understand);
        btn_apply = findViewById(R.id.btn_apply);
        tv_product_limit = findViewById(R.id.tv_product_limit);
    }

    @Override
    protected void initEvent() {
        tv_home_b5_understand.setOnClickListener(this);
        btn_apply.setOnClickListener(this);
    }

    @Override
    public void onBaseItemClickListener(View v) {
        switch (v.getId()) {
            case R.id.tv_home_b5_understand:
                refuseSave();
                break;
            case R.id.btn_apply:
                // Login state is checked at tap time; a logged-out user gets the login flow with
                // an empty Bundle instead of the H5 page.
                if (!UserInfo.getInstance().isLogin()) {
                    LoginSystemEntry.getInstance(mContext).starLogin(new Bundle());
                } else {
                    Bundle bundle = new Bundle();
                    AppIntentUtils.startH5App(mContext, "30000004");
                }
                break;
            default:
                break;
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void refuseSave() {
        // The pattern gives a 14-digit local timestamp with no separators, e.g. 14:05:09 ends the
        // string as 140509.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        CardViewBodyBean data = getParamData();
        // The map always holds exactly these three keys; a null id or code from the bean is put as
        // a null value, which HashMap accepts.
        Map<String, String> map = new HashMap<>();
        map.put("ApplicationId", data.getApplicationId());
        map.put("ProductCode", data.getProductCode());
        map.put("ClickTime", format.format(new Date(System.currentTimeMillis())));
        NetWorkUtil.getInstance(mContext).requestPost("/pmobile/mobile-ploan.RefuseSave.do", map, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object o) {
                JSONObject object = (JSONObject) o;
                // Only the exact RespCode "000000" leads to the broadcast; other codes and onError
                // change nothing on screen.
                if (object.get("RespCode").equals("000000")) {
                    // The package name prefix scopes the action to this app's receivers registered
                    // with LocalBroadcastManager for that exact string.
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(mContext.getPackageName() + ":android.intent.action.refresh"));
                }
            }

            @Override
            public void onError(int i, Object o) {
            }
        });
    }
}
