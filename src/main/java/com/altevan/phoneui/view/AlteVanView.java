package com.altevan.phoneui.view;

import android.app.Activity;
import android.view.View;

/**
 * 会话页面的工具栏：顶部工具栏（计时、切换摄像头）和底部工具栏（静音、摄像头、挂断）。
 * 白板批注时底部让给批注工具；开启主画面点击后，点主画面收起或展开工具栏。
 */
public class AlteVanView extends FHBaseView {

    private static AlteVanView instance;

    private View toolTop;
    private View toolBottom;
    private View mainView;
    //点主画面收起时记下的两栏状态
    private int topState = View.VISIBLE;
    private int bottomState = View.VISIBLE;
    private boolean folded = false;

    public static AlteVanView getInstance() {
        if (instance == null) {
            synchronized (AlteVanView.class) {
                if (instance == null) {
                    instance = new AlteVanView();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Activity context, View target) {
        super.init(context, target);
        toolTop = getView("ll_fh_top");
        toolBottom = getView("ll_fh_bottom");
        mainView = target;
        showToolBoard();
        setMainClick(false);
    }

    /**
     * 显示整个工具栏（顶部和底部）
     */
    public void showToolBoard() {
        if (rootView == null) {
            return;
        }
        folded = false;
        toolTop.setVisibility(View.VISIBLE);
        toolBottom.setVisibility(View.VISIBLE);
    }

    /**
     * 只显示顶部工具栏，底部留给批注工具
     */
    public void showToolTop() {
        if (rootView == null) {
            return;
        }
        folded = false;
        toolTop.setVisibility(View.VISIBLE);
        toolBottom.setVisibility(View.GONE);
    }

    /**
     * 显示底部工具栏
     */
    public void showToolBottom() {
        if (rootView == null) {
            return;
        }
        if (folded) {
            bottomState = View.VISIBLE;
            return;
        }
        toolBottom.setVisibility(View.VISIBLE);
    }

    /**
     * 是否可以点主画面收起、展开工具栏
     */
    public void setMainClick(boolean enable) {
        if (mainView == null) {
            return;
        }
        if (enable) {
            mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (folded) {
                        toolTop.setVisibility(topState);
                        toolBottom.setVisibility(bottomState);
                    } else {
                        topState = toolTop.getVisibility();
                        bottomState = toolBottom.getVisibility();
                        toolTop.setVisibility(View.GONE);
                        toolBottom.setVisibility(View.GONE);
                    }
                    folded = !folded;
                }
            });
        } else {
            mainView.setOnClickListener(null);
            mainView.setClickable(false);
            // 不能再点开时不留收起的工具栏
            if (folded) {
                toolTop.setVisibility(topState);
                toolBottom.setVisibility(bottomState);
                folded = false;
            }
        }
    }

    @Override
    public void release() {
        if (mainView != null) {
            mainView.setOnClickListener(null);
        }
        toolTop = null;
        toolBottom = null;
        mainView = null;
        folded = false;
        activity = null;
        rootView = null;
    }
}
