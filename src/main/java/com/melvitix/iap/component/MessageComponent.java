/*
 * Supplies the row for MessageBean items in a component-based list. isSupportType claims these
 * rows and onCreateViewHolder inflates component_message_layout. onBindViewHolder wires the back
 * button and, once per holder, builds a three-page pager with tabs. Each page change sends the
 * selected index as a local broadcast, and page 0 is reported once when the pager is built. The
 * load-more, refresh and attach/detach/recycle hooks do nothing.
 */
package com.melvitix.iap.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melvitix.iap.bean.MessageBean;
import com.melvitix.iap.core.IComPonent;
import com.melvitix.iap.ui.fragment.ActivityFragment;
import com.melvitix.iap.ui.fragment.AnnouncementFragment;
import com.melvitix.iap.ui.fragment.NoticeFragment;
import com.melvitix.iap.utils.ActivityManager;
import com.melvitix.iap.viewholder.MessageViewHolder;
import com.melvitix.tech.madp.R;
import com.elsario.base.tool.KeyPool;

import java.util.List;

/**
 * 消息中心楼层(noticeMessage)：活动、通知、公告三个分页列表
 * The floor fills the message page (its list does not scroll, so the row gets the page's height);
 * ContentJson holds the activities' own content by activityId, which the activity list fills in.
 * Each tab shown is reported to the page's timing (msg.activity_point {index}).
 */
public class MessageComponent implements IComPonent {

    /**
     * Tab titles in page order. getCount and getPageTitle read this array, and the branches in
     * getItem must follow the same order.
     */
    private static final String[] TITLES = {"活动", "通知", "公告"};

    @Override
    public boolean isSupportType(List<Object> list, int position) {
        // Only MessageBean rows are claimed; the position must lie within the list, or get throws.
        return list.get(position) instanceof MessageBean;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.component_message_layout, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final Context context, List<Object> list, int position, RecyclerView.ViewHolder holder) {
        final MessageViewHolder viewHolder = (MessageViewHolder) holder;
        final MessageBean bean = (MessageBean) list.get(position);
        viewHolder.iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Casts the bind context to Activity, so the component must be bound with an
                // Activity context, not the application's.
                ActivityManager.finishActivityWithAnimation((Activity) context);
            }
        });
        // 列表已建好时(重新绑定)不再重建
        if (viewHolder.viewPager.getAdapter() != null) {
            // As a result, rebinding this holder with a different MessageBean keeps the pages
            // built from the first bean.
            return;
        }
        // Needs a FragmentActivity context for its support fragment manager. With
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page's fragment is resumed, and
        // the others stop at started.
        viewHolder.viewPager.setAdapter(new FragmentPagerAdapter(((FragmentActivity) context).getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int index) {
                if (index == 0) {
                    // Only the first page gets the bean's content JSON and base URL; the notice
                    // and announcement pages are created without arguments.
                    return ActivityFragment.newInstance(bean.getContentJson(), bean.getBaseUrl());
                } else if (index == 1) {
                    return new NoticeFragment();
                }
                // Any index other than 0 and 1 lands here; with a count of 3, that is only index
                // 2.
                return new AnnouncementFragment();
            }

            @Override
            public int getCount() {
                // The page count follows TITLES, so adding a tab means adding a title and a
                // getItem branch together.
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int index) {
                return TITLES[index];
            }
        });
        // Tab labels come from getPageTitle, so the three titles above become the tab texts.
        viewHolder.tabLayout.setupWithViewPager(viewHolder.viewPager);
        viewHolder.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                // Fires only when the page changes, so the page shown first is reported separately
                // below.
                activityPoint(context, index);
            }
        });
        // Reports index 0 once when the pager is built, because onPageSelected is not called for
        // the initial page.
        activityPoint(context, 0);
    }

    /**
     * 消息页埋点：当前显示的tab
     */
    private void activityPoint(Context context, int index) {
        // The action is the package name, a colon and the KeyPool constant, so a receiver must
        // register that exact composed string. A local broadcast stays inside this process.
        Intent intent = new Intent(context.getPackageName() + ":" + KeyPool.ACTION_MSG_ACTIVITY_POINT);
        // The extra key is index, carrying 0, 1 or 2 for the three tabs.
        intent.putExtra("index", index);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public boolean isLoadMore(List<Object> list, int position) {
        // This row never asks the list to load more; isRefreshed below likewise always answers
        // false.
        return false;
    }

    @Override
    public boolean isRefreshed(List<Object> list, int position) {
        return false;
    }

    /**
     * Attach, detach and recycle need no work here; nothing clears the pager adapter, so it stays
     * on the holder across recycling.
     */
    @Override
    public void onViewAttachedToWindow(Context context, RecyclerView.ViewHolder holder) {
    }

    @Override
    public void onViewDetachedFromWindow(Context context, RecyclerView.ViewHolder holder) {
    }

    @Override
    public void onViewRecycled(Context context, RecyclerView.ViewHolder holder) {
    }
}
