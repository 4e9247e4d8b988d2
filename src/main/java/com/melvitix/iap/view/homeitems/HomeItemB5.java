/*
 * Renders a home card with two tap targets and no data binding of its own, since initData is
 * empty. The understand button posts the card's ApplicationId, ProductCode and a click timestamp
 * to the refuse-save endpoint. When the reply's RespCode is "000000", it broadcasts a
 * package-prefixed refresh action through LocalBroadcastManager. The other view checks login state
 * at tap time and either starts login or opens H5 app "30000004". initView must run before
 * initEvent, because initEvent attaches listeners to the fields it fills.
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

public class HomeItemB5 extends BaseItem implements BaseItemOnClickListener {
    private Button tv_home_b5_understand;
    private TextView tv_home_b5_other;

    public HomeItemB5(Context context, CardViewBodyBean paraData, String param) {
        super(context, paraData, param);
    }

    public HomeItemB5(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeItemB5(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeItemB5(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.data_view_item_home_b5;
    }

    @Override
    protected void initData() {
    }


    @Override
    public View[] needScalesView() {
        return null;
    }


    @Override
    protected void initView() {
        // Both lookups must succeed, since initEvent calls setOnClickListener on these fields
        // without a null check.
        tv_home_b5_understand = findViewById(R.id.tv_home_b5_understand);
        tv_home_b5_other = findViewById(R.id.tv_home_b5_other);
    }

    @Override
    protected void initEvent() {
        tv_home_b5_understand.setOnClickListener(this);
        tv_home_b5_other.setOnClickListener(this);
    }

    @Override
    public void onBaseItemClickListener(View v) {
        // Any id other than the two handled below falls to default and nothing happens.
        switch (v.getId()) {
            case R.id.tv_home_b5_understand:
                refuseSave();
                break;
            case R.id.tv_home_b5_other:
                // Login state is read on each tap, so a user who logs in later reaches the H5 page
                // on the next tap without the card being rebuilt.
                if (!UserInfo.getInstance().isLogin()) {
                    LoginSystemEntry.getInstance(mContext).starLogin(new Bundle());
                } else {
                    AppIntentUtils.startH5App(mContext, "30000004");
                }
                break;
            default:
                break;
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void refuseSave() {
        // The pattern yields a 14-digit local timestamp with no separators, e.g. a tap at 14:05:09
        // ends in 140509.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        // The bean is read when the tap happens, so the request uses whatever data the card holds
        // at that moment.
        CardViewBodyBean data = getParamData();
        Map<String, String> map = new HashMap<>();
        map.put("ApplicationId", data.getApplicationId());
        map.put("ProductCode", data.getProductCode());
        map.put("ClickTime", format.format(new Date(System.currentTimeMillis())));
        Context context = mContext;
        NetWorkUtil.getInstance(context).requestPost("/pmobile/mobile-ploan.RefuseSave.do", map, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object o) {
                JSONObject object = (JSONObject) o;
                // Only the exact RespCode "000000" triggers a refresh; any other code, or a call
                // to onError, leaves the screen as it is.
                if (object.get("RespCode").equals("000000")) {
                    // The package name prefix ties the action to this app, so only receivers
                    // registered with LocalBroadcastManager for this exact string get it.
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(mContext.getPackageName() + ":android.intent.action.refresh"));
                }
            }

            @Override
            public void onError(int i, Object o) {
            }
        });
    }

    public void setText(String text) {
    }
}
