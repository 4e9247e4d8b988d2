/*
 * Card with one apply button: a click while logged out starts the login flow with an empty Bundle
 * and stops, while a logged-in click opens a fixed H5 page. setText changes the button label.
 */
package com.melvitix.iap.view.homeitems;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melvitix.iap.bean.CardViewBodyBean;
import com.melvitix.iap.utils.AppIntentUtils;
import com.melvitix.tech.madp.R;
import com.elsario.base.user.UserInfo;
import com.galneria.loginsystem.LoginSystemEntry;

public class HomeItemA0 extends BaseItem implements BaseItemOnClickListener {

    /**
     * Left without an initializer since initView sets it during the superclass constructor.
     */
    private TextView btn_apply;

    public HomeItemA0(Context context, CardViewBodyBean paraData, String status) {
        super(context, paraData, status);
    }

    public HomeItemA0(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeItemA0(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeItemA0(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        btn_apply = (TextView) findViewById(R.id.btn_apply);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvent() {
        btn_apply.setOnClickListener(this);
    }

    /**
     * Usable only after construction, since btn_apply is found in initView.
     */
    public void setText(String text) {
        btn_apply.setText(text);
    }

    @Override
    public void onBaseItemClickListener(View v) {
        if (v.getId() == R.id.btn_apply) {
            if (!UserInfo.getInstance().isLogin()) {
                LoginSystemEntry.getInstance(mContext).starLogin(new Bundle());
                // Returning here means the page opens only on a later click made after login.
                return;
            }
            AppIntentUtils.startH5App(mContext, "30000004");
        }
    }

    @Override
    public View[] needScalesView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.data_view_item_home_a0;
    }

}
