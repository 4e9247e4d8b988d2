/*
 * Contract for a refresh header that supplies its View and is driven through four numbered states.
 * It tells whether a release animation runs and accepts a reset Runnable when refresh completes.
 */
package tech.belnevex.core.comp.interfaces;

import android.content.Context;
import android.view.View;

public interface RefreshHeader {

    /**
     * Header View头的状态
     */
    public int STATE_NORMAL = 0;
    /**
     * States chain from 0, so RELEASE_TO_REFRESH is 1, REFRESHING 2 and DONE 3; inserting a state
     * shifts all later values, including the aliases in ContraryScreenHeaderInterface.
     */
    public int STATE_RELEASE_TO_REFRESH = STATE_NORMAL + 1;
    public int STATE_REFRESHING = STATE_RELEASE_TO_REFRESH + 1;
    public int STATE_DONE = STATE_REFRESHING + 1;

    /**
     * 获取View
     *
     * @param context
     * @return
     */
    View getView(Context context, Object object);

    /**
     * 设置Header View的状态
     *
     * @param state
     */
    void setState(int state);

    /**
     * 释放动画
     *
     * @return false：没有任何动画展示，true：存在动画
     */
    boolean releaseAction();

    /**
     * 刷新数据完成
     *
     * @return
     */
    boolean refreshComplete(Runnable onResetCallback);

    /**
     * 销毁View
     */
    void destroy();

    /**
     * 获取拖动的比率
     */
    float getDragRate();

    /**
     * 添加自定义箭头
     */
    void setArrowImageView(int resId);

    /**
     * 设置进度风格
     */
    void setProgressStyle(int style);
}
