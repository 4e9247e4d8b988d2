/*
 * Provides a white title bar that inflates a fixed header layout into itself and exposes its logo,
 * left and right images for callers to fill and wire up. All three constructors end in
 * initHeaderView. That method clears any existing children before adding the header, then pads the
 * header root by the status bar height so its content sits below the status bar.
 */
package com.melvitix.iap.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvitix.tech.madp.R;
import com.elsario.base.tool.StatusBarUtil;

/**
 * @fileName: OldManTitleBarView
 * @description: 老年版标题栏
 */
public class OldManTitleBarView extends RelativeLayout {

    private FrameLayout headerRoot;
    private ImageView headerLogo;
    private ImageView imgLeft;
    private ImageView imgRight;
    private Context context;


    public OldManTitleBarView(Context context) {
        this(context, null);
    }

    public OldManTitleBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OldManTitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initHeaderView();

    }

    private void initHeaderView() {
        // Inflated without a parent, so the layout's root params are ignored and the MATCH_PARENT
        // by WRAP_CONTENT params below set its size.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_old_man_header, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        //避免出现2个headerView
        this.removeAllViews();
        this.addView(headerView, params);
        this.setVerticalGravity(Gravity.CENTER);
        this.setBackgroundColor(Color.WHITE);
        initWidgetReference(headerView);
    }

    private void initWidgetReference(View headerView) {
        headerRoot = headerView.findViewById(R.id.rl_header_root);
        headerLogo = headerView.findViewById(R.id.img_header_logo);
        imgLeft = headerView.findViewById(R.id.img_left);
        imgRight = headerView.findViewById(R.id.img_right);
        // The context field is assigned in the constructor before initHeaderView runs, so it is
        // already set when the status bar height is read here.
        headerRoot.setPadding(0, StatusBarUtil.getStatusBarHeight(context), 0, 0);
    }

    public ImageView getTitleBarLogoView() {
        return headerLogo;
    }

    public ImageView getTitleBarRightImgView() {
        return imgRight;
    }

    public ImageView getTitleBarLeftImgView() {
        return imgLeft;
    }

    /**
     * 对外提供设置右侧按钮的接口
     */
    public void setTitleBarRightButtonOnClickListener(OnClickListener onClick) {
        // The image fields are filled during construction, so these setters work any time after
        // the view is created.
        imgRight.setOnClickListener(onClick);
    }

    /**
     * 对外提供设置左侧按钮的接口
     */
    public void setTitleBarLeftButtonOnClickListener(OnClickListener onClick) {
        imgLeft.setOnClickListener(onClick);
    }

}
