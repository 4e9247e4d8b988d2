/*
 * Implementing it lets a card receive clicks forwarded by BaseItem.onClick.
 */
package com.melvitix.iap.view.homeitems;

import android.view.View;

public interface BaseItemOnClickListener extends View.OnClickListener {

    public void onBaseItemClickListener(View view);
}
