/*
 * Renders a loan card showing a formatted balance, the annual rate, the amount due this month or
 * overdue, the next payment date, the product name, a frozen marker and a repay view. initView
 * finds the views and sets the number font, initData fills them from the card bean, and initEvent
 * makes this object the listener for the repay view and the use button. onBaseItemClickListener
 * picks an H5 route from the product code and passes the bean under content. Only the repay path
 * checks RealNameCheckUtil first.
 */
package com.melvitix.iap.view.homeitems;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.bean.CardViewBodyBean;
import com.melvitix.iap.utils.AndroidUtil;
import com.melvitix.iap.utils.AppIntentUtils;
import com.melvitix.iap.utils.RealNameCheckUtil;
import com.melvitix.tech.madp.R;
import com.elsario.base.tool.FontCache;

/**
 * 首页B系列借款卡的UI
 */

public class HomeItemB4 extends BaseItem implements BaseItemOnClickListener {

    /**
     * Static, so every HomeItemB4 instance shares it, and the last card bound decides its value.
     */
    private static String loanBalance;
    private TextView mTvHomeA2Money;
    private TextView mTvHomeA2NianHuaLvTotalAmount;
    private TextView tv_home_a2_benyueyinhuan;
    private TextView mTvHomeA2BenYueYinHuanValue;
    private TextView mTvHomeA2RepaymentDate;
    private TextView tv_produce_name;
    private ImageView img_overdue;
    private ImageView img_frozen;
    private TextView pay_back;
    private Button btn_use;

    @Override
    protected int getLayoutId() {
        return R.layout.data_view_item_home_b4;
    }

    public void setText(String txt) {

    }




    public HomeItemB4(Context context) {
        super(context);
    }

    public HomeItemB4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeItemB4(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    protected void initView() {
        mTvHomeA2Money = (TextView) findViewById(R.id.tv_home_a2_money);
        mTvHomeA2NianHuaLvTotalAmount = (TextView) findViewById(R.id.tv_home_a2_nianhualv_total_amount);
        tv_home_a2_benyueyinhuan = (TextView) findViewById(R.id.tv_home_a2_benyueyinhuan);
        mTvHomeA2BenYueYinHuanValue = (TextView) findViewById(R.id.tv_home_a2_benyueyinhuanvalue);
        img_overdue = findViewById(R.id.img_overdue);
        img_frozen = findViewById(R.id.img_frozen);
        mTvHomeA2RepaymentDate = (TextView) findViewById(R.id.tv_home_a2_repaymentdate);
        tv_produce_name  = findViewById(R.id.tv_produce_name);
        pay_back = findViewById(R.id.pay_back);
        btn_use = findViewById(R.id.btn_use);
        // The balance, amount-due and date views share one FTDIN-Medium typeface from FontCache.
        Typeface mPing_Fang = FontCache.getTypeface("FTDIN-Medium", getAppContext());
        mTvHomeA2Money.setTypeface(mPing_Fang);
        mTvHomeA2BenYueYinHuanValue.setTypeface(mPing_Fang);
        mTvHomeA2RepaymentDate.setTypeface(mPing_Fang);
    }
    public HomeItemB4(Context context, CardViewBodyBean paraData, String status) {
        super(context, paraData,status);
    }
    @Override
    protected void initData() {
        CardViewBodyBean paramJsonObject = getParamData();
        // With a null bean no setter runs and the views keep their layout content. The setters
        // touch separate views, so their order does not matter.
        if (paramJsonObject != null){
            setLoanBalance(paramJsonObject.getBalance());
            setAnnualRate(paramJsonObject.getYearRate());
            setThisMonthRefund(paramJsonObject.getRepayAmount());
            setRepaymentDate(paramJsonObject.getNextPayDate());
            // Changes only the label beside the amount due; the value itself comes from
            // getRepayAmount either way.
            setmIsOverdue(paramJsonObject.getIsOverDue());
            setProduceName(paramJsonObject.getProductName());
            setmIsFrozen(paramJsonObject.getLimitStatus());
            // Only repay visibility is set from the bean; the use button keeps its layout
            // visibility.
            setmIsCanRepay(paramJsonObject.getCanRepay());
        }


    }

    @Override
    protected void initEvent() {
        pay_back.setOnClickListener(this);
        btn_use.setOnClickListener(this);

    }

    @Override
    public View[] needScalesView() {
        return null;
    }

    @Override
    public void onBaseItemClickListener(View view) {
        // Every branch that launches with url assigns it first, so the empty starting value is
        // never sent.
        String url = "";
        if (view.getId() == R.id.pay_back) {
            JSONObject json = new JSONObject();

            // A failed repay check opens the identity page with no payload instead of any repay
            // route.
            boolean isRealName = RealNameCheckUtil.isCanRepay(getAppContext());
            if (isRealName){
                String productCode = getParamData().getProductCode();
                // getProductCode must be non-null here, because switching on a null String throws
                // NullPointerException.
                switch(productCode){
                    // Example: product 0J1313 opens 10000001&RepaymentOrderHao, and any other code
                    // opens 10000001&RepaymentNormal.
                    case "0J1313":
                        url = "10000001"+ "&" + "RepaymentOrderHao";
                        break;
                    default:
                        url = "10000001"+ "&" + "RepaymentNormal";
                        break;
                }
                json.put("content", JSONObject.parse(JSONObject.toJSON(getParamData()).toString()));
                AppIntentUtils.startH5App(mContext,
                        url, json);
            }else {
                AppIntentUtils.startH5App(mContext,
                        "10000099" + "&" + "IdWeakIndex");
            }

        }else if (view.getId() == R.id.btn_use) {
            // Unlike the repay view, the use button runs no real-name check before launching.
            JSONObject json = new JSONObject();
            String productCode = getParamData().getProductCode();
            // Three product codes get their own input page; for instance, 00D213 maps to
            // 10000005&inputMoneyYou, and unlisted codes fall through to Specialfunds.
            switch(productCode){
                case "0J1313":
                    url = "10000005"+ "&" + "inputMoneyHao";
                    break;
                case "00D213":
                    url = "10000005"+ "&" + "inputMoneyYou";
                    break;
                case "A41302":
                    url = "10000005"+ "&" + "inputMoneyWallet";
                    break;
                default:
                    url = "10000005"+ "&" + "Specialfunds";
                    break;
            }
            json.put("content", JSONObject.parse(JSONObject.toJSON(getParamData()).toString()));
            AppIntentUtils.startH5App(mContext,
                    url, json);

        }
    }

    /**
     * 设置贷款余额
     *
     * @param loanBalance
     */
    private void setLoanBalance(String loanBalance) {
        // The formatted text is stored in the static field before it is shown.
        HomeItemB4.loanBalance = AndroidUtil.financialStr(loanBalance);
        mTvHomeA2Money.setText(HomeItemB4.loanBalance);
    }

    /**
     * 设置逾期
     *
     * @param isOverdue
     */
    private void setmIsOverdue(String isOverdue) {
        // Only the string 1 counts as overdue, which shows the icon and relabels the amount; null
        // or anything else hides the icon and restores the monthly-due label.
        if ("1".equals(isOverdue)) {   //1 即为逾期
            img_overdue.setVisibility(View.VISIBLE);
            tv_home_a2_benyueyinhuan.setText("逾期金额");
        } else {
            img_overdue.setVisibility(View.GONE);
            tv_home_a2_benyueyinhuan.setText("本月应还");
        }
    }

    /**
     * 设置冻结
     *
     * @param isFrozen
     */
    private void setmIsFrozen(String isFrozen) {
        // Any non-empty limit status shows the frozen icon; null or empty hides it with GONE.
        if (isFrozen == null || "".equals(isFrozen)) {
            img_frozen.setVisibility(View.GONE);
        } else {
            img_frozen.setVisibility(View.VISIBLE);
        }
    }



    /**
     * 设置是否可用
     *
     * @param IsCanUse
     */
    private void setmIsCanUse(String IsCanUse) {
        // Only 1 makes the button visible; null and every other value hide it.
        if (IsCanUse != null && "1".equals(IsCanUse)) {  //1 即为可用
            btn_use.setVisibility(View.VISIBLE);
        } else {
            btn_use.setVisibility(View.GONE);
        }
    }

    /**
     * 设置是否可还款
     *
     * @param IsCanRepay
     */
    private void setmIsCanRepay(String IsCanRepay) {
        // Only 0 hides the repay view; null, empty or any other value leaves it visible.
        if (IsCanRepay != null && "0".equals(IsCanRepay)) {  //0 表示不可还款
            pay_back.setVisibility(View.GONE);
        } else {
            pay_back.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置贷款名称
     *
     * @param produceName
     */
    private void setProduceName(String produceName) {
        tv_produce_name.setText(produceName);
    }


    /**
     * 设置年化利率：
     *
     * @param annualRate
     */
    private void setAnnualRate(String annualRate) {
        if (TextUtils.isEmpty(annualRate)) {
            // INVISIBLE keeps the line's space, unlike HomeItemB34, which removes it with GONE.
            mTvHomeA2NianHuaLvTotalAmount.setVisibility(View.INVISIBLE);
        } else {
            mTvHomeA2NianHuaLvTotalAmount.
                    setText("年化利率" + AndroidUtil.financialStr(annualRate) + "% 单利");
        }

    }

    /**
     * 设置本月应还：
     * @param thisMonthRefund
     */
    private void setThisMonthRefund(String thisMonthRefund) {
        // There is no empty check: whatever AndroidUtil.financialStr returns for the raw amount is
        // shown.
        mTvHomeA2BenYueYinHuanValue.setText(AndroidUtil.financialStr(thisMonthRefund));
    }

    /**
     * 设置还款日期
     * @param repaymentDate
     */
    private void setRepaymentDate(String repaymentDate) {
        // The inherited formatRepaymentDate result is shown without any label prefix.
        String dateTime = formatRepaymentDate(repaymentDate);
        mTvHomeA2RepaymentDate.setText(dateTime);
    }




}
