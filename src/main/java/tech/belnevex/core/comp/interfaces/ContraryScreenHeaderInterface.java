/*
 * Header contract that builds a View from a Context and untyped params, then destroys it.
 */
package tech.belnevex.core.comp.interfaces;

import android.content.Context;
import android.view.View;

public interface ContraryScreenHeaderInterface {

    /**
     * Header View头的状态
     */
    public int STATE_NORMAL = RefreshHeader.STATE_NORMAL;
    /**
     * These alias the RefreshHeader constants, so the values stay 0 to 3 in step with that
     * interface.
     */
    public int STATE_RELEASE_TO_REFRESH = RefreshHeader.STATE_RELEASE_TO_REFRESH;
    public int STATE_REFRESHING = RefreshHeader.STATE_REFRESHING;
    public int STATE_DONE = RefreshHeader.STATE_DONE;

    /**
     * 添加View
     *
     * @param context
     */
    View addView(Context context, Object params);

    /**
     * 销毁View
     */
    void destroy();
}
