package com.melvitix.iap.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvitix.iap.listener.ViewOnClickListener;
import com.melvitix.tech.madp.R;
import com.elsario.base.tool.FontCache;
import com.elsario.base.tool.Util;

/**
 * 联合贷营销弹框：关闭走onCancle，立即申请走onOK，两者都关闭弹框
 */
public class CombinationLoanPopWindow implements View.OnClickListener {

    private Context mContext;
    private PopupWindow mPopupWindow;
    private ViewOnClickListener mListener;

    private ImageView imgClose;
    private Button btnApplyImmediately;

    public CombinationLoanPopWindow(Builder builder) {
        this.mContext = builder.context;
        this.mListener = builder.listener;

        View contentView = LayoutInflater.from(mContext).inflate(builder.contentViewId, null);
        mPopupWindow = new PopupWindow(contentView, builder.width, builder.height);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setClippingEnabled(false);
        initView(contentView);
        imgClose.setOnClickListener(this);
        btnApplyImmediately.setOnClickListener(this);
    }

    private void initView(View view) {
        btnApplyImmediately = (Button) view.findViewById(R.id.btn_apply_immediately);
        imgClose = (ImageView) view.findViewById(com.melvitix.sdk.push.R.id.img_close);
        TextView tvTitle = (TextView) view.findViewById(com.elsario.base.R.id.tv_title);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);

        tvTitle.setTypeface(FontCache.getTypeface("FTDIN-Medium", mContext));
        tvContent.setTypeface(FontCache.getTypeface("FTDIN-Regular", mContext));
        tvTitle.setText(Html.fromHtml("恭喜您获得<font color='#FA9300'>联合贷款资格！</font>"));

        //设置渐变背景
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        gradientDrawable.setColors(new int[]{Color.parseColor("#F9C40C"), Color.parseColor("#FA9300")});
        gradientDrawable.setCornerRadius(Util.dip2px(mContext, 25f));
        btnApplyImmediately.setBackground(gradientDrawable);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.melvitix.sdk.push.R.id.img_close) {
            if (null != mListener) {
                mListener.onCancle();
            }
            mPopupWindow.dismiss();
        } else if (v.getId() == R.id.btn_apply_immediately) {
            if (null != mListener) {
                mListener.onOK();
            }
            mPopupWindow.dismiss();
        }
    }

    /**
     * 显示popupWindow
     */
    public CombinationLoanPopWindow showAtLocation(View parent, int gravity, int x, int y) {
        mPopupWindow.showAtLocation(parent, gravity, x, y);
        return this;
    }

    public static class Builder {
        private Context context;
        private int contentViewId;
        private int width;
        private int height;
        private ViewOnClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(int contentViewId) {
            this.contentViewId = contentViewId;
            return this;
        }

        public Builder setwidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setheight(int height) {
            this.height = height;
            return this;
        }

        public Builder setListener(ViewOnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public CombinationLoanPopWindow build() {
            return new CombinationLoanPopWindow(this);
        }
    }
}
