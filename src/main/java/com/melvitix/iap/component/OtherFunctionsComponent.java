/*
 * Binds an OtherFunctionsBean item by handing its sub-item list to a new OtherFunctionsAdapter set
 * on the holder's lv. It reports isRefreshed as false, unlike the two other components here, and
 * its attach, detach and recycle hooks do nothing.
 */
package com.melvitix.iap.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.melvitix.iap.adapter.OtherFunctionsAdapter;
import com.melvitix.iap.bean.OtherFunctionsBean;
import com.melvitix.iap.bean.OtherFunctionsSubBean;
import com.melvitix.iap.core.IComPonent;
import com.melvitix.iap.viewholder.OtherFunctionsViewHolder;
import com.melvitix.tech.madp.R;

import java.util.ArrayList;
import java.util.List;

public class OtherFunctionsComponent implements IComPonent{

	@Override
	public boolean isSupportType(List<Object> dataList, int position) {
		return dataList.get(position) instanceof OtherFunctionsBean;
	}

	@Override
	public void onViewAttachedToWindow(Context context, ViewHolder holder) {
		
	}

	@Override
	public ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.component_otherfunctions_layout,parent,false);
		return new OtherFunctionsViewHolder(view);
	}

	@Override
	public void onViewDetachedFromWindow(Context context, ViewHolder holder) {
		
	}

	@Override
	public void onViewRecycled(Context context, ViewHolder holder) {
		
	}

	@Override
	public boolean isRefreshed(List<Object> dataList, int position) {
		return false;
	}

	@Override
	public boolean isLoadMore(List<Object> dataList, int position) {
		return false;
	}

	@Override
	public void onBindViewHolder(final Context context, List<Object> dataList, int position,ViewHolder holder) {
		
		OtherFunctionsBean bean  = (OtherFunctionsBean) dataList.get(position);
		// A null bean, or a null or empty list, returns early without touching the holder, so a
		// reused holder keeps the adapter from its previous bind.
		if (bean == null || bean.getList() == null || bean.getList().size() == 0) return;
		OtherFunctionsViewHolder h = (OtherFunctionsViewHolder) holder;
		ArrayList<OtherFunctionsSubBean> list = bean.getList();
		// A new adapter is created on each bind from the bean's own list.
		OtherFunctionsAdapter adapter = new OtherFunctionsAdapter(context, list);
		h.lv.setAdapter(adapter);
	}

}
