/*
 * Holds a row with a background image and a button text. The background swallows clicks, and both
 * views are reached through getters.
 */
package com.melvitix.iap.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvitix.tech.madp.R;

public class LogoutViewHolder extends RecyclerView.ViewHolder {

    private ImageView iv_bg;

    public LogoutViewHolder(final View itemView) {
        super(itemView);
        iv_bg = itemView.findViewById(R.id.iv_bg);
        // tv_btn is declared below the constructor, and it has no initializer, so this assignment
        // is not overwritten.
        tv_btn = itemView.findViewById(R.id.tv_btn);
        // Consumes clicks on the background without any action
        iv_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    public ImageView getBackground(){
        return iv_bg;
    }


    private TextView tv_btn;

    public TextView getTv_btn() {
        return tv_btn;
    }

}
