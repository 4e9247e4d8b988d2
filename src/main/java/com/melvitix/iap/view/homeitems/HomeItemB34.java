/*
 * Renders a credit-limit card showing the expected limit as a large number, an annual-rate line,
 * the product name, a frozen marker and the limit expiry date. initView finds the views and sets
 * the money font, initData copies bean fields into them through small private setters, and
 * initEvent wires only the use button. A tap on that button first asks RealNameCheckUtil.isCanUse
 * whether the user qualifies. It then opens either the funds page with the bean or an identity
 * page without a payload.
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
 * 首页B系列卡片的UI
 */

public class HomeItemB34 extends BaseItem implements BaseItemOnClickListener {

    /**
     * Static, so one value is shared by every HomeItemB34 instance; the card rendered last
     * overwrites it.
     */
    private static String loanBalance;
    private TextView mTvHomeA2Money;
    private TextView tv_valid_date;
    private TextView mTvHomeA2NianHuaLvTotalAmount;
    private TextView tv_produce_name;
    private ImageView img_overdue;
    private ImageView img_frozen;
    private TextView pay_back;
    private Button btn_use;

    @Override
    protected int getLayoutId() {
        return R.layout.data_view_item_home_b34;
    }

    public void setText(String txt) {

    }




    public HomeItemB34(Context context) {
        super(context);
    }

    public HomeItemB34(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeItemB34(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    protected void initView() {
        mTvHomeA2Money = (TextView) findViewById(R.id.tv_home_a2_money);
        tv_valid_date = findViewById(R.id.tv_valid_date);
        mTvHomeA2NianHuaLvTotalAmount = (TextView) findViewById(R.id.tv_home_a2_nianhualv_total_amount);
        img_overdue = findViewById(R.id.img_overdue);
        img_frozen = findViewById(R.id.img_frozen);

        tv_produce_name  = findViewById(R.id.tv_produce_name);
        btn_use = findViewById(R.id.btn_use);
        // Only the money view gets the FTDIN-Medium typeface from FontCache.
        Typeface mPing_Fang = FontCache.getTypeface("FTDIN-Medium", getAppContext());
        mTvHomeA2Money.setTypeface(mPing_Fang);
    }
    public HomeItemB34(Context context, CardViewBodyBean paraData, String status) {
        super(context, paraData,status);
    }
    @Override
    protected void initData() {
        CardViewBodyBean paramJsonObject = getParamData();
        // With a null bean no setter runs, and every view keeps its layout's initial content.
        if (paramJsonObject != null){
            // The balance view shows getExpectLimit, not a balance field of the bean.
            setLoanBalance(paramJsonObject.getExpectLimit());
            setAnnualRate(paramJsonObject.getYearRate());
            setProduceName(paramJsonObject.getProductName());
            setmIsFrozen(paramJsonObject.getLimitStatus());
            setAmountValidDate(paramJsonObject.getAmountValidDate()); //额度有效期至
        }


    }

    @Override
    protected void initEvent() {
        btn_use.setOnClickListener(this);

    }

    @Override
    public View[] needScalesView() {
        return null;
    }

    @Override
    public void onBaseItemClickListener(View view) {
        if (view.getId() == R.id.btn_use) {
            JSONObject json = new JSONObject();
            boolean isRealName = RealNameCheckUtil.isCanUse(getAppContext());
            // On success the whole bean goes under the key content; on failure only the route
            // string is passed.
            if (isRealName){
                json.put("content", JSONObject.parse(JSONObject.toJSON(getParamData()).toString()));
                AppIntentUtils.startH5App(mContext,
                        "10000005" + "&" + "Specialfunds", json);
            }else {
                AppIntentUtils.startH5App(mContext,
                        "10000099" + "&" + "IdStrongIndex");
            }


        }
    }

    /**
     * 设置贷款余额
     *
     * @param loanBalance
     */
    private void setLoanBalance(String loanBalance) {
        HomeItemB34.loanBalance = AndroidUtil.financialStr(loanBalance);
        mTvHomeA2Money.setText(HomeItemB34.loanBalance);
    }

    /**
     * 设置冻结
     *
     * @param isFrozen
     */
    private void setmIsFrozen(String isFrozen) {
        // Any non-empty limit status shows the frozen icon; only null or an empty string hides it,
        // and GONE frees its space.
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
        // Only the exact string 1 shows the button; null and any other value hide it.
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
        // Only the exact string 0 hides the repay view; null and any other value show it.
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
        // An empty or null rate removes the line with GONE; otherwise the line reads 年化利率, then
        // the financialStr result, then % 单利.
        if (TextUtils.isEmpty(annualRate)) {
            mTvHomeA2NianHuaLvTotalAmount.setVisibility(View.GONE);
        } else {
            mTvHomeA2NianHuaLvTotalAmount.
                    setText("年化利率" + AndroidUtil.financialStr(annualRate) + "% 单利");
        }

    }

    /**
     * 设置额度有效期：
     * @param amountValidDate
     */
    private void setAmountValidDate(String amountValidDate) {
        // Uses the inherited formatRepaymentDate and prefixes the result with the expiry label.
        String dateTime = formatRepaymentDate(amountValidDate);
        tv_valid_date.setText("额度有效期至" + dateTime);
    }




}
