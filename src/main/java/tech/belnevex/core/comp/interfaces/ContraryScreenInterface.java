/*
 * Single-method contract for hiding a view on request.
 */
package tech.belnevex.core.comp.interfaces;

public interface ContraryScreenInterface {
    /**
     * 隐藏View
     */
    void hideView();
}
