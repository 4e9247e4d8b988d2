package com.melvitix.iap.viewholder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvitix.tech.madp.R;

/**
 * Holds the title and question list of the elder-mode common-question row. rlLayout is the row's
 * root view, so its layout params are the RecyclerView's.
 */
public class OldManCommonQuestionViewHolder extends RecyclerView.ViewHolder {
    public TextView tvTitle;
    public RecyclerView recyclerView;
    public RelativeLayout rlLayout;

    public OldManCommonQuestionViewHolder(View itemView) {
        super(itemView);
        tvTitle = itemView.findViewById(R.id.tv_title);
        recyclerView = itemView.findViewById(R.id.recycler_view);
        rlLayout = itemView.findViewById(R.id.rl_layout);
    }
}
