/*
 * Caches the views of a user info row: two layouts under the ll_login_yes and ll_login_no ids, the
 * name and phone texts, a background image, and the coupon and card count texts with their
 * layouts. The adapter reads them through public fields, and any field whose id the layout lacks
 * stays null.
 */
package com.melvitix.iap.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvitix.tech.madp.R;

/**
 * 首页我的信息
 */
public class UserInfoViewHolder extends RecyclerView.ViewHolder {



    public RelativeLayout ll_login_yes;

    public RelativeLayout ll_login_no;

    public TextView tv_user_info_name;

    public TextView tv_user_info_phone;

    public ImageView ivMineBg;

    public TextView tvCouponCount;
    public TextView tvCardCount;

    public RelativeLayout couponLayout;
    public RelativeLayout cardLayout;

    public UserInfoViewHolder(View itemView) {
        super(itemView);
        ll_login_yes = itemView.findViewById(R.id.ll_login_yes);
        ll_login_no = itemView.findViewById(R.id.ll_login_no);
        tv_user_info_name = itemView.findViewById(R.id.tv_user_info_name);
        // tv_user_info_phone is filled from the tv_user_info_nav id, not from an id named for the
        // phone.
        tv_user_info_phone = itemView.findViewById(R.id.tv_user_info_nav);
        ivMineBg = itemView.findViewById(R.id.iv_mine_bg);
        tvCouponCount = itemView.findViewById(R.id.tv_couponCount);
        tvCardCount = itemView.findViewById(R.id.tv_cardCount);
        couponLayout = itemView.findViewById(R.id.coupon_layout);
        cardLayout = itemView.findViewById(R.id.card_layout);

    }
}
