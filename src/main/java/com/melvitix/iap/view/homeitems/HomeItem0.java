/*
 * Card with one continue button whose click opens an H5 page chosen from the item bean, normally
 * sending productCode and applicationId inside a content JSON object. BaseItem builds the view;
 * initView finds the button, initData gives it a left-to-right two-colour gradient with rounded
 * ends, and initEvent routes its clicks through BaseItem.onClick to onBaseItemClickListener. One
 * product code may show a tips dialog instead of opening a page.
 */
package com.melvitix.iap.view.homeitems;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.bean.CardViewBodyBean;
import com.melvitix.iap.utils.AppIntentUtils;
import com.melvitix.tech.madp.R;
import com.elsario.base.tool.Util;
import com.elsario.base.view.IOSDialogOne;

public class HomeItem0 extends BaseItem implements BaseItemOnClickListener {

    public HomeItem0(Context context, CardViewBodyBean paraData, String status) {
        super(context, paraData, status);
    }

    public HomeItem0(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeItem0(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeItem0(Context context) {
        super(context);
    }

    /**
     * Declared without an initializer because initView assigns it during the superclass
     * constructor, before this class's field initializers would run.
     */
    private Button continueToApply;

    @Override
    protected void initView() {
        continueToApply = (Button) findViewById(R.id.continue_to_apply);
    }

    @Override
    protected void initData() {
        int[] colors = {Color.parseColor("#F5BF53"), Color.parseColor("#F99216")};//分别为开始颜色，结束颜色
        GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        // 24 dp is converted to pixels, so the corners stay the same physical size on any density.
        bg.setCornerRadius(Util.dip2px(mContext, 24));
        continueToApply.setBackground(bg);

    }

    @Override
    protected void initEvent() {
        continueToApply.setOnClickListener(this);
    }

    @Override
    public void onBaseItemClickListener(View v) {
        // Needs the bean from the three-argument constructor; getParamData is null for items built
        // any other way.
        if (v.getId() == R.id.continue_to_apply) {
            String prodCode = getParamData().getProdCode();
            JSONObject sendJson = new JSONObject();
            JSONObject content = new JSONObject();
            content.put("productCode", getParamData().getProdCode());
            content.put("applicationId", getParamData().getApplyNo());
            sendJson.put("content", content);
            // This check comes before the product codes and opens its page without sendJson.
            if (!TextUtils.isEmpty(getParamData().getIsSecMarket()) && "1".equals(getParamData().getIsSecMarket()) && "2".equals(getParamData().getGroupType())) {
                AppIntentUtils.startH5App(mContext, "30000023");
            } else if ("02080001".equals(prodCode)) {
                AppIntentUtils.startH5App(mContext, "15000000", sendJson);
            } else if ("02090001".equals(prodCode)) {
                AppIntentUtils.startH5App(mContext, "30000019", sendJson);
            } else if ("01010008".equals(prodCode)) {
                AppIntentUtils.startH5App(mContext, "30000020", sendJson);
            } else if ("02090002".equals(prodCode)) {
                // Parses the bean's allInfo text as JSON; when specCustFlag is 3 a one-button tips
                // dialog replaces the page. The context must be an Activity for the fragment
                // manager cast.
                if ("3".equals(((JSONObject) JSON.parse(getParamData().getAllInfo())).getString("specCustFlag"))) {
                    IOSDialogOne iosDialogOne = new IOSDialogOne();
                    iosDialogOne.init("", "我知道了", "请通过微信扫码继续流程");
                    iosDialogOne.setListener(new IOSDialogOne.OnTipsClickListener() {
                        @Override
                        public void onClickOK() {

                        }
                    });
                    iosDialogOne.showAllowingStateLoss(((Activity) getContext()).getFragmentManager(), "DILOG_PERMISSION_STORAGE");
                } else {
                    AppIntentUtils.startH5App(mContext, "40000012", sendJson);
                }
            } else if ("02080005".equals(prodCode)) {
                // The content built above is replaced by the whole parsed allInfo object, so
                // productCode and applicationId are not sent for this code.
                sendJson.put("content", (JSONObject) JSONObject.parse(getParamData().getAllInfo()));
                AppIntentUtils.startH5App(mContext, "50000015", sendJson);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.data_view_item_home_0;
    }

    @Override
    public View[] needScalesView() {
        return null;
    }
}
