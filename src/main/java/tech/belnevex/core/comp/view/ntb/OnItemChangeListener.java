/*
 * Callback interface whose single method receives an item's position and name.
 */
package tech.belnevex.core.comp.view.ntb;

public interface OnItemChangeListener {
    void onItemChanged(int position, String name);
}
