package com.melvitix.iap.viewholder;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvitix.tech.madp.R;

/**
 * Holds the two titles and the service grid of a common-services row.
 */
public class CommonServicesViewHolder extends RecyclerView.ViewHolder {
    public TextView tv_title1;
    public TextView tv_title2;
    public GridView rv;

    public CommonServicesViewHolder(View itemView) {
        super(itemView);
        tv_title1 = itemView.findViewById(R.id.tv_title1);
        tv_title2 = itemView.findViewById(R.id.tv_title2);
        rv = itemView.findViewById(R.id.rv);
    }
}
