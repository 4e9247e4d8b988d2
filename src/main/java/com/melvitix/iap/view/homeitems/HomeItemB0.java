/*
 * Shows a home-page application card whose total amount, interest rate, description and tip image
 * come from the JSON string in the bean's cardData. initView finds the widgets and sets the FTDIN
 * fonts, initData parses cardData, fills the texts and paints the apply button with a gradient,
 * and initEvent wires the button to onBaseItemClickListener. A tap either starts login or, for a
 * logged-in user, hands the raw cardData to AppIntentUtils.startH5AndNativeApp and logs two
 * analytics events.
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
import com.elsario.base.tool.MixpanelManager;
import com.elsario.base.tool.Util;
import com.elsario.base.user.UserInfo;
import com.galneria.loginsystem.LoginSystemEntry;

/**
 * 首页卡片B0：产品额度介绍与申请入口
 */
public class HomeItemB0 extends BaseItem implements BaseItemOnClickListener {

    public TextView tvMoney;

    public TextView tvInterestRate;

    private Button btnAppLyNow;

    public TextView tvDescription;

    private ImageView iv_tips;

    /**
     * Bean kept from initData so the click handler can pass its cardData on.
     */
    private CardViewBodyBean cardViewBodyBean;
    public HomeItemB0(Context context, CardViewBodyBean paraData, String status) {
        super(context, paraData, status);
    }

    public HomeItemB0(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public HomeItemB0(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.data_view_item_home_b0;
    }

    @Override
    protected void initView() {
        btnAppLyNow = (Button) findViewById(R.id.btn_login_now);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvInterestRate = (TextView) findViewById(R.id.tv_interest_rate);
        iv_tips = (ImageView) findViewById(R.id.iv_tips);
        tvDescription = (TextView) findViewById(R.id.tv_description);
        Typeface face = FontCache.getTypeface("FTDIN-Medium", getAppContext());
        Typeface faceNormal = FontCache.getTypeface("FTDIN-Regular", getAppContext());

        tvMoney.setTypeface(face);
        tvInterestRate.setTypeface(faceNormal);
    }

    @Override
    protected void initData() {
        cardViewBodyBean = getParamData();
        String cardData = cardViewBodyBean.getCardData();
        // Empty or null cardData leaves the texts, tip image and button label as the layout
        // defines them; the gradient and fonts below are still applied.
        if (!TextUtils.isEmpty(cardData)) {
            JSONObject jsonObject = JSON.parseObject(cardData);
            seTotalAmount(jsonObject.getString("totalAmount"));
            // The tip image URL is the bean's base URL followed directly by tipsContent, with no
            // separator added.
            setTipsContent(cardViewBodyBean.getBaseUrl() + jsonObject.getString("tipsContent"));
            setIntRate(jsonObject.getString("intRate"));
            String description = jsonObject.getString("description");
            // The description row is hidden rather than left blank when the field is missing or
            // empty.
            if (!TextUtils.isEmpty(description)) {
                tvDescription.setText(description);
                tvDescription.setVisibility(View.VISIBLE);
            } else {
                tvDescription.setVisibility(View.GONE);
            }
            // The label follows the login state at bind time: apply now when logged in, log in now
            // otherwise.
            if (UserInfo.getInstance().isLogin()) {
                btnAppLyNow.setText("立即申请");
            } else {
                btnAppLyNow.setText("立即登录");
            }

        }


        int[] drawables = new int[]{ Color.parseColor("#FFFF5151"),Color.parseColor("#FFF99017"),Color.parseColor("#FFF99116")};
        // Three colours run left to right; the 100dp radius, converted to pixels for the screen
        // density, fully rounds the ends of buttons up to 200dp tall.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, drawables);
        gradientDrawable.setCornerRadius(Util.dip2px(mContext,100));
        btnAppLyNow.setBackground(gradientDrawable);

        Typeface face = FontCache.getTypeface("FTDIN-Medium", getAppContext());
        Typeface faceNormal = FontCache.getTypeface("FTDIN-Regular", getAppContext());

        tvMoney.setTypeface(face);
        tvInterestRate.setTypeface(faceNormal);
    }

    @Override
    protected void initEvent() {
        btnAppLyNow.setOnClickListener(this);
    }


    @Override
    public void onBaseItemClickListener(View view) {
        if (view.getId() == R.id.btn_login_now) {

            // The login state is read again at tap time, so the action matches the current state
            // even if the label was set before a login.
            if (!UserInfo.getInstance().isLogin()) {
                // Starts the login flow with an empty Bundle; nothing else happens on this tap.
                LoginSystemEntry.getInstance(mContext).starLogin(new Bundle());
            } else {
                // The raw cardData string is passed on unparsed; after navigation a click event
                // goes to BuriedPointUtil and a track event to Mixpanel.
                AppIntentUtils.startH5AndNativeApp(mContext, cardViewBodyBean.getCardData());
                BuriedPointUtil.addEventClick(getContext(),
                        "Home_02080001Apply_Click",
                        "立即申请（好客贷）",
                        "首页",
                        "button",
                        "立即申请（好客贷）",
                        "Home",
                        "HomeItemB0");
                MixpanelManager.getInstance(mContext).track("Loan_Apply_02080001_Button_click", "1");
            }
        }
    }

    private void setIntRate(String intRate) {
        tvInterestRate.setText(intRate);
    }

    private void seTotalAmount(String totalAmount) {
        tvMoney.setText(totalAmount);
    }

    /**
     * Loads the URL built in initData into the tip image through ImageLoaderUtils.
     */
    private void setTipsContent(String url) {
        ImageLoaderUtils.loadImage(mContext, url, iv_tips);
    }

    @Override
    public View[] needScalesView() {
        return null;
    }

}
