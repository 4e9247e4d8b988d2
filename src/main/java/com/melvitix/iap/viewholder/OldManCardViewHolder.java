/*
 * Caches the views of a large card row. They fall into a header (background, avatar, login and
 * timer texts, phone number, version image), a menu list, a repayment section with a title, a text
 * and its own list, a pager, and two rounded containers. Both nested RecyclerViews need an adapter
 * and a layout manager from the binding code before they show items.
 */
package com.melvitix.iap.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melvitix.iap.view.RoundRelativeLayout;
import com.melvitix.tech.madp.R;

public class OldManCardViewHolder extends RecyclerView.ViewHolder {
    public ViewPager viewPager;
    public ImageView ivCardBg;
    public ImageView ivAvatar;
    public TextView tvLogin;
    public TextView tvTimer;
    public TextView tvMobilePhone;
    public ImageView ivStandardVersion;
    public RecyclerView menuRecyclerView;

    public TextView tvTitle;
    public TextView tvNoRepayment;
    public RelativeLayout repaymentLayoutRl;
    public RecyclerView repaymentRecyclerView;

    public RoundRelativeLayout cardLayoutRl;
    public RoundRelativeLayout menuLayoutRl;

    public OldManCardViewHolder(View view) {
        super(view);

        ivCardBg = view.findViewById(R.id.iv_card_bg);
        ivAvatar = view.findViewById(R.id.iv_avatar);
        tvLogin = view.findViewById(R.id.tv_login);
        // tvTimer is read from the tv_time id, so the layout must define that name.
        tvTimer = view.findViewById(R.id.tv_time);
        tvMobilePhone = view.findViewById(R.id.tv_mobile_phone);
        ivStandardVersion = view.findViewById(R.id.iv_standard_version);
        menuRecyclerView = view.findViewById(R.id.menu_recycler_view);

        // Resolved through the base library's resource class, unlike the other ids.
        tvTitle = view.findViewById(com.elsario.base.R.id.tv_title);
        tvNoRepayment = view.findViewById(R.id.tv_no_repayment);
        repaymentLayoutRl = view.findViewById(R.id.repayment_layout_rl);
        repaymentRecyclerView = view.findViewById(R.id.repayment_recycler_view);

        viewPager = view.findViewById(R.id.view_pager);

        cardLayoutRl = view.findViewById(R.id.card_layout_rl);
        menuLayoutRl = view.findViewById(R.id.menu_layout_rl);

    }
}
