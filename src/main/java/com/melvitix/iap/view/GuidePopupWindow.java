/*
 * Shows a two-step onboarding overlay. The first step highlights a card area, and tapping its
 * confirm text switches to a second step that highlights a tab area; the skip text or the second
 * confirm closes the overlay. initView pads the root around the status and navigation bars and
 * offsets the cut-out images so they line up with the screen underneath. dismiss clears a
 * novice-guide flag in the "GUIDE" preferences. While the aging-guide flag is still true, it also
 * opens a dialog offering to open OldManActivity; both dialog choices clear that flag and call the
 * listener's onOK.
 */
package com.melvitix.iap.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melvitix.iap.listener.ViewOnClickListener;
import com.melvitix.iap.ui.OldManActivity;
import com.melvitix.iap.utils.ScreenUtil;
import com.melvitix.tech.madp.R;
import com.elsario.base.AppBaseConstant;
import com.elsario.base.sp.APSharedPreferences;
import com.elsario.base.sp.SharedPreferencesManager;
import com.elsario.base.tool.LogU;
import com.elsario.base.tool.SaturationView;
import com.elsario.base.tool.StatusBarUtil;
import com.elsario.base.tool.Util;

/**
 * @fileName:GuidePopupWindow
 * @description:引导弹窗
 */
public class GuidePopupWindow implements View.OnClickListener {

    private Context mContext;
    private ViewOnClickListener mListener;
    private View contentView;
    private PopupWindow mPopupWindow;

    private TextView tvSkipGuide;
    private ImageView imgCardTop;
    private ImageView imgCardBottom;
    private TextView tvCardIsee;
    private LinearLayout tabLayoutLl;
    private TextView tvTabIsee;
    private ImageView imgScanBg;
    private ImageView imgTabTopBg;
    private ImageView imgCardBg;
    /**
     * Assigned in dismiss and then reused by the dialog callbacks, so showSuitableDialog relies on
     * dismiss having run first.
     */
    private APSharedPreferences sharedPreferences;

    public GuidePopupWindow(Builder builder) {
        mContext = builder.context;
        mListener = builder.listener;
        // The Builder's context must be an Activity, because initView casts it for the navigation
        // bar checks.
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
        initView();
        // view事件监听
        initEvent();
    }


    private void initView() {
        RelativeLayout layoutRoot = contentView.findViewById(R.id.rl_root);
        imgScanBg = contentView.findViewById(R.id.img_scan_bg);
        tvSkipGuide = contentView.findViewById(R.id.tv_skip_guide);
        tvCardIsee = contentView.findViewById(R.id.tv_card_isee);
        tvTabIsee = contentView.findViewById(R.id.tv_tab_isee);
        imgCardTop = contentView.findViewById(R.id.img_card_top);
        imgCardBg = contentView.findViewById(R.id.img_card_bg);
        imgCardBottom = contentView.findViewById(R.id.img_card_bottom);
        imgTabTopBg = contentView.findViewById(R.id.img_tab_top_bg);
        tabLayoutLl = contentView.findViewById(R.id.tab_layout_ll);
        GradientDrawable gradientDrawable = new GradientDrawable();
        // No fill colour is set on this drawable, so only the outline stroke and rounded corners
        // show behind the skip text.
        gradientDrawable.setStroke(Util.dip2px(mContext, 1f), ContextCompat.getColor(mContext, com.elsario.base.R.color.white));
        gradientDrawable.setCornerRadius(Util.dip2px(mContext, 16));
        tvSkipGuide.setBackground(gradientDrawable);

        //状态栏高度
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
        //屏幕边距
        int margin = Util.dip2px(mContext, 13f);
        //这里判断是否存在导航栏
        if (ScreenUtil.isNavigationBarExist((Activity) mContext)) {
            //获取导航栏的高度
            int naviHeight = ScreenUtil.getNavigationHeight((Activity) mContext);
            //加上状态栏的高度
            layoutRoot.setPadding(0, statusBarHeight, 0, naviHeight);
        } else {
            // With no navigation bar only the top is padded, so the bottom content reaches the
            // window's bottom edge.
            layoutRoot.setPadding(0, statusBarHeight, 0, 0);
        }
        //设置镂空状态栏高度
        RelativeLayout.LayoutParams cardTopLayoutParams = (RelativeLayout.LayoutParams) imgCardTop.getLayoutParams();
        // The root is already padded by statusBarHeight, so subtracting it keeps the card at the
        // full offset from the window top. For example, if Util.dip2px gives 348 and the status
        // bar is 72, the margin is 276, and 72 + 276 = 348.
        cardTopLayoutParams.setMargins(0, Util.dip2px(mContext, 116f) - statusBarHeight, 0, 0);
        //设置镂空屏幕边距
        RelativeLayout.LayoutParams cardBgLayoutParams = (RelativeLayout.LayoutParams) imgCardBg.getLayoutParams();
        // Same status-bar compensation for the card background, with equal left and right margins
        // so it spans the width minus both margins.
        cardBgLayoutParams.setMargins(margin, Util.dip2px(mContext, 220f) - statusBarHeight, margin, 0);

        LogU.d("ScreenUtil.getDeviceWidth(mContext)::" + ScreenUtil.getDeviceWidth(mContext));
        // Screens reported at 1080 wide or less get the smaller top offset for the card confirm
        // text; wider screens get the larger one.
        if (ScreenUtil.getDeviceWidth(mContext) <= 1080) {
            ((RelativeLayout.LayoutParams) tvCardIsee.getLayoutParams()).topMargin = Util.dip2px(mContext, 5);
        } else {
            ((RelativeLayout.LayoutParams) tvCardIsee.getLayoutParams()).topMargin = Util.dip2px(mContext, 30);

        }
    }


    private void initEvent() {
        tvSkipGuide.setOnClickListener(this);
        tvCardIsee.setOnClickListener(this);
        tvTabIsee.setOnClickListener(this);
    }

    /**
     * 关闭引导弹窗
     */
    public void dismiss() {
        // Acts only while the window is showing, so a second call after it has closed writes no
        // preferences and opens no dialog.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            sharedPreferences = SharedPreferencesManager.getInstance(mContext, "GUIDE");
            // Defaults to true, so on the first dismissal, with nothing yet stored, the switch
            // dialog is offered.
            Boolean isChangeOldVersion = sharedPreferences.getBoolean("agingGuideFlg", true);

            if (isChangeOldVersion) {
                showSuitableDialog();
            }
            // commit writes synchronously here, whereas the dialog callbacks below use apply.
            sharedPreferences.putBoolean("noviceGuideFlg", false);
            sharedPreferences.commit();

        }
    }

    private void showSuitableDialog() {
        SuitableAgingDialog dialog = new SuitableAgingDialog(mContext);
        // Both buttons clear agingGuideFlg so the dialog is not offered again, then call
        // mListener.onOK; a listener must therefore have been set through the Builder, or these
        // clicks throw a NullPointerException.
        dialog.setTitle("温馨提示")
                .setContent("为便于中老年客户无障碍使用本应用，可将APP首页切换为【关爱版】，后续也可通过【我的】-【设置】切换版本。")
                .setOk("切换至关爱版")
                .setCancle("不切换")
                .setClickListener(new SuitableAgingDialog.DialogClickListener() {
                    @Override
                    public void cancle() {
                        dialog.dismiss();
                        //使用后改变字段
                        sharedPreferences.putBoolean("agingGuideFlg", false);
                        sharedPreferences.apply();
                        mListener.onOK();
                    }

                    @Override
                    public void ok() {
                        // OldManActivity is started before the dialog closes, and
                        // jumpOldManVersion is recorded as true only on this path.
                        mContext.startActivity(new Intent(mContext, OldManActivity.class));
                        dialog.dismiss();
                        //是否跳转关爱版
                        sharedPreferences.putBoolean("jumpOldManVersion", true);
                        //使用后改变字段
                        sharedPreferences.putBoolean("agingGuideFlg", false);
                        sharedPreferences.apply();
                        mListener.onOK();
                    }
                });
        dialog.show();
        //开启灰色模式
        if (!TextUtils.isEmpty(AppBaseConstant.is_ChangeGraying) && AppBaseConstant.is_ChangeGraying.equals("YES")) {
            SaturationView.getInstance().
                    saturationView(dialog.getWindow().getDecorView(),
                            Float.valueOf("0.0"));
        }
    }


    /**
     * 设置窗口显示
     */
    public GuidePopupWindow showAtLocation(View parent, int gravity, int x, int y) {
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
    public GuidePopupWindow showAsDropDown(View anchor, int xOff, int yOff, int gravity) {
        if (mPopupWindow != null) {
            mPopupWindow.showAsDropDown(anchor, xOff, yOff, gravity);

        }
        return this;
    }

    /**
     * 获取弹窗内的控件
     */
    public View getItemView(int id) {
        // contentView is set in the constructor together with the window, so a null return comes
        // from findViewById when the id is not in the layout.
        if (mPopupWindow != null) {
            return contentView.findViewById(id);
        }
        return null;
    }

    public void setOnClickListener(int id, View.OnClickListener clickListener) {
        // The id must exist in the inflated layout; otherwise view is null and setting the
        // listener throws a NullPointerException.
        View view = getItemView(id);
        view.setOnClickListener(clickListener);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_skip_guide) {
            dismiss();
        } else if (view.getId() == R.id.tv_card_isee) {
            // Switches from the card step to the tab step. INVISIBLE keeps the hidden card views'
            // space so the layout does not shift. The skip text is set to GONE because, from this
            // step on, the tab confirm closes the guide.
            imgCardTop.setVisibility(View.INVISIBLE);
            imgCardBg.setVisibility(View.INVISIBLE);
            imgCardBottom.setVisibility(View.INVISIBLE);
            tvCardIsee.setVisibility(View.INVISIBLE);
            tvTabIsee.setVisibility(View.VISIBLE);
            imgTabTopBg.setVisibility(View.VISIBLE);
            tabLayoutLl.setVisibility(View.VISIBLE);
            imgScanBg.setVisibility(View.VISIBLE);
            tvSkipGuide.setVisibility(View.GONE);

        } else if (view.getId() == R.id.tv_tab_isee) {
            dismiss();
        }
    }


    /**
     * context must be an Activity, and a listener should be set because the dialog callbacks call
     * it; width and height default to 0.
     */
    public static class Builder {
        private Context context;
        private int width;
        private int height;
        private int contentViewId;
        private int animStyle;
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

        public Builder setAnimationStyle(int animStyle) {
            this.animStyle = animStyle;
            return this;
        }

        public Builder setViewOnClickListener(ViewOnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public GuidePopupWindow build() {
            return new GuidePopupWindow(this);
        }
    }



}
