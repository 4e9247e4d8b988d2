package com.melvitix.iap.page;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.core.CoreComponentAdapter;
import com.melvitix.iap.core.PacketParser;
import com.melvitix.iap.core.bean.PagerPacket;
import com.melvitix.iap.core.bean.Tabs;
import com.melvitix.iap.utils.AppIntentUtils;
import com.melvitix.iap.utils.BadgeInfo;
import com.melvitix.tech.madp.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.elsario.base.http.NetWorkUtil;
import com.elsario.base.sp.APSharedPreferences;
import com.elsario.base.sp.SharedPreferencesManager;
import com.elsario.base.tool.ImageLoaderUtils;
import com.elsario.base.tool.LogU;
import com.elsario.base.tool.MixpanelManager;
import com.elsario.base.tool.Util;
import com.elsario.base.user.UserInfo;
import com.elsario.base.view.TitleBarView;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 中间内容区为多个CoreComponent实现
 *
 */
public class HomePager extends BasePager {
    private static final String TAG = HomePager.class.getName();
    public static final String TAB_HOME = "首页";
    public static final String TAB_REPAYMENT = "信用";
    public static final String TAB_DISCOVER = "发现";
    public static final String TAB_MESSAGE = "消息";
    public static final String TAB_MINE = "我的";
    private CoreComponentAdapter adapter;
    private TitleBarView titleBarView;
    private RecyclerView recyclerView;
    private PagerPacket pagerPacket;// 专栏同名标签对应的数据
    private View gradualView;// 渐变的View

    private int titleHeight = 0;// 顶部titleBar的高度
    private float titleAlpha = 1f;// 透明度

    private int alphaHeight;// 渐变透明的高度
    private boolean isGradient;// 是否渐变

    private LinearLayout layout_neterror;
    private Tabs tabs;
    private LinearLayoutManager mLayoutManager;
    private SmartRefreshLayout mRefreshLayout;//智能下拉刷新框架

    private String ContentUrl = "";
    private TextView tv_reload;
    private APSharedPreferences mAPSharedPreferences;
    private int CpCurrentPage = 1;
    private int LoanCurrentPage = 1;

    public HomePager(Activity mActivity, String url, Tabs tabs) {
        super(mActivity);
        this.tabs = tabs;
        EventBus.getDefault().register(this);
    }

    @Override
    public View initView() {
        View view = View.inflate(mActivity, R.layout.home_pager, null);
        titleBarView = view.findViewById(R.id.title_bar);
        recyclerView = view.findViewById(R.id.recyclerView);
        gradualView = view.findViewById(R.id.gradual_view);
        mRefreshLayout = view.findViewById(R.id.mRefreshLayout);
        layout_neterror = view.findViewById(R.id.layout_neterror);
        tv_reload = view.findViewById(R.id.tv_reload);
        mAPSharedPreferences = SharedPreferencesManager.getInstance(mActivity, "WaterFall");
        if (recyclerView != null) {
            mLayoutManager = new LinearLayoutManager(getActivity());
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(mLayoutManager);
        }
        if (mRefreshLayout != null) {
            // These footer strings are static on ClassicsFooter, so setting them here changes the
            // text for every ClassicsFooter in the process, not just this pager.
            ClassicsFooter.REFRESH_FOOTER_PULLING = "上滑展示更多";
            ClassicsFooter.REFRESH_FOOTER_RELEASE = "上滑展示更多";
            ClassicsFooter.REFRESH_FOOTER_LOADING = "";
            ClassicsFooter.REFRESH_FOOTER_REFRESHING = "";
            ClassicsFooter.REFRESH_FOOTER_FINISH = "已经到底咯";
            ClassicsFooter.REFRESH_FOOTER_FAILED = "";
            ClassicsFooter.REFRESH_FOOTER_NOTHING = "已经到底咯";
            // Auto load more is off, so a page is only added by an explicit pull up, which the
            // custom footer text invites.
            mRefreshLayout.setEnableAutoLoadMore(false);

            mRefreshLayout.setHeaderHeight(60f);
            mRefreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    initTitleBar();
                    getPagerData();
                    addListener();
                    // The data is marked loaded before the request completes. qryData clears the
                    // flag again on error so that initData will retry.
                    setPagerDataLoaded(true);
                }

                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    // ClickFlag chooses which list pages forward. When it is missing it counts as
                    // "Loan", and qryData resets it to "Loan" after each successful load.
                    if ("Loan".equals(mAPSharedPreferences.getString("ClickFlag", "Loan"))) {
                        int LoanPageCount = mAPSharedPreferences.getInt("LoanPage", 1);
                        // The footer text is set before finishing so the finish message matches
                        // the outcome. Pages count up from 1, and reaching the stored total means
                        // no more data.
                        if (LoanCurrentPage == LoanPageCount) {
                            ClassicsFooter.REFRESH_FOOTER_FINISH = "已经到底咯";
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            ClassicsFooter.REFRESH_FOOTER_FINISH = "加载完成";
                            LoanCurrentPage++;
                            // The new page number is written to the same "WaterFall" preferences,
                            // presumably for the adapter to read when notifyComponentLoadMore
                            // runs. It has to be stored before that call.
                            mAPSharedPreferences.putInt("LoanCurrentPage", LoanCurrentPage);
                            adapter.notifyComponentLoadMore();
                            // Finishes after a 1000 ms delay as a success while keeping more data
                            // available, so the next pull up can load another page.
                            mRefreshLayout.finishLoadMore(1000, true, false);
                        }
                    } else {
                        int CpPageCount = mAPSharedPreferences.getInt("CpPage", 1);
                        if (CpCurrentPage == CpPageCount) {
                            ClassicsFooter.REFRESH_FOOTER_FINISH = "已经到底咯";
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            ClassicsFooter.REFRESH_FOOTER_FINISH = "加载完成";
                            CpCurrentPage++;
                            mAPSharedPreferences.putInt("CpCurrentPage", CpCurrentPage);
                            adapter.notifyComponentLoadMore();
                            mRefreshLayout.finishLoadMore(1000, true, false);
                        }
                    }
                }
            });
        }

        return view;
    }

    @Override
    public void initData() {
        initTitleBar();
        // Data is fetched only on the first show or after a failed load. The title bar layout hook
        // is re-registered every time.
        if (!isPagerDataLoaded()) {
            getPagerData();
            addListener();
            setPagerDataLoaded(true);
        }
    }

    /***
     * 登录状态变化时，非首页Tab重新获取页面数据
     */
    private void checkLoginState() {
        // The home tab is skipped, so it keeps its current content when the login state changes.
        if (!tabs.getTitle().equals("首页")) {
            getPagerData();
            addListener();
            setPagerDataLoaded(true);
        }

    }

    @Override
    public RecyclerView getAdapterView() {
        return recyclerView;
    }

    /**
     * 根据获取的数据，对标题栏进行处理
     */
    private void setTitleBarViewStyle() {
        if (pagerPacket != null) {
            if (pagerPacket.getLeftMenu1() != null) {
                titleBarView.showLeftImageView();
                // Width and height come from the packet as strings; Float.valueOf throws if they
                // are null or not numeric.
                ImageLoaderUtils.loadImage(getActivity(), pagerPacket.getLeftMenu1().getImageUrl(), Util.dip2px(getActivity(), Float.valueOf(pagerPacket.getLeftMenu1().getWidth())), Util.dip2px(getActivity(), Float.valueOf(pagerPacket.getLeftMenu1().getHeight())), true, titleBarView.getLeftImageView());
                titleBarView.setLeftDrawableOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppIntentUtils.startH5AndNativeApp(mActivity, pagerPacket.getLeftMenu1().getJumpData());
                    }
                });
            }
            if (pagerPacket.getLeftMenu2() != null) {
                titleBarView.showLeftImageView2();
                ImageLoaderUtils.loadImage(getActivity(), pagerPacket.getLeftMenu2().getImageUrl(), Util.dip2px(getActivity(), Float.valueOf(pagerPacket.getLeftMenu2().getWidth())), Util.dip2px(getActivity(), Float.valueOf(pagerPacket.getLeftMenu2().getHeight())), true, titleBarView.getLeftImageView2());
                titleBarView.setLeftDrawableOnClickListener2(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppIntentUtils.startH5AndNativeApp(mActivity, pagerPacket.getLeftMenu2().getJumpData());
                    }
                });
            }

            if (pagerPacket.getRightMenu1() != null) {

                titleBarView.showRightImageView();
                ImageLoaderUtils.loadImage(getActivity(), pagerPacket.getRightMenu1().getImageUrl(), Util.dip2px(getActivity(), Float.valueOf(pagerPacket.getRightMenu1().getWidth())), Util.dip2px(getActivity(), Float.valueOf(pagerPacket.getRightMenu1().getHeight())), true, titleBarView.getRightImageView());
                titleBarView.setRightDrawableOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tabs == null || tabs.getTitle() == null) {
                            LogU.d(TAG, "tracking point error : tab is null or title is null");
                        } else {
                            if (TAB_HOME.equals(tabs.getTitle())) {
                                MixpanelManager.getInstance(getActivity()).commonTrack("Home_Scan_APP_Button_click"
                                );
                            }
                        }
                        AppIntentUtils.startH5AndNativeApp(mActivity, pagerPacket.getRightMenu1().getJumpData());
                    }
                });

            }
            if (pagerPacket.getRightMenu2() != null) {
                titleBarView.showRightImageView2();
                // When logged in on the home tab and either unread count is positive, a local
                // unread icon replaces the configured image.
                if (UserInfo.getInstance().isLogin() && TAB_HOME.equals(tabs.getTitle())) {
                    if (BadgeInfo.getInstance().getActivityUnreadCount() > 0 || BadgeInfo.getInstance().getNoticeUnreadCount() > 0) {
                        titleBarView.getRightImageView2().setImageDrawable(mActivity.getResources().getDrawable(R.mipmap.ic_un_read_msg_unselector));
                    } else {
                        ImageLoaderUtils.loadImage(getActivity(), pagerPacket.getRightMenu2().getImageUrl(), Util.dip2px(getActivity(), Float.valueOf(pagerPacket.getRightMenu2().getWidth())), Util.dip2px(getActivity(), Float.valueOf(pagerPacket.getRightMenu2().getHeight())), true, titleBarView.getRightImageView2());
                    }
                } else {
                    ImageLoaderUtils.loadImage(getActivity(), pagerPacket.getRightMenu2().getImageUrl(), Util.dip2px(getActivity(), Float.valueOf(pagerPacket.getRightMenu2().getWidth())), Util.dip2px(getActivity(), Float.valueOf(pagerPacket.getRightMenu2().getHeight())), true, titleBarView.getRightImageView2());
                }

                titleBarView.setRightDrawableOnClickListener2(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tabs == null || tabs.getTitle() == null) {
                            LogU.d(TAG, "tracking point error : tab is null or title is null");
                        } else {
                            if (TAB_MINE.equals(tabs.getTitle())) {
                                MixpanelManager.getInstance(getActivity()).commonTrack("My_Install_APP_Button_click"
                                );
                            } else if (TAB_HOME.equals(tabs.getTitle())) {
                                MixpanelManager.getInstance(getActivity()).commonTrack("Home_Message_APP_Button_click"
                                );
                            }
                        }
                        AppIntentUtils.startH5AndNativeApp(mActivity, pagerPacket.getRightMenu2().getJumpData());
                    }
                });
            }

            if (pagerPacket.getCenterImage() != null) {
                titleBarView.showCenterImageView();
                ImageLoaderUtils.loadImage(getActivity(), pagerPacket.getCenterImage().getImageUrl(), Util.dip2px(getActivity(), Float.valueOf(pagerPacket.getCenterImage().getWidth())), Util.dip2px(getActivity(), Float.valueOf(pagerPacket.getCenterImage().getHeight())), true, titleBarView.getCenterImageView());
                titleBarView.setCenterDrawableOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppIntentUtils.startH5AndNativeApp(mActivity, pagerPacket.getCenterImage().getJumpData());
                    }
                });

            }
            if (pagerPacket.getCenterWord() != null) {
                titleBarView.hideCenterImageView();
                titleBarView.showCenterTitle();
                titleBarView.setCenterTitleText(pagerPacket.getCenterWord().getTitle());
                if (TAB_DISCOVER.equals(tabs.getTitle())) {
                    titleBarView.getCenterTitleTextView().setTextColor(mActivity.getResources().getColor(R.color.COLOR_FF222222));
                }
                titleBarView.setCenterTitleOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppIntentUtils.startH5AndNativeApp(mActivity, pagerPacket.getCenterWord().getJumpData()
                        );
                    }
                });

            }
        }

    }

    /**
     * 设置滚动监听
     *
     */
    private void addListener() {
        alphaHeight = Util.dip2px(mActivity, 130);
        // A new listener is added on every refresh, login change or "Refresh" event without
        // removing the old one, so several listeners may each recompute the same alpha on one
        // scroll.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                View firstView = mLayoutManager.findViewByPosition(0);//取第一个item的view
                // The first item is null once it scrolls off screen, so alpha then keeps its last
                // value instead of jumping.
                if (firstView != null) {
                    int height = Math.abs(firstView.getTop());
                    if (height < alphaHeight) {
                        // Alpha grows linearly with how far the first item has moved up. With
                        // alphaHeight of 130dp at 3x density (390px), a 195px offset gives 0.5.
                        titleAlpha = (float) height / alphaHeight;
                        changeTitleAlpha();
                    } else {
                        // Past the fade range alpha is pinned to 1, and the update only runs when
                        // it is not already 1, so further scrolling does no repeated view work.
                        if (Float.compare(1f, titleAlpha) != 0) {
                            titleAlpha = 1f;
                            changeTitleAlpha();
                        }
                    }
                }
            }
        });
    }

    private void initTitleBar() {
        alphaHeight = Util.dip2px(mActivity, 130);
        titleBarView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Must be removed before anything else, otherwise every later layout of the title
                // bar would fire this again and re-apply the gradient setup.
                HomePager.this.titleBarView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                titleHeight = titleBarView.getHeight();
                // The gradient view is sized to the measured title bar height, so it only covers
                // the bar; before the first layout the height is still 0.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, titleHeight);
                gradualView.setLayoutParams(params);
                // Starts fully transparent; the following changeTitleAlpha call then applies the
                // real titleAlpha, which is 1 until the list has been scrolled.
                gradualView.setAlpha(0f);
                gradualView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.base_bg_color));
                gradualView.setVisibility(View.VISIBLE);
                titleBarView.getCenterImageView().setVisibility(View.GONE);
                // Runs once per layout pass registration; the listener removes itself first so
                // later layouts do not keep resizing the gradient view or resetting its alpha to
                // the current scroll value.
                changeTitleAlpha();
            }
        });
    }

    /**
     * 改变透明度
     */
    public void changeTitleAlpha() {
        gradualView.setVisibility(View.VISIBLE);
        gradualView.setAlpha(titleAlpha);// 改变透明度

        if (TAB_HOME.equals(tabs.getTitle()) || TAB_DISCOVER.equals(tabs.getTitle()) || TAB_MINE.equals(tabs.getTitle())) {
            // For these tabs only the flag is updated; the exact compare with 1f means any value
            // below full opacity counts as not gradient.
            if (Float.compare(1f, titleAlpha) != 0) {
                isGradient = false;
            } else {
                isGradient = true;
            }
        } else if (TAB_REPAYMENT.equals(tabs.getTitle())) {
            if (Float.compare(1f, titleAlpha) != 0) {
                isGradient = false;
                // On the credit tab the close icon moves between background and foreground image,
                // and the title colour flips between white and black, depending on whether the bar
                // is fully opaque.
                titleBarView.getRightImageView().setBackgroundResource(com.elsario.base.R.drawable.ic_close);
                titleBarView.getRightImageView().setImageDrawable(null);
                titleBarView.getCenterTitleTextView().setTextColor(ContextCompat.getColor(mActivity, com.elsario.base.R.color.white));
            } else {
                isGradient = true;
                titleBarView.getRightImageView().setImageResource(com.elsario.base.R.drawable.ic_close);
                titleBarView.getCenterTitleTextView().setTextColor(ContextCompat.getColor(mActivity, com.elsario.base.R.color.black));
            }
        }
        // Load more is only ever enabled on the discover tab. This runs on each alpha change, so
        // it overrides any other setting of load more on the refresh layout.
        if (TAB_DISCOVER.equals(tabs.getTitle())) {
            mRefreshLayout.setEnableLoadMore(true);
        } else {
            mRefreshLayout.setEnableLoadMore(false);

        }
    }

    public TitleBarView getTitleBarView() {
        return titleBarView;
    }


    /***
     * 已登录且为信用Tab时，先查询额度视图标识再加载数据；
     * 未登录、其他Tab或查询失败时按无额度加载。
     */
    private void getPagerData() {
        if (!UserInfo.getInstance().isLogin()) {
            qryData("creditActivityEntry");
        } else {
            if (TAB_REPAYMENT.equals(tabs.getTitle())) {
                // Only a logged-in user on the credit tab triggers this extra request. The
                // ViewFlag it returns becomes the creditGasStationFlag query value.
                NetWorkUtil.getInstance(mActivity).requestPost("/pmobile/mobile-ploan.QuotaListQr.do", null, new NetWorkUtil.ResultCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        JSONObject resObject = (JSONObject) result;
                        String RespCode = resObject.getString("RespCode");
                        // Any other response code, and onError, falls back to the same default
                        // flag used for logged-out users.
                        if ("000000".equals(RespCode)) {
                            String respDataMap = resObject.getJSONObject("RespDataMap").getString("ViewFlag");
                            qryData(respDataMap);
                        } else {
                            qryData("creditActivityEntry");
                        }
                    }

                    @Override
                    public void onError(int code, Object result) {
                        qryData("creditActivityEntry");
                    }
                });
            } else {
                qryData("creditActivityEntry");
            }
        }

    }

    /***
     * 按Tab与客群拼接地址，加载页面数据
     */
    private void qryData(String ViewFlag) {
        HashMap<String, String> param = new HashMap<String, String>();
        ContentUrl = tabs.getFeedUrl();
        if (TAB_REPAYMENT.equals(tabs.getTitle())) {
            // Parameters are appended with "&", so the feed URL must already contain a query
            // string.
            ContentUrl = ContentUrl + "&creditGasStationFlag=" + ViewFlag;
        }
        if (UserInfo.getInstance().isLogin()) {
            APSharedPreferences mAPSharedPreferences = SharedPreferencesManager.getInstance(mActivity, "Customer");
            // A missing customer group is still appended, as an empty value.
            String CustomerGroup = mAPSharedPreferences.getString("CustomerGroup", "");
            ContentUrl = ContentUrl + "&customerGroup=" + CustomerGroup;
        }
        NetWorkUtil.getInstance(mActivity).requestGet(ContentUrl, mActivity, param, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object result) {
                layout_neterror.setVisibility(View.GONE);
                // A successful load restarts both paging counters at 1, in memory and in storage,
                // and resets the list choice to "Loan".
                mAPSharedPreferences.putInt("CpCurrentPage", 1);
                mAPSharedPreferences.putInt("LoanCurrentPage", 1);
                mAPSharedPreferences.putString("ClickFlag", "Loan");
                CpCurrentPage = 1;
                LoanCurrentPage = 1;
                pagerPacket = PacketParser.parsePagerPacket(result.toString());
                titleBarView.setVisibility(View.VISIBLE);
                setTitleBarViewStyle();
                // The adapter is rebuilt on each load, and a null packet yields null contents. The
                // load-more handler uses this adapter, so load more before the first success would
                // fail on a null adapter.
                adapter = new CoreComponentAdapter(mActivity, pagerPacket == null ? null : pagerPacket.getContents());
                recyclerView.setAdapter(adapter);
                adapter.setFlows(pagerPacket == null ? null : pagerPacket.getContents());
                adapter.notifyDataSetChanged();
                mRefreshLayout.finishRefresh();
            }

            @Override
            public void onError(int code, Object result) {
                layout_neterror.setVisibility(View.VISIBLE);
                mRefreshLayout.finishRefresh();
                // Clearing the flag lets the reload button, which calls initData, fetch again.
                setPagerDataLoaded(false);
                LogU.i(result.toString());
                tv_reload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initData();
                    }
                });
            }
        });
    }

    /**
     * 处理登录状态变化、回到顶部和切换搜索栏背景事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(Bundle bundle) {
        if (bundle != null) {
            if (bundle.containsKey("message")) {
                if ("login_state_changed".equals(bundle.getString("message"))) {
                    checkLoginState();
                }
                // A login change message still goes on to these checks, but only one message value
                // can match each time.
                if ("scroll_to_top".equals(bundle.getString("message"))) {
                    recyclerView.scrollToPosition(0);
                } else if ("change_search_bg".equals(bundle.getString("message"))) {
                    if (titleBarView.isSearchTitle()) {
                        String url = "http://203.0.113.10:18089/iap/useruploads/iap/ImgSlicing/Theme/" + bundle.getString("Mark") + "/naviBgImg@3x.png";
                        titleBarView.setSearchBarBgUrl(url);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventMessage(Bundle bundle) {
        // Both subscribers receive every Bundle posted on the bus, so each one filters by its own
        // keys. This one uses "HasUnReadMsg" first and then "Refresh".
        if ("YES".equals(bundle.getString("HasUnReadMsg"))) {
            if (UserInfo.getInstance().isLogin() && TAB_HOME.equals(tabs.getTitle())) {
                if (BadgeInfo.getInstance().getActivityUnreadCount() > 0 || BadgeInfo.getInstance().getNoticeUnreadCount() > 0) {
                    // The icon used here differs from the one setTitleBarViewStyle uses for the
                    // same unread condition.
                    titleBarView.getRightImageView2().setImageDrawable(mActivity.getResources().getDrawable(R.mipmap.unreadmsg));
                } else if (pagerPacket != null && pagerPacket.getRightMenu2() != null) {
                    ImageLoaderUtils.loadImage(getActivity(), pagerPacket.getRightMenu2().getImageUrl(), Util.dip2px(getActivity(), Float.valueOf(pagerPacket.getRightMenu2().getWidth())), Util.dip2px(getActivity(), Float.valueOf(pagerPacket.getRightMenu2().getHeight())), true, titleBarView.getRightImageView2());
                }
            } else if (pagerPacket != null && pagerPacket.getRightMenu2() != null) {
                ImageLoaderUtils.loadImage(getActivity(), pagerPacket.getRightMenu2().getImageUrl(), Util.dip2px(getActivity(), Float.valueOf(pagerPacket.getRightMenu2().getWidth())), Util.dip2px(getActivity(), Float.valueOf(pagerPacket.getRightMenu2().getHeight())), true, titleBarView.getRightImageView2());
            }
        } else if ("YES".equals(bundle.getString("Refresh"))) {
            getPagerData();
            addListener();
            setPagerDataLoaded(true);
        }

    }
}
