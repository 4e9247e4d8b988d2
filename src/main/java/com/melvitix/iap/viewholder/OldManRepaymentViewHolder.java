/*
 * Caches the views of one repayment entry: the repay button text, the overdue label, the amount,
 * the date and a dot image. Each is looked up once, so binding only has to set values.
 */
package com.melvitix.iap.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvitix.tech.madp.R;

public class OldManRepaymentViewHolder extends RecyclerView.ViewHolder {

    public TextView tvRepayBtn;
    public TextView tvOverdue;
    public TextView tvRepayAmt;
    public TextView tvDate;
    public ImageView imgDot;

    public OldManRepaymentViewHolder(View view) {
        super(view);
        // Each field stays null if the inflated layout lacks its id.
        tvRepayBtn = view.findViewById(R.id.tv_repay_btn);
        tvOverdue = view.findViewById(R.id.tv_overdue);
        tvRepayAmt = view.findViewById(R.id.tv_repay_amt);
        tvDate = view.findViewById(R.id.tv_date);
        imgDot = view.findViewById(R.id.img_dot);

    }
}
