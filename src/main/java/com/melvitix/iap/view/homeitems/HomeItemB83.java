/*
 * Shows a face-sign address from the card data below a fixed label. Tapping the details view opens
 * H5 app "10000004" with the whole card bean, converted to JSON, under "scan". The wave button
 * also gets this object as its listener, but only the tv_details id leads to an action. initView
 * must run before initData and initEvent, which use the views it fills.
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

public class HomeItemB83 extends BaseItem implements BaseItemOnClickListener {
    private Button wb_home_b1_wavebutton;
    private TextView details;//详情
    private TextView faceAsign_adress; //面签地址

    public HomeItemB83(Context context, CardViewBodyBean paraData, String param) {
        super(context, paraData, param);
    }

    public HomeItemB83(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeItemB83(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeItemB83(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.data_view_item_home_b83;
    }

    @Override
    protected void initData() {
        // The address is appended directly after the label, so a null address shows as the text
        // "null".
        faceAsign_adress.setText("面签地址：" + getParamData().getFaceSignAddress());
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
        faceAsign_adress = findViewById(R.id.tv_faceAsign_adress);
    }

    @Override
    protected void initEvent() {
        wb_home_b1_wavebutton.setOnClickListener(this);
        details.setOnClickListener(this);
    }

    @Override
    public void onBaseItemClickListener(View v) {
        // Only tv_details is matched here; taps from any other view pass through with no effect.
        if (v.getId() == R.id.tv_details) {
            JSONObject object = new JSONObject();
            // Converting the bean to JSON text and parsing it back gives the H5 page every bean
            // field as plain JSON values.
            object.put("scan", (Serializable) JSONObject.parse(JSONObject.toJSON(getParamData()).toString()));
            AppIntentUtils.startH5App(mContext, "10000004", object);
        }
    }
}
