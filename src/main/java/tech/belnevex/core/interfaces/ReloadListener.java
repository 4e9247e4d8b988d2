/*
 * Declares a single no-argument callback that an implementer uses to reload.
 */
package tech.belnevex.core.interfaces;

/**
 * 定义重新加载回调接口
 */
public interface ReloadListener {
    void reload();
}
