/*
 * Holds a row made of two title texts, a TabLayout and a nested RecyclerView, so the adapter can
 * bind them without repeated lookups.
 */
package com.melvitix.iap.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvitix.tech.madp.R;
import com.google.android.material.tabs.TabLayout;

public class ConsumerProtectionViewHolder extends RecyclerView.ViewHolder {
    public RecyclerView rv_consumerprotection;
    public TextView tv_title1;
    public TextView tv_title2;
    public TabLayout tabLayout;
    public ConsumerProtectionViewHolder(View itemView) {
        super(itemView);
        // The nested RecyclerView shows no items until the binding code gives it a layout manager
        // and an adapter.
        rv_consumerprotection = itemView.findViewById(R.id.rv_consumerprotection);
        tv_title1 = itemView.findViewById(R.id.tv_title1);
        tv_title2 = itemView.findViewById(R.id.tv_title2);
        tabLayout = itemView.findViewById(R.id.tab_layout);
    }
}
