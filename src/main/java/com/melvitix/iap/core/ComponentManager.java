/*
 * Maps RecyclerView view types to row components and creates each row's view holder.
 * getItemViewType returns the position itself, so each row index is its own view type.
 * onCreateViewHolder reads that row's Type from its data, finds candidate classes through
 * ComponentParser, instantiates them by reflection and keeps the first that supports the row,
 * caching it under the position. The chosen component becomes the item view's tag, which is how
 * the bind, attach and detach callbacks reach it later.
 */
package com.melvitix.iap.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melvitix.iap.component.EmptyComponent;
import com.melvitix.iap.core.bean.ComPonent;
import com.google.gson.GsonBuilder;
import com.elsario.base.tool.LogU;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class ComponentManager {

	/**
	 * Sparse map from view type, in practice the row position, to its component, with an initial
	 * capacity of 20.
	 */
	protected SparseArrayCompat<IComPonent> componentContainer = new SparseArrayCompat<IComPonent>(20);

	public ComponentManager() {

	}

	/**
	 * -2代表空布局，-1代表底部显示“没有更多信息了”的empty布局
	 * */
	protected enum InComponent {
		/** 空布局 **/
		Empty(-2),
		/** 底部显示“没有更多信息了”的empty布局 **/
		Footer(-1);

		/**
		 * Both values are negative, so they cannot clash with the position-based keys, which start
		 * at 0.
		 */
		private final int value;

		private InComponent(int value) {
			this.value = value;
		}

		public int getValue() {
			return this.value;
		}

	}

	public ComponentManager addComponent(IComPonent component) {
		// Picks the first free key at or above the current size: with keys {0, 1, 2} it takes 3;
		// with keys {0, 5} it takes 2.
		int viewType = 0;
		for (int i = componentContainer.size();; i++) {
			if (componentContainer.get(i) != null) {
				continue;
			} else {
				viewType = i;
				break;
			}
		}
		return addComponent(viewType, false, component);
	}

	public ComponentManager addComponent(int viewType, IComPonent component) {
		return addComponent(viewType, false, component);
	}

	public ComponentManager addComponent(int viewType,
			boolean allowReplacingComponent, IComPonent component) {
		if (component == null) {
			LogU.d("添加的组件是空的");
			return this;
		}
		// put overwrites any component already stored under viewType, whatever
		// allowReplacingComponent is.
		this.componentContainer.put(viewType, component);
		return this;
	}

	public ComponentManager removeComponent(IComPonent component) {
		if (component == null) {
			LogU.d("删除的组件是空的");
			return this;
		}
		// If the same component is stored under several keys, only the entry found here is
		// removed.
		int index = this.componentContainer.indexOfValue(component);
		if (index >= 0) {
			this.componentContainer.removeAt(index);
		}
		return this;
	}

	public ComponentManager removeComponent(int viewType) {
		this.componentContainer.remove(viewType);
		return this;
	}

	public RecyclerView.ViewHolder onCreateViewHolder(Context context,
			List<Object> datas, ViewGroup parent, int viewType) {
		try {
			// After this call viewType is the row position, so it also indexes datas.
			viewType = getItemViewType(datas, viewType);
			IComPonent component = getComponentForViewType(viewType);
			// Gson turns the row object into JSON so its Type field can be read whatever class the
			// row is; this also runs when a cached component exists, for the log below.
			JSONObject jsonObj = new JSONObject(new GsonBuilder()
											   .setPrettyPrinting()
											   .create()
											   .toJson(datas.get(viewType)));
			if (component == null) {
				// UserDefined rows are looked up by their DefinedName instead of Type.
				if(!TextUtils.isEmpty(jsonObj.optString("Type"))) {
					ArrayList<ComPonent> cpList = ComponentParser
							.parseCompByType(context,
									"UserDefined".equals(jsonObj.optString("Type")) ? jsonObj.optString("DefinedName") : jsonObj.optString("Type"));
					for (int i = 0; i < cpList.size(); i++) {
						ComPonent cp = cpList.get(i);
						if (cp == null || TextUtils.isEmpty(cp.getClassPath())) {
							continue;
						}
						// A fresh instance per row; the class needs a public no-argument
						// constructor, and a failure here ends the whole lookup through the catch
						// below.
						IComPonent comp = (IComPonent) Class
								.forName(cp.getClassPath()).newInstance();
						if (comp == null) {
							continue;
						}
						if (!comp.isSupportType(datas, viewType)) {
							continue;
						}
						// The first supporting candidate in config order is taken.
						component = comp;
						break;
					}
				} else {
					LogU.d("报文数据无Type字段，请确认：" + jsonObj.toString());
				}
			}
			if (component != null) {
				// Stored under viewType (the position), where notifyPartComponent and
				// notifyComponentLoadMore look it up.
				this.addComponent(viewType, component);
				RecyclerView.ViewHolder viewHolder = component
						.onCreateViewHolder(context, parent);
				// onBindViewHolder and the window callbacks read this tag; holders from the
				// EmptyComponent fallback get no tag, so those callbacks do nothing for them.
				viewHolder.itemView.setTag(component);
				return viewHolder;
			} else {
				LogU.d("配置文件未找到"
						+ "TYPE="
						+ ("UserDefined".equals(jsonObj.optString("Type")) ? jsonObj.optString("DefinedName") : jsonObj.optString("Type"))
						+ "的楼层,请确认:" + jsonObj.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogU.e("加载ViewHolder错误，请检查", e.getMessage());
		}
		// Fallback when no component matches or any step threw.
		return new EmptyComponent().onCreateViewHolder(context, parent);
	}

	public void onBindViewHolder(Context context, List<Object> datas,
			int position, RecyclerView.ViewHolder holder) {
		if (holder.itemView.getTag() != null) {
			IComPonent component = (IComPonent) holder.itemView.getTag();
			if (component == null)
				return;
			component.onBindViewHolder(context, datas, position, holder);
		}
	}

	public void onViewAttachedToWindow(Context context,
			RecyclerView.ViewHolder holder) {
		if (holder.itemView.getTag() != null) {
			IComPonent component = (IComPonent) holder.itemView.getTag();
			if (component == null)
				return;
			component.onViewAttachedToWindow(context, holder);
		}
	}

	public void onViewDetachedFromWindow(Context context,
			RecyclerView.ViewHolder holder) {
		if (holder.itemView.getTag() != null) {
			IComPonent component = (IComPonent) holder.itemView.getTag();
			if (component == null)
				return;
			component.onViewDetachedFromWindow(context, holder);
		}
	}

	public IComPonent getComponentForViewType(int viewType) {
		return componentContainer.get(viewType);
	}

	/**
	 * Because the position is returned, each row has a distinct view type and RecyclerView never
	 * shares recycled holders between rows.
	 */
	public int getItemViewType(List<Object> data, int position) {
		// 目前使用viewType作为组件映射的索引
		return position;
	}
}
