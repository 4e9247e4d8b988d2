/*
 * Supplies a blank row: it inflates an empty item layout and binds nothing. Because isSupportType
 * always answers false, it never claims a row by type, and its other hooks answer false or do
 * nothing.
 */
package com.melvitix.iap.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvitix.iap.core.IComPonent;
import com.melvitix.iap.viewholder.EmptyViewHolder;
import com.melvitix.tech.madp.R;

import java.util.List;

/**
 * <p>
 * 空白的component
 * </p>
 */
public class EmptyComponent implements IComPonent {
    @Override
    public boolean isSupportType(List<Object> list, int position) {
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        // The inflater is taken from the parent's context, not from the context argument.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_empty, parent, false);
        return new EmptyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Context context, List<Object> list, int position, RecyclerView.ViewHolder holder) {
    }

    @Override
    public boolean isLoadMore(List<Object> list, int position) {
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
