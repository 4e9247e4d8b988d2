/*
 * Builds a page with a custom title bar, a pull-to-refresh layout and a list. Data is requested
 * with the "fitForAge" flag once in initData and again on every pull gesture. The whole response
 * is parsed into a PagerPacket whose contents replace the adapter's flows. The refresh spinner is
 * shown for the length of each request. Registering on the default EventBus lets posted
 * OldManTitleBean events restyle the title bar on the main thread.
 */
package com.melvitix.iap.page;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvitix.iap.bean.OldManTitleBean;
import com.melvitix.iap.core.CoreComponentAdapter;
import com.melvitix.iap.core.PacketParser;
import com.melvitix.iap.core.bean.PagerPacket;
import com.melvitix.iap.view.BetterRecyclerView;
import com.melvitix.iap.view.OldManTitleBarView;
import com.melvitix.iap.view.VerticalSwipeRefreshLayout;
import com.melvitix.tech.madp.R;
import com.elsario.base.http.Api;
import com.elsario.base.http.NetWorkUtil;
import com.elsario.base.tool.ImageLoaderUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OldManPage extends BasePager {
    public static final String TAG = "OlderVersionActivity";
    private LinearLayoutManager mLayoutManager;
    private BetterRecyclerView recyclerView;
    private CoreComponentAdapter adapter;
    private OldManTitleBarView titleBarView;
    private VerticalSwipeRefreshLayout swipeRefreshLayout;
    private PagerPacket pagerPacket;

    public OldManPage(Activity activity) {
        super(activity);
        // Registration happens at construction, so handleEvent can receive OldManTitleBean posts
        // from then on.
        EventBus.getDefault().register(this);
    }

    @Override
    public View initView() {
        View view = View.inflate(mActivity, R.layout.layout_old_man_pager, null);
        titleBarView = view.findViewById(R.id.title_bar);
        recyclerView = view.findViewById(R.id.recyclerview);
        swipeRefreshLayout = view.findViewById(R.id.swiperefreshlayout);
        // Four colors are cycled in the spinner. The next call makes the spinner scale in and sets
        // its end offset to 23dp converted to pixels by screen density, for example 46px at
        // density 2.0.
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_1, R.color.refresh_progress_2,
                R.color.refresh_progress_3, R.color.refresh_progress_4);
        //改一改起始点和结束点
        swipeRefreshLayout.setProgressViewOffset(true, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        23, mActivity.getResources().getDisplayMetrics()));

        mLayoutManager = new LinearLayoutManager(mActivity);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);

        //设置手势向下滑动多少距离才会触发刷新。
        swipeRefreshLayout.setDistanceToTriggerSync(200);
        // A color value of 0 is fully transparent, so the title bar shows what lies behind it
        // until handleEvent sets a bitmap background.
        titleBarView.setBackgroundColor(0);
        return view;
    }

    @Override
    public void initData() {
        adapter = new CoreComponentAdapter(mActivity, pagerPacket == null ? null : pagerPacket.getContents());
        recyclerView.setAdapter(adapter);
        reqHomeData();

        // The first load has already been requested above, and each pull gesture repeats the same
        // request.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reqHomeData();
            }
        });
    }

    private void reqHomeData() {
        // Turning the spinner on here covers both the first load and pulls. Both callbacks turn it
        // off, so it never stays spinning after a response.
        swipeRefreshLayout.setRefreshing(true);
        String url = Api.getGetDevConfig() + "?flag=fitForAge";
        Map<String, String> params = new HashMap<>();
        params.put("wsid", "20210811V1");
        NetWorkUtil.getInstance(mActivity).requestGet(url, mActivity, params, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object response) {
                swipeRefreshLayout.setRefreshing(false);
                // Unlike a "msg"-wrapped reply, the whole response body is handed to the parser.
                pagerPacket = PacketParser.parsePagerPacket(response.toString());
                adapter.setFlows(pagerPacket.getContents());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int errCode, Object err_msg) {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public RecyclerView getAdapterView() {
        return recyclerView;
    }

    public OldManTitleBarView getTitleBarView() {
        return titleBarView;
    }

    /**
     * Delivery on the main thread lets the handler change title bar views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(OldManTitleBean bean) {
        if (bean == null) {
            return;
        }
        // Each of the three URLs is checked on its own, so a bean can update any subset of
        // background, logo and right button.
        if(!TextUtils.isEmpty(bean.getTitleBgUrl())){
            // The bitmap is wrapped as a drawable and used as the title bar background.
            // R.mipmap.bg_mine_title is passed along to ImageLoaderUtils with the URL.
            ImageLoaderUtils.getBitmap(getActivity(), bean.getTitleBgUrl(), R.mipmap.bg_mine_title, new ImageLoaderUtils.BitmapCallBack() {
                @Override
                public void callbackSuccess(Bitmap resource) {
                    titleBarView.setBackground(new BitmapDrawable(resource));
                }

                // If loading fails, the current background is kept, which is transparent unless an
                // earlier event replaced it.
                @Override
                public void callbackFail() {

                }
            });
        }
        if(!TextUtils.isEmpty(bean.getTitleLogoUrl())) {
            // The logo image is loaded straight into the title bar's logo view.
            ImageLoaderUtils.loadImage(mActivity, bean.getTitleLogoUrl(), titleBarView.getTitleBarLogoView());
        }
        if(!TextUtils.isEmpty(bean.getRightButtonUrl())){
            ImageLoaderUtils.loadImage(mActivity,bean.getRightButtonUrl(),titleBarView.getTitleBarRightImgView());
        }
    }
}
