/*
 * Holds a row with a back image, a TabLayout and a ViewPager inside a linear layout, looked up
 * once for the adapter to use when binding.
 */
package com.melvitix.iap.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melvitix.tech.madp.R;
import com.google.android.material.tabs.TabLayout;

public class MessageViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout llLayout;
    public ImageView iv_back;
    public TabLayout tabLayout;
    public ViewPager viewPager;

    public MessageViewHolder(View itemview) {
        super(itemview);
        // This reads itemView, the field that super(itemview) has just set, so it searches the
        // same view as the other lookups.
        llLayout = (LinearLayout) itemView.findViewById(R.id.ll_layout);
        iv_back = (ImageView) itemview.findViewById(com.elsario.base.R.id.iv_back);
        tabLayout = (TabLayout) itemview.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) itemview.findViewById(com.elsario.base.R.id.viewPager);

    }
}
