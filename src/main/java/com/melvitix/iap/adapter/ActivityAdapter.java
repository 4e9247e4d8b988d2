/*
 * Adapter for a mixed list of JSON entries shown in two layouts: an image card held by
 * ActivityViewHolder, or a notice-style row held by AccouncementViewHolder. getItemViewType picks
 * the layout for each entry from activityId, activityImg and type. onBindViewHolder then fills the
 * matching holder with the date, name and title. A tap on either layout sends the entry's JSON
 * text to AppIntentUtils.startH5AndNativeApp. updateData replaces the list and appendData adds to
 * it; each change that adds data asks for a full refresh.
 */
package com.melvitix.iap.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.utils.AppIntentUtils;
import com.melvitix.iap.viewholder.AccouncementViewHolder;
import com.melvitix.iap.viewholder.ActivityViewHolder;
import com.melvitix.tech.madp.R;
import com.elsario.base.tool.FontCache;
import com.elsario.base.tool.ImageLoaderUtils;
import com.elsario.base.tool.Util;

public class ActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private JSONArray mMessageList = new JSONArray();
    private Context mContext;
    private final LayoutInflater inflater;
    private static final int TYPE_ONE = 1;
    /**
     * One rounded background is built here and shared by the date label of every row: 12dp corner
     * radius, 96x22dp size.
     */
    private final GradientDrawable drawable;

    public ActivityAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#E0E0E0"));
        drawable.setCornerRadius(Util.dip2px(context, 12));
        drawable.setSize(Util.dip2px(context, 96 / 1f), Util.dip2px(context, 22 / 1f));
    }

    public void updateData(JSONArray mData) {
        mMessageList.clear();
        if (null == mData || mData.isEmpty()) {
            notifyDataSetChanged();
            return;
        }
        // appendData does the add and the notify. The empty case above has to notify on its own,
        // because appendData returns early on empty input.
        appendData(mData);
    }

    public void appendData(JSONArray mData) {
        // An empty append changes nothing and triggers no refresh.
        if (null == mData || mData.isEmpty()) {
            return;
        }
        mMessageList.addAll(mData);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ONE) {
            View view = inflater.inflate(R.layout.item_activity_layout, parent, false);
            return new ActivityViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_accouncement_layout, parent, false);
            return new AccouncementViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        JSONObject jsonObj = mMessageList.getJSONObject(position);
        if (null == jsonObj || jsonObj.isEmpty()) {
            return;
        }
        // Fetched on every bind and applied to the date label in both layouts.
        final Typeface typeface = FontCache.getTypeface("FTDIN-Medium", mContext);


        if (holder instanceof ActivityViewHolder) {
            ActivityViewHolder activity = (ActivityViewHolder) holder;
            activity.tvDate.setTypeface(typeface);
            activity.tvDate.setText(jsonObj.getString("insertDate"));
            activity.tvDate.setBackground(drawable);
            activity.tvTitle.setText(jsonObj.getString("activityName"));
            activity.tvSubTitle.setText(jsonObj.getString("activityTitle"));

            // Without an activityId, activityImg is used as the full image URL. With one,
            // activityImg is appended to baseUrl, so baseUrl "B/" and activityImg "a.png" give
            // "B/a.png".
            String url = TextUtils.isEmpty(jsonObj.getString("activityId")) ? jsonObj.getString("activityImg") : jsonObj.getString("baseUrl") + jsonObj.getString("activityImg");
            ImageLoaderUtils.loadImage(mContext, url, activity.imgAdvert);

        } else if (holder instanceof AccouncementViewHolder) {
            AccouncementViewHolder accouncement = (AccouncementViewHolder) holder;
            accouncement.tvDate.setTypeface(typeface);
            // Only the notice layout sets its date text color, to the base library's white.
            accouncement.tvDate.setTextColor(ContextCompat.getColor(mContext, com.elsario.base.R.color.white));
            accouncement.tvDate.setText(jsonObj.getString("insertDate"));
            accouncement.tvDate.setBackground(drawable);
            accouncement.tvTitle.setText(jsonObj.getString("activityName"));
            accouncement.tvContent.setText(jsonObj.getString("activityTitle"));

        }
        // The same listener is set for both layouts, and the whole entry is passed as a JSON
        // string.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppIntentUtils.startH5AndNativeApp(mContext, jsonObj.toJSONString());
            }
        });

    }

    @Override
    public int getItemCount() {
        return mMessageList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An entry gets the image card when activityId is empty and activityImg is present, or
        // when type is exactly "1". Otherwise it gets the adapter default of 0, which
        // onCreateViewHolder maps to the notice layout. For example, {activityId:"",
        // activityImg:"x"} gives 1, and {activityId:"5", type:"2"} gives 0.
        JSONObject jsonObject = mMessageList.getJSONObject(position);
        String string = jsonObject.getString("activityId");
        String type = jsonObject.getString("type");
        if (TextUtils.isEmpty(string) && !TextUtils.isEmpty(jsonObject.getString("activityImg"))) {
            return TYPE_ONE;
        }

        if (!TextUtils.isEmpty(type) && String.valueOf(1).equals(type)) {
            return TYPE_ONE;
        }

        return super.getItemViewType(position);
    }
}
