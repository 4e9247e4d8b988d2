/*
 * Binds service entries to grid cells. Each new cell inflates item_commonservices_layout once and
 * caches its icon and title views in a HolderView stored as the view's tag. On reuse, only the
 * image is reloaded by URL and the title is reset.
 */
package com.melvitix.iap.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvitix.iap.bean.CommonServicesSubBean;
import com.melvitix.tech.madp.R;
import com.elsario.base.tool.ImageLoaderUtils;

import java.util.ArrayList;

/**
 * 常用服务宫格适配器：每格一个图标加标题，点击由所在楼层的 GridView 处理
 */
public class CommonServicesAdapter extends BaseAdapter {
	private ArrayList<CommonServicesSubBean> mList;
	private Context mContext;

	public CommonServicesAdapter(Context context, ArrayList<CommonServicesSubBean> mList) {
		this.mContext = context;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// A null list yields zero cells, so the grid never asks getView for a position.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Throws on a null list or an out-of-range position; call it only with positions below
		// getCount.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		View view;
		if (convertView == null) {
			holderView = new HolderView();
			// Inflated with no parent, so the layout params of the XML root are not applied.
			view = View.inflate(mContext, R.layout.item_commonservices_layout, null);
			holderView.iv = (ImageView) view.findViewById(R.id.iv);
			holderView.tv = (TextView) view.findViewById(R.id.tv);
			view.setTag(holderView);
		} else {
			view = convertView;
			// The tag is the HolderView set when this view was first inflated; a convert view from
			// any other source would fail this cast.
			holderView = (HolderView) view.getTag();
		}
		CommonServicesSubBean commonServicesSubBean = mList.get(position);
		// Image and title are set on every bind, so a recycled cell never keeps the previous
		// entry's content.
		ImageLoaderUtils.loadImage(mContext, commonServicesSubBean.getImageUrl(), holderView.iv);
		holderView.tv.setText(commonServicesSubBean.getTitle());
		return view;
	}

	class HolderView {
		private ImageView iv;
		private TextView tv;
	}
}
