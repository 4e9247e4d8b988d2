package com.altevan.phoneui.view;

import android.app.Activity;
import android.view.View;

import com.altevan.FHResource;

/**
 * 视频页面上一块功能视图的基类：init 绑定页面和根视图，getView 按 id 名称查找根视图里的控件。
 */
public abstract class FHBaseView {

    protected Activity activity;
    protected View rootView;

    public void init(Activity context, View target) {
        activity = context;
        rootView = target;
    }

    /**
     * 按资源名称查找控件，没有时返回 null
     */
    public View getView(String idName) {
        if (activity == null || rootView == null) {
            return null;
        }
        return rootView.findViewById(FHResource.getInstance().getId(activity, "id", idName));
    }

    public abstract void release();
}
