/*
 * Callbacks an app implements to show and hide its own loading view for a catalog ID.
 */
package tech.belnevex.core.customview;

import android.content.Context;

import tech.belnevex.core.ContextPool;

public interface CustomLoadingViewTemplate {
    void LoadingStart(Context currentActivity, ContextPool.MADContext context, String catalogID);
    void LoadingEnd(Context currentActivity, ContextPool.MADContext context, String catalogID, boolean status, String message);
}
