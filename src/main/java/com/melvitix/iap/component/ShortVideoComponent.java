/*
 * Renders a discovery-feed row for a ShortVideoBean: isSupportType claims the row by bean type,
 * onCreateViewHolder inflates its layout, and onBindViewHolder fills two optional titles and a
 * nested list of ShortVideoSubBean items. Tapping an item logs an analytics event, fires a GET to
 * that item's reading-quantity URL and opens the item's jump data. Tapping the second title logs
 * an event and opens an H5 app with the bean's BaseUrl and LinkId. Reading-quantity responses are
 * only logged and never change the row.
 */
package com.melvitix.iap.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.adapter.ShortVideoAdapter;
import com.melvitix.iap.bean.ShortVideoBean;
import com.melvitix.iap.bean.ShortVideoSubBean;
import com.melvitix.iap.core.IComPonent;
import com.melvitix.iap.listener.AdapterViewClickCtrlListener;
import com.melvitix.iap.utils.AppIntentUtils;
import com.melvitix.iap.viewholder.ShortVideoViewHolder;
import com.melvitix.tech.madp.R;
import com.elsario.base.http.NetWorkUtil;
import com.elsario.base.tool.LogU;
import com.elsario.base.tool.MixpanelManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShortVideoComponent implements IComPonent {
    @Override
    public boolean isSupportType(List<Object> dataList, int position) {
        return dataList.get(position) instanceof ShortVideoBean;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(Context mContext, ViewGroup parent) {
        //加载item布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.component_shortvideo_layout, parent, false);
        return new ShortVideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final Context mContext, List<Object> dataList, int position, RecyclerView.ViewHolder viewHolder) {

        final ShortVideoViewHolder shortVideoViewHolder = (ShortVideoViewHolder) viewHolder;
        final ShortVideoBean shortVideoBean = (ShortVideoBean) dataList.get(position);

        // Binding happens only when the bean has a non-empty sub list. Otherwise the holder's
        // views, titles and listeners are left exactly as an earlier bind set them.
        if(null != shortVideoBean && null != shortVideoBean.getList() && shortVideoBean.getList().size() != 0){
            String title = shortVideoBean.getTitle();
            // The literal comparison comes first, so a null title falls to the GONE branch without
            // a NullPointerException. A blank title hides the view instead of leaving an empty
            // gap.
            if("".equals(title) || null == title){
                shortVideoViewHolder.tv_title1.setVisibility(View.GONE);
            }else{
                shortVideoViewHolder.tv_title1.setVisibility(View.VISIBLE);
                shortVideoViewHolder.tv_title1.setText(shortVideoBean.getTitle());
            }

            //获取第二个标题所需要的数据，如果为null，就隐藏
            String title2 = shortVideoBean.getTitle2();
            // Unlike the first title, the literal text "null" also counts as missing here.
            if("".equals(title2) || null == title2 || "null".equals(title2)){
                shortVideoViewHolder.tv_title2.setVisibility(View.GONE);
            }else{
                shortVideoViewHolder.tv_title2.setVisibility(View.VISIBLE);
                shortVideoViewHolder.tv_title2.setText(shortVideoBean.getTitle2());
            }

            //获取短视频列表
            final ArrayList<ShortVideoSubBean> shortVideoList = shortVideoBean.getList();

            //构建Adapter,给RecyclerView设置adapter
            ShortVideoAdapter shortVideoAdapter = new ShortVideoAdapter(mContext, shortVideoList);
            // A new adapter is built on every bind, so a recycled holder always shows the current
            // bean's list.
            shortVideoViewHolder.rv_video.setAdapter(shortVideoAdapter);

            shortVideoViewHolder.rv_video.setOnItemClickListener(new AdapterViewClickCtrlListener() {
                @Override
                public void onNoDoubleClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position i is zero-based and the event name is one-based: tapping the first
                    // item (i = 0) logs Discover_ShortVideo1_APP_Button_click.
                    String trackName = String.format("Discover_ShortVideo%s_APP_Button_click", i + 1);
                    MixpanelManager.getInstance(mContext).commonTrack(trackName);

                    // The GET is fired before the item opens and nothing waits for it, so its
                    // outcome never affects navigation.
                    String readingQuantityUrl = shortVideoList.get(i).getReadingQuantityUrl();
                    getReadingQuantity(mContext, readingQuantityUrl);
                    //调用视频播放插件
                    //启动H5的插件，然后直接跳转到小视频
                    AppIntentUtils.startH5AndNativeApp(mContext, shortVideoList.get(i).getJumpData());
                }
            });

            //点击查看全部短视频
            shortVideoViewHolder.tv_title2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    MixpanelManager.getInstance(mContext).commonTrack("Discover_AllShortVideo_APP_Button_click");

                    // Builds a payload shaped {content: {BaseUrl, LinkId}} from the row bean
                    // captured at bind time and passes it along with the app id.
                    JSONObject jsonObject = new JSONObject();
                    JSONObject jsondata = new JSONObject();
                    jsondata.put("BaseUrl", shortVideoBean.getBaseUrl());
                    jsondata.put("LinkId", shortVideoBean.getLinkId());

                    jsonObject.put("content", jsondata);
                    AppIntentUtils.startH5App(mContext, "30000026", jsonObject);
                }
            });
        }
    }

    @Override
    public boolean isLoadMore(List<Object> dataList, int position) {
        return false;
    }

    @Override
    public boolean isRefreshed(List<Object> dataList, int position) {
        return false;
    }

    @Override
    public void onViewAttachedToWindow(Context mContext, RecyclerView.ViewHolder viewHolder) {

    }

    @Override
    public void onViewDetachedFromWindow(Context mContext, RecyclerView.ViewHolder viewHolder) {

    }

    @Override
    public void onViewRecycled(Context mContext, RecyclerView.ViewHolder viewHolder) {

    }

    /**
     * 获取阅读量的接口
     *
     * @param url
     */
    private void getReadingQuantity(final Context mContext, String url) {

        // No parameters are added; the request goes to the given URL as it is.
        HashMap<String, String> params = new HashMap<>();

        //发送请求
        NetWorkUtil.getInstance(mContext).requestGet(url, mContext, params, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object object) {
                /**
                 * 不做数据解析
                 */
                LogU.d("getReadingQuantity--" + object.toString());

            }

            @Override
            public void onError(int errNo, Object errMsg) {
                LogU.d(errMsg.toString());
            }
        });
    }
}
