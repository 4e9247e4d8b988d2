/*
 * Keeps the advertisement pager and root layout of one row, so the adapter can configure them when
 * it binds the row.
 */
package com.melvitix.iap.viewholder;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import tech.belnevex.core.comp.view.banner.AdvertisementViewPager;
import com.elsario.base.R;

public class AdvertisementViewHolder extends RecyclerView.ViewHolder {

    public AdvertisementViewPager viewPager;
    public RelativeLayout llRootView;
    public AdvertisementViewHolder(View itemView) {
        super(itemView);
        // Both casts throw ClassCastException if the layout declares a different view type for
        // these ids.
        viewPager = (AdvertisementViewPager) itemView.findViewById(R.id.advertisement);
        llRootView = (RelativeLayout) itemView.findViewById(com.melvitix.tech.madp.R.id.ll_root_view);
    }
}
