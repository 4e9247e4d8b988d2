/*
 * Callback for a tapped bottom-menu row, given the tapped view and the item bound to it.
 */
package com.elsario.base.bottommenu;

import android.view.View;

public interface MenuItemOnClickListener {

    void onClickMenuItem(View clickView,MenuItem menuItem);

}
