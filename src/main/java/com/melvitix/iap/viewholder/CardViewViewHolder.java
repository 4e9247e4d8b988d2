/*
 * Holds the views of a card row: two parallel groups of container, label and view, plus a
 * ViewPager, a Banner and an indicator layout. The constructor looks each one up once, and whoever
 * binds the row then reads them through public fields.
 */
package com.melvitix.iap.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melvitix.tech.madp.R;
import com.elsario.base.view.banner.Banner;

public class CardViewViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout rlHaoKeDaiContainer;
    public RelativeLayout rlXinYiDaiContainer;
    public TextView tvHaoKeDai;
    public TextView tvXinYiDai;
    public View haoKeDaiView;
    public View xinYiDaiView;
    /**
     * All eleven fields are set in the constructor, and any whose id is missing from the inflated
     * layout stays null.
     */
    public ViewPager viewPager;
    public Banner banner;
    public RelativeLayout layout_ll;
    public LinearLayout llContainer;
    public LinearLayout indicatorLayout;


    public CardViewViewHolder(View itemView) {
        super(itemView);
        viewPager = itemView.findViewById(R.id.view_pager);
        // The banner id is resolved through the base library's resource class, unlike the other
        // ids here.
        banner = itemView.findViewById(com.elsario.base.R.id.banner);
        layout_ll = itemView.findViewById(R.id.layout_ll);
        llContainer = itemView.findViewById(R.id.ll_container);
        rlHaoKeDaiContainer = itemView.findViewById(R.id.rl_haokedai_container);
        rlXinYiDaiContainer = itemView.findViewById(R.id.rl_xinyidai_container);
        tvHaoKeDai = itemView.findViewById(R.id.tv_haokedai);
        tvXinYiDai = itemView.findViewById(R.id.tv_xinyidai);
        haoKeDaiView = itemView.findViewById(R.id.haokedai_view);
        xinYiDaiView = itemView.findViewById(R.id.xinyidai_view);
        indicatorLayout = itemView.findViewById(R.id.indicatorLayout);
    }
}
