/*
 * Caches the views of a notice row: the time, title, subtitle and content texts, a button area
 * made of a frame, a background layout and a text, and the layout that wraps the content.
 */
package com.melvitix.iap.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvitix.tech.madp.R;

public class NoticeViewHolder extends RecyclerView.ViewHolder{
    public TextView tvTime;
    public TextView tvTitle;
    public TextView tvSubTitle;
    public TextView tvContent;
    public RelativeLayout btnBg;
    public TextView tvText;
    public FrameLayout btnLayoutFl;
    public RelativeLayout contentLayoutRl;
    public NoticeViewHolder(View view){
        super(view);
        tvTime = view.findViewById(R.id.tv_time);
        // Only this id comes from the base library's resource class. Each lookup yields null if
        // the layout lacks the id.
        tvTitle = view.findViewById(com.elsario.base.R.id.tv_title);
        tvSubTitle = view.findViewById(R.id.tv_subTitle);
        tvContent = view.findViewById(R.id.tv_content);
        btnBg = view.findViewById(R.id.btn_bg);
        tvText = view.findViewById(R.id.tv_text);
        btnLayoutFl = view.findViewById(R.id.btn_layout_fl);
        contentLayoutRl = view.findViewById(R.id.content_layout_rl);

    }
}
