/*
 * Shows a loan card with the outstanding principal, total amount, repayment date, interest rate,
 * an overdue badge with a repay button, and an apply-for-loan area. initData fills each view from
 * the bean and lets the loan status choose between the overdue state and the apply area. Clicks on
 * the repay button and the apply image both reach onBaseItemClickListener. The apply image opens
 * an H5 entry directly. The repay button checks RealNameCheckUtil.isCanRepay before sending the
 * bean's allInfo, enriched with the product code and application id, to another entry.
 */
package com.melvitix.iap.view.homeitems;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.bean.CardViewBodyBean;
import com.melvitix.iap.utils.AndroidUtil;
import com.melvitix.iap.utils.AppIntentUtils;
import com.melvitix.iap.utils.RealNameCheckUtil;
import com.melvitix.tech.madp.R;
import com.elsario.base.tool.FontCache;
import com.elsario.base.tool.Util;
import com.elsario.base.user.UserInfo;

public class HomeItemC40 extends BaseItem implements BaseItemOnClickListener {
    // 去还款
    private Button btnLatePayment;
    // 总金额
    private TextView tvTotalAmt;
    // 还款日期
    private TextView tvPayDate;
    // 利率
    private TextView tvIntRate;
    // 欠款余额
    private TextView tvPrinBal;
    // 逾期标志
    private ImageView imgOverdue;

    private TextView tvIntRatetTips;

    private RelativeLayout applyLayoutLl;
    private ImageView imgApply;

    public HomeItemC40(Context context, CardViewBodyBean paraData, String classNameStr) {
        super(context, paraData, classNameStr);
    }

    public HomeItemC40(Context context, AttributeSet atts) {
        super(context, atts);
    }

    public HomeItemC40(Context context, AttributeSet atts, int defstyle) {
        super(context, atts, defstyle);
    }


    public HomeItemC40(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        btnLatePayment = findViewById(R.id.btn_late_payment);
        tvTotalAmt = findViewById(R.id.tv_totalAmt);
        tvPayDate = findViewById(R.id.tv_payDate);
        tvIntRate = findViewById(R.id.tv_intRate);
        tvPrinBal = findViewById(R.id.tv_prinBal);
        imgOverdue = findViewById(R.id.img_overdue);
        tvIntRatetTips = findViewById(R.id.tv_interest_rate_tips);
        applyLayoutLl = findViewById(R.id.apply_layout_rl);
        imgApply = findViewById(R.id.img_apply);
        Typeface typeFaceMedium = FontCache.getTypeface("FTDIN-Medium", getAppContext());
        tvPrinBal.setTypeface(typeFaceMedium);

        Typeface typeFaceRegular = FontCache.getTypeface("FTDIN-Regular", getAppContext());
        tvIntRate.setTypeface(typeFaceRegular);
        tvTotalAmt.setTypeface(typeFaceRegular);
        tvPayDate.setTypeface(typeFaceRegular);


    }

    @Override
    protected void initData() {
        CardViewBodyBean paramData = getParamData();
        if (null != paramData) {
            setLoanBalance(paramData.getPrinBal());
            setAnnualRate(paramData.getIntRate());
            setThisMonthRefund(paramData.getTotalAmt());
            setRepaymentDate(paramData.getPayDate());
            setmIsOverdue(paramData.getLoanStatus());
        }
    }

    @Override
    protected void initEvent() {
        btnLatePayment.setOnClickListener(this);
        imgApply.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.data_view_item_home_c40;
    }

    @Override
    public View[] needScalesView() {

        return null;
    }

    @Override
    public void onBaseItemClickListener(View view) {
        // The case labels are R.id fields, so this switch compiles only where those ids are
        // compile-time constants.
        switch (view.getId()) {
            case R.id.img_apply:
                // 去申请贷款
                AppIntentUtils.startH5App(mContext, "30000023");
                break;
            case R.id.btn_late_payment:
                JSONObject contentJson = new JSONObject();
                if (RealNameCheckUtil.isCanRepay(getAppContext())) {
                    // Here the whole allInfo object is forwarded, with productCode and
                    // applicationId added to it or overwritten on it. allInfo must parse to a JSON
                    // object for the cast to succeed.
                    JSONObject jsonObject = (JSONObject) JSONObject.parse(getParamData().getAllInfo());
                    jsonObject.put("productCode",getParamData().getProdCode());
                    jsonObject.put("applicationId",getParamData().getApplyNo());
                    contentJson.put("content", jsonObject);
                    AppIntentUtils.startH5App(mContext, "10000001", contentJson);

                }else{
                    AppIntentUtils.startH5App(mContext, "10000099&IdWeakIndex");
                }
                break;
            default:
                break;
        }
    }

    /**
     * A null status, "0" or "5" counts as not overdue: the badge and repay button are hidden, and
     * isSecondary decides the apply area. Any other status, for example "3", shows the badge and a
     * repay button with a freshly built rounded, solid-colour background.
     */
    private void setmIsOverdue(String loanStatus) {
        if (null == loanStatus || "0".equals(loanStatus) || "5".equals(loanStatus)) {
            imgOverdue.setVisibility(View.GONE);
            btnLatePayment.setVisibility(View.GONE);
            isSecondary();//是否展示贷款申请
        } else {
            imgOverdue.setVisibility(View.VISIBLE);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(Color.parseColor("#E95652"));
            gradientDrawable.setCornerRadius(Util.dip2px(mContext, 24.0F));
            btnLatePayment.setBackground(gradientDrawable);
            btnLatePayment.setVisibility(View.VISIBLE);
        }
    }

    private void setLoanBalance(String loanBalance) {
        tvPrinBal.setText(AndroidUtil.financialStr(loanBalance));
    }

    private void setAnnualRate(String loanBalance) {
        // An empty rate hides both the value and its tip label with INVISIBLE, which keeps their
        // space. Otherwise only the value text changes, formatted by formatIntRate with a percent
        // sign appended.
        if (TextUtils.isEmpty(loanBalance)) {
            tvIntRate.setVisibility(View.INVISIBLE);
            tvIntRatetTips.setVisibility(View.INVISIBLE);
        } else {
            tvIntRate.setText(AndroidUtil.formatIntRate(loanBalance) + "%");
        }
    }

    private void setThisMonthRefund(String loanBalance) {
        tvTotalAmt.setText(AndroidUtil.financialStr(loanBalance));
    }

    private void setRepaymentDate(String loanBalance) {
        // The raw date passes through the inherited formatpayDate before display.
        tvPayDate.setText(formatpayDate(loanBalance));
    }

    /**
     * The apply area shows only when the user holds at most one card and UserInfo reports
     * isSecondary; two cards hide it whatever the flag says. This method runs only from the
     * not-overdue branch, so an overdue card leaves the area as the layout set it.
     */
    private void isSecondary() {
        //根据卡数量及是否为二代证决定是否展示贷款申请
        int cardCount = UserInfo.getInstance().getCardCount();
        if (cardCount <= 1 && UserInfo.getInstance().isSecondary()) {
            applyLayoutLl.setVisibility(View.VISIBLE);
        } else {
            applyLayoutLl.setVisibility(View.GONE);
        }
    }


}
