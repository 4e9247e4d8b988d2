/*
 * Home tail card with a title, content text and one gradient button; a click parses the bean's
 * allInfo JSON and opens an H5 page chosen by product code and face type. initView binds views and
 * fonts, initData only styles the button, and initEvent connects the button to
 * onBaseItemClickListener.
 */
package com.melvitix.iap.view.homeitems;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.bean.CardViewBodyBean;
import com.melvitix.iap.utils.AppIntentUtils;
import com.elsario.base.R;
import com.elsario.base.tool.FontCache;
import com.elsario.base.tool.Util;

/**
 * 首页固定尾部卡--处理中，终止，线上面签
 */
public class HomeItemC21 extends BaseItem implements BaseItemOnClickListener {
    public static boolean ShowRRSRDialog;
    private Button btnToEnter;
    private TextView tvContent;
    private TextView tvTitle;


    public HomeItemC21(Context context, CardViewBodyBean paraData, String tag) {
        super(context, paraData, tag);
    }

    public HomeItemC21(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeItemC21(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeItemC21(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return com.melvitix.tech.madp.R.layout.data_view_item_home_c21;
    }

    @Override
    protected void initView() {
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(com.melvitix.tech.madp.R.id.tv_content);
        btnToEnter = findViewById(com.melvitix.tech.madp.R.id.btn_to_enter);
        Typeface FTDINMediumTypeface = FontCache.getTypeface("FTDIN-Medium", getAppContext());
        Typeface FTDINRegular = FontCache.getTypeface("FTDIN-Regular", getAppContext());
        tvTitle.setTypeface(FTDINMediumTypeface);
        tvContent.setTypeface(FTDINRegular);
    }

    @Override
    protected void initData() {
        // Three-stop left-to-right gradient with 24dp corners converted to pixels for the screen
        // density.
        int[] colors = new int[]{Color.parseColor("#FC8369"), Color.parseColor("#FB6759"), Color.parseColor("#F8493D")};
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        drawable.setCornerRadius(Util.dip2px(mContext, 24));
        btnToEnter.setBackground(drawable);

    }

    @Override
    protected void initEvent() {
        btnToEnter.setOnClickListener(this);
    }

    @Override
    public View[] needScalesView() {
        return null;
    }

    @Override
    public void onBaseItemClickListener(View v) {
        if (v.getId() == com.melvitix.tech.madp.R.id.btn_to_enter) {
            JSONObject dataParametes = new JSONObject();
            // allInfo must hold a JSON object, since the parse result is cast to JSONObject and
            // later read for faceType; it is sent whole under "content".
            JSONObject jsonObject = (JSONObject) JSONObject.parse(getParamData().getAllInfo());
            dataParametes.put("content", jsonObject);
            // Routing: product "02090002" with faceType "MF" opens one page, the same product with
            // any other faceType opens a suffixed page code, and every other product opens the
            // plain code; all receive the same payload.
            if("02090002".equals(getParamData().getProdCode())) {
                if ("MF".equals(jsonObject.getString("faceType")))
                    AppIntentUtils.startH5App(mContext, "50000013",dataParametes);
                else
                    AppIntentUtils.startH5App(mContext, "30000013&NewFaceSignPerson",dataParametes);
            } else
                AppIntentUtils.startH5App(mContext, "30000013",dataParametes);
        }
    }
}
