/*
 * Shows a list screen built from a paged feed. It reads FeedUrl and Title from the JSON in the
 * "RouterData" extra, fetches the feed, and renders the packet contents through
 * CoreComponentAdapter in a RecyclerView with pull-to-refresh. getPagerData replaces the packet
 * and rebuilds the title bar. When a scroll toward the end stops on the last item, getMoreHomeData
 * appends the next page, with isLoading blocking overlapping requests. A local broadcast receiver,
 * registered in initData and unregistered in onDestroy, refreshes components, and page views and
 * durations go to the tracking helpers.
 */
package com.melvitix.iap.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.csiiburypointsdk.tracker.CSIIAutoPageTracker;
import com.melvitix.iap.core.CoreComponentAdapter;
import com.melvitix.iap.core.PacketParser;
import com.melvitix.iap.core.bean.PagerPacket;
import com.melvitix.iap.router.RouterControl;
import com.melvitix.iap.utils.ActivityManager;
import com.melvitix.iap.view.BetterRecyclerView;
import com.melvitix.iap.view.VerticalSwipeRefreshLayout;
import com.melvitix.tech.madp.R;
import com.elsario.base.buriedpoint.BuriedPointUtil;
import com.elsario.base.commom.BaseCommonActivity;
import com.elsario.base.http.NetWorkUtil;
import com.elsario.base.listener.FastClickControllerListener;
import com.elsario.base.tool.ImageLoaderUtils;
import com.elsario.base.tool.LogU;
import com.elsario.base.tool.MixpanelManager;
import com.elsario.base.tool.StatusBarUtil;
import com.elsario.base.tool.Util;
import com.elsario.base.view.TitleBarView;

import java.util.HashMap;
import java.util.Map;

/**
 * CSIIAutoPageTracker takes this screen's page id from registerPageUrl and its properties from
 * registerPageProperties.
 */
public class InfoActivity extends BaseCommonActivity implements  CSIIAutoPageTracker{
    private final static String TAG="InfoActivity";
    private TitleBarView titleBarView;
    private VerticalSwipeRefreshLayout swipeRefreshLayout;
    private BetterRecyclerView recyclerView;
    private String feedUrl;
    /**
     * Latest parsed feed page, null until the first successful request; getMoreHomeData adds to
     * its contents and replaces its next-page URL.
     */
    private PagerPacket pagerPacket;
    private CoreComponentAdapter adapter;
    private BroadcastReceiver mReceiver;
    private LinearLayoutManager mLayoutManager;
    /**
     * Adapter position of the last visible row, refreshed only when a scroll stops.
     */
    private int lastVisibleItem;
    /**
     * Set from the sign of dy in onScrolled: true when the last scroll moved the list toward its
     * end.
     */
    private boolean scrollOrientainUp = false;
    /**
     * True while a load-more is in flight; set before the request and cleared on success, on
     * error, or when there is no next page.
     */
    private boolean isLoading =false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        initView();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // firstTime and lastTime come from the base activity; the duration sent is their
        // difference, e.g. 1000 and 6000 give "5000".
        MixpanelManager.getInstance(this).commonTrackTime("Install_MainPage_APP_Page_view",firstTime, lastTime);
        BuriedPointUtil.addEventDuration(this,"Setting_Duration", "设置页面","InfoActivity",String.valueOf((lastTime-firstTime)));
    }

    public void initView() {
        String routerData = getIntent().getStringExtra("RouterData");
        // RouterData must be a JSON object; FeedUrl from it is the address that getPagerData
        // requests.
        JSONObject jsonObject = (JSONObject) JSONObject.parse(routerData);
        feedUrl = jsonObject.getString("FeedUrl");
        recyclerView = findViewById(R.id.recyclerview);
        swipeRefreshLayout = findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_1,
                R.color.refresh_progress_2, R.color.refresh_progress_3,
                R.color.refresh_progress_4);
        // The spinner's end offset is 24 dp converted to pixels, e.g. 72 px at density 3.
        swipeRefreshLayout.setProgressViewOffset(true, 0, (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        BuriedPointUtil.addEventView(this,"Setting_View", "设置页面","InfoActivity");
        initTestMode();
    }

    private void initTestMode() {
        LinearLayout llTest = findViewById(R.id.llt_test);
        llTest.setVisibility(View.GONE);
    }

    public void initData() {
        // The request is asynchronous, so initAdapter runs before the callback uses adapter; on
        // the first run pagerPacket is still null and the adapter starts with null contents.
        getPagerData();
        initAdapter();
        addListener();
        registerBoardCast();
    }

    private void initAdapter() {
        adapter = new CoreComponentAdapter(this, pagerPacket==null?null:pagerPacket.getContents());
        recyclerView.setAdapter(adapter);
    }

    private void addListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getPagerData();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Load-more needs the scroll to have stopped after moving toward the end with the
                // last row visible, e.g. 20 items and last visible position 19 gives 19 + 1 == 20.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && scrollOrientainUp) {
                    lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                    if (lastVisibleItem + 1 == adapter.getItemCount() && !isLoading) {
                        isLoading =true;
                        // An empty next-page URL means there are no more pages; the flag is
                        // cleared so a later scroll checks again.
                        if (TextUtils.isEmpty(pagerPacket.getNextPageUrl())) {
                            isLoading =false;
                            return;
                        }
                        getMoreHomeData();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int firstVisibleItemPosition = 0;
                if (recyclerView != null && recyclerView.getChildCount() != 0) {
                    // Holds the pixel top of the first attached child, not a position; refresh
                    // stays enabled only while that child's top is at or below the list's top
                    // edge, and an empty list leaves it 0, so refresh is enabled.
                    firstVisibleItemPosition = recyclerView.getChildAt(0).getTop();
                }
                swipeRefreshLayout.setEnabled(firstVisibleItemPosition >= 0);
                if (dy > 0) {
                    scrollOrientainUp = true;
                } else {
                    scrollOrientainUp = false;
                }
            }

        });
    }

    private void getPagerData() {
        // The spinner shows for both the first load and a swipe refresh, and both callbacks turn
        // it off.
        swipeRefreshLayout.setRefreshing(true);
        HashMap<String, String> map = new HashMap<>();
        NetWorkUtil.getInstance(this).requestGet(feedUrl, 2, map, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object response) {
                // The whole packet is replaced, so the title bar and adapter contents are rebuilt
                // from the new page and any appended pages are dropped.
                pagerPacket = PacketParser.parsePagerPacket(response.toString());
                initTitleBarView();
                adapter.setFlows(pagerPacket.getContents());
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(int code, Object o) {
                swipeRefreshLayout.setRefreshing(false);
                if (o != null) {
                    LogU.e(o.toString());
                    return;
                }
            }
        });
    }

    private void getMoreHomeData() {
        HashMap<String, String> map = new HashMap<>();
        NetWorkUtil.getInstance(this).requestGet(pagerPacket.getNextPageUrl(), 1, map, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object response) {
                PagerPacket morePagerPacket = PacketParser.parsePagerPacket(response.toString());
                // New items are appended and the next-page URL is replaced; once a page has an
                // empty next URL, the scroll listener stops requesting.
                pagerPacket.getContents().addAll(morePagerPacket.getContents());
                pagerPacket.setNextPageUrl(morePagerPacket.getNextPageUrl());
                adapter.notifyDataSetChanged();
                isLoading =false ;
            }

            @Override
            public void onError(int code, Object o) {
                // Clearing the flag on error lets the next scroll to the bottom retry.
                isLoading =false ;
                if (o != null) {
                    LogU.e(o.toString());
                    return;
                }
            }
        });
    }


    protected void initTitleBarView() {
        // Runs after each successful getPagerData, so the title bar and its click listeners are
        // set up again from the current packet.
        titleBarView = findViewById(R.id.title_bar);
        titleBarView.showLeftImageView();
        titleBarView.setLeftDrawable(ContextCompat.getDrawable(this, com.elsario.base.R.drawable.ic_back_gray));
        //设置左侧按钮的点击事件
        titleBarView.setLeftDrawableOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityManager.finishActivityWithAnimation(InfoActivity.this);
            }
        });

        // Title is read again from the intent; a null title returns early, skipping the centre
        // title and all right-button setup.
        String routerData = getIntent().getStringExtra("RouterData");
        JSONObject jsonObject = (JSONObject) JSONObject.parse(routerData);
        String title = jsonObject.getString("Title");
        if (title == null) {
            return;
        }
        // Only the title "设置" gets a white bar and light status-bar icons; other titles keep the
        // layout's colours.
        if ("设置".equals(title)) {
            //更改标题栏背景颜色
            titleBarView.setBackgroundColor(Color.WHITE);
            //更改状态栏颜色
            StatusBarUtil.StatusBarLightMode(this);
        }
        titleBarView.setCenterTitleText(title);
        titleBarView.showBottomLine();
        // Both right-button branches load the button image at 15×15 dp and set its optional title;
        // only the branch without menu items routes a click through RouterControl with the right
        // button.
        if (pagerPacket != null) {
            if (pagerPacket.hasRightMenu()) {
                if (pagerPacket.getRightButton().hasMenuItems()) {
                    ImageLoaderUtils.loadImage(this, pagerPacket.getRightButton().getImageUrl(), Util.dip2px(this, 15), Util.dip2px(this, 15), titleBarView.getRightImageView());
                    titleBarView.showRightImageView();
                    if (pagerPacket.getRightButton().hasTitle()) {
                        titleBarView.setRightTitleText(pagerPacket.getRightButton().getTitle());
                        titleBarView.showRightTitle();
                    } else {
                        titleBarView.hideRightTitle();
                    }
                    titleBarView.setRightDrawableOnClickListener(new FastClickControllerListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                        }
                    });
                } else {
                    ImageLoaderUtils.loadImage(this, pagerPacket.getRightButton().getImageUrl(), Util.dip2px(this, 15), Util.dip2px(this, 15), titleBarView.getRightImageView());
                    titleBarView.showRightImageView();
                    titleBarView.showRightImageView();
                    titleBarView.setRightDrawableOnClickListener(new FastClickControllerListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            RouterControl.getInstance(InfoActivity.this).open(InfoActivity.this, pagerPacket.getRightButton());
                        }
                    });
                    if (pagerPacket.getRightButton().hasTitle()) {
                        titleBarView.setRightTitleText(pagerPacket.getRightButton().getTitle());
                        titleBarView.showRightTitle();
                    } else {
                        titleBarView.hideRightTitle();
                    }
                }
            } else {
                // Without a right menu, both the image and the title on the right are hidden.
                titleBarView.hideRightImageView();
                titleBarView.hideRightTitle();
            }
        }

    }


    private void registerBoardCast() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Actions are the package name plus ":" and a suffix, e.g. package "a.b" gives
                // "a.b:android.intent.action.login"; the filter below decides which of these this
                // receiver gets.
                if ((context.getPackageName() + ":" + "android.intent.action.login").equals(intent.getAction())) {
                    //刷新界面
                    refreshHomeScreen();
                } else if ((context.getPackageName() + ":" + "android.intent.action.logout").equals(intent.getAction())) {
                    //刷新界面
                    refreshHomeScreen();
                } else if ((context.getPackageName() + ":" + "android.intent.action.refreshHome").equals(intent.getAction())) {
                    //刷新界面
                    refreshHomeScreen();
                }

            }
        };


        IntentFilter filter = new IntentFilter();
        filter.addAction(getPackageName() + ":" + "android.intent.action.login");
        filter.addAction(getPackageName() + ":" + "android.intent.action.refreshHome");
        // LocalBroadcastManager delivers only broadcasts sent inside this app's process.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
    }

    private void unRegisterBroadcast() {
        if (mReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

    private void refreshHomeScreen() {
        adapter.notifyPartComponent();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering here pairs with registration in initData, so the receiver no longer holds
        // this activity after it is destroyed.
        unRegisterBroadcast();
    }

    @Override
    public String registerPageUrl() {
        return TAG;
    }

    @Override
    public void onHandleReceiveMessage(String s) {

    }

    @Override
    public Map<String, Object> registerPageProperties() {
        Map<String, Object> map = new HashMap<>();
        // "$title" carries the page name sent with this screen's tracked events.
        map.put("$title", "设置页面");
        return map;
    }

}
