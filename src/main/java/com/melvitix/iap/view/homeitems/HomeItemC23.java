/*
 * Shows a home card whose layout holds a title and a content text view. initView looks up both
 * views and gives the title a medium typeface and the content a regular one, both fetched through
 * FontCache with the application context. initData keeps the card's body bean from getParamData in
 * a field.
 */
package com.melvitix.iap.view.homeitems;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melvitix.iap.bean.CardViewBodyBean;
import com.elsario.base.R;
import com.elsario.base.tool.FontCache;

public class HomeItemC23 extends BaseItem implements BaseItemOnClickListener {

    private TextView tvTitle;
    private TextView tvContent;


    private CardViewBodyBean bodyBean;

    public HomeItemC23(Context context) {
        super(context);
    }

    public HomeItemC23(Context context, CardViewBodyBean paramData, String paramCardID) {
        super(context, paramData, paramCardID);
    }

    public HomeItemC23(Context context, AttributeSet atts) {
        super(context, atts);
    }

    public HomeItemC23(Context context, AttributeSet atts, int defstyle) {
        super(context, atts, defstyle);
    }



    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void initView() {
        // The title id comes from the base library's R class and the content id from the madp R
        // class. Both ids must exist in the layout returned by getLayoutId, or findViewById
        // returns null and the setTypeface calls below throw.
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(com.melvitix.tech.madp.R.id.tv_content);
        Typeface typeFaceMedium = FontCache.getTypeface("FTDIN-Medium", getAppContext());
        Typeface typeFaceRegular = FontCache.getTypeface("FTDIN-Regular", getAppContext());
        tvTitle.setTypeface(typeFaceMedium);
        tvContent.setTypeface(typeFaceRegular);
    }

    @Override
    protected void initData() {
        bodyBean = getParamData();
        if (null != bodyBean) {
            if ("2".equals(bodyBean.getGroupType())) {
            }
        }
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected int getLayoutId() {
        return com.melvitix.tech.madp.R.layout.data_view_item_home_c23;
    }

    @Override
    public View[] needScalesView() {
        return null;
    }

    @Override
    public void onBaseItemClickListener(View view) {

    }
}
