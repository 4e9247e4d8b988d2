/*
 * Builds a message page with a title bar above a list whose layout manager refuses vertical
 * scrolling. initData attaches a CoreComponentAdapter and requests the "otherConfig" settings. On
 * success, the response's "msg" object is parsed into a PagerPacket, and that packet's contents
 * replace the adapter's flows. initView must run before initData, because initData uses the list
 * view that initView finds.
 */
package com.melvitix.iap.page;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvitix.iap.core.CoreComponentAdapter;
import com.melvitix.iap.core.PacketParser;
import com.melvitix.iap.core.bean.PagerPacket;
import com.melvitix.iap.view.BetterRecyclerView;
import com.melvitix.tech.madp.R;
import com.elsario.base.http.Api;
import com.elsario.base.http.NetWorkUtil;
import com.elsario.base.view.TitleBarView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心页
 */
public class MsgPage extends BasePager {
    public static final String TAG = "MsgPage";
    private LinearLayoutManager mLayoutManager;
    private BetterRecyclerView recyclerView;
    private CoreComponentAdapter adapter;
    private TitleBarView titleBarView;
    private PagerPacket pagerPacket;
    private int titleHeight = 0;
    // 透明度
    private float titleAlpha = 1.0f;
    // 渐变高度
    private int alphaHeight;
    private View gradualView;
    //滚动渐变
    private boolean isGradient;


    public MsgPage(Activity activity) {
        super(activity);
    }

    @Override
    public View initView() {
        View view = View.inflate(mActivity, R.layout.layout_msg_pager, null);
        titleBarView = view.findViewById(R.id.title_bar);
        recyclerView = view.findViewById(R.id.recyclerview);

        // The anonymous subclass reports that no vertical scrolling is possible, so the list never
        // scrolls on its own.
        mLayoutManager = new LinearLayoutManager(mActivity) {
            // 禁止列表自身纵向滚动
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(mLayoutManager);

        return view;
    }

    @Override
    public void initData() {
        // No packet exists on the first call, so the adapter starts with null contents and is
        // filled when the request succeeds.
        adapter = new CoreComponentAdapter(mActivity, pagerPacket == null ? null : pagerPacket.getContents());
        recyclerView.setAdapter(adapter);
        reqHomeData();
    }

    private void reqHomeData() {
        String url = Api.getGetDevConfig() + "?flag=otherConfig";
        Map<String, String> params = new HashMap<>();
        params.put("wsid", "20210811V1");
        // On success the list content is replaced. On error nothing changes, so the page keeps
        // whatever it already showed.
        NetWorkUtil.getInstance(mActivity).requestGet(url, this, params, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object response) {
                try {
                    JSONObject jobj = new JSONObject(response.toString());
                    // optJSONObject returns null when "msg" is absent or not an object; the
                    // response is then ignored and the previous content stays in place.
                    JSONObject jb = jobj.optJSONObject("msg");
                    if (jb == null) {
                        return;
                    }
                    // PacketParser takes a string, so the "msg" object is serialised again before
                    // parsing.
                    pagerPacket = PacketParser.parsePagerPacket(jb.toString());
                    // The adapter's flows are swapped for the new contents and the whole list is
                    // redrawn, not just the changed items.
                    adapter.setFlows(pagerPacket.getContents());
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                }
            }

            @Override
            public void onError(int errCode, Object err_msg) {

            }
        });
    }

    /**
     * Returns the list created in initView, or null if initView has not run yet.
     */
    @Override
    public RecyclerView getAdapterView() {
        return recyclerView;
    }

    public TitleBarView getTitleBarView() {
        return titleBarView;
    }

}
