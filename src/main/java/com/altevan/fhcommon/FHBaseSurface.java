/*
 * Hosts up to three children in one FrameLayout: a main view, an optional sub view that can
 * replace it, and a preview. The add methods place each child at a fixed stacking position, and
 * showSub toggles which of main and sub is visible.
 */
package com.altevan.fhcommon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public abstract class FHBaseSurface extends FrameLayout {
    protected String uid;
    private View mainView;
    //若不为空，以子view模式显示
    private View subView;
    //预览窗口
    private View preview;
    private boolean showSub = false;

    public FHBaseSurface(Context context) {
        super(context);
    }

    public FHBaseSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FHBaseSurface(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isShowSub() {
        return showSub;
    }

    public void showSub(boolean showSub) {
        this.showSub = showSub;
        // The flag is saved even when a view is missing, but visibility changes only once both
        // views exist; addSubView does not reapply a flag set earlier.
        if (mainView == null || subView == null) return;
        if (showSub) {
            mainView.setVisibility(GONE);
            subView.setVisibility(VISIBLE);
        } else {
            mainView.setVisibility(VISIBLE);
            subView.setVisibility(GONE);
        }
    }

    public void addMainView(View mainView) {
        this.mainView = mainView;
        if (mainView != null) {
            // Index 0 puts the main view beneath any children already present.
            addView(mainView, 0);
        }
    }

    public View getMainView() {
        return mainView;
    }

    public void addSubView(View subView) {
        this.subView = subView;
        if (subView != null) {
            if (mainView != null) {
                // Index 1 puts the sub view directly above a main view at index 0; without a main
                // view it goes to the bottom.
                addView(subView, 1);
            } else {
                addView(subView, 0);
            }
        }
    }

    //预览窗口
    public View getPreview() {
        return preview;
    }

    public void setPreview(View preview) {
        this.preview = preview;
        if (preview != null) {
            // Added with no index, so the preview lands above every child present at that moment.
            addView(preview);
        }
    }

    public View getSubView() {
        return subView;
    }
}
