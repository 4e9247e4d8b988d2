/*
 * Callback receiving a page URL and its View after container initialization.
 */
package tech.belnevex.core.comp.interfaces;

import android.view.View;

/**
 * 容器初始化组件完成
 */
public interface ContainerInitCallback {
    void containerViewFinishCallback(String pageUrl, View view);
}
