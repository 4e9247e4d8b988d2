package com.melvitix.iap.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 可用额度说明弹框：点击关闭按钮或弹框外部关闭
 */
public class AvailableQuotaPopWindow {

    private final PopupWindow mPopupWindow;

    public AvailableQuotaPopWindow(Builder builder) {
        View contentView = LayoutInflater.from(builder.context).inflate(builder.contentViewId, null);
        mPopupWindow = new PopupWindow(contentView, builder.width, builder.height);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setClippingEnabled(false);
        contentView.findViewById(com.melvitix.sdk.push.R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * 显示popupWindow
     */
    public AvailableQuotaPopWindow showAtLocation(View parent, int gravity, int x, int y) {
        mPopupWindow.showAtLocation(parent, gravity, x, y);
        return this;
    }

    public static class Builder {
        private Context context;
        private int contentViewId;
        private int width;
        private int height;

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

        public AvailableQuotaPopWindow build() {
            return new AvailableQuotaPopWindow(this);
        }
    }
}
