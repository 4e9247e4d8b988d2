/*
 * Caches the views of a repayment row: a background image, a nested RecyclerView, a ViewFlipper,
 * the receive and message texts, an overdue reminder beside two rounded layouts, and several
 * container layouts. The constructor looks each one up once, and the binding code then shows,
 * hides or fills them through the public fields.
 */
package com.melvitix.iap.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.melvitix.iap.view.RoundRelativeLayout;
import com.melvitix.tech.madp.R;

public class RepayMentViewHolder extends RecyclerView.ViewHolder {
    public ImageView ivRepayMentBg;
    public TextView tvReceive;
    public RelativeLayout rlNoRepayment;
    public RelativeLayout rlContainer;
    public FrameLayout flContainer;
    public RecyclerView recyclerView;
    public ViewFlipper flipper;
    public RoundRelativeLayout rl_no_repaymentaccount;
    public RoundRelativeLayout rl_overdue;
    public TextView tv_overdueremind;
    public RelativeLayout rl_root;
    public TextView tv_msg;

    public RepayMentViewHolder(View itemView) {
        super(itemView);
        ivRepayMentBg = itemView.findViewById(R.id.iv_repayment_bg);
        // The nested RecyclerView shows no items until the binding code gives it a layout manager
        // and an adapter.
        recyclerView = itemView.findViewById(R.id.recycler_view);
        // A ViewFlipper displays only one of its children at a time.
        flipper = itemView.findViewById(R.id.flipper);
        tvReceive = itemView.findViewById(R.id.tv_receive);
        rlNoRepayment = itemView.findViewById(R.id.rl_no_repayment);
        rlContainer = itemView.findViewById(R.id.rl_container);
        flContainer = itemView.findViewById(R.id.fl_container);
        rl_no_repaymentaccount = itemView.findViewById(R.id.rl_no_repaymentaccount);
        rl_overdue = itemView.findViewById(R.id.rl_overdue);
        tv_overdueremind = itemView.findViewById(R.id.tv_overdueremind);
        rl_root = itemView.findViewById(R.id.rl_root);
        tv_msg = itemView.findViewById(R.id.tv_msg);

    }
}
