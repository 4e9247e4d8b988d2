/*
 * Single reload callback; MADContainer stores it and drops it on destroy.
 */
package tech.belnevex.core.comp.common;

public interface ReloadListener {
    void reload();
}
