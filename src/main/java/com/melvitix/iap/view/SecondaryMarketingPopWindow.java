/*
 * Shows a popup window whose layout, size and click listener come from a Builder, with a styled
 * title, a content text, a close icon and an apply button. The constructor copies the builder's
 * values, creates the PopupWindow, then runs initView before initEvent, because the click handlers
 * are attached to views that initView looks up. A tap on the close icon or the apply button calls
 * the listener and then dismisses the window. When no listener is set, neither tap does anything.
 * The show methods return the same instance so they can be chained after build().
 */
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

public class SecondaryMarketingPopWindow implements View.OnClickListener {

    private Context mContext;
    private PopupWindow mPopupWindow;
    private ViewOnClickListener mListener;
    
    /**
     * Root of the layout inflated from the builder's content view id; it is passed to the
     * PopupWindow and searched for every child view.
     */
    private View contentView;

    private ImageView imgClose;

    private Button btnApplyImmediately;
    private TextView tvContent;

    public SecondaryMarketingPopWindow(Builder builder) {
        this.mContext = builder.context;
        this.mListener = builder.listener;

        // 设置预览视图
        contentView = LayoutInflater.from(mContext).inflate(builder.contentViewId, null);
        // 设置PopupWindow的高宽度
        mPopupWindow = new PopupWindow(contentView, builder.width, builder.height);
        // A non-null background plus outside-touchable and focusable lets a tap outside or the
        // back key close the window directly, and the listener is not told in that case.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setFocusable(true);
        // With clipping disabled the window may be placed partly beyond the screen edges.
        mPopupWindow.setClippingEnabled(false);
        //初始化控件
        initView(contentView);
        //初始化事件
        initEvent();
    }

    /**
     * Looks up views by ids from three different R classes, so the inflated layout must contain
     * all of them; a missing id gives null and the first setTypeface or setBackground call fails.
     */
    private void initView(View mMenuView) {
        btnApplyImmediately = (Button) mMenuView.findViewById(R.id.btn_apply_immediately);
        tvContent = (TextView) mMenuView.findViewById(R.id.tv_content);
        imgClose = (ImageView) mMenuView.findViewById(com.melvitix.sdk.push.R.id.img_close);
        TextView tvTitle = (TextView) mMenuView.findViewById(com.elsario.base.R.id.tv_title);
        TextView tvContent = (TextView) mMenuView.findViewById(R.id.tv_content);

        // Typefaces are fetched by name through FontCache using the builder's context.
        tvTitle.setTypeface(FontCache.getTypeface("FTDIN-Medium", mContext));
        tvContent.setTypeface(FontCache.getTypeface("FTDIN-Regular", mContext));
        // Html.fromHtml turns the font tag into a colour span, so only the second part of the
        // title is drawn in orange.
        tvTitle.setText(Html.fromHtml("恭喜您被评估为<font color='#FA9300'>优质老客户！</font>"));

        //设置渐变背景
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        gradientDrawable.setColors(new int[]{Color.parseColor("#F9C40C"), Color.parseColor("#FA9300")});
        gradientDrawable.setCornerRadius(Util.dip2px(mContext, 25f));
        btnApplyImmediately.setBackground(gradientDrawable);
    }

    /**
     * Both views share this object as handler, and onClick tells them apart by view id.
     */
    private void initEvent() {
        imgClose.setOnClickListener(this);
        btnApplyImmediately.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener is called before dismiss, so its callback runs while the window is still
        // showing.
        if (v.getId() == com.melvitix.sdk.push.R.id.img_close) {
            if (null != mListener) {
                mListener.onCancle();
                mPopupWindow.dismiss();
            }
        } else if (v.getId() == R.id.btn_apply_immediately) {
            if (null != mListener) {
                mListener.onOK();
                mPopupWindow.dismiss();
            }
        }
    }

    /**
     * 显示popupWindow
     *
     * @param parent
     */
    public SecondaryMarketingPopWindow showAtLocation(View parent, int gravity, int x, int y) {
        // The window is always created in the constructor, and this returns the same instance
        // whether or not it was shown.
        if (mPopupWindow != null) {
            mPopupWindow.showAtLocation(parent, gravity, x, y);
        }
        return this;
    }

    public SecondaryMarketingPopWindow showAsDropDown(View parent, int xoff, int yoff, int gravity) {
        if (mPopupWindow != null) {
            // Anchors the window below parent, moved by xoff and yoff and aligned by gravity.
            mPopupWindow.showAsDropDown(parent, xoff, yoff, gravity);
        }
        return this;
    }

    /**
     * Collects the settings through setters that each return the builder, and build() hands the
     * builder itself to the constructor. setContentView must be called first, because the
     * constructor inflates contentViewId at once. Width and height default to 0.
     */
    public static class Builder {
        //上下文
        private Context context;
        //弹出的View
        private int contentViewId;
        //宽
        private int width;
        //高
        private int height;
        //动画
        private int animStyle;
        //点击事件
        private ViewOnClickListener listener;

        /**
         * The context is used to inflate the layout and to load fonts.
         */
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


        public Builder setAnimationStyle(int animStyle) {
            this.animStyle = animStyle;
            return this;
        }

        public SecondaryMarketingPopWindow build() {
            return new SecondaryMarketingPopWindow(this);
        }
    }
}
