/*
 * Shows a home-page card with one continue-to-apply button and binds no card data to its views. A
 * tap converts the bean to JSON and opens H5 route 30000004 with it under the key content.
 */
package com.melvitix.iap.view.homeitems;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.bean.CardViewBodyBean;
import com.melvitix.iap.utils.AppIntentUtils;
import com.melvitix.tech.madp.R;

import java.io.Serializable;

public class HomeItemB1 extends BaseItem implements BaseItemOnClickListener {
    private Button continue_to_apply;

    public HomeItemB1(Context context, CardViewBodyBean paraData, String status) {
        super(context, paraData, status);
    }

    public HomeItemB1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeItemB1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeItemB1(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.data_view_item_home_b1;
    }

    @Override
    protected void initView() {
        continue_to_apply = (Button)findViewById(R.id.continue_to_apply);
    }

    /**
     * Nothing to fill: the card shows only what its layout defines.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        continue_to_apply.setOnClickListener(this);
    }

    @Override
    public void onBaseItemClickListener(View view) {
        if (view.getId() == R.id.continue_to_apply) {
            //跳转到继续申请的界面
            JSONObject jsonObject = new JSONObject();
            // The bean is turned into JSON text and parsed back so the H5 page receives its fields
            // as a JSON structure.
            jsonObject.put("content", (Serializable) JSONObject.parse(JSONObject.toJSON(getParamData()).toString()));
            AppIntentUtils.startH5App(mContext, "30000004", jsonObject);
        }
    }

    @Override
    public View[] needScalesView() {
        return null;
    }
}
