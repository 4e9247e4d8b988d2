/*
 * Container base for pages that must also report a scroll state; it adds no view logic of its own.
 */
package tech.belnevex.core.comp.common;

import android.content.Context;
import android.view.View;

public abstract class MADPageContainer extends MADContainer {
    /**
     * 创建容器
     *
     * @param context
     * @param arg
     * @return
     */
    @Override
    public View viewContainer(Context context, Object arg) {
        // Delegates to MADContainer, which returns null unless a further subclass overrides this.
        return super.viewContainer(context, arg);
    }

    /**
     * 获取滚动状态相关
     *
     * @return
     */
    public abstract boolean getScrollState(Context context, Object event);
}
