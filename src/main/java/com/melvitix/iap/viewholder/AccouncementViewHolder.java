package com.melvitix.iap.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvitix.tech.madp.R;

/**
 * Holds the title, content and date of an announcement row. The title id comes from the base
 * module's R, like the other message rows.
 */
public class AccouncementViewHolder extends RecyclerView.ViewHolder {
    public TextView tvTitle;
    public TextView tvContent;
    public TextView tvDate;

    public AccouncementViewHolder(View view) {
        super(view);
        tvTitle = view.findViewById(com.elsario.base.R.id.tv_title);
        tvContent = view.findViewById(R.id.tv_content);
        tvDate = view.findViewById(R.id.tv_date);
    }
}
