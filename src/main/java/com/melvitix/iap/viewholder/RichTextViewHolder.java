/*
 * Keeps a row's LinearLayout container, found once under the ll_container id, and exposes it
 * read-only through a getter for the binding code.
 */
package com.melvitix.iap.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.melvitix.tech.madp.R;

public class RichTextViewHolder extends RecyclerView.ViewHolder {

    private LinearLayout container;

    public RichTextViewHolder(View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.ll_container);

    }

    public LinearLayout getContainer(){
        return container;
    }
}
