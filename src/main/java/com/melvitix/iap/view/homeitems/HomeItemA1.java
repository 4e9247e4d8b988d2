/*
 * Card whose details link opens an H5 progress page, sending the whole item bean as JSON under the
 * scan key. It also has a can-load amount label: setCanLoadNum writes the amount formatted by
 * AndroidUtil.financialStr between a fixed prefix and suffix, and hides the label when the amount
 * is empty. Clicks arrive through BaseItem.onClick because initEvent registers this item on the
 * details view.
 */
package com.melvitix.iap.view.homeitems;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.bean.CardViewBodyBean;
import com.melvitix.iap.utils.AndroidUtil;
import com.melvitix.iap.utils.AppIntentUtils;
import com.melvitix.tech.madp.R;

public class HomeItemA1 extends BaseItem implements BaseItemOnClickListener {
    private TextView tv_home_b3_canload;
    private Button wb_home_b3_wavebutton;
    private TextView tv_details;

    public HomeItemA1(Context context) {
        super(context);
    }

    public HomeItemA1(Context context, CardViewBodyBean paramData, String status) {
        super(context, paramData, status);
    }

    public HomeItemA1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeItemA1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void initView() {
        tv_details = (TextView) findViewById(R.id.tv_details);

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvent() {
        tv_details.setOnClickListener(this);
    }

    private void setCanLoadNum(String canLoadNum) {

        if (TextUtils.isEmpty(canLoadNum)) {
            setTextIsVisible(false);
            return;
        }
        // Assumes the label view is set; an empty amount never reaches here because it returns
        // above.
        tv_home_b3_canload.setText("预计可贷款额度" + AndroidUtil.financialStr(canLoadNum) + "元");


    }

    public void setTextIsVisible(boolean isShow) {
        if (isShow) {
            tv_home_b3_canload.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the label's space in the layout, so the card does not shift when it
            // is hidden.
            tv_home_b3_canload.setVisibility(View.INVISIBLE);
        }
    }


    public void startAnimation() {
    }

    @Override
    public void onBaseItemClickListener(View v) {
        if (v.getId() == R.id.tv_details) {
            JSONObject sendJson = new JSONObject();
            // fastjson turns the bean into JSON text and parses it back, so scan carries the
            // bean's serialised fields rather than the bean object.
            sendJson.put("scan", JSONObject.parse(JSONObject.toJSON(getParamData()).toString()));
            AppIntentUtils.startH5App(mContext, "10000004&applicationProgressList", sendJson);
        }

    }


    @Override
    public View[] needScalesView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.data_view_item_home_b3;
    }

}
