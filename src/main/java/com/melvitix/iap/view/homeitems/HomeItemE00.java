/*
 * A home-screen card that shows an amount, an interest rate and a tip image taken from the card's
 * JSON payload, plus a gradient action button. initView binds the views and sets their fonts.
 * initData fills them from getParamData() and stores the bean that the click handler later reads,
 * so initData must run before any click. initEvent routes the button to onBaseItemClickListener.
 * That handler either starts login or hands the card data to AppIntentUtils, depending on the
 * login state at click time.
 */
package com.melvitix.iap.view.homeitems;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.bean.CardViewBodyBean;
import com.melvitix.iap.utils.AppIntentUtils;
import com.melvitix.tech.madp.R;
import com.elsario.base.buriedpoint.BuriedPointUtil;
import com.elsario.base.tool.FontCache;
import com.elsario.base.tool.ImageLoaderUtils;
import com.elsario.base.tool.Util;
import com.elsario.base.user.UserInfo;
import com.galneria.loginsystem.LoginSystemEntry;

public class HomeItemE00 extends BaseItem implements BaseItemOnClickListener {

    public TextView tvMoney;
    private Button btnAppLyNow;
    public TextView tvInterestRate;
    /**
     * Set in initData and read only in the click handler, so it stays null until initData has run.
     */
    private CardViewBodyBean cardViewBodyBean;
    public ImageView iv_tips;

    public HomeItemE00(Context context, CardViewBodyBean paraData, String cardModule) {
        super(context, paraData, cardModule);
    }

    public HomeItemE00(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeItemE00(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        btnAppLyNow = (Button) findViewById(R.id.btn_login_now);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvInterestRate = (TextView) findViewById(R.id.tv_interest_rate);
        iv_tips = (ImageView) findViewById(R.id.iv_tips);

        // Both fonts are fetched by name through FontCache, and initData applies the same pair
        // again.
        Typeface typeface1 = FontCache.getTypeface("FTDIN-Medium", getAppContext());
        Typeface typeface2 = FontCache.getTypeface("FTDIN-Regular", getAppContext());

        tvMoney.setTypeface(typeface1);
        tvInterestRate.setTypeface(typeface2);
    }

    @Override
    protected void initData() {
        CardViewBodyBean paramData = getParamData();
        cardViewBodyBean = paramData;
        String cardData = paramData.getCardData();

        // When the card data is null or empty, the amount, rate, tip image and button label keep
        // their layout defaults, but the gradient below is still applied.
        if (!TextUtils.isEmpty(cardData)) {
            JSONObject dataJSON = JSON.parseObject(cardData);
            seTotalAmount(dataJSON.getString("totalAmount"));
            // The tip image address is the bean's base URL with the relative path from the JSON
            // appended.
            setTipsContent(paramData.getBaseUrl() + dataJSON.getString("tipsContent"));
            setIntRate(dataJSON.getString("intRate"));

            // The label reflects login state at bind time only; the click handler checks login
            // again, so the action matches the current state even if the label is stale.
            if (UserInfo.getInstance().isLogin()) {
                btnAppLyNow.setText("继续申请");
            } else {
                btnAppLyNow.setText("立即登录");
            }
        }


        // Three colour stops run left to right; a 100dp radius converted to pixels is more than
        // half of any normal button height, so the ends render fully rounded.
        int[] colors = {Color.parseColor("#FFFF5151"),
                Color.parseColor("#FFF99017"),
                Color.parseColor("#FFF99116")
        };

        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gradientDrawable.setCornerRadius(Util.dip2px(mContext, 100));
        btnAppLyNow.setBackground(gradientDrawable);

        Typeface typeface1 = FontCache.getTypeface("FTDIN-Medium", getAppContext());
        Typeface typeface2 = FontCache.getTypeface("FTDIN-Regular", getAppContext());

        tvMoney.setTypeface(typeface1);
        tvInterestRate.setTypeface(typeface2);
    }

    @Override
    protected void initEvent() {
        btnAppLyNow.setOnClickListener(this);
    }


    @Override
    public void onBaseItemClickListener(View v) {

        // Only the login button is handled; clicks from any other id do nothing.
        switch (v.getId()) {
            case R.id.btn_login_now:
                if (!UserInfo.getInstance().isLogin()) {
                    // A logged-out user gets the login flow with an empty Bundle, and no click
                    // event is recorded.
                    LoginSystemEntry.getInstance(mContext).starLogin(new Bundle());
                } else {
                    // A logged-in user's raw card JSON string is passed on unparsed, and the click
                    // event is recorded after navigation starts.
                    AppIntentUtils.startH5AndNativeApp(mContext, cardViewBodyBean.getCardData());
                    BuriedPointUtil.addEventClick(getContext(), "Home_02080001Apply_Click", "立即申请（好客贷）",
                            "首页", "button", "立即申请（好客贷）", "Home", "LoginActivity");
                }
                break;
        }
    }

    private void setIntRate(String intRate) {
        tvInterestRate.setText(intRate);
    }

    private void seTotalAmount(String totalAmount) {
        tvMoney.setText(totalAmount);
    }

    private void setTipsContent(String tipsContent) {
        ImageLoaderUtils.loadImage(mContext, tipsContent, iv_tips);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.data_view_item_home_e00;
    }

    @Override
    public View[] needScalesView() {
        return null;
    }


}
