/*
 * Binds ConsumerProtectionSubBean items into clickable rows, each showing a title, three images,
 * an author name and a count. getItemCount caps the list at four rows unless isShowMore is "Y". A
 * tap on a row does three things in order. It sends a Mixpanel event chosen from the hosting
 * HomeActivity's current title and the item's flag. It then fires a GET to the item's
 * reading-quantity URL, and finally opens the item's jump data through AppIntentUtils.
 */
package com.melvitix.iap.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvitix.iap.bean.ConsumerProtectionSubBean;
import com.melvitix.iap.ui.HomeActivity;
import com.melvitix.iap.utils.AppIntentUtils;
import com.melvitix.tech.madp.R;
import com.elsario.base.http.NetWorkUtil;
import com.elsario.base.tool.ImageLoaderUtils;
import com.elsario.base.tool.LogU;
import com.elsario.base.tool.MixpanelManager;

import java.util.HashMap;
import java.util.List;

public class ConsumerProtectionAdapter extends RecyclerView.Adapter<ConsumerProtectionAdapter.MyViewHolder> {
    private static final String TAG = ConsumerProtectionAdapter.class.getName();
    /**
     * Only the exact value "Y" shows every item; any other value, null included, limits the list
     * to four rows.
     */
    private String isShowMore;
    private List<ConsumerProtectionSubBean> data;
    private Context context;

    public ConsumerProtectionAdapter(String isShowMore, List<ConsumerProtectionSubBean> data, Context context) {
        this.isShowMore = isShowMore;
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the item root's layout params are not resolved against
        // the RecyclerView.
        View view = View.inflate(context, R.layout.component_consumerprotection_item_layout, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        holder.tv_title.setText(data.get(position).getTitle());
        ImageLoaderUtils.loadImage(context, data.get(position).getImageUrl(), holder.iv);
        ImageLoaderUtils.loadImage(context, data.get(position).getAuthorIcon(), holder.iv1);
        ImageLoaderUtils.loadImage(context, data.get(position).getIcon(), holder.iv2);
        holder.tv1.setText(data.get(position).getAuthorName());
        holder.tv2.setText(data.get(position).getCount());
        // The whole row root is the tap target; position is final and captured by the listener for
        // all three steps below.
        holder.ll_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackingPoint(position);
                getReadingQuantity(data.get(position).getReadingQuantityUrl());
                AppIntentUtils.startH5AndNativeApp(context, data.get(position).getJumpData());
            }
        });
    }

    /**
     * 上报条目点击埋点
     */
    private void trackingPoint(int position) {
        // Events are sent only when the adapter is hosted by HomeActivity; the page title picks
        // the event family, and a title other than the two literals sends nothing.
        if (context != null && context instanceof HomeActivity) {
            HomeActivity activity = (HomeActivity) context;
            if ("首页".equals(activity.getCurrentTitle())) {
                // Event names number rows from one, e.g. position 2 gives
                // Home_ConsuProtectKnowledge3_button_click.
                String event = String.format("Home_ConsuProtectKnowledge%s_button_click", (position + 1));
                MixpanelManager.getInstance(context).commonTrack(event);
            } else if ("发现".equals(activity.getCurrentTitle())) {
                // Guards the data.get below; a failing guard is only logged and no event is sent.
                if (data != null && data.size() >= position) {
                    String flag = data.get(position).getFlag();
                    // Flags "1" and "2" pick the consumer-protection or the loan event name; any
                    // other flag sends nothing.
                    if("1".equals(flag)){
                        String event = String.format("Discover_ConsuProtectKnowledge%s_APP_button_click", (position + 1));
                        MixpanelManager.getInstance(context).commonTrack(event);
                    }else if("2".equals(flag)){
                        String event = String.format("Discover_LoanKnowledge%s_APP_button_click", (position + 1));
                        MixpanelManager.getInstance(context).commonTrack(event);
                    }
                } else {
                    LogU.d(TAG, "trackingPoint error : data is null or size < position");
                }
            }

        } else {
            LogU.d(TAG, "trackingPoint error : context is null or context is not from HomeActivity");
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv, iv1, iv2;
        private TextView tv_title, tv1, tv2;
        private LinearLayout ll_root;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv);
            iv1 = itemView.findViewById(R.id.iv1);
            iv2 = itemView.findViewById(R.id.iv2);
            // The title id comes from the base library's R class, while the other ids come from
            // this module's R.
            tv_title = itemView.findViewById(com.elsario.base.R.id.tv_title);
            tv1 = itemView.findViewById(R.id.tv1);
            tv2 = itemView.findViewById(R.id.tv2);
            ll_root = itemView.findViewById(R.id.ll_root);
        }
    }

    @Override
    public int getItemCount() {
        // Example: 7 items with isShowMore "N" give 4 rows, with "Y" give 7; 3 items give 3 either
        // way; null data gives 0.
        return data == null ? 0 : !"Y".equals(isShowMore) ? data.size() > 4 ? 4 : data.size() : data.size();
    }

    /**
     * Sends a GET with an empty parameter map to the given URL; the reply and any error are only
     * written to the log, so the result changes neither the row nor the navigation.
     */
    private void getReadingQuantity(final String url) {
        HashMap<String, String> params = new HashMap<>();
        NetWorkUtil.getInstance(context).requestGet(url, context, params, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object result) {
                LogU.d("getReadingQuantity:" + result.toString());
            }

            @Override
            public void onError(int errorCode, Object errorMsg) {
                LogU.d(errorMsg.toString());
            }
        });
    }
}
