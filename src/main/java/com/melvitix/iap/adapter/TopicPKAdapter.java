/*
 * Binds one topic-vote card per item: hot badge, title, participant count, days left or a dimmed
 * ended look, a split bar between the two sides, and two vote buttons. Percentages and a
 * proportional bar appear only for a logged-in user when the topic has ended or the user has
 * voted; otherwise the bar is split evenly. Tapping a button either starts login or, for an open
 * topic not yet voted on, posts the choice to the server. On success it records an analytics event
 * and sends a local refresh broadcast.
 */
package com.melvitix.iap.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvitix.iap.bean.TopicPKSubBean;
import com.melvitix.iap.ui.HomeActivity;
import com.melvitix.tech.madp.R;
import com.elsario.base.http.NetWorkUtil;
import com.elsario.base.tool.ImageLoaderUtils;
import com.elsario.base.tool.LogU;
import com.elsario.base.tool.MixpanelManager;
import com.elsario.base.user.UserInfo;
import com.galneria.loginsystem.LoginSystemEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TopicPKAdapter extends RecyclerView.Adapter<TopicPKAdapter.ViewHolder> {
    private Context context;
    /**
     * May be null; getItemCount then reports 0.
     */
    private ArrayList<TopicPKSubBean> mData;
    private static final String TAG = TopicPKAdapter.class.getName();


    public TopicPKAdapter(Context context, ArrayList<TopicPKSubBean> mData) {
        this.context = context;
        this.mData = mData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.item_topic_pk_layout, parent, false);
        return new ViewHolder(root);
    }


    /**
     * Each varying view state (alpha, visibility, check icons, button style) is set on both
     * branches because holders are reused for other positions.
     */
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        final TopicPKSubBean bean = mData.get(position);

        viewHolder.ivHot.setVisibility(bean.isHot() ? View.VISIBLE : View.GONE);
        viewHolder.tvTopicTitle.setText(bean.getTopicTitle());
        viewHolder.tvPeopleCount.setText(bean.getPeopleCount() + "人已参与");


        if (bean.isEnd()) {
            viewHolder.tvLeftDay.setVisibility(View.GONE);
            //0.4的透明度
            viewHolder.ll_rooter.setAlpha(Float.valueOf("0.4"));
        } else {
            // Full opacity restores a recycled row that last showed an ended topic.
            viewHolder.ll_rooter.setAlpha(1f);
            viewHolder.tvLeftDay.setVisibility(View.VISIBLE);
            viewHolder.tvLeftDay.setText("还剩" + bean.getLeftDay() + "天" + "结束");
        }
        //百分比的可见性：VISIBLE--显示；INVISIBLE--隐藏
        int type = View.INVISIBLE;
        //登录状态下，话题已结束或用户已投票时可见，其余不可见
        if (UserInfo.getInstance().isLogin()) {
            if (bean.isEnd() || bean.isUserTake()) {
                type = View.VISIBLE;
            }

        }
        viewHolder.tvNotSupportPercent.setVisibility(type);
        viewHolder.tvSupportPercent.setVisibility(type);
        // Labels are truncated, not rounded. Support 62.7 shows "62%支持" on the support side and
        // (int)(37.3), which is 37, on the other, so the pair can sum to 99.
        if (type == View.VISIBLE) {
            double support = bean.getSupportPercent();
            viewHolder.tvNotSupportPercent.setText((int) (100 - support) + "%支持");
            viewHolder.tvSupportPercent.setText((int) (support) + "%支持");
            // The parent's width is known only after layout, so the bar is sized in a
            // global-layout listener that removes itself after its first call. For example, a
            // 300px parent, support 60 and density 2 give 300 - 180 + 32 = 152px for the
            // not-support line.
            viewHolder.percentLineParentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int parentWidth = viewHolder.percentLineParentView.getWidth();
                    double percentWidth = parentWidth * bean.getSupportPercent() / 100;
                    int lineWidth = parentWidth - (int) percentWidth + dp2px(16);
                    ViewGroup.LayoutParams params = viewHolder.lineNotSupport.getLayoutParams();
                    params.width = lineWidth;
                    viewHolder.lineNotSupport.setLayoutParams(params);
                    viewHolder.percentLineParentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        } else {
            viewHolder.percentLineParentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int parentWidth = viewHolder.percentLineParentView.getWidth();
                    // Without visible percentages the bar splits evenly: a 300px parent at density
                    // 2 gives 150 + 32 = 182px.
                    int lineWidth = parentWidth / 2 + dp2px(16);
                    ViewGroup.LayoutParams params = viewHolder.lineNotSupport.getLayoutParams();
                    params.width = lineWidth;
                    viewHolder.lineNotSupport.setLayoutParams(params);
                    viewHolder.percentLineParentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }


        //投完票
        if (UserInfo.getInstance().isLogin() && bean.isUserTake()) {
            // A logged-in user who has voted sees the mid icon and everyone else sees the pk icon;
            // both load at 65dp square with ic_pk as the fallback.
            ImageLoaderUtils.loadImage(context, bean.getMidIcon(), dip2px(65), dip2px(65), R.drawable.ic_pk, viewHolder.ivLightning);
        } else {
            ImageLoaderUtils.loadImage(context, bean.getPkIcon(), dip2px(65), dip2px(65), R.drawable.ic_pk, viewHolder.ivLightning);
        }

        // These values are captured at bind time and the click handlers below read them, so a vote
        // is sent only if the item was open and unvoted when it was bound. A later bind captures
        // fresh values.
        final boolean end = bean.isEnd();
        final boolean take = bean.isUserTake();

        //未投票
        viewHolder.ivSupportCheck.setVisibility(View.GONE);
        // Both check marks are cleared first so a recycled row shows at most one.
        viewHolder.ivUnSupportCheck.setVisibility(View.GONE);
        viewHolder.tvUnSupport.setText(bean.getNotSupportBtnTitle());
        viewHolder.tvSupport.setText(bean.getSupportBtnTitle());
        if (take) {
            // isUserSupportLeft marks the un-support side, which matches the "left" choice sent by
            // tvUnSupport.
            if (bean.isUserSupportLeft()) {
                viewHolder.ivUnSupportCheck.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivSupportCheck.setVisibility(View.VISIBLE);
            }
            clearButtonStyle(viewHolder.llUnSupport, viewHolder.tvUnSupport, "#E85D5D");
            clearButtonStyle(viewHolder.llSupport, viewHolder.tvSupport, "#4D98FD");
        } else {
            Drawable unSupportDrawable = context.getDrawable(R.drawable.bg_button_not_support);
            addButtonStyle(viewHolder.llUnSupport, unSupportDrawable, viewHolder.tvUnSupport);
            Drawable supportDrawable = context.getDrawable(R.drawable.bg_button_support);
            addButtonStyle(viewHolder.llSupport, supportDrawable, viewHolder.tvSupport);
        }

        // The support button sends the "right" choice; the un-support handler below sends "left".
        viewHolder.tvSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserInfo.getInstance().isLogin()){//未登录
                    // A user who is not logged in gets the login screen with an empty Bundle, and
                    // no vote is sent.
                    LoginSystemEntry.getInstance(context).starLogin( new Bundle());
                }else {
                    if (!take && !end) {
                        req_custParticapatTopic(bean.getTopicId(), "right", position);
                    }
                }
            }
        });

        viewHolder.tvUnSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserInfo.getInstance().isLogin()){//未登录
                    LoginSystemEntry.getInstance(context).starLogin( new Bundle());
                }else {
                    if (!take && !end) {
                        req_custParticapatTopic(bean.getTopicId(), "left", position);
                    }
                }
            }
        });

    }

    /**
     * Rounds by density: 65dp at density 3 gives (int)(195.5), which is 195.
     */
    private int dip2px(float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Posts TopicId and Choice ("left" or "right") as a form map; position is used only to name
     * the analytics event.
     */
    private void req_custParticapatTopic(String id, String type, final int position) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("TopicId", id);
        map.put("Choice", type);
        NetWorkUtil.getInstance(context).requestPost("/pmobile/mobile-ploan.CustParticapatTopic.do", map, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object response) {

                // The event depends on HomeActivity's current title. "发现" builds a per-position
                // name, so position 0 gives Discover_TopicPK1_APP_Button_click. "我的" uses a single
                // name, and any other context only logs.
                if (context != null && context instanceof HomeActivity) {
                    String currentTitle = ((HomeActivity) context).getCurrentTitle();
                    if ("发现".equals(currentTitle)) {
                        String eventName = String.format("Discover_TopicPK%s_APP_Button_click", (position + 1));
                        MixpanelManager.getInstance(context).commonTrack(eventName);
                    } else if ("我的".equals(currentTitle)) {
                        MixpanelManager.getInstance(context).commonTrack("My_TopicPK_APP_Button_click");
                    }
                } else {
                    LogU.d(TAG, "track point error : context is null or context is not from HomeActivity");
                }

                // The action is prefixed with the package name and sent through
                // LocalBroadcastManager, so it stays inside the app process.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(context.getPackageName() + ":android.intent.action.refresh"));
            }

            @Override
            public void onError(int code, Object msg) {

            }

        });
    }

    /**
     * Unvoted style: filled background, white 14sp text and 14dp horizontal padding.
     */
    private void addButtonStyle(View llUnSupport, Drawable unSupportDrawable, TextView tv) {
        llUnSupport.setBackground(unSupportDrawable);
        tv.setTextColor(Color.parseColor("#FFFFFF"));
        tv.setTextSize(14);
        llUnSupport.setPadding(dp2px(14), 0, dp2px(14), 0);
    }

    /**
     * Voted style: no background, text in the side's color, 16sp and zero padding.
     */
    private void clearButtonStyle(View llUnSupport, TextView tv, String color) {
        llUnSupport.setBackground(null);
        tv.setTextColor(Color.parseColor(color));
        tv.setTextSize(16);
        llUnSupport.setPadding(0, 0, 0, 0);
    }

    /**
     * Gives the same result as dip2px, using applyDimension: 16dp at density 2 gives 32.
     */
    private int dp2px(float dpVal) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    @Override
    public int getItemCount() {
        final int size = mData == null ? 0 : mData.size();
        return size;
    }

    /**
     * Holds views from item_topic_pk_layout. It is static, so it keeps no reference to the
     * adapter; the bar listeners in onBindViewHolder capture it.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivHot;
        TextView tvTopicTitle;
        TextView tvPeopleCount;
        TextView tvLeftDay;
        TextView tvNotSupportPercent;
        TextView tvSupportPercent;
        RelativeLayout percentLineParentView;
        View lineNotSupport;
        ImageView ivLightning;
        LinearLayout llUnSupport;
        ImageView ivUnSupportCheck;
        TextView tvUnSupport;
        LinearLayout llSupport;
        ImageView ivSupportCheck;
        TextView tvSupport;
        ImageView ivPk;
        private LinearLayout ll_rooter;
        private RelativeLayout rl_login;

        public ViewHolder(View itemView) {
            super(itemView);
            ivHot = (ImageView) itemView.findViewById(R.id.iv_hot);
            tvTopicTitle = (TextView) itemView.findViewById(R.id.tv_topic_title);
            tvPeopleCount = (TextView) itemView.findViewById(R.id.tv_people_count);
            tvLeftDay = (TextView) itemView.findViewById(R.id.tv_left_day);
            tvNotSupportPercent = (TextView) itemView.findViewById(R.id.tv_un_support_percent);
            tvSupportPercent = (TextView) itemView.findViewById(R.id.tv_support_percent);
            percentLineParentView = (RelativeLayout) itemView.findViewById(R.id.rl_percent_line);
            lineNotSupport = itemView.findViewById(R.id.line_un_support);
            ivLightning = (ImageView) itemView.findViewById(R.id.iv_lightning);
            llUnSupport = (LinearLayout) itemView.findViewById(R.id.ll_un_support);
            ivUnSupportCheck = (ImageView) itemView.findViewById(R.id.iv_un_support_check);
            tvUnSupport = (TextView) itemView.findViewById(R.id.tv_un_support);
            llSupport = (LinearLayout) itemView.findViewById(R.id.ll_support);
            ivSupportCheck = (ImageView) itemView.findViewById(R.id.iv_support_check);
            tvSupport = (TextView) itemView.findViewById(R.id.tv_support);
            ivPk = (ImageView) itemView.findViewById(R.id.iv_pk);
            ll_rooter = (LinearLayout) itemView.findViewById(R.id.ll_rooter);
            rl_login = (RelativeLayout) itemView.findViewById(R.id.rl_login);
        }
    }
}
