/*
 * Shows a focusable popup with an invitation image and a close button, built through the nested
 * Builder. The constructor inflates the layout and sizes the window from the Builder. It keeps
 * outside touches disabled, then looks up the two images before attaching the close handler. A
 * bitmap from the Builder replaces the layout's image. Callers can attach further handlers to any
 * view in the layout through setOnClickListener.
 */
package com.melvitix.iap.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.melvitix.sdk.push.R;

/**
 * @fileName:InviteSpousePopupWindow
 * @description:邀请配偶弹窗
 */
public class InviteSpousePopupWindow implements View.OnClickListener {

    /**
     * The context is taken from the Builder that creates this window.
     */
    private Context mContext;
    private View contentView;
    private PopupWindow mPopupWindow;

    private ImageView imgClose;
    private ImageView imgInviteSpouse;


    /**
     * The context used for inflating comes from the given Builder.
     */
    public InviteSpousePopupWindow(Builder builder) {
        mContext = builder.context;
        contentView = LayoutInflater.from(mContext).inflate(builder.contentViewId, null);
        mPopupWindow = new PopupWindow(contentView, builder.width, builder.height);
        //窗口以外的地方禁用点击
        mPopupWindow.setOutsideTouchable(false);
        //设置可以获取焦点
        mPopupWindow.setFocusable(true);
        //初始化view
        initView(builder);
        // view事件监听
        initEvent();
    }

    /**
     * Takes the Builder directly because the bitmap is not kept in a field; a null bitmap leaves
     * whatever image the layout declares.
     */
    private void initView(Builder builder) {
        imgClose = contentView.findViewById(R.id.img_close);
        // The two ids come from different R classes, but both views must exist in the single
        // inflated layout, since initEvent uses imgClose without a null check.
        imgInviteSpouse = contentView.findViewById(com.melvitix.tech.madp.R.id.img_invite_spouse);
        if (builder.bitmap != null) {
            imgInviteSpouse.setImageBitmap(builder.bitmap);
        }
    }


    private void initEvent() {
        imgClose.setOnClickListener(this);
    }

    /**
     * 关闭窗口
     */
    public void dismiss() {
        // Does nothing when the window is not showing, so a second call has no effect.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            //关闭
            mPopupWindow.dismiss();
           
        }
    }


    /**
     * 设置窗口显示
     */
    public InviteSpousePopupWindow showAtLocation(View parent, int gravity, int x, int y) {
        if (mPopupWindow != null) {
            mPopupWindow.showAtLocation(parent, gravity, x, y);
        }
        return this;
    }

    /**
     * 相对某个控件的位置，有偏移;
     *
     * @param xOff (设置x轴的偏移,如果是负数就向左偏移，正数就是向右偏移)
     * @param yOff (设置y轴的偏移,如果是负数，就是向上偏移，正数就是向下偏移)
     */
    public InviteSpousePopupWindow showAsDropDown(View anchor, int xOff, int yOff, int gravity) {
        if (mPopupWindow != null) {
            mPopupWindow.showAsDropDown(anchor, xOff, yOff, gravity);
        }
        return this;
    }

    /**
     * 获取弹窗内的控件
     */
    public View getItemView(int id) {
        if (mPopupWindow != null) {
            return contentView.findViewById(id);
        }
        return null;
    }

    public void setOnClickListener(int id, View.OnClickListener clickListener) {
        // The id must exist in the layout; otherwise getItemView returns null and this call throws
        // a NullPointerException.
        View view = getItemView(id);
        view.setOnClickListener(clickListener);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_close) {
            dismiss();
        }
    }


    /**
     * width and height default to 0, and contentViewId must name a real layout because the
     * constructor inflates it directly.
     */
    public static class Builder {
        private int width;
        private int height;
        private int contentViewId;
        private int animStyle;
        private Bitmap bitmap;
        private Context context;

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

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setAnimationStyle(int animStyle) {
            this.animStyle = animStyle;
            return this;
        }


        public InviteSpousePopupWindow build() {
            return new InviteSpousePopupWindow(this);
        }
    }

}
