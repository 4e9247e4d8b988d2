/*
 * Renders a home-screen loan card from a CardViewBodyBean and sends its buttons to H5 pages or
 * server requests. initView finds the widgets inside three included panels (loan, failure,
 * review), initData fills them, and initEvent registers four clickable views for
 * onBaseItemClickListener, which branches on view id. A loan status that is non-null and is
 * neither "0" nor "5" counts as overdue in four places. That status switches the title, the
 * amount, the icons and the main button between a repayment look and a withdrawal look.
 * setPaymentStatus then picks the single visible panel. Cancelling a pending withdrawal takes two
 * requests: a token is fetched first and then passed to the cancel request.
 */
package com.melvitix.iap.view.homeitems;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.bean.CardViewBodyBean;
import com.melvitix.iap.utils.AndroidUtil;
import com.melvitix.iap.utils.AppIntentUtils;
import com.melvitix.iap.utils.RealNameCheckUtil;
import com.melvitix.iap.view.AvailableQuotaPopWindow;
import com.melvitix.tech.madp.R;
import com.elsario.base.http.NetWorkUtil;
import com.elsario.base.tool.FontCache;
import com.elsario.base.tool.MixpanelManager;
import com.elsario.base.tool.Util;
import com.elsario.base.view.CentralToast;
import com.elsario.base.view.IOSDialog;
import com.elsario.base.view.IOSDialogOne;

import java.util.HashMap;
import java.util.Map;

public class HomeItemD40 extends BaseItem implements BaseItemOnClickListener {
    public static String cancelStatus1;
    public static String cancelStatus0;
    public static String cancelStatusError;
    /**
     * Created in setUseAndRepayment and recoloured later by setAvailableQuota, so both methods
     * share one background instance per bind.
     */
    private GradientDrawable drawable;
    private Button btnIsee;
    private Button btnCancelLoan;
    /**
     * Cached by initData. setPaymentStatus, setAvailableQuota, the failure and cancel paths and
     * doCancel read it, while several click paths call getParamData() again instead.
     */
    private CardViewBodyBean listBean;
    private TextView tvAvailableQuota;
    private ImageView imgQuestionMark;
    private TextView tvIntRate;
    private TextView tvIntRateTips;
    private TextView tvCrdtAmt;
    private TextView tvTitle;
    private ImageView imgOverdue;
    private ImageView imgDot;
    private TextView tvTotalAmount;
    private TextView tvRemind;
    private RelativeLayout includeLoan;
    private RelativeLayout includeFailure;
    private RelativeLayout includeReview;
    private Button btnUseAndRepayment;

    public HomeItemD40(Context context) {
        super(context);
    }

    public HomeItemD40(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeItemD40(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeItemD40(Context context, CardViewBodyBean paraData, String techCardType) {
        super(context, paraData, techCardType);
    }

    @Override
    public View[] needScalesView() {
        return null;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.data_view_item_home_d40;
    }

    @Override
    protected void initView() {
        includeLoan = (RelativeLayout) findViewById(R.id.include_loan);
        includeFailure = (RelativeLayout) findViewById(R.id.include_failure);
        includeReview = (RelativeLayout) findViewById(R.id.include_review);

        // These lookups search only includeLoan's subtree, so the fields point at the loan panel's
        // widgets.
        tvAvailableQuota = includeLoan.findViewById(R.id.tv_availableQuota);
        tvTitle = includeLoan.findViewById(com.elsario.base.R.id.tv_title);
        tvIntRate = includeLoan.findViewById(R.id.tv_intRate);
        tvCrdtAmt = includeLoan.findViewById(R.id.tv_crdtAmt);
        tvRemind = includeLoan.findViewById(R.id.tv_remind);
        btnUseAndRepayment = includeLoan.findViewById(R.id.btn_use_and_repayment);
        imgOverdue = includeLoan.findViewById(R.id.img_overdue);
        imgDot = includeLoan.findViewById(R.id.img_dot);
        tvTotalAmount = includeLoan.findViewById(R.id.tv_total_amount);
        tvIntRateTips = includeLoan.findViewById(R.id.tv_int_rate_tips);
        imgQuestionMark = includeLoan.findViewById(R.id.img_question_mark);

        btnIsee = includeFailure.findViewById(R.id.btn_isee);
        btnCancelLoan = includeReview.findViewById(R.id.btn_cancel_loan);

        // The quota uses the medium weight, and the rate, credit amount and reminder share one
        // Regular typeface that is fetched once.
        tvAvailableQuota.setTypeface(FontCache.getTypeface("FTDIN-Medium", getAppContext()));
        Typeface rege = FontCache.getTypeface("FTDIN-Regular", getAppContext());
        tvIntRate.setTypeface(rege);
        tvCrdtAmt.setTypeface(rege);
        tvRemind.setTypeface(rege);

    }

    @Override
    protected void initData() {
        listBean = getParamData();

        // Order matters here: setUseAndRepayment must run before setAvailableQuota, because a
        // non-overdue card with a zero quota recolours the drawable field that setUseAndRepayment
        // creates.
        setmIsOverdue(listBean.getLoanStatus());
        setUseAndRepayment(listBean.getLoanStatus());

        setAvailableQuota(listBean);

        setIntRate(listBean.getIntRate());

        setCrdAmt(listBean.getCrdtAmt());

        // This runs after the loan-panel values are filled and decides which panel is shown, so
        // those values may end up hidden.
        setPaymentStatus(listBean.getPaymentStatus());

        // The reminder appears only when the withdraw amount and the expiry date are both non-null
        // and non-empty. For example, an amount "500.00" gives desc4 + "500.00" + desc5 + expiry
        // date.
        if (!"".equals(listBean.getWithdraAm()) && !"".equals(listBean.getExpiryDate())&&listBean.getWithdraAm()!=null&&listBean.getExpiryDate()!=null) {
            tvRemind.setVisibility(View.VISIBLE);
            tvRemind.setText(listBean.getDesc4() + listBean.getWithdraAm() + listBean.getDesc5() + listBean.getExpiryDate());
        } else {
            tvRemind.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initEvent() {
        // All four views report to onBaseItemClickListener, which tells them apart by id.
        btnUseAndRepayment.setOnClickListener(this);
        imgQuestionMark.setOnClickListener(this);
        btnIsee.setOnClickListener(this);
        btnCancelLoan.setOnClickListener(this);
    }

    /**
     * 设置额警告展示
     *
     * @param paymentStatus (F 不通过 P审核  其他通过)
     */
    private void setPaymentStatus(String paymentStatus) {

        // This orange gradient with 24dp corners is applied to whichever of btnIsee or
        // btnCancelLoan the status reveals.
        int[] colors = new int[]{Color.parseColor("#F5BF53"), Color.parseColor("#F99216")};
        GradientDrawable mGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        mGradientDrawable.setCornerRadius(Util.dip2px(mContext, 24));

        // For "P" the review panel is shown. The cancel button is made visible and styled only
        // when cancelResult is "Y"; otherwise its visibility is left untouched.
        if ("P".equals(paymentStatus)) {
            includeLoan.setVisibility(View.GONE);
            includeFailure.setVisibility(View.GONE);
            includeReview.setVisibility(View.VISIBLE);
            if ("Y".equals(listBean.getCancelResult())) {
                btnCancelLoan.setVisibility(View.VISIBLE);
                btnCancelLoan.setBackground(mGradientDrawable);
            }
        } else if ("F".equals(paymentStatus)) {
            btnIsee.setBackground(mGradientDrawable);
            includeLoan.setVisibility(View.GONE);
            includeFailure.setVisibility(View.VISIBLE);
            includeReview.setVisibility(View.GONE);
        } else {
            // Any other status, including null, shows the loan panel.
            includeLoan.setVisibility(View.VISIBLE);
            includeFailure.setVisibility(View.GONE);
            includeReview.setVisibility(View.GONE);
        }
    }

    /**
     * 设置授信额度的显示
     *
     * @param crdtAmt 授信额度
     */
    private void setCrdAmt(String crdtAmt) {
        tvCrdtAmt.setText(AndroidUtil.financialStr(crdtAmt));
    }

    /**
     * 设置利率
     *
     * @param intRate 年化利息
     */
    private void setIntRate(String intRate) {
        // A null or empty rate hides both the rate and its tip with INVISIBLE, which keeps their
        // layout space. Otherwise the text is the output of formatIntRate followed by "%".
        if (TextUtils.isEmpty(intRate)) {
            tvIntRate.setVisibility(View.INVISIBLE);
            tvIntRateTips.setVisibility(View.INVISIBLE);
        } else {
            String formatIntRate = AndroidUtil.formatIntRate(intRate);
            tvIntRate.setText(formatIntRate + "%");
        }
    }

    /**
     * 设置按钮样式（用款，逾期还款）
     *
     * @param loanStatus 逾期状态
     */
    private void setUseAndRepayment(String loanStatus) {
        // A new drawable is built on every bind and kept in a field so that setAvailableQuota can
        // recolour it.
        drawable = new GradientDrawable();
        drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        drawable.setCornerRadius(Util.dip2px(mContext, 24));

        // Overdue case: for example, status "2" gives a flat red button (both colour stops are
        // equal) with white text. A status of "0", "5" or null takes the yellow branch instead.
        if (loanStatus != null && !"0".equals(loanStatus) && !"5".equals(loanStatus)) {
            int[] colors = new int[]{Color.parseColor("#E95652"), Color.parseColor("#E95652")};
            drawable.setColors(colors);
            btnUseAndRepayment.setBackground(drawable);
            btnUseAndRepayment.setText("逾期还款");
            btnUseAndRepayment.setTextColor(ContextCompat.getColor(mContext, com.elsario.base.R.color.white));
        } else {
            // Normal case: only the background changes, and the button text and text colour stay
            // as the layout defines them.
            int[] colors = new int[]{Color.parseColor("#FFDE7E"), Color.parseColor("#FFD761")};
            drawable.setColors(colors);
            btnUseAndRepayment.setBackground(drawable);

        }
    }

    @Override
    public void onBaseItemClickListener(View v) {

        // The main button has three paths: overdue repayment, product "02080002"'s sibling
        // "02090005" handled separately, and withdrawal for everything else.
        if (v.getId() == R.id.btn_use_and_repayment) {
                String loanStatus = listBean.getLoanStatus();
                if (loanStatus != null && !"0".equals(loanStatus) && !"5".equals(loanStatus)) {
                    // Repayment requires isCanRepay. The page receives the allInfo JSON with
                    // productCode and applicationId added, wrapped under "content". Otherwise
                    // "10000099&IdWeakIndex" is opened.
                    if (RealNameCheckUtil.isCanRepay(getAppContext())) {
                        JSONObject params = new JSONObject();
                        JSONObject content = JSONObject.parseObject(getParamData().getAllInfo());
                        content.put("productCode", getParamData().getProdCode());
                        content.put("applicationId", getParamData().getApplyNo());
                        params.put("content", content);
                        // Product "02080005" repays through a different page id than all other
                        // products.
                        if (TextUtils.equals("02080005", getParamData().getProdCode())) {
                            AppIntentUtils.startH5App(mContext, "10000001&prepaymentRongDetails", params);
                        } else {
                            AppIntentUtils.startH5App(mContext, "10000001", params);
                        }

                    } else {
                        AppIntentUtils.startH5App(mContext, "10000099&IdWeakIndex");
                    }
                } else if ("02090005".equals(getParamData().getProdCode())) {//赊销的单独处理
                    JSONObject object = JSONObject.parseObject(getParamData().getAllInfo());
                    JSONObject content = new JSONObject();
                    content.put("content", object);
                    AppIntentUtils.startH5App(mContext, "10000005&InputMoneyOurCompany", content);
                } else {
                    //我要用款逻辑
                    if (RealNameCheckUtil.isCanUse(getAppContext())) {

                        JSONObject object = JSONObject.parseObject(getParamData().getAllInfo());
                        // Product codes not listed in the switch fall back to this page id.
                        String appId = "10000005&Specialfunds";//默认走这个
                        String cirrentProCode = getParamData().getProdCode();
                        // prodCode must be non-null here, because a switch on a null String throws
                        // NullPointerException.
                        switch (cirrentProCode) {
                            case "02080001":
                                appId = "10000005&inputMoneyHao";
                                // Only product "02080001" adds the two tracking fields to the
                                // payload and records a click event.
                                object.put("nativeTrackingSource", "3");
                                object.put("nativeTrackingName", "Pay_Apply_02080001_Button");
                                MixpanelManager.getInstance(mContext).track("Pay_Apply_02080001_Button_click", "1");
                                break;
                            case "02080002":
                                appId = "10000005&inputMoneyUnion";
                                break;
                            case "02080005":
                                appId = "10000005&inputMoneyRong";
                                break;
                            case "A41302":
                                appId = "10000005&inputMoneyWallet";
                                break;
                            case "00D213":
                                //有关优的产品代理
                                appId = "10000005&inputMoneyYou";
                                break;
                        }
                        JSONObject content = new JSONObject();
                        object.put("productCode", getParamData().getProdCode());
                        object.put("applicationId", getParamData().getApplyNo());
                        content.put("content", object);
                        //处理联合贷预审核列表
                        if ("02080002".equals(getParamData().getProdCode())) {
                            Map<String, String> requestMap = new HashMap<>();
                            requestMap.put("ProductCode", "02080002");
                            // The value is copied because appId is reassigned above, and an
                            // anonymous class can capture only effectively final locals.
                            String finalAppId = appId;
                            NetWorkUtil.getInstance(mContext).requestPost("/pmobile/mobile-ploan.QueryPersonInfo.do", requestMap, new NetWorkUtil.ResultCallBack() {
                                @Override
                                public void onSuccess(Object data) {
                                    JSONObject object = (JSONObject) data;
                                    if ("000000".equals(object.getString("RespCode"))) {
                                        AppIntentUtils.startH5App(mContext, finalAppId, content);
                                    } else {
                                        showInfoDialog(object.getString("RespMessage"));
                                    }
                                }

                                @Override
                                public void onError(int errorCode, Object msg) {
                                    // Network failures show the callback's message text in the
                                    // same info dialog.
                                    showInfoDialog(msg.toString());
                                }
                            });
                        } else {
                            AppIntentUtils.startH5App(mContext, appId, content);
                        }

                    } else {
                        AppIntentUtils.startH5App(mContext, "10000099&IdStrongIndex");
                    }
                }
        } else if (v.getId() == R.id.img_question_mark) {

                // The pop window fills the parent in both dimensions and is anchored to the
                // question-mark icon at offset 0,0 with NO_GRAVITY.
                AvailableQuotaPopWindow popWindow =
                        new AvailableQuotaPopWindow.Builder(mContext)
                                .setContentView(R.layout.layout_pop_available_quota_view)
                                .setwidth(ViewGroup.LayoutParams.MATCH_PARENT)
                                .setheight(ViewGroup.LayoutParams.MATCH_PARENT)
                                .build();

                popWindow.showAtLocation(imgQuestionMark, Gravity.NO_GRAVITY, 0, 0);
        } else if (v.getId() == R.id.btn_isee) {

                // The failure panel's button posts PaymentApplyNo to HKDRefuseSave. Only a
                // "000000" reply refreshes the home screen, and errors are ignored.
                Map<String, String> requestIsee = new HashMap<>();
                requestIsee.put("PaymentApplyNo", listBean.getPaymentApplyNo());
                NetWorkUtil.getInstance(mContext).requestPost("/pmobile/mobile-ploan.HKDRefuseSave.do", requestIsee, new NetWorkUtil.ResultCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        JSONObject object = (JSONObject) data;
                        if ("000000".equals(object.get("RespCode"))) {

                            // The action string is prefixed with the package name, so only local
                            // receivers registered with the same string get the refresh.
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(mContext.getPackageName() + ":android.intent.action.refreshHome"));

                        }
                    }

                    @Override
                    public void onError(int errorCode, Object msg) {

                    }
                });
        } else if (v.getId() == R.id.btn_cancel_loan) {
                final IOSDialog iosDialog = new IOSDialog();
                // The OK button, labelled "继续使用", only refreshes the home screen. The cancel
                // button, labelled "取消用款", starts the token-then-cancel chain.
                iosDialog.init("", "继续使用", "取消用款", "是否取消本次用款?", false);
                iosDialog.setListener(new IOSDialog.OnTipsClickListener() {
                    @Override
                    public void onClickOK() {
                        LocalBroadcastManager.getInstance(mContext)
                                .sendBroadcast(new Intent(mContext.getPackageName() + ":android.intent.action.refreshHome"));
                    }


                    @Override
                    public void onClickCancel() {
                        getTokenRequest();
                    }
                });
                // mContext must be an Activity, otherwise this cast throws ClassCastException;
                // showInfoDialog relies on the same cast.
                iosDialog.showAllowingStateLoss(((Activity) mContext).getFragmentManager(), "loanCancel");
        }
    }

    /**
     * Shows a one-button tip dialog with the server or network message, and its OK listener does
     * nothing further.
     */
    private void showInfoDialog(String msg) {
        final IOSDialogOne iosDialogOne = new IOSDialogOne();
        iosDialogOne.init("提示", "我知道了", msg);
        iosDialogOne.setListener(new IOSDialogOne.OnTipsClickListener() {
            @Override
            public void onClickOK() {
            }
        });
        iosDialogOne.showAllowingStateLoss(((Activity) mContext).getFragmentManager(), "DILOG_PERMISSION_STORAGE");
    }

    /**
     * 设置可用额度
     *
     * @param listBean 可用额度，贷款状态
     */
    private void setAvailableQuota(CardViewBodyBean listBean) {
        // Overdue cards show the total amount due under an overdue title, and other cards show the
        // available quota.
        String loanStatus = listBean.getLoanStatus();
        if (loanStatus != null && !"0".equals(loanStatus) && !"5".equals(loanStatus)) {
            tvTitle.setText("逾期应还金额(元)");
            String totalAmt = AndroidUtil.financialStr(listBean.getTotalAmt());
            tvAvailableQuota.setText(totalAmt);
        } else {
            tvTitle.setText("可用额度(元)");
            String availableQuota = AndroidUtil.financialStr(listBean.getAvailableQuota());
            tvAvailableQuota.setText(availableQuota);
            // The regex accepts only digits and dots, so a formatted value containing any other
            // character skips the zero check. For example, "0.00" parses to 0.0, and the button
            // turns gray and is disabled. setColor replaces the gradient's colours on the shared
            // drawable.
            if (availableQuota.matches("([0-9]|\\.)+")) {
                double v = Double.parseDouble(availableQuota);
                if (0.0 == v) {
                    int color = ContextCompat.getColor(mContext, R.color.gray);
                    drawable.setColor(color);
                    btnUseAndRepayment.setBackground(drawable);
                    btnUseAndRepayment.setEnabled(false);
                }
            }
        }

    }

    /**
     * 逾期状态的设置
     *
     * @param overdueStatus 是否逾期的相关状态
     */
    private void setmIsOverdue(String overdueStatus) {

        // Overdue cards show the overdue icon, make the dot, the total label and the credit amount
        // invisible, and remove the question mark. Other cards only hide the icon and show the
        // question mark, leaving the dot and labels as they are.
        if (overdueStatus != null && !"0".equals(overdueStatus) && !"5".equals(overdueStatus)) {
            imgOverdue.setVisibility(View.VISIBLE);
            imgDot.setVisibility(View.INVISIBLE);
            tvTotalAmount.setVisibility(View.INVISIBLE);
            tvCrdtAmt.setVisibility(View.INVISIBLE);
            imgQuestionMark.setVisibility(View.GONE);
        } else {
            imgOverdue.setVisibility(View.GONE);
            imgQuestionMark.setVisibility(View.VISIBLE);
        }
    }

    //通过请求token并保存到请求中
    private void getTokenRequest() {
        // The token request sends an empty body. doCancel runs only when RespCode is "000000" and
        // _tokenName is present, and an error calls hideLoading.
        HashMap<String, String> requestTokenMap = new HashMap<>();
        NetWorkUtil.getInstance(mContext).requestPost("/pmobile/mobile-pcommon.genTokenJson.do", requestTokenMap, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object data) {
                JSONObject object = (JSONObject) data;
                if (object.get("RespCode").equals("000000")) {
                    Object tokenName = object.get("_tokenName");
                    if (tokenName != null) {
                        doCancel(object.get("_tokenName").toString());
                    }
                }
            }

            @Override
            public void onError(int errorCode, Object msg) {
                hideLoading();
            }
        });
    }

    /**
     * 取消用款
     */
    public void doCancel(String tokenId) {
        // The cancel request identifies the order by product code and payment apply number (sent
        // as PayOrderNo) and passes the token just fetched.
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("ProductCode", listBean.getProdCode());
        requestMap.put("PayOrderNo", listBean.getPaymentApplyNo());
        requestMap.put("_tokenName", tokenId);
        NetWorkUtil.getInstance(mContext).requestPost("/pmobile/mobile-ploan.LoanCancel.do", requestMap, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object data) {
                JSONObject object = (JSONObject) data;
                // On success, the toast and the home refresh happen only when RespDataMap contains
                // cancelMsg. On failure, RespMessage is toasted if present.
                if (object.get("RespCode").equals("000000")) {
                    JSONObject jsonObject = object.getJSONObject("RespDataMap");
                    if(jsonObject.containsKey("cancelMsg")){
                        String s = jsonObject.getString("cancelMsg");
                        CentralToast.showToast(mContext, s);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new
                                Intent(mContext.getPackageName() + ":android.intent.action.refreshHome"));
                    }
                } else {
                    if (object.containsKey("RespMessage")) {
                        String s = object.getString("RespMessage");
                        CentralToast.showToast(mContext, s);
                    }
                }
            }

            @Override
            public void onError(int errorCode, Object msg) {
                // Transport errors show the message text as a toast.
                CentralToast.showToast(mContext, msg.toString());
            }
        });
    }
}
