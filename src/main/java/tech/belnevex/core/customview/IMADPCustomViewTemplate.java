package tech.belnevex.core.customview;

import android.content.Context;
import android.widget.LinearLayout;

import tech.belnevex.core.ContextPool;

/**
 * 用于自定义UI的接口（模版）
 */
public interface IMADPCustomViewTemplate {

    /**
     * 当前Container关闭按钮
     *
     * @param currentActivity 当前Activity
     * @param context         当前的Engine Context
     * @param containerView   第一层：容器View 第二层：布局
     */
    void customCloseContainerChildView(Context currentActivity, ContextPool.MADContext context, LinearLayout containerView);
}
