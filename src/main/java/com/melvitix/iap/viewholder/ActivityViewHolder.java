/*
 * Caches one list row's child views once, at creation, so an adapter's bind step can set date,
 * image, title and subtitle without searching the view tree each time.
 */
package com.melvitix.iap.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvitix.tech.madp.R;

public class ActivityViewHolder extends RecyclerView.ViewHolder{
    public TextView tvDate;
    public ImageView imgAdvert;
    public TextView tvTitle;
    public TextView tvSubTitle;
    public RelativeLayout rlLayout;
    public ActivityViewHolder(View view) {
        super(view);
        tvDate = view.findViewById(R.id.tv_date);
        imgAdvert = view.findViewById(R.id.img_advert);
        // Looked up through the base library's resource class. Like every field here, it is null
        // if the inflated layout lacks the id.
        tvTitle = view.findViewById(com.elsario.base.R.id.tv_title);
        tvSubTitle = view.findViewById(R.id.tv_subTitle);
        rlLayout = view.findViewById(R.id.rl_layout);
    }
}
