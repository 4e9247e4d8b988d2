/*
 * Fills short-video rows from a list of ShortVideoSubBean, each row showing a thumbnail loaded
 * through ImageLoaderUtils, a shortened title and a count. getView reuses rows through a
 * SubViewHolder kept in the view's tag, so the child lookups run only when a row is first
 * inflated.
 */
package com.melvitix.iap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvitix.iap.bean.ShortVideoSubBean;
import com.melvitix.tech.madp.R;
import com.elsario.base.tool.ImageLoaderUtils;

import java.util.ArrayList;

/**
 * @Description:短视频适配器
 */
public class ShortVideoAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ShortVideoSubBean> mList;

    public ShortVideoAdapter(Context context, ArrayList<ShortVideoSubBean> mList) {
        this.context = context;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // The parser keeps at most two videos, so this is one or two rows.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getItem in the other list adapter, this returns the bean at the given position.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SubViewHolder subViewHolder;

        // With no row to reuse, the layout is inflated without a parent and its three child views
        // are cached in the tag.
        if (convertView == null) {
            subViewHolder = new SubViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_view_video_item, null);
            subViewHolder.iv = (ImageView) convertView.findViewById(R.id.iv);
            subViewHolder.tv_title = (TextView) convertView.findViewById(com.elsario.base.R.id.tv_title);
            subViewHolder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            convertView.setTag(subViewHolder);
        } else {
            subViewHolder = (SubViewHolder) convertView.getTag();
        }
        ShortVideoSubBean shortVideoSubBean = mList.get(position);
        ImageLoaderUtils.loadImage(context, shortVideoSubBean.getImageUrl(), subViewHolder.iv);
        String title = shortVideoSubBean.getTitle();
        // A null title and the literal text "null" both show as blank. Titles longer than eight
        // characters are cut: "ABCDEFGHIJ" (10) becomes "ABCDEFGH...", while an exactly
        // eight-character title stays whole.
        if (title == null || "null".equals(title)) {
            subViewHolder.tv_title.setText("");
        } else if (title.length() > 8) {
            title = title.substring(0, 8) + "...";
            subViewHolder.tv_title.setText(title);
        } else {
            subViewHolder.tv_title.setText(title);
        }
        // The count is set on every bind, so a reused row never shows the previous item's count.
        subViewHolder.tv_count.setText(shortVideoSubBean.getCount());
        return convertView;
    }

    /**
     * Holds the three child views of one row, stored on the row view with setTag.
     */
    class SubViewHolder {
        private ImageView iv;
        private TextView tv_title;
        private TextView tv_count;
    }
}
