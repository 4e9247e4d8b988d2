/*
 * RecyclerView adapter that shows notice entries held as fastjson objects, binding each one's
 * title, content and formatted creation time. Tapping a row launches an H5 app through
 * AppIntentUtils and passes it the tapped entry. Data arrive only through updateData, which
 * replaces the whole list and refreshes every row.
 */
package com.melvitix.iap.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.utils.AppIntentUtils;
import com.melvitix.iap.viewholder.AccouncementViewHolder;
import com.melvitix.tech.madp.R;
import com.elsario.base.tool.FontCache;

public class AccouncementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Never null: updateData empties it and then adds the new entries, so getItemCount returns 0
     * until data arrive.
     */
    private JSONArray messageList = new JSONArray();
    private Context mContext;
    private final Typeface regularTypeface;

    public AccouncementAdapter(Context context) {
        mContext = context;
        regularTypeface = FontCache.getTypeface("FTDIN-Regular", context);
    }


    public void updateData(JSONArray mData) {
        messageList.clear();
        // Null or empty input still clears the list and notifies, so old rows disappear.
        if (null == mData || mData.isEmpty()) {
            notifyDataSetChanged();
            return;
        }
        messageList.addAll(mData);
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_accouncement_layout, parent, false);
        return new AccouncementViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        AccouncementViewHolder messageViewHolder = (AccouncementViewHolder) holder;
        JSONObject msgObj = messageList.getJSONObject(position);
        // An empty entry skips all binding, so the recycled holder keeps the texts and click
        // listener it had before.
        if (null == msgObj || msgObj.isEmpty()) {
            return;
        }

        messageViewHolder.tvTitle.setText(msgObj.getString("noticeTitle"));
        messageViewHolder.tvContent.setText(msgObj.getString("noticeContent"));
        messageViewHolder.tvDate.setText(msgObj.getString("createTimeFormat"));

        messageViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject object = new JSONObject();
                // The whole notice goes under the key "content" of a fresh object, which is passed
                // with a fixed app id.
                object.put("content", msgObj);

                AppIntentUtils.startH5App(mContext, "20000009", object);

            }
        });

    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }


}
