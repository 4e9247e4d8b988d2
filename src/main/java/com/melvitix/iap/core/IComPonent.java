/*
 * Contract for a row component that is created by reflection for each row. It builds, binds and
 * tracks that row's view holder and reports whether the row needs a refresh or a load-more update.
 */
package com.melvitix.iap.core;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import java.util.List;

public interface IComPonent {
    /**
     * get the aim viewHolder
     * @param context
     * @param parent
     * @return ViewHolder
     */
	public ViewHolder onCreateViewHolder(Context context, ViewGroup parent);
	public void onBindViewHolder(Context context,List<Object> datas,int position, ViewHolder holder);
	/**
	 * Checked right after instantiation; returning false lets the next configured candidate try
	 * the row.
	 */
	public boolean isSupportType(List<Object> datas,int position);
	public void onViewAttachedToWindow(Context context,ViewHolder holder);
	public void onViewDetachedFromWindow(Context context,ViewHolder holder);
	public void onViewRecycled(Context context,ViewHolder holder);
	public boolean isRefreshed(List<Object> datas,int position);//判断是否刷新组件
	public boolean isLoadMore(List<Object> datas,int position);//判断是否更新组件（界面没有滑动）
}
