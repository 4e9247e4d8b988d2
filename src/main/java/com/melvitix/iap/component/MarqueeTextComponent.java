/*
 * Binds a one-line notice row by putting the MarqueeTextBean's notice content into the holder's
 * text view and giving that view focus; the other hooks answer false or do nothing.
 */
package com.melvitix.iap.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.melvitix.iap.bean.MarqueeTextBean;
import com.melvitix.iap.core.IComPonent;
import com.melvitix.iap.viewholder.MarqueeTextViewHolder;
import com.melvitix.tech.madp.R;

import java.util.List;

public class MarqueeTextComponent implements IComPonent {

    private JSONArray activityList;



    @Override
    public boolean isSupportType(List<Object> list, int position) {
        return list.get(position) instanceof MarqueeTextBean;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_view_mqrqueetext, parent, false);
        return new MarqueeTextViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final Context context, List<Object> list, int position,
                                 RecyclerView.ViewHolder holder) {
        final MarqueeTextViewHolder marqueeTextViewHolder = (MarqueeTextViewHolder) holder;

        // The type is checked again before the cast, so a row that is not a MarqueeTextBean is
        // left as it was.
        if (list.get(position) instanceof MarqueeTextBean) {
            MarqueeTextBean marqueeTextBean = (MarqueeTextBean) list.get(position);

            marqueeTextViewHolder.tv_content.setText(marqueeTextBean.getNoticeContent());
            // Focus is requested after the text is set; a TextView that ellipsizes with marquee
            // scrolls only while it is focused or selected.
            marqueeTextViewHolder.tv_content.requestFocus();
        }
    }

    @Override
    public boolean isLoadMore(List<Object> list, int position) {
        // Neither load-more nor refresh applies to this row: both queries answer false.
        return false;
    }

    @Override
    public boolean isRefreshed(List<Object> list, int position) {
        return false;
    }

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
