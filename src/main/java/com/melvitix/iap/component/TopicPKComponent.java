/*
 * Renders a topic-PK row for a TopicPKBean: it shows an optional title, keeps at most two of the
 * bean's sub-items, and posts a request whose endpoint depends on login state. A response with
 * RespCode 000000 is parsed by dealTopicData into fresh TopicPKSubBean items carrying totals,
 * support percentage, icons and the user's choice. Any other code, or a network error, falls back
 * to the locally kept items. Because responses arrive later, boundBeans records the bean each
 * holder last bound, and callbacks drop results for a holder that has been rebound since. The
 * shared viewHolder field must point at the responding holder before dealTopicData runs.
 */
package com.melvitix.iap.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.adapter.TopicPKAdapter;
import com.melvitix.iap.bean.TopicPKBean;
import com.melvitix.iap.bean.TopicPKSubBean;
import com.melvitix.iap.core.IComPonent;
import com.melvitix.iap.viewholder.TopicPKViewHolder;
import com.melvitix.tech.madp.R;
import com.elsario.base.http.NetWorkUtil;
import com.elsario.base.user.UserInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class TopicPKComponent implements IComPonent {

    /**
     * Holds the holder that dealTopicData reads. A response is applied only while its holder is
     * still bound to the bean that sent the request.
     */
    TopicPKViewHolder viewHolder;

    /**
     * Maps each holder to the bean it was most recently bound to; a callback compares this against
     * its own captured bean to detect a rebind. Weak keys let holders that are no longer
     * referenced drop out of the map.
     */
    private final Map<TopicPKViewHolder, TopicPKBean> boundBeans = new WeakHashMap<>();

    @Override
    public boolean isSupportType(List<Object> dataList, int position) {
        return dataList.get(position) instanceof TopicPKBean;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(Context mContext, ViewGroup parent) {
        //加载item布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.component_tpoic_pk_layout, parent, false);
        return new TopicPKViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final Context mContext, final List<Object> dataList, int position, RecyclerView.ViewHolder holder) {
        viewHolder = (TopicPKViewHolder) holder;
        final TopicPKBean bean = (TopicPKBean) dataList.get(position);
        // Captured in a final local because later binds may reassign the viewHolder field before
        // this request's response arrives.
        final TopicPKViewHolder boundHolder = viewHolder;
        // Overwrites any earlier entry for this holder, which is what makes a pending response for
        // the previous bean stale.
        boundBeans.put(boundHolder, bean);

        ArrayList list = new ArrayList();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        String title = bean.getTitle();
        // With a title, the root is pulled up by a top margin of -30. Without one, the title is
        // hidden and the top margin is 15. setMargins takes these values in pixels.
        if(null != title && !"".equals(title) && !"null".equals(title)){
            viewHolder.tv_title.setText(title);
            layoutParams.setMargins(13,-30,13,0);
        }else{
            layoutParams.setMargins(13,15,13,0);
            viewHolder.tv_title.setVisibility(View.GONE);
        }
        viewHolder.ll_rooter.setLayoutParams(layoutParams);

        LinearLayoutManager Layoutmanager = new LinearLayoutManager(mContext);//纵向排列的线性布局管理器
        viewHolder.recyclerView.setNestedScrollingEnabled(false);//禁用嵌套滚动
        Layoutmanager.setOrientation(LinearLayoutManager.VERTICAL);

        viewHolder.recyclerView.setLayoutManager(Layoutmanager);//将布局管理器加入到RecyclerView中
        ArrayList<TopicPKSubBean> leuUserList =  bean.getTopicPKList();//需要加载的数据列表

        //最多显示两条
        if(leuUserList.size() > 2){
            list.add(leuUserList.get(0));
            list.add(leuUserList.get(1));
        }else{
            list = leuUserList;
        }
        final ArrayList finalOrigalDataList = list;

        // An empty kept list sends no request and leaves the recycler as it was.
        if(!"null".equals(finalOrigalDataList) && null != finalOrigalDataList && finalOrigalDataList.size() > 0){
            //判断是否登录，调用不同的接口
            String payUrl;
            boolean islogin = UserInfo.getInstance().isLogin();
            // Logged-in users hit the TopicPK endpoint and others hit PublicTopicPK; the
            // parameters are the same for both.
            if (islogin) {
                payUrl = "/pmobile/mobile-ploan.TopicPK.do";
            }else{
                payUrl = "/pmobile/mobile-ploan.PublicTopicPK.do";
            }

            //请求参数
            Map<String, String> param = new HashMap<>();
            // LinkId comes from the first kept sub-item, and TopicType comes from the row bean's
            // id.
            param.put("LinkId", ((TopicPKSubBean)list.get(0)).getLinkId());
            param.put("TopicType", bean.getId());

            NetWorkUtil.getInstance(mContext).requestPost(payUrl, param, new NetWorkUtil.ResultCallBack() {
                @Override
                public void onSuccess(Object obj) {
                    // Drops the response if this holder has since been bound to a different bean.
                    if (boundBeans.get(boundHolder) != bean) {
                        return;
                    }
                    // dealTopicData reads the viewHolder field for its list and empty-state views,
                    // so the field is reset to the holder this response belongs to before the
                    // call.
                    viewHolder = boundHolder;
                    JSONObject respStr = (JSONObject)obj;
                    String code = respStr.getString("RespCode");
                    if ("000000".equals(code)) {
                        dealTopicData(mContext, bean.getBaseUrl(), respStr, boundHolder.recyclerView);
                    } else {
                        // A non-success code falls back to the locally kept sub-items from the
                        // bean.
                        TopicPKAdapter adapter = new TopicPKAdapter(mContext, finalOrigalDataList);
                        boundHolder.recyclerView.setAdapter(adapter);
                    }
                }

                @Override
                public void onError(int i, Object obj) {
                    if (boundBeans.get(boundHolder) != bean) {
                        return;
                    }
                    // A network error gets the same fallback as a non-success code.
                    TopicPKAdapter adapter = new TopicPKAdapter(mContext, finalOrigalDataList);
                    boundHolder.recyclerView.setAdapter(adapter);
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
        return true;
    }

    @Override
    public void onViewAttachedToWindow(Context mContext, RecyclerView.ViewHolder holder) {

    }

    @Override
    public void onViewDetachedFromWindow(Context mContext, RecyclerView.ViewHolder holder) {

    }

    @Override
    public void onViewRecycled(Context mContext, RecyclerView.ViewHolder holder) {

    }

    /**
     * 网络请求成功，处理数据
     *
     * @param mContext
     * @param baseUrl
     * @param respStr
     */
    private void dealTopicData(final Context mContext, final String baseUrl, JSONObject respStr, RecyclerView recyclerView) {
        // A missing or empty List array hides the recycler and shows the no-topic view in its
        // place.
        JSONArray array = respStr.getJSONArray("List");

        if("null".equals(array) || null == array || array.size() <= 0){
            viewHolder.recyclerView.setVisibility(View.GONE);
            viewHolder.rl_notopic.setVisibility(View.VISIBLE);
        }else{
            viewHolder.rl_notopic.setVisibility(View.GONE);
            viewHolder.recyclerView.setVisibility(View.VISIBLE);
            ArrayList<TopicPKSubBean> list = new ArrayList<TopicPKSubBean>();
            // Each element becomes a new TopicPKSubBean. Elements lacking totalLeft or totalRight
            // are skipped, so the adapter can receive fewer items than the array holds, or none at
            // all.
            for (int i = 0; i < array.size(); i++) {
                TopicPKSubBean data = new TopicPKSubBean();
                JSONObject json = array.getJSONObject(i);

                // Only the isHot read is guarded. A non-numeric total or remainDays throws out of
                // this method.
                try {
                    data.setHot(Boolean.parseBoolean(json.getString("isHot")));
                } catch (Exception e) {
                    //ignore
                }
                data.setTopicTitle(json.getString("topicTitle"));
                data.setTopicId(json.getString("topicId"));
                String strLeft = json.getString("totalLeft");
                String strRight = json.getString("totalRight");
                if (strLeft == null || "null".equals(strLeft) || strRight == null || "null".equals(strRight)) {
                    continue;//跳过此条数据
                }

                int left = Integer.valueOf(strLeft).intValue();
                int right = Integer.valueOf(strRight).intValue();

                // The head count is left + right: totalLeft 30 and totalRight 70 give "100".
                String countPeople = String.valueOf(left + right);
                data.setPeopleCount(countPeople);

                //double转Java BigDecimal
                BigDecimal lBg = new BigDecimal(Double.valueOf(strLeft).doubleValue());
                BigDecimal rBg = new BigDecimal(Double.valueOf(strRight).doubleValue());
                BigDecimal pBg = new BigDecimal(countPeople);

                //计算数据,页面显示为整数
                if (pBg.intValue() != 0) {
                    BigDecimal result = rBg.divide(pBg, 2, BigDecimal.ROUND_HALF_UP);
                    //设置支持比例
                    data.setSupportPercent(Double.valueOf(result.doubleValue()) * 100);
                }

                    //设置图片url
                    data.setPkIcon(baseUrl + json.getString("pkIcon"));
                    // Both icon paths from the response are prefixed with the row's baseUrl.
                    data.setMidIcon(baseUrl + json.getString("midIcon"));

                    String choice = json.getString("choice");
                    // An empty choice means the user has not voted. Any other value, including a
                    // missing one, counts as voted, and only "left" marks the left side.
                    if ("".equals(choice)) {
                        data.setUserTake(false);
                    } else {
                        data.setUserTake(true);

                        if ("left".equals(choice)) {
                            data.setUserSupportLeft(true);
                        } else {
                            data.setUserSupportLeft(false);
                        }
                    }

                    // Only the exact string "true" marks the topic as ended.
                    if ("true".equals(json.getString("isEnd"))) {
                        data.setEnd(true);
                    } else {
                        data.setEnd(false);
                    }

                    String remainDaysStr = json.getString("remainDays");
                    // A missing, empty or "null" remainDays becomes 0 days left.
                    if (remainDaysStr == null || "".equals(remainDaysStr) || "null".equals(remainDaysStr)) {
                        data.setLeftDay(0);
                    } else {
                        int days = Integer.valueOf(remainDaysStr);
                        data.setLeftDay(days);
                    }

                    data.setSupportBtnTitle(json.getString("notSupportBtnTitle"));
                    data.setNotSupportBtnTitle(json.getString("supportBtnTitle"));

                    list.add(data);
            }

            // The adapter goes onto the recycler passed in, which belongs to the holder that made
            // the request.
            recyclerView.setAdapter(new TopicPKAdapter(mContext, list));
        }
    }
}
