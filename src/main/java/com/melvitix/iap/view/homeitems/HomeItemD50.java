/*
 * Shows a fixed customer-service card with one solid blue button that has 24dp corners. The button
 * opens a confirm dialog showing a phone number and, on confirm, opens the dialer with that
 * number. initView sets the fonts, initData styles the button, and initEvent registers the click
 * for onBaseItemClickListener.
 */
package com.melvitix.iap.view.homeitems;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melvitix.iap.bean.CardViewBodyBean;
import com.elsario.base.R;
import com.elsario.base.tool.FontCache;
import com.elsario.base.tool.Util;
import com.elsario.base.view.IOSDialog;

public class HomeItemD50 extends BaseItem implements BaseItemOnClickListener {

    private Button btnContactCustomerService;

    public HomeItemD50(Context context) {
        super(context);
    }

    public HomeItemD50(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeItemD50(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeItemD50(Context context, CardViewBodyBean paraData, String techCardType) {
        super(context, paraData, techCardType);
    }

    @Override
    public View[] needScalesView() {
        // Returns an empty array, so no views are offered for scaling.
        return new View[0];
    }



    @Override
    protected int getLayoutId() {
        return com.melvitix.tech.madp.R.layout.data_view_item_home_d50;
    }

    @Override
    protected void initView() {
        // R here is the base library's resource class, so tv_title is resolved there, while the
        // other ids use the app module's fully qualified R.
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        TextView tvContent = (TextView) findViewById(com.melvitix.tech.madp.R.id.tv_content);
        btnContactCustomerService = (Button) findViewById(com.melvitix.tech.madp.R.id.btn_contact_customer_service);

        tvTitle.setTypeface(FontCache.getTypeface("FTDIN-Medium", getAppContext()));

        tvContent.setTypeface(FontCache.getTypeface("FTDIN-Regular", getAppContext()));
    }

    @Override
    protected void initData() {
        GradientDrawable drawable = new GradientDrawable();
        int color= Color.parseColor("#545CFF");
        drawable.setColor(color);
        drawable.setCornerRadius(Util.dip2px(mContext,24));
        btnContactCustomerService.setBackground(drawable);
    }

    @Override
    protected void initEvent() {
        btnContactCustomerService.setOnClickListener(this);
    }
    @Override
    public void onBaseItemClickListener(View v) {
        if (v.getId() == com.melvitix.tech.madp.R.id.btn_contact_customer_service) {
                final IOSDialog iosDialog = new IOSDialog();
                // The number is the dialog's message text. The OK button, labelled "呼叫", dials it
                // and cancel does nothing.
                iosDialog.init("", "呼叫", "取消", "555-0100", false);
                iosDialog.setListener(new IOSDialog.OnTipsClickListener() {
                    @Override
                    public void onClickOK() {
                        // ACTION_DIAL only opens the dialer with the number filled in, so no call
                        // permission is needed.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "555-0100"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ((Activity) mContext).startActivity(intent);

                    }

                    @Override
                    public void onClickCancel() {

                    }
                });
                // The cast requires the item to be built with an Activity context.
                iosDialog.showAllowingStateLoss(((Activity) mContext).getFragmentManager(), "DIALOG_CALL");
        }

    }
}
