/*
 * Holds the icon and title of one menu entry, so an adapter can bind each entry without repeated
 * lookups; ivMenuImf is filled from the iv_menu_img id.
 */
package com.melvitix.iap.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvitix.tech.madp.R;

public class OldManMenuViewHolder extends RecyclerView.ViewHolder {
    public ImageView ivMenuImf;
    public TextView tvMenuTitle;

    public OldManMenuViewHolder(View itemView) {
        super(itemView);
        ivMenuImf = itemView.findViewById(R.id.iv_menu_img);
        tvMenuTitle = itemView.findViewById(R.id.tv_menu_title);
    }
}
