/*
 * Inflates an error view once and caches it. Its refresh button calls the registered reload
 * listener if there is one; otherwise it asks the component instance to reload the container.
 */
package tech.belnevex.core.comp.container;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import tech.belnevex.core.R;
import tech.belnevex.core.comp.common.MADContainer;

/**
 * 错误页面展示容器
 *
 */

public class ErrorContainer extends MADContainer {

    private View errorView = null;


    @Override
    public View viewContainer(Context context, Object data) {
        // A cached view is returned as is, so the click listener is attached only on the first
        // call.
        if (errorView != null) {
            return errorView;
        } else {
            LayoutInflater inflater = LayoutInflater.from(context);
            View errorV = inflater.inflate(R.layout.container_common_error, null);
            errorView = errorV;
        }
        errorView.findViewById(R.id.bt_error_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reload listener takes precedence. The component instance is only a fallback,
                // and if both are null a click does nothing.
                if (getReloadListener() != null) {
                    getReloadListener().reload(); //重新加载数据
                } else {
                    if (getCompInstance() != null) { //刷新页面
                        getCompInstance().reloadContainer();
                    }
                }
            }
        });
        return errorView;
    }
}
