/*
 * RecyclerView adapter that passes every callback to its own ComponentManager together with the
 * data list. Row type, holder creation and binding therefore all follow that manager's components,
 * which are keyed by position.
 */
package com.melvitix.iap.core;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CoreComponentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private ComponentManager componentManager;
	
	private Context context;
	
	private List<Object> datasource;
    /**
     * Replaces the list without notifying RecyclerView; components already cached by position stay
     * in place, so a row whose type changed keeps its old component.
     */
    public void setFlows(ArrayList<Object> datasource){
        this.datasource=datasource;
    }
	public CoreComponentAdapter(Context context, ArrayList<Object> datasource) {
		this.context = context;
		this.datasource = datasource;
		this.componentManager = new ComponentManager();
	}
	
	@Override
    public int getItemViewType(int position) {
        return componentManager.getItemViewType(datasource, position);
    }
	@Override
	public int getItemCount() {
		// A null list shows no rows.
		return datasource == null ? 0 : datasource.size();
	}
	@Override
	public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
		componentManager.onViewAttachedToWindow(context, holder);
	}
	@Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        componentManager.onViewDetachedFromWindow(context, holder);
    }
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		componentManager.onBindViewHolder(context, datasource, position, holder);
	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return componentManager.onCreateViewHolder(context, datasource, parent, viewType);
	}
	/**
	 * Components are looked up by position, the key the manager stores them under; rows drawn
	 * empty have none and are skipped.
	 */
	public void notifyPartComponent(){
		if(datasource != null){
			for(int i=0;i<datasource.size();i++){
				IComPonent component = componentManager.getComponentForViewType(i);
				// Only rows whose component reports a refresh are redrawn, instead of the whole
				// list.
				if(component != null && component.isRefreshed(datasource, i)){
					this.notifyItemChanged(i);
				}
			}
		}
	}
	/**
	 * Walks positions the same way as notifyPartComponent, but asks each component whether its row
	 * has more to load.
	 */
	public void notifyComponentLoadMore(){
		if(datasource != null){
			for(int i=0;i<datasource.size();i++){
				IComPonent component = componentManager.getComponentForViewType(i);
				if(component != null && component.isLoadMore(datasource, i)){
					this.notifyItemChanged(i);
				}
			}
		}
	}
}
