/*
 * Holds the single apply text view of a card body row, looked up once so an adapter can reach it
 * on each bind.
 */
package com.melvitix.iap.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvitix.tech.madp.R;

public class CardViewBodyViewHolder extends RecyclerView.ViewHolder {
    public TextView btnAply;

    public CardViewBodyViewHolder(View itemView) {
        super(itemView);
        btnAply = itemView.findViewById(R.id.btn_apply);
    }
}
