/*
 * Home-screen card shown once a credit line is in effect, displaying its annual rate, credit
 * amount and, depending on the principal balance, an acknowledge button. initView finds the views
 * and applies two cached fonts, initData fills them from the bound CardViewBodyBean through
 * setAnnualRate, setPrinBal and setCrdAmt, and initEvent wires the button, so initView must run
 * before the other two. Tapping the button calls refuseSave, which posts the same request as the
 * expired-credit card and broadcasts a local refresh when the server answers with the success
 * code.
 */
package com.melvitix.iap.view.homeitems;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.bean.CardViewBodyBean;
import com.melvitix.iap.utils.AndroidUtil;
import com.melvitix.tech.madp.R;
import com.elsario.base.http.NetWorkUtil;
import com.elsario.base.tool.FontCache;
import com.elsario.base.tool.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 额度已生效
 *
 */
public class HomeItemC80 extends BaseItem implements BaseItemOnClickListener {
    private Button btnIsee;
    private TextView tvIntRate;
    private TextView tvIntRateTips;
    private TextView tvMoney;
    private TextView tvCrdtAmt;

    public HomeItemC80(Context context, CardViewBodyBean paraData, String cardTemplateCode) {
        super(context, paraData, cardTemplateCode);
    }

    public HomeItemC80(Context context) {
        super(context);
    }

    public HomeItemC80(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeItemC80(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.data_view_item_home_c80;
    }

    @Override
    protected void initView() {
        btnIsee = findViewById(R.id.btn_isee);
        tvIntRate = findViewById(R.id.tv_int_rate);
        tvMoney = findViewById(R.id.tv_money);
        tvIntRateTips = findViewById(R.id.tv_int_rate_tips);
        tvCrdtAmt = findViewById(R.id.tv_crdtAmt);
        //更改字体
        Typeface typefaceDin = FontCache.getTypeface("FTDIN-Regular",getAppContext());
        Typeface typefaceDinMedium = FontCache.getTypeface("FTDIN-Medium",getAppContext());
        tvIntRate.setTypeface(typefaceDin);
        tvMoney.setTypeface(typefaceDinMedium);
        tvCrdtAmt.setTypeface(typefaceDin);
    }

    @Override
    protected void initData() {
        CardViewBodyBean data = getParamData();
        // With no bound data every view keeps its layout defaults, including the button's
        // visibility.
        if(data!=null){
            setAnnualRate(data.getIntRate());
            setPrinBal(data.getPrinBal());
            setCrdAmt(data.getCrdtAmt());
        }
    }

    @Override
    protected void initEvent() {
        btnIsee.setOnClickListener(this);
    }

    @Override
    public View[] needScalesView() {
        return null;
    }

    @Override
    public void onBaseItemClickListener(View v) {
        if (v.getId() == R.id.btn_isee) {
            refuseSave();
        }
    }

    /**
     *
     * @param intRate  利率，转换成百分比显示
     */
    private void setAnnualRate(String intRate){
        // Null or empty hides both the rate and its caption with INVISIBLE, so they keep their
        // space; otherwise the rate is formatted by AndroidUtil.formatIntRate and suffixed with a
        // percent sign.
        if (TextUtils.isEmpty(intRate)) {
            tvIntRate.setVisibility(View.INVISIBLE);
            tvIntRateTips.setVisibility(View.INVISIBLE);
        } else {
            String annu = AndroidUtil.formatIntRate(intRate)+"%";
            tvIntRate.setText(annu);
        }
    }

    private void setPrinBal(String prinBal){
        // The button appears only when there is no positive balance: "", "0" or "-5" show it,
        // "1500.00" hides it; "NaN" also shows it because the comparison is false, and a
        // non-numeric string makes parseDouble throw NumberFormatException.
        if (TextUtils.isEmpty(prinBal) || !(Double.parseDouble(prinBal) > 0)) {
            int[] colors = {Color.parseColor("#F5BF53"), Color.parseColor("#F99216")};
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            // Two-color left-to-right gradient with a 24 dp corner radius converted to pixels
            // through Util.dip2px, built fresh on each call.
            gd.setCornerRadius(Util.dip2px(mContext, 24));
            btnIsee.setBackground(gd);
            btnIsee.setVisibility(View.VISIBLE);
        } else {
            btnIsee.setVisibility(View.GONE);
        }
    }

    /**
     * 设置授信额度
     * @param crdtAmt
     */
    private void setCrdAmt(String crdtAmt){
        // The raw string goes straight to AndroidUtil.financialStr, and whatever it returns is
        // shown unchanged.
        String str = AndroidUtil.financialStr(crdtAmt);
        tvCrdtAmt.setText(str);
    }

    private void refuseSave(){
        // Posts ApplicationId, ProductCode and a 14-digit yyyyMMddHHmmss click time; getParamData
        // is dereferenced directly, so the card must have bound data before the button is tapped.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        CardViewBodyBean paramData = getParamData();
        Map<String, String> map = new HashMap<>();
        map.put("ApplicationId", paramData.getApplyNo());
        map.put("ProductCode", paramData.getProdCode());
        map.put("ClickTime", sdf.format(new Date(System.currentTimeMillis())));
        NetWorkUtil
                .getInstance(mContext)
                .requestPost("/pmobile/mobile-ploan.RefuseSaveV2.do",
                        map,
                        new NetWorkUtil.ResultCallBack() {
                            @Override
                            public void onSuccess(Object result) {
                                JSONObject jsonObject = (JSONObject) result;
                                Object retcode = jsonObject.get("RespCode");
                                // Only the String "000000" in RespCode counts as success and
                                // triggers the package-scoped local refresh broadcast; onError
                                // does nothing.
                                if("000000".equals(retcode)){
                                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(mContext.getPackageName() + ":android.intent.action.refresh"));
                                }
                            }

                            @Override
                            public void onError(int code, Object error) {
                            }
                        });
    }
}
