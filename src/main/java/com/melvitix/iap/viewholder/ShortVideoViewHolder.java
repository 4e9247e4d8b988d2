package com.melvitix.iap.viewholder;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvitix.tech.madp.R;

/**
 * Holds the two titles and the video grid of a short-video row.
 */
public class ShortVideoViewHolder extends RecyclerView.ViewHolder {
    public TextView tv_title1;
    public TextView tv_title2;
    public GridView rv_video;

    public ShortVideoViewHolder(View itemView) {
        super(itemView);
        tv_title1 = itemView.findViewById(R.id.tv_title1);
        tv_title2 = itemView.findViewById(R.id.tv_title2);
        rv_video = itemView.findViewById(R.id.rv_video);
    }
}
