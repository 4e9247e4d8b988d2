/*
 * Holds the one list of a row, a ListViewInScrollView, so that the adapter can give it its own
 * adapter when binding.
 */
package com.melvitix.iap.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melvitix.iap.view.ListViewInScrollView;
import com.melvitix.tech.madp.R;

public class OtherFunctionsViewHolder extends RecyclerView.ViewHolder {

    public ListViewInScrollView lv;
    public OtherFunctionsViewHolder(View view) {
        super(view);
        lv = view.findViewById(R.id.lv);
    }
}
