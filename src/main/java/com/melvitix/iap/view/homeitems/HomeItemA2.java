/*
 * Shows a home-page loan card: the available amount, the total limit (plus a yearly rate when the
 * status is B70), the amount due and its date, overdue and frozen badges, and a use button and a
 * repay link whose visibility comes from the card data. initView finds every widget, initData
 * fills them from getParamData() or blanks them through setDefaultData when that is null, and
 * initEvent wires both buttons to onBaseItemClickListener, so initData and initEvent depend on
 * initView having run first. A click first passes a real-name check from RealNameCheckUtil. It
 * then picks an H5 route from the product code and passes the card bean, re-serialized to JSON,
 * under the key content. For product code 0J1313 the use button first posts a person-info query,
 * then either opens a route or shows a dialog inside the network callback.
 */
package com.melvitix.iap.view.homeitems;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.bean.CardViewBodyBean;
import com.melvitix.iap.utils.AndroidUtil;
import com.melvitix.iap.utils.AppIntentUtils;
import com.melvitix.iap.utils.RealNameCheckUtil;
import com.melvitix.tech.madp.R;
import com.elsario.base.http.NetWorkUtil;
import com.elsario.base.tool.FontCache;
import com.elsario.base.view.IOSDialog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 首页卡片A2
 */
public class HomeItemA2 extends BaseItem implements BaseItemOnClickListener {
    private static final String SP_EYE_CLOSE_A2_KEY = "EYE_A2";

    private TextView mTvHomeA2Money;//额度
    private TextView mTvHomeA2NianHuaLvTotalAmount;//总额度和年利率
    private TextView mTvHomeA2BenYueYinHuanValue;//本月应还值
    private TextView mTvHomeA2RepaymentDate;//还款日期
    private LinearLayout ll_home_a2_title;
    private LinearLayout mLlHomeA2Eye;
    private TextView tv_home_a2_title;
    private TextView tv_home_a2_fengexian;
    private RelativeLayout rl_home_a2_list_warp;

    private TextView tv_home_a2_benyueyinhuan;//本月应还
    private TextView tv_home_a2_huankuanrqi;//还款日期

    private ImageView img_overdue, img_frozen;
    private TextView tv_a2_repayment;
    private Button btn_use;
    private String paramData2;
    /**
     * Current limit read in initData; it is stored here as well as shown in the money text.
     */
    private String canloanMoney;
    private TextView tv_produce_name;
    private boolean flag = true;

    public void setText(String text) {
    }

    public HomeItemA2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeItemA2(Context context) {
        super(context);
    }

    public HomeItemA2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeItemA2(Context context, CardViewBodyBean paraData, String status) {
        super(context, paraData, status);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.data_view_item_home_a2;
    }

    @Override
    protected void initView() {
        mTvHomeA2Money = (TextView) findViewById(R.id.tv_home_a2_money);
        mTvHomeA2NianHuaLvTotalAmount = (TextView) findViewById(R.id.tv_home_a2_nianhualv_total_amount);
        tv_home_a2_benyueyinhuan = (TextView) findViewById(R.id.tv_home_a2_benyueyinhuan);
        mTvHomeA2BenYueYinHuanValue = (TextView) findViewById(R.id.tv_home_a2_benyueyinhuanvalue);

        img_overdue = (ImageView) findViewById(R.id.img_overdue);
        img_frozen = (ImageView) findViewById(R.id.img_frozen);

        ll_home_a2_title = (LinearLayout) findViewById(R.id.ll_home_a2_title);
        tv_home_a2_title = (TextView) findViewById(R.id.tv_home_a2_title);
        tv_home_a2_fengexian = (TextView) findViewById(R.id.tv_home_a2_fengexian);
        rl_home_a2_list_warp = (RelativeLayout) findViewById(R.id.rl_home_a2_list_warp);
        tv_home_a2_huankuanrqi = (TextView) findViewById(R.id.tv_home_a2_huankuanrqi);
        mTvHomeA2RepaymentDate = (TextView) findViewById(R.id.tv_home_a2_repaymentdate);
        tv_a2_repayment = (TextView) findViewById(R.id.tv_a2_repayment);
        btn_use = (Button) findViewById(R.id.btn_use);
        tv_produce_name = (TextView) findViewById(R.id.tv_produce_name);
        // Only the amount text gets the FTDIN-Medium typeface, loaded through FontCache with the
        // application context.
        mTvHomeA2Money.setTypeface(FontCache.getTypeface("FTDIN-Medium", getAppContext()));
    }

    @Override
    protected void initData() {
        // When the bean is null every text is blanked instead, and the button visibilities and
        // product name are left untouched.
        CardViewBodyBean paramData = getParamData();
        if (paramData != null) {

            canloanMoney = paramData.getCurrentLimit();
            setmTvHomeA2Money(canloanMoney);

            // Status B70 gets a richer subtitle and its own overdue label; every other status,
            // including null, takes the else branch.
            if ("B70".equals(paramData.getStatus())){
                 String yearString=AndroidUtil.financialStr3(paramData.getYearRate());
                  // The subtitle joins a total-limit label, financialStr of the total, a
                  // yearly-rate label, financialStr3 of the rate and a percent suffix marking
                  // simple interest.
                  String totallimit="总额度"+AndroidUtil.financialStr(paramData.getTotalLimit())+"，年利率"+yearString+"% 单利";
                  mTvHomeA2NianHuaLvTotalAmount.setText(totallimit);

                  setB70mIsOverdue(paramData.getIsOverDue());
                   setProduceName(paramData.getProductName(),true);

            }else {
                // Outside B70 the subtitle is built by setmTvHomeA2NianHuaLvTotalAmount from the
                // total limit.
                setmTvHomeA2NianHuaLvTotalAmount(paramData.getTotalLimit(), paramData.getInstallRate());
               setmIsOverdue(paramData.getIsOverDue());
               setProduceName(paramData.getProductName(),false);
            }
            // These steps apply to both branches: frozen badge, amount due, next pay date and the
            // two button visibilities.
            setmIsFrozen(paramData.getLimitStatus());
            setmTvHomeA2BenYueYinHuanValue(paramData.getRepayAmount());
            setmTvHomeA2RepaymentDate(paramData.getNextPayDate());
            setmIsCanUse(paramData.getCanUse());
            setmIsCanRepay(paramData.getCanRepay());

        } else {
            setDefaultData();
        }
    }

    /**
     * Blank state used when there is no bean: empty strings go through the same formatters, "0"
     * clears the overdue badge and sets the label back to the monthly-due wording, and "" hides
     * the frozen badge.
     */
    private void setDefaultData() {
        setmTvHomeA2Money("");
        setmTvHomeA2NianHuaLvTotalAmount("", "");
        setmTvHomeA2BenYueYinHuanValue("");
        setmTvHomeA2RepaymentDate("");
        setmIsOverdue("0");
        setmIsFrozen("");
    }

    @Override
    protected void initEvent() {
        // Both views share this class as listener; onBaseItemClickListener tells them apart by
        // view id.
        tv_a2_repayment.setOnClickListener(this);
        btn_use.setOnClickListener(this);
    }


    @Override
    public void onBaseItemClickListener(View view) {
        // Repay link: if RealNameCheckUtil.isCanRepay passes, the route is picked by product code
        // (0J1313 gets its own order page, any other code the normal one); otherwise the weak
        // identity page opens without card data.
        if (view.getId() == R.id.tv_a2_repayment) {
            JSONObject jsonObject = new JSONObject();
            if (RealNameCheckUtil.isCanRepay(getAppContext())) {
                String x = null;
                switch (getParamData().getProductCode()) {
                    case "0J1313"://好客贷
                        x = "10000001&RepaymentOrderHao";
                        break;
                    default:
                        x = "10000001&RepaymentNormal";
                        break;
                }
                // The bean is written to JSON text with toJSON and parsed back, so the H5 page
                // gets a plain JSON structure of the bean's fields under content.
                jsonObject.put("content", (Serializable) JSONObject.parse(JSONObject.toJSON(getParamData()).toString()));

                AppIntentUtils.startH5App(mContext, x, jsonObject);
            }else{
                AppIntentUtils.startH5App(mContext, "10000099&IdWeakIndex");
            }
        }
        else if (view.getId() == R.id.btn_use) {
            JSONObject jsonObject = new JSONObject();
            // Use button: a failing isCanUse check opens the strong identity page instead of any
            // product route.
            if(RealNameCheckUtil.isCanUse(getAppContext())) {
                //此处产品跳转代号，因和现有产品分开着来，为了以后统一做铺垫
                String x = null;
                String productCode = getParamData().getProductCode();
                /** 好客贷*/
                if ("0J1313".equals(productCode)) {
                    /** 查询好客贷用户信息，判断跳转逻辑*/
                    Map<String, String> map = new HashMap<>();
                    map.put("ApplicationId", getParamData().getApplicationId());
                    map.put("ProductCode", getParamData().getProductCode());
                    // The POST carries the application id and product code; the result is handled
                    // in the callback, after this method has already returned.
                    NetWorkUtil.getInstance(mContext).requestPost("/pmobile/mobile-ploan.QueryPersonInfo.do", map, new NetWorkUtil.ResultCallBack() {
                        @Override
                        public void onSuccess(Object data) {
                            JSONObject jsonObject1 = (JSONObject) data;
                            // Only a RespCode of 000000 leads anywhere; any other code, like
                            // onError, leaves the tap with no visible effect.
                            if (jsonObject1.get("RespCode").equals("000000")) {
                                // IsOverdue equal to 1 is checked before IsCtcOK, so when both are
                                // 1 only this first dialog shows; both dialogs use the same
                                // warning and buttons and differ only in the route opened on OK.
                                if (jsonObject1.getString("IsOverdue") != null && jsonObject1.getString("IsOverdue").equals("1")) {
                                    String stringWarning = "尊敬的用户，您的身份信息异常，请通过本页面提示完善信息，审核通过后可继续用款！";
                                    IOSDialog iosDialog = new IOSDialog();
                                    iosDialog.init("提示", "去补件", "已补件", stringWarning, false);
                                    iosDialog.setContentGravity(Gravity.CENTER);
                                    iosDialog.setListener(new IOSDialog.OnTipsClickListener() {
                                        @Override
                                        public void onClickOK() {
                                            // The outer jsonObject is captured by the listener and
                                            // filled only when OK is tapped; cancelling just
                                            // closes the dialog.
                                            jsonObject.put("content", (Serializable) JSONObject.parse(JSONObject.toJSON(getParamData()).toString()));
                                            AppIntentUtils.startH5App(mContext, "30000001&idVerification", jsonObject);
                                        }

                                        @Override
                                        public void onClickCancel() {

                                        }
                                    });
                                    // The cast requires this view's context to be an Activity,
                                    // whose fragment manager hosts the dialog.
                                    iosDialog.showAllowingStateLoss(((Activity) HomeItemA2.this.getContext()).getFragmentManager(), "DIALOG_SECVALIDATION");
                                } else if (jsonObject1.getString("IsCtcOK") != null && jsonObject1.getString("IsCtcOK").equals("1")) {
                                    String stringWarning = "尊敬的用户，您的身份信息异常，请通过本页面提示完善信息，审核通过后可继续用款！";
                                    IOSDialog iosDialog = new IOSDialog();
                                    iosDialog.init("提示", "去补件", "已补件", stringWarning, false);
                                    iosDialog.setContentGravity(Gravity.CENTER);
                                    iosDialog.setListener(new IOSDialog.OnTipsClickListener() {
                                        @Override
                                        public void onClickOK() {
                                            jsonObject.put("content", (Serializable) JSONObject.parse(JSONObject.toJSON(getParamData()).toString()));
                                            AppIntentUtils.startH5App(mContext, "10000098&ContactMessage", jsonObject);
                                        }

                                        @Override
                                        public void onClickCancel() {

                                        }
                                    });
                                    iosDialog.showAllowingStateLoss(((Activity) HomeItemA2.this.getContext()).getFragmentManager(), "DIALOG_SECVALIDATION");
                                } else {
                                    jsonObject.put("content", (Serializable) JSONObject.parse(JSONObject.toJSON(getParamData()).toString()));
                                    AppIntentUtils.startH5App(mContext, "10000005&inputMoneyHao", jsonObject);
                                }
                            }
                        }

                        @Override
                        public void onError(int errorCode, Object errorMsg) {
                        }
                    });
                    // Returning here skips the shared navigation below, since this product
                    // navigates from the callback.
                    return;
                }else{
                    // Other products map their code to an amount-input route, with unknown codes
                    // falling back: A41302 gives 10000005&inputMoneyWallet, while an unlisted code
                    // gives 10000005&Specialfunds.
                    switch (getParamData().getProductCode()) {
                        case "00D213":
                            x = "10000005&inputMoneyYou";
                            break;
                        case "0J1313"://好客贷
                            x = "10000005&inputMoneyHao";
                            break;
                        case "A41302":
                            x = "10000005&inputMoneyWallet";
                            break;
                        default:
                            x = "10000005&Specialfunds";
                            break;
                    }
                }
                // Same payload as the repay path: the bean as JSON under content.
                jsonObject.put("content", (Serializable) JSONObject.parse(JSONObject.toJSON(getParamData()).toString()));

                AppIntentUtils.startH5App(mContext, x, jsonObject);
            }else{
                AppIntentUtils.startH5App(mContext, "10000099&IdStrongIndex");
            }
        }
    }

    /**
     * 额度
     *
     * @param mTvHomeA2Money
     */
    private void setmTvHomeA2Money(String mTvHomeA2Money) {
        // The raw amount string is formatted with AndroidUtil.financialStr before display;
        // setDefaultData passes an empty string here.
        this.mTvHomeA2Money.setText(AndroidUtil.financialStr(mTvHomeA2Money));
    }

    /**
     * 本月应还-值
     *
     * @param mTvHomeA2BenYueYinHuanValue
     */
    private void setmTvHomeA2BenYueYinHuanValue(String mTvHomeA2BenYueYinHuanValue) {
        this.mTvHomeA2BenYueYinHuanValue.setText(AndroidUtil.financialStr(mTvHomeA2BenYueYinHuanValue));
    }

    /**
     * 还款日期
     *
     * @param mTvHomeA2RepaymentDate
     */
    private void setmTvHomeA2RepaymentDate(String mTvHomeA2RepaymentDate) {
        // The date goes through formatRepaymentDate before display, so the bean's raw value is not
        // shown directly.
        mTvHomeA2RepaymentDate = formatRepaymentDate(mTvHomeA2RepaymentDate);
        this.mTvHomeA2RepaymentDate.setText(mTvHomeA2RepaymentDate);
    }
    /**
     * 总额度
     *
     * @param mAmount
     * @param mNianHua
     */
    private void setmTvHomeA2NianHuaLvTotalAmount(String mAmount, String mNianHua) {
        // Shows the total-limit label and formatted amount only; the B70 path in initData builds
        // its own text with the rate.
        String ss = "总额度" + AndroidUtil.financialStr(mAmount);
        mTvHomeA2NianHuaLvTotalAmount.setText(ss);
    }

    /**
     * 是否逾期
     *
     * @param isOverdue
     */
    private void setmIsOverdue(String isOverdue) {
        // Only the exact string 1 counts as overdue; null, 0 or anything else hides the badge and
        // restores the monthly-due label.
        if ("1".equals(isOverdue)) {
            img_overdue.setVisibility(View.VISIBLE);
            tv_home_a2_benyueyinhuan.setText("逾期金额");
        } else {
            img_overdue.setVisibility(View.GONE);
            tv_home_a2_benyueyinhuan.setText("本月应还");
        }
    }

    private void setmIsFrozen(String isFrozen) {
        // Any non-empty status shows the frozen badge whatever its value, so 0 shows it too; only
        // null or empty hides it.
        if (isFrozen != null && !"".equals(isFrozen)) {
            img_frozen.setVisibility(View.VISIBLE);
        } else {
            img_frozen.setVisibility(View.GONE);
        }
    }

    /**
     * 处理是否可用款问题
     *
     * @param IsCanUse
     */
    private void setmIsCanUse(String IsCanUse) {
        // Only the exact value 0 hides the use button; null or any other value leaves it visible.
        if (IsCanUse != null && "0".equals(IsCanUse)) {
            btn_use.setVisibility(View.GONE);
        } else {
            btn_use.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 处理是否可还款问题
     *
     * @param IsCanRepay
     */
    private void setmIsCanRepay(String IsCanRepay) {
        // Only the exact value 0 hides the repay link; null or any other value leaves it visible.
        if (IsCanRepay != null && "0".equals(IsCanRepay)) {
            tv_a2_repayment.setVisibility(View.GONE);
        } else {
            tv_a2_repayment.setVisibility(View.VISIBLE);
        }
    }
    /**
     * B70 variant of setmIsOverdue: the same badge rule, but the non-overdue label reads as
     * repayment amount rather than this month's due.
     */
    private void setB70mIsOverdue(String isOverdue) {
        if ("1".equals(isOverdue)) {
            img_overdue.setVisibility(View.VISIBLE);
            tv_home_a2_benyueyinhuan.setText("逾期金额");
        } else {
            img_overdue.setVisibility(View.GONE);
            tv_home_a2_benyueyinhuan.setText("还款金额");
        }
    }
    private void setProduceName(String ProduceName,boolean isB70) {
        // Sets the product name text as given; a null name leaves the view empty.
        tv_produce_name.setText(ProduceName);
    }

    /**
     * Returns null, so this card offers no views for scaling.
     */
    @Override
    public View[] needScalesView() {
        return null;
    }
}
