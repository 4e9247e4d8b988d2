/*
 * Page container whose getScrollState returns true for any context and data, letting page headers
 * scroll. Subclasses override it to fix the state.
 */
package tech.belnevex.core.comp.container;

import android.content.Context;

import tech.belnevex.core.comp.common.MADPageContainer;

/**
 * 用来确定Fragment中的pageHeader可不可以去滚动的容器组件
 * 如果想要制定固定的pageHeaderType或是不需要pageHeader的PageItem Fragment，需要扩展容器组件，并实现getScrollState方法
 * 如果返回true，则可以滚动，否则不可以。
 */

public class ScrollablePageContainer extends MADPageContainer {

    @Override
    public boolean getScrollState(Context context, Object data) {

        //用来切换PageHeaderType
        return true;
    }
}
