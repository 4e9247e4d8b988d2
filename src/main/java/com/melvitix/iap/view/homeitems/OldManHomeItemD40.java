/*
 * A home-screen card for a loan in progress that shows the available quota, the annual rate and a
 * use-and-repay button. initData reads status, quota and rate from the bean. An overdue-style
 * status hides the button behind an overdue image; otherwise the button gets a rounded red
 * background. A click first checks real-name status. Product 02080001 then runs a server query
 * whose flags choose between two supplement dialogs and the draw-money page, while other products
 * jump straight to a page chosen by product code. Every navigation goes through
 * AppIntentUtils.startH5App with a page key.
 */
package com.melvitix.iap.view.homeitems;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.bean.CardViewBodyBean;
import com.melvitix.iap.utils.AndroidUtil;
import com.melvitix.iap.utils.AppIntentUtils;
import com.melvitix.iap.utils.RealNameCheckUtil;
import com.elsario.base.R;
import com.elsario.base.http.NetWorkUtil;
import com.elsario.base.tool.FontCache;
import com.elsario.base.tool.Util;
import com.elsario.base.view.IOSDialog;
import com.elsario.base.view.IOSDialogOne;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * D40：贷款中产品信息
 */
public class OldManHomeItemD40 extends BaseItem implements BaseItemOnClickListener {

    private Button btnUseAndRepayment;
    private TextView tvTitle;
    private TextView tvAvailableQuota;
    private TextView tvIntRate;
    private CardViewBodyBean listBean;
    private ImageView imgOverdue;

    public OldManHomeItemD40(Context context, CardViewBodyBean paraData, String cardModule) {
        super(context, paraData, cardModule);
    }

    public OldManHomeItemD40(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OldManHomeItemD40(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OldManHomeItemD40(Context context) {
        super(context);
    }


    @Override
    protected void initView() {
        // tv_title resolves through the base library's R class, while the other ids come from the
        // app module's R, so the inflated layout must contain both.
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvAvailableQuota = (TextView) findViewById(com.melvitix.tech.madp.R.id.tv_availableQuota);
        tvIntRate = (TextView) findViewById(com.melvitix.tech.madp.R.id.tv_intRate);
        btnUseAndRepayment = (Button) findViewById(com.melvitix.tech.madp.R.id.btn_use_and_repayment);
        imgOverdue = (ImageView) findViewById(com.melvitix.tech.madp.R.id.img_overdue);

        Typeface typeface1 = FontCache.getTypeface("FTDIN-Medium", getAppContext());
        Typeface typeface2 = FontCache.getTypeface("FTDIN-Regular", getAppContext());

        tvIntRate.setTypeface(typeface2);
        tvAvailableQuota.setTypeface(typeface1);

    }

    @Override
    protected void initData() {
        CardViewBodyBean paramData = getParamData();
        listBean = paramData;

        // Status is applied first because it decides whether the button is shown at all; quota and
        // rate are filled regardless.
        setmIsOverdue(paramData.getLoanStatus());
        setAvailableQuota(paramData.getAvailableQuota());
        setIntRate(paramData.getIntRate());

    }

    private void setIntRate(String annualRate) {
        // A null or empty rate makes the text INVISIBLE rather than GONE, so it still takes its
        // space and the layout does not shift.
        if (TextUtils.isEmpty(annualRate)) {
            tvIntRate.setVisibility(View.INVISIBLE);
        } else {
            // Builds a label of the form annual rate, then the value from formatIntRate, then "%
            // simple interest".
            tvIntRate.setText("年化利率" + AndroidUtil.formatIntRate(annualRate) + "% 单利");
        }
    }


    @Override
    protected void initEvent() {
        btnUseAndRepayment.setOnClickListener(this);
    }


    @Override
    public void onBaseItemClickListener(View v) {
        if (v.getId() == com.melvitix.tech.madp.R.id.btn_use_and_repayment) {
            // Both objects are created for each click and captured by the callbacks below; bundle
            // carries either json or the serialized bean under the key "content".
            JSONObject bundle = new JSONObject();
            JSONObject json = new JSONObject();
            // If the real-name check fails, only the identity page is opened, with no bundle.
            if (RealNameCheckUtil.isCanUse(getAppContext())) {
                // Only this product goes through the person-info query before navigating; every
                // other product navigates at once.
                if ("02080001".equals(getParamData().getProdCode())) {
                    Map<String, String> params = new HashMap<>();
                    params.put("ApplicationId", getParamData().getApplyNo());
                    params.put("ProductCode", getParamData().getProdCode());
                    // The loading indicator is shown before the request, and both onSuccess and
                    // onError hide it.
                    showLoading();
                    NetWorkUtil.getInstance(mContext).
                            requestPost("/pmobile/mobile-ploan.QueryPersonInfo.do", params, new NetWorkUtil.ResultCallBack() {
                                @Override
                                public void onSuccess(Object data) {
                                    hideLoading();
                                    JSONObject result = (JSONObject) data;
                                    // "000000" means the query succeeded. "255035" shows the
                                    // server's message in a one-button dialog. Any other code only
                                    // hides the loading indicator and shows nothing.
                                    if ("000000".equals(result.get("RespCode"))) {
                                        JSONObject jsonObject = result.getJSONObject("RespDataMap");
                                        // The certificate flag is checked before the account flag,
                                        // so when both are "0" only the identity-verification
                                        // dialog appears; a missing flag counts as not "0".
                                        if (jsonObject.getString("isCertOverdue") != null && "0".equals(jsonObject.getString("isCertOverdue"))) {
                                            IOSDialog iosDialog = new IOSDialog();
                                            iosDialog.init("提示", "去补件", "已补件", "尊敬的用户，您的身份信息异常，请通过本页面提示完善信息，审核通过后可继续用款！", false);
                                            iosDialog.setContentGravity(Gravity.CENTER);
                                            iosDialog.setListener(new IOSDialog.OnTipsClickListener() {
                                                @Override
                                                public void onClickOK() {
                                                    // Converting the bean with toJSON and parsing the
                                                    // text back gives a plain fastjson structure of all
                                                    // its fields, which is what the page receives as
                                                    // content.
                                                    bundle.put("content", (Serializable) JSONObject.parse(JSONObject.toJSON(getParamData()).toString()));
                                                    AppIntentUtils.startH5App(mContext, "30000001&idVerification", bundle);
                                                }

                                                @Override
                                                public void onClickCancel() {

                                                }
                                            });
                                            // The cast requires the view's context to be an
                                            // Activity, because the dialog needs its fragment
                                            // manager.
                                            iosDialog.showAllowingStateLoss(
                                                    ((Activity) getContext()).getFragmentManager(), "DIALOG_SECVALIDATION");
                                        } else if (jsonObject.getString("isAcctOverdue") != null && "0".equals(jsonObject.getString("isAcctOverdue"))) {
                                            IOSDialog iosDialog = new IOSDialog();
                                            iosDialog.init("提示", "去补件", "已补件", "尊敬的用户，您的身份信息异常，请通过本页面提示完善信息，审核通过后可继续用款！", false);
                                            iosDialog.setContentGravity(Gravity.CENTER);
                                            iosDialog.setListener(new IOSDialog.OnTipsClickListener() {
                                                @Override
                                                public void onClickOK() {
                                                    bundle.put("content", (Serializable) JSONObject.parse(JSONObject.toJSON(getParamData()).toString()));
                                                    AppIntentUtils.startH5App(mContext, "10000098&ContactMessage", bundle);
                                                }

                                                @Override
                                                public void onClickCancel() {

                                                }
                                            });
                                            iosDialog.showAllowingStateLoss(
                                                    ((Activity) getContext()).getFragmentManager(), "DIALOG_SECVALIDATION");
                                        } else {
                                            // With neither flag "0", the user goes to the
                                            // draw-money page with only the product code and
                                            // application id.
                                            json.put("productCode", getParamData().getProdCode());
                                            json.put("applicationId", getParamData().getApplyNo());
                                            bundle.put("content", json);
                                            AppIntentUtils.startH5App(mContext, "10000005&inputMoneyHao", bundle);
                                        }
                                    } else if ("255035".equals(result.get("RespCode"))) {
                                        IOSDialogOne iosDialogOne = new IOSDialogOne();
                                        iosDialogOne.init("提示", "确定", result.getString("RespMessage"));
                                        iosDialogOne.showAllowingStateLoss(
                                                ((Activity) getContext()).getFragmentManager(), "DIALOG_SECVALIDATION");
                                    }
                                }

                                @Override
                                public void onError(int code, Object data) {
                                    // A failed request only clears the loading indicator; the user
                                    // gets no message.
                                    hideLoading();
                                }
                            });
                } else {
                    String prodCode = getParamData().getProdCode();
                    String callNativeType;
                    // The product code picks the draw-money page variant; any code not listed
                    // falls through to the special-funds page.
                    switch (prodCode) {
                        case "A41302":
                            /*跳转钱包页面*/
                            callNativeType = "10000005&inputMoneyWallet";
                            break;
                        case "00D213":
                            callNativeType = "10000005&inputMoneyYou";
                            break;
                        case "02080001":
                            /*跳转好客贷页面*/
                            callNativeType = "10000005&inputMoneyHao";
                            break;
                        default:
                            /*跳转其他页面*/
                            callNativeType = "10000005&Specialfunds";
                            break;
                    }
                    // Whatever page is chosen, the content carries the same two fields:
                    // productCode and applicationId.
                    json.put("productCode", getParamData().getProdCode());
                    json.put("applicationId", getParamData().getApplyNo());
                    bundle.put("content", json);
                    AppIntentUtils.startH5App(mContext, callNativeType, bundle);
                }
            } else {
                AppIntentUtils.startH5App(mContext, "10000099&IdStrongIndex");
            }
        }

    }

    private void setAvailableQuota(String availableQuota) {
        // The quota is formatted by financialStr and given a yuan sign, so the text reads "¥"
        // followed by that result.
        tvAvailableQuota.setText(String.format("¥%s", AndroidUtil.financialStr(availableQuota)));
    }

    private void setmIsOverdue(String loanStatus) {
        // A null, "0" or "5" status keeps the button and paints it as a solid red rounded
        // rectangle with a 20dp radius. Any other non-null status hides the button completely and
        // shows the overdue image, and no background is set.
        if (loanStatus != null && !("0".equals(loanStatus) || "5".equals(loanStatus))) {
            btnUseAndRepayment.setVisibility(View.GONE);
            imgOverdue.setVisibility(View.VISIBLE);
        } else {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(Color.parseColor("#FF6D60"));
            gradientDrawable.setCornerRadius(Util.dip2px(mContext, 20));
            btnUseAndRepayment.setBackground(gradientDrawable);
        }
    }

    @Override
    protected int getLayoutId() {
        return com.melvitix.tech.madp.R.layout.old_man_data_view_item_home_d40;
    }

    @Override
    public View[] needScalesView() {
        return null;
    }
}
