/*
 * Renders a home-page result card whose amount, rate, tip image and optional description come from
 * a JSON string in the card bean, and whose single button either starts login or opens an
 * application flow. initView binds the views, sets fonts and stamps entryTime; initData parses the
 * card JSON into those views, so it relies on initView having bound them first; initEvent sends
 * the button's clicks to onBaseItemClickListener. The login and secondary-marketing flags of the
 * shared UserInfo singleton are read when the card is filled and read again at click time, so the
 * label and the action can differ if login state changes in between.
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
 * 首页业务流程结果卡卡片C0
 */
public class HomeItemC0 extends BaseItem implements BaseItemOnClickListener {
    /**
     * Start of the card-view period; the logged-in, non-secondary click branch passes it with the
     * click time to Mixpanel's timing call.
     */
    private long entryTime = System.currentTimeMillis();
    private Button btnAppLyNow;
    private TextView tvMoney;
    private TextView tvInterestRateTitle;
    private TextView tvInterestRate;
    private ImageView iv_tips;
    /**
     * Saved by initData so the click handler can forward the bean's raw card JSON to the native/H5
     * launcher.
     */
    private CardViewBodyBean cardViewBodyBean;
    private TextView tvDescription;

    public HomeItemC0(Context context, CardViewBodyBean paraData, String tag) {
        super(context, paraData, tag);
    }

    public HomeItemC0(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeItemC0(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.data_view_item_home_c0;
    }

    @Override
    protected void initView() {
        btnAppLyNow = findViewById(R.id.btn_login_now);
        tvMoney = findViewById(R.id.tv_money);
        tvInterestRateTitle = findViewById(R.id.tv_interest_rate_title);
        tvInterestRate = findViewById(R.id.tv_interest_rate);
        iv_tips = findViewById(R.id.iv_tips);
        tvDescription = findViewById(R.id.tv_description);
        // Typefaces come from FontCache by asset name: the amount uses the medium face and the
        // rate the regular one.
        Typeface FTDINMediumTypeface = FontCache.getTypeface("FTDIN-Medium", getAppContext());
        Typeface FTDINRegular = FontCache.getTypeface("FTDIN-Regular", getAppContext());
        tvMoney.setTypeface(FTDINMediumTypeface);
        tvInterestRate.setTypeface(FTDINRegular);
        // Overwrites the field initializer so timing starts when the views are bound rather than
        // when the object is constructed.
        entryTime = System.currentTimeMillis();
    }


    @Override
    protected void initData() {
        cardViewBodyBean = getParamData();
        String cardData = cardViewBodyBean.getCardData();
        // With empty or null card JSON no text view is filled and the button label is not set;
        // only the gradient background and fonts below are applied.
        if (!TextUtils.isEmpty(cardData)) {
            JSONObject jsonObject = JSON.parseObject(cardData);
            seTotalAmount(jsonObject.getString("totalAmount"));
            // The image address is the base URL and tipsContent joined with no separator added; if
            // the key is missing, Java string concatenation appends the text "null".
            setTipsContent(cardViewBodyBean.getBaseUrl() + jsonObject.getString("tipsContent"));
            setIntRate(jsonObject.getString("intRate"));
            String description = jsonObject.getString("description");
            if (!TextUtils.isEmpty(description)) {
                tvDescription.setText(description);
                tvDescription.setVisibility(VISIBLE);
            } else {
                tvDescription.setVisibility(GONE);
            }
            // Secondary-marketing users get secondaryIntRate, replacing the intRate set above, so
            // the last setIntRate call wins; other logged-in users keep intRate.
            if (UserInfo.getInstance().isLogin()) {
                if (UserInfo.getInstance().isSecondary()) {//二次营销
                    setSmallSpeakers();//小喇叭
                    setIntRate(jsonObject.getString("secondaryIntRate"));//低至日利率/月利率
                }
                btnAppLyNow.setText("立即申请");
            } else {
                btnAppLyNow.setText("立即登录");
            }
        }
        //立即申请按钮背景
        int[] colors = new int[]{Color.parseColor("#FFFF8969"), Color.parseColor("#FFF2201F")};
        // Left-to-right two-color gradient with a 100dp corner radius converted to pixels for the
        // current density.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        drawable.setCornerRadius(Util.dip2px(mContext, 100));
        btnAppLyNow.setBackground(drawable);
        Typeface FTDINMediumTypeface = FontCache.getTypeface("FTDIN-Medium", getAppContext());
        Typeface FTDINRegular = FontCache.getTypeface("FTDIN-Regular", getAppContext());
        tvMoney.setTypeface(FTDINMediumTypeface);
        tvInterestRate.setTypeface(FTDINRegular);
    }

    @Override
    protected void initEvent() {
        btnAppLyNow.setOnClickListener(this);
    }

    @Override
    public View[] needScalesView() {
        return null;
    }

    @Override
    public void onBaseItemClickListener(View v) {
        // Only the apply button is wired to this listener; any other id does nothing.
        if (v.getId() == R.id.btn_login_now) {
            // Three outcomes: not logged in opens login with an empty bundle; secondary-marketing
            // users open a fixed H5 page and log a click; other logged-in users launch with the
            // card JSON and are tracked.
            if (!UserInfo.getInstance().isLogin()) {
                //未登录
                Bundle bundle = new Bundle();
                LoginSystemEntry.getInstance(mContext).starLogin(bundle);
            } else {
                if (UserInfo.getInstance().isSecondary()) {
                    //二次营销用户
                    AppIntentUtils.startH5App(mContext, "30000023");
                    BuriedPointUtil.addEventClick(getContext(), "Home_02090001Apply_Click", "立即申请（二次营销）", "首页", "button", "立即申请（二次营销）", "Home", "HomeItemC0");
                } else {
                    //已登录
                    AppIntentUtils.startH5AndNativeApp(mContext, cardViewBodyBean.getCardData());
                    // Reports the span from entryTime to now as the card-view duration, then
                    // tracks the button click itself.
                    MixpanelManager.getInstance(mContext).commonTrackTime("Loan_Apply_0209000X_CardPage_view", entryTime, System.currentTimeMillis());
                    MixpanelManager.getInstance(mContext).commonTrack("Loan_Apply_0209000X_CardPage_Button_click");
                    BuriedPointUtil.addEventClick(getContext(), "Home_02090001Apply_Click", "立即申请（综合信用贷）", "首页", "button", "立即申请（综合信用贷）", "Home", "HomeItemC0");
                }
            }
        }
    }

    /**
     * 设置日/月利率
     */
    private void setIntRate(String intRate) {
        // A null value from a missing JSON key shows as empty text, since TextView treats null as
        // empty.
        tvInterestRate.setText(intRate);
    }

    /**
     * 设置总额度
     */
    private void seTotalAmount(String totalAmount) {
        // Shows the amount string exactly as received; no formatting is applied here.
        tvMoney.setText(totalAmount);
    }

    /**
     * 设置tips内容
     */
    private void setTipsContent(String tipsContent) {
        // ImageLoaderUtils loads the composed URL into iv_tips.
        ImageLoaderUtils.loadImage(mContext, tipsContent, iv_tips);
    }


    private void setSmallSpeakers() {

    }


}
