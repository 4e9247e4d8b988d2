/*
 * Card with a wave button and a details view, each opening an H5 page with the whole card bean,
 * converted to JSON, under "scan". The wave button opens "30000013&materialSignature" and details
 * opens "10000004". initData is empty, so the card shows only its layout text. initView must run
 * before initEvent, which attaches this object as the listener on both views.
 */
package com.melvitix.iap.view.homeitems;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.bean.CardViewBodyBean;
import com.melvitix.iap.utils.AppIntentUtils;
import com.melvitix.tech.madp.R;

import java.io.Serializable;

public class HomeItemB84 extends BaseItem implements BaseItemOnClickListener {
    private Button wb_home_b1_wavebutton;
    private TextView details;//详情

    public HomeItemB84(Context context, CardViewBodyBean paraData, String param) {
        super(context, paraData, param);
    }

    public HomeItemB84(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeItemB84(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeItemB84(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.data_view_item_home_b84;
    }

    @Override
    protected void initData() {

    }


    public void setText(String text) {

    }


    @Override
    public View[] needScalesView() {
        return null;
    }

    @Override
    protected void initView() {
        wb_home_b1_wavebutton = findViewById(R.id.wb_home_b1_wavebutton);
        details = findViewById(R.id.tv_details);
    }

    @Override
    protected void initEvent() {
        wb_home_b1_wavebutton.setOnClickListener(this);
        details.setOnClickListener(this);
    }

    @Override
    public void onBaseItemClickListener(View v) {
        // Dispatches on view id; ids other than these two fall through without any action.
        if (v.getId() == R.id.wb_home_b1_wavebutton) {
            JSONObject object = new JSONObject();
            // Converting the bean to JSON text and parsing it back gives a plain JSON tree for the
            // payload instead of the bean object.
            object.put("scan", (Serializable) JSONObject.parse(JSONObject.toJSON(getParamData()).toString()));
            AppIntentUtils.startH5App(mContext, "30000013&materialSignature", object);
        } else if (v.getId() == R.id.tv_details) {
            // Built the same way as the branch above, so both pages receive identical data and
            // differ only in target.
            JSONObject object = new JSONObject();
            object.put("scan", (Serializable) JSONObject.parse(JSONObject.toJSON(getParamData()).toString()));
            AppIntentUtils.startH5App(mContext, "10000004", object);
        }
    }
}
