/*
 * Home-screen card telling the user their credit line has expired. initView finds the description
 * and acknowledge views and sets a cached font on the description, initData paints the acknowledge
 * button with a gradient, and initEvent wires its click. Those hooks depend on that order, since
 * initData and initEvent use views found in initView. A click calls refuseSave, which posts the
 * application number, product code and click time to the server and, on a success code, sends a
 * local refresh broadcast.
 */
package com.melvitix.iap.view.homeitems;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.bean.CardViewBodyBean;
import com.melvitix.tech.madp.R;
import com.elsario.base.http.NetWorkUtil;
import com.elsario.base.tool.FontCache;
import com.elsario.base.tool.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * c50 您的授信已失效
 *
 */
public class HomeItemC50 extends BaseItem implements BaseItemOnClickListener {
    //有效期描述
    private TextView tvDescribe;
    //得知
    private TextView tvKnow;

    public HomeItemC50(Context context, CardViewBodyBean paraData, String cardTemplateCode) {
        super(context, paraData, cardTemplateCode);
    }

    public HomeItemC50(Context context) {
        super(context);
    }

    public HomeItemC50(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeItemC50(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        tvDescribe = findViewById(R.id.tv_describe);
        tvKnow = findViewById(R.id.tv_know);
        //更改字体
        Typeface typeface = FontCache.getTypeface("FTDIN-Regular",getAppContext());
        tvDescribe.setTypeface(typeface);
    }

    @Override
    protected void initData() {
        // Three colors blend left to right; the 100 dp corner radius, converted to pixels through
        // Util.dip2px, rounds the ends fully for any button shorter than 200 dp.
        int[] colors = {Color.parseColor("#FFFF5151"), Color.parseColor("#FFF99017"), Color.parseColor("#FFF99116")};
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gd.setCornerRadius(Util.dip2px(mContext, 100));
        tvKnow.setBackground(gd);
    }

    @Override
    protected void initEvent() {
         tvKnow.setOnClickListener(this);
    }

    @Override
    public void onBaseItemClickListener(View v) {
        if(v.getId() == R.id.tv_know){//点击得知
            refuseSave();

        }
    }

    private void refuseSave(){
        // ClickTime is 14 digits: four-digit year, month, day, 24-hour hour, minute and second, in
        // the device's default time zone.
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
                                // Assumes the callback delivers a fastjson JSONObject; equals only
                                // matches when RespCode is the String "000000", so a numeric value
                                // would not count as success.
                                JSONObject jsonObject = (JSONObject) result;
                                Object retcode = jsonObject.get("RespCode");
                                if("000000".equals(retcode)){
                                    // The action is the app package name plus a fixed suffix, sent
                                    // through LocalBroadcastManager, so only in-process receivers
                                    // registered for that exact action get it.
                                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(mContext.getPackageName() + ":android.intent.action.refresh"));
                                }
                            }

                            @Override
                            public void onError(int code, Object error) {
                            }
                        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.data_view_item_home_c50;
    }

    @Override
    public View[] needScalesView() {
        return null;
    }
}
