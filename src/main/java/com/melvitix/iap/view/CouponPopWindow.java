/*
 * Shows a coupon popup whose title, body text, header image and remaining-days label come from a
 * JSON object supplied through the nested Builder. The constructor inflates the layout, configures
 * the PopupWindow, and fills the views from that data in initView. Only then does initEvent wire
 * the clicks, because the listeners go onto views that initView looks up. Each button click
 * forwards to the ViewOnClickListener, dismisses the window and records a click event through
 * MixpanelManager. Callers place the window with showAtLocation or showAsDropDown.
 */
package com.melvitix.iap.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.listener.ViewOnClickListener;
import com.melvitix.tech.madp.R;
import com.elsario.base.tool.MixpanelManager;

public class CouponPopWindow implements View.OnClickListener {

    private Context mContext;
    private ViewOnClickListener mListener;
    private View contentView;
    private PopupWindow mPopupWindow;

    private Button btnApplyImmediately;
    private TextView tvContent;
    private TextView tv_cancel1;
    private ImageView imgClose;
    /**
     * Data read by initView, so it must be set through Builder.setData before build(), since its
     * keys are read without a null check.
     */
    private JSONObject pData;


    public CouponPopWindow(Builder builder) {
        mContext = builder.context;
        mListener = builder.listener;
        pData = builder.date;
        // The layout is inflated with a null parent, so its root layout params are not applied and
        // the size comes from the Builder's width and height, which stay 0 unless setwidth and
        // setheight were called.
        contentView = LayoutInflater.from(mContext).inflate(builder.contentViewId, null);
        mPopupWindow = new PopupWindow(contentView, builder.width, builder.height);
        //窗口以外的地方可以被点击
        mPopupWindow.setOutsideTouchable(true);
        //设置背景,这个是为了点击“返回Back”也能使其消失,并且并不会影响你的背景
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        //设置可以获取焦点
        mPopupWindow.setFocusable(true);
        //允许窗口超出屏幕边界
        mPopupWindow.setClippingEnabled(false);
        //初始化view
        initView(contentView);
        // view事件监听
        initEvent();
    }

    private void initView(View contentView) {
        btnApplyImmediately = contentView.findViewById(R.id.btn_apply_immediately);
        tvContent = contentView.findViewById(R.id.tv_content);
        tv_cancel1 = contentView.findViewById(R.id.tv_cancel1);
        imgClose = contentView.findViewById(com.melvitix.sdk.push.R.id.img_close);
        TextView tv_title = contentView.findViewById(com.elsario.base.R.id.tv_title);
        String remainingTime = "";
        TextView tvPopupsTitle = contentView.findViewById(R.id.tv_popupsTitle);
        // popupsContentTime is the day count as text; when the key is missing this is null, which
        // then appears as the text "null" in the label and fails the parse further down.
        remainingTime = pData.getString("popupsContentTime");
        String popupsTitle = pData.getString("popupsTitle");
        String popupsContent = pData.getString("popupsContent");
        tvPopupsTitle.setText(popupsTitle);
        tvContent.setText(popupsContent);
        ImageView iv_jd_bg = contentView.findViewById(R.id.img_header);
        // popupsType "1" picks the alternate header image and hides tv_title, so the day label
        // built below is still set but not shown; any other value, including a missing one, shows
        // it.
        if ("1".equals(pData.getString("popupsType"))) {
            iv_jd_bg.setImageResource(R.drawable.coupon_bg_img2);
            tv_title.setVisibility(View.GONE);
        } else {
            iv_jd_bg.setImageResource(R.drawable.coupon_bg_img);
            tv_title.setVisibility(View.VISIBLE);
        }
        // Both wordings start with two characters plus a space, so the number always begins at
        // index 3, which the span offsets below rely on.
        String content = "剩余 " + remainingTime + " 天";
        if ("1".equals(remainingTime)) {
            content = "最后 " + remainingTime + " 天";
        }

        SpannableString sp = new SpannableString(content);
        // 天数字号放大1.5倍
        RelativeSizeSpan ss = new RelativeSizeSpan(1.5f);
        try {
            // Span end offsets are exclusive: for "12" the text is "剩余 12 天" and 3..5 covers both
            // digits, while for "5" the range 3..4 covers the single digit. A value that is not an
            // integer lands in the catch and the label stays unstyled.
            if (Integer.parseInt(remainingTime) > 9) {
                sp.setSpan(new ForegroundColorSpan(Color.parseColor("#FF625C")), 3, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                sp.setSpan(ss, 3, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                sp.setSpan(new ForegroundColorSpan(Color.parseColor("#FF625C")), 3, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                sp.setSpan(ss, 3, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        } catch (Exception e) {

        }

        tv_title.setText(sp);
    }

    /**
     * 初始化view事件
     */
    private void initEvent() {
        imgClose.setOnClickListener(this);
        btnApplyImmediately.setOnClickListener(this);
        tv_cancel1.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The close image and the tv_cancel1 text both call onCancle, and the apply button calls
        // onOK; when no listener was set, the click does nothing at all, including no dismissal.
        if (view.getId() == com.melvitix.sdk.push.R.id.img_close) {
            if (mListener != null) {
                mListener.onCancle();
                mPopupWindow.dismiss();
                MixpanelManager.getInstance(mContext).commonClickTrack("Home_LoginState_02080001_InterestFreeCouponPopup_Close_click", "1");
            }
        } else if (view.getId() == R.id.btn_apply_immediately) {
            if (mListener != null) {
                mListener.onOK();
                mPopupWindow.dismiss();
                MixpanelManager.getInstance(mContext).commonClickTrack("Home_LoginState_02080001_InterestFreeCouponPopup_UseCoupon_click", "1");

            }
        }else if (view.getId() == R.id.tv_cancel1) {
            if (mListener != null) {
                mListener.onCancle();
                mPopupWindow.dismiss();
                MixpanelManager.getInstance(mContext).commonClickTrack("Home_LoginState_02080001_InterestFreeCouponPopup_GotIt_click", "1");
            }
        }
    }

    /**
     * 设置窗口显示
     */
    public CouponPopWindow showAtLocation(View parent, int gravity, int x, int y) {
        if (mPopupWindow != null) {
            mPopupWindow.showAtLocation(parent, gravity, x, y);
        }
        // Returning this lets a build() call chain straight into showing the window.
        return this;
    }

    /**
     * 相对某个控件的位置，有偏移;
     *
     * @param xOff (设置x轴的偏移,如果是负数就向左偏移，正数就是向右偏移)
     * @param yOff (设置y轴的偏移,如果是负数，就是向上偏移，正数就是向下偏移)
     */
    public CouponPopWindow showAsDropDown(View anchor, int xOff, int yOff, int gravity) {
        if (mPopupWindow != null) {
            mPopupWindow.showAsDropDown(anchor, xOff, yOff, gravity);

        }
        return this;
    }


    /**
     * Collects the construction inputs. context, contentViewId and date must be set before
     * build(). width and height fall back to 0, and listener falls back to null, which turns off
     * all button handling in onClick.
     */
    public static class Builder {
        private Context context;
        private int width;
        private int height;
        private int contentViewId;
        private int animStyle;
        private ViewOnClickListener listener;
        private JSONObject date;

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

        public Builder setData(JSONObject date) {
            this.date = date;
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


        public CouponPopWindow build() {
            return new CouponPopWindow(this);
        }
    }

}
