/*
 * Wraps a row view with no child references, for rows whose content needs no binding.
 */
package com.melvitix.iap.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyViewHolder extends RecyclerView.ViewHolder {
    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
