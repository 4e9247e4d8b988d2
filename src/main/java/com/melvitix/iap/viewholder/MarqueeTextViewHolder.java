/*
 * Keeps the one content text view of a row for an adapter to fill on each bind; the cast fails if
 * the id names a non-TextView.
 */
package com.melvitix.iap.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvitix.tech.madp.R;

public class MarqueeTextViewHolder extends RecyclerView.ViewHolder {

    public TextView tv_content;

    public MarqueeTextViewHolder(View itemView) {
        super(itemView);
        tv_content = (TextView) itemView.findViewById(R.id.tv_content);
    }
}
