/*
 * Home tail card for online face-signing that shows the trial amount, a call button and an
 * invite-spouse image that pops up a QR code. Pressing the button posts a status query: an
 * in-progress status shows a toast, while any other status in a successful reply opens a
 * recording-consent dialog. Confirming the dialog requests the device location, then
 * reqApplyRemoteSubmit posts the submission, opens InterviewActivity and broadcasts a start event.
 * initView binds views and fonts, initData fills listBean and the amount, and initEvent wires both
 * clicks.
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
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.miravex.loan.tecent.InterviewActivity;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.bean.CardViewBodyBean;
import com.melvitix.iap.bean.LocationBean;
import com.melvitix.iap.utils.AndroidUtil;
import com.melvitix.iap.utils.Base64BitmapUtil;
import com.melvitix.iap.utils.LocationUtils;
import com.melvitix.iap.view.InviteSpousePopupWindow;
import com.melvitix.tech.madp.R;
import com.elsario.base.http.NetWorkUtil;
import com.elsario.base.tool.FontCache;
import com.elsario.base.tool.Util;
import com.elsario.base.user.UserInfo;
import com.elsario.base.view.CentralToast;
import com.elsario.base.view.IOSDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页固定尾部卡--线上面签
 */
public class HomeItemC22 extends BaseItem implements BaseItemOnClickListener {
    /**
     * Shared static text used as the toast message when the query reports signing in progress;
     * this class only reads it.
     */
    public static String YCMQStatusError ;

    private TextView tvCanLoan;
    private TextView tvCanLoanTitle;
    private TextView tvTitle;
    private Button btnCallnNow;
    /**
     * Set in initData and read by the invite-spouse click for its QR image.
     */
    private CardViewBodyBean listBean;
    private ImageView imgInviteSpouse;

    public HomeItemC22(Context context, CardViewBodyBean paraData, String tag) {
        super(context, paraData, tag);
    }

    public HomeItemC22(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeItemC22(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeItemC22(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.data_view_item_home_c22;
    }

    @Override
    protected void initView() {
        tvCanLoan = findViewById(R.id.tv_can_load);
        tvCanLoanTitle = findViewById(R.id.tv_can_loan_title);
        tvTitle = findViewById(com.elsario.base.R.id.tv_title);
        btnCallnNow = findViewById(R.id.btn_call_now);
        imgInviteSpouse = findViewById(R.id.img_invite_spouse);
        Typeface FTDINMediumTypeface = FontCache.getTypeface("FTDIN-Medium", getAppContext());
        Typeface FTDINRegular = FontCache.getTypeface("FTDIN-Regular", getAppContext());
        tvTitle.setTypeface(FTDINMediumTypeface);
        tvCanLoanTitle.setTypeface(FTDINRegular);
        tvCanLoan.setTypeface(FTDINRegular);
    }

    @Override
    protected void initData() {
        listBean = getParamData();
        String exemptFlag = listBean.getExemptFlag();
        // INVISIBLE keeps the hidden amount's space so the layout does not shift.
        if (!TextUtils.isEmpty(exemptFlag) && "Y".equals(exemptFlag)){
            tvCanLoan.setVisibility(View.INVISIBLE);
            tvCanLoanTitle.setVisibility(View.INVISIBLE);
        }
        setBtnBg();
        setCanLoadNum(listBean.getTrialAmt());
    }

    @Override
    protected void initEvent() {
        btnCallnNow.setOnClickListener(this);
        imgInviteSpouse.setOnClickListener(this);
    }

    @Override
    public View[] needScalesView() {
        return null;
    }

    @Override
    public void onBaseItemClickListener(View v) {
        // The call button never submits directly; it starts the query, dialog and location chain
        // in QryYCMQQueryStatus.
        if (v.getId() == R.id.btn_call_now) {
            QryYCMQQueryStatus();
        }else if (v.getId() == R.id.img_invite_spouse) {
            new InviteSpousePopupWindow.Builder(getContext())
                    .setContentView(R.layout.layout_pop_invite_spouse_view)
                    .setwidth(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setheight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setBitmap(Base64BitmapUtil.base64ToBitmap(listBean.getQrCodeImage()))
                    .build()
                    .showAsDropDown(imgInviteSpouse, 0,0, Gravity.BOTTOM);
        }
    }

    private void setBtnBg() {
        // Same three-stop gradient and 24dp corner radius as the C21 card button.
        int[] colors = new int[]{Color.parseColor("#FC8369"), Color.parseColor("#FB6759"), Color.parseColor("#F8493D")};
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        drawable.setCornerRadius(Util.dip2px(mContext, 24));
        btnCallnNow.setBackground(drawable);
    }

    /**
     * 设置可贷额度
     *
     * @param canLoadNum
     */
    private void setCanLoadNum(String canLoadNum) {
        if (TextUtils.isEmpty(canLoadNum)) {
            tvCanLoan.setText("");
        } else {
            //带千位符,两位小数
            tvCanLoan.setText(AndroidUtil.financialStr(canLoadNum));
        }
    }

    /**
     * 是否显示邀请配偶
     *
     * @param isShowInviteSpouse
     */
    private void isShowInviteSpouse(String isShowInviteSpouse) {
        if ("1".equals(isShowInviteSpouse)) {
            imgInviteSpouse.setVisibility(VISIBLE);
        } else {
            imgInviteSpouse.setVisibility(INVISIBLE);
        }
    }

    /**
     * 线上面签提交
     */
    private void reqApplyRemoteSubmit(String latitude, String longitude) {
        // Keys are the request field names: application number, then latitude and longitude as
        // strings, which are empty when location failed.
        Map<String, String> params = new HashMap<>();
        params.put("Applid", getParamData().applyNo);
        params.put("Lfaceaddlati", latitude);
        params.put("Lfaceaddlong", longitude);
        // The interview activity is started right after requestPost is issued, without waiting for
        // either callback of the submission.
        NetWorkUtil.getInstance(mContext).requestPost("/pmobile/mobile-ploan.ApplyRemoteSubmit.do", params, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object response) {
                JSONObject jsonObject = (JSONObject) response;
            }

            @Override
            public void onError(int errorCode, Object errorMessage) {
            }
        });
        // Extras carry the bean's current operator as tellerId, the logged-in user's login id as
        // customerId, and the application number; FLAG_ACTIVITY_NEW_TASK lets the start work when
        // mContext is not an Activity.
        Intent intent = new Intent(mContext, InterviewActivity.class);
        intent.putExtra("tellerId", getParamData().getCurrentOperator());
        intent.putExtra("customerId", UserInfo.getInstance().getLoginId());
        intent.putExtra("applyNo", getParamData().getApplyNo());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        // The action is the package name plus a fixed suffix, so only receivers registered locally
        // in this process for that composed action receive it.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(mContext.getPackageName() +":android.intent.action.remoteSignStarted"));
    }

    /**
     * 查询面签状态
     */
    private void QryYCMQQueryStatus() {
        Map<String, String> params = new HashMap<>();
        params.put("ProductCode", getParamData().getProdCode());
        params.put("ApplyNo", getParamData().getApplyNo());
        NetWorkUtil.getInstance(mContext).requestPost("/pmobile/mobile-ploan.YCMQQueryStatus.do", params, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object response) {
                JSONObject jsonObject = (JSONObject) response;
                // Only RespCode "000000" is acted on; any other code ends silently, while request
                // failures reach onError.
                if ("000000".equals(jsonObject.get("RespCode"))) {
                    JSONObject resp = jsonObject.getJSONObject("RespDataMap");
                    String faceSignStatus = resp.getString("status");  //面签状态
                    // "RF_COMMITING" means signing is already under way, so only the toast is
                    // shown; every other status leads to the consent dialog.
                    if("RF_COMMITING".equals(faceSignStatus)){//面签进行中
                        CentralToast.showToast(mContext,YCMQStatusError);
                    }else{
                        //线上面签录像提示框
                        IOSDialog iosDialog = new IOSDialog();
                        iosDialog.init("温馨提示", "确认", "取消",
                                "您好，本次线上面签过程将会全程录像，请您知晓并确认。", false);
                        iosDialog.setContentGravity(Gravity.CENTER);
                        iosDialog.setListener(new IOSDialog.OnTipsClickListener() {
                            @Override
                            public void onClickOK() {
                                try {
                                    // Casts mContext to Activity; if getLocation throws, including
                                    // a failed cast, the submission still runs with empty
                                    // coordinates, just as in onLocationFailed.
                                    LocationUtils.getInstance().getLocation((Activity) mContext, new LocationUtils.MyLocationListener() {
                                        @Override
                                        public void onLocationSuccess(LocationBean locationBean) {
                                            reqApplyRemoteSubmit(String.valueOf(locationBean.getLatitude()), String.valueOf(locationBean.getLongitude()));
                                        }

                                        @Override
                                        public void onLocationFailed() {
                                            reqApplyRemoteSubmit("","");
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    reqApplyRemoteSubmit("","");
                                }
                            }

                            @Override
                            public void onClickCancel() {

                            }
                        });
                        // Shown with state loss allowed under tag "CALL_NOW" through the hosting
                        // Activity's framework fragment manager; cancelling does nothing.
                        iosDialog.showAllowingStateLoss(((Activity) HomeItemC22.this.getContext()).getFragmentManager(), "CALL_NOW");
                    }
                }
            }

            @Override
            public void onError(int errorCode, Object errorMessage) {
                // The toast shows the error object's toString text.
                CentralToast.showToast(mContext,errorMessage.toString());
            }
        });
    }
}
