/*
 * Shows a credit-line card with a formatted limit, product name, frozen badge, expiry date and a
 * use button. initData pulls each value from the bean and passes it to a setter that writes text
 * or toggles visibility, so initView must have bound the views first. Clicking the use button asks
 * RealNameCheckUtil.isCanUse. If the check passes, the product code and application id go to one
 * H5 entry under "content". If it fails, a different entry opens with no payload.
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
import com.elsario.base.sp.SharedPreferencesManager;
import com.elsario.base.tool.FontCache;

public class HomeItemC34 extends BaseItem implements BaseItemOnClickListener {
    // 额度
    private TextView mTvHomeA2Money;
    // 额度有效期至
    private TextView tv_valid_date;
    // 年华利率总金额
    private TextView mTvHomeA2NianHuaLvTotalAmount;
    // 逾期标志
    private ImageView img_overdue;
    // 冻结标志
    private ImageView img_frozen;
    // 产品名称
    private TextView tv_produce_name;
    // 去还款按钮
    private TextView pay_back;
    // 去使用按钮
    private Button btn_use;

    /**
     * This field is static, so every HomeItemC34 instance shares the last formatted limit, and the
     * value outlives any single card. setLoanBalance overwrites it on each bind.
     */
    private static String loanBalance;


    public HomeItemC34(Context context, CardViewBodyBean paraData, String classNameStr) {
        super(context, paraData, classNameStr);
    }

    public HomeItemC34(Context context, AttributeSet atts) {
        super(context, atts);
    }

    public HomeItemC34(Context context, AttributeSet atts, int defstyle) {
        super(context, atts, defstyle);
    }


    public HomeItemC34(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        mTvHomeA2Money = this.findViewById(R.id.tv_home_a2_money);
        tv_valid_date = this.findViewById(R.id.tv_valid_date);
        mTvHomeA2NianHuaLvTotalAmount = this.findViewById(R.id.tv_home_a2_nianhualv_total_amount);
        img_overdue = this.findViewById(R.id.img_overdue);
        img_frozen = this.findViewById(R.id.img_frozen);
        tv_produce_name = this.findViewById(R.id.tv_produce_name);
        btn_use = this.findViewById(R.id.btn_use);
        Typeface typeFaceMedium = FontCache.getTypeface("FTDIN-Medium", getAppContext());
        mTvHomeA2Money.setTypeface(typeFaceMedium);
        mTvHomeA2NianHuaLvTotalAmount.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        CardViewBodyBean paramData = getParamData();
        if (null != paramData) {
            setLoanBalance(paramData.getCrdtAmt());
            setAnnualRate(paramData.getIntRate());
            setProduceName(AndroidUtil.getProdName(mContext, paramData.getProdCode()));
            setmIsFrozen(paramData.getCrdtStatus());
            setmIsCanUse(paramData.getCanUse());
            setAmountValidDate(paramData.getExpiDate());
        }
    }

    @Override
    public View[] needScalesView() {
        return null;
    }

    public void setText(String str) {
    }

    @Override
    protected void initEvent() {
        btn_use.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.data_view_item_home_b34;
    }

    @Override
    public void onBaseItemClickListener(View view) {
        if (view.getId() == R.id.btn_use) {
            //使用
            JSONObject contentJson = new JSONObject();
            String RealNameFlg = SharedPreferencesManager.getInstance(getAppContext(), "getUserInfo").getString("RealNameFlg", "");
            // The product code and application id are sent only when this check passes.
            if (RealNameCheckUtil.isCanUse(getAppContext())) {
                JSONObject params = new JSONObject();
                params.put("productCode", getParamData().getProdCode());
                params.put("applicationId", getParamData().getApplyNo());
                contentJson.put("content", params);
                AppIntentUtils.startH5App(mContext, "10000005&Specialfunds", contentJson);
            } else {
                AppIntentUtils.startH5App(mContext, "10000099&IdStrongIndex");
            }
        }
    }

    private void setLoanBalance(String loanBalance) {
        // financialStr formats the raw amount before display. The formatted text, not the raw
        // value, is what the shared static field keeps.
        HomeItemC34.loanBalance = AndroidUtil.financialStr(loanBalance);
        mTvHomeA2Money.setText(HomeItemC34.loanBalance);
    }

    private void setmIsFrozen(String frozen) {
        // A null or empty status hides the badge. Only the exact value "F" shows it, so any other
        // code, such as a lower-case "f", also hides it.
        if (frozen == null || "".equals(frozen)) {
            img_frozen.setVisibility(View.GONE);
            return;
        }
        if ("F".equals(frozen)) {
            img_frozen.setVisibility(View.VISIBLE);

        } else {
            img_frozen.setVisibility(View.GONE);
        }
    }

    /**
     * A null flag leaves the button visible, so the card defaults to usable when the bean has no
     * value. Only "0" hides it; values such as "" or "1" keep it shown.
     */
    private void setmIsCanUse(String canuse) {
        if (canuse == null) {
            btn_use.setVisibility(View.VISIBLE);
            return;
        }
        if ("0".equals(canuse)) {
            btn_use.setVisibility(View.GONE);
        } else {
            btn_use.setVisibility(View.VISIBLE);
        }
    }

    private void setmIsCanRepay(String candRepay) {
        if (candRepay == null) {
            pay_back.setVisibility(View.VISIBLE);
            return;
        }
        if ("0".equals(candRepay)) {
            pay_back.setVisibility(View.GONE);
        } else {
            pay_back.setVisibility(View.VISIBLE);
        }
    }

    private void setProduceName(String proName) {
        tv_produce_name.setText(proName);
    }

    /**
     * A null or empty rate hides the line. Otherwise the text is "annual rate" + the formatted
     * rate + "% simple interest".
     */
    private void setAnnualRate(String annualRate) {
        if (TextUtils.isEmpty(annualRate)) {
            mTvHomeA2NianHuaLvTotalAmount.setVisibility(View.GONE);
        } else {
            mTvHomeA2NianHuaLvTotalAmount.setText("年化利率" + AndroidUtil.financialStr(annualRate) + "% 单利");
        }
    }

    /**
     * formatpayDate is inherited. Its result is appended directly after a fixed "limit valid
     * until" prefix with no separator.
     */
    private void setAmountValidDate(String amoValidDate) {

        String strDate = formatpayDate(amoValidDate);
        tv_valid_date.setText("额度有效期至" + strDate);
    }

}
