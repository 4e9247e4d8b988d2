/*
 * Fills a RecyclerView from a JSON array that describes components, one row per supported
 * component. The constructor filters the array into ComponentModel entries. onCreateViewHolder
 * gets a MADComponent for each row's type from CompManage, adds it to the shared MADContainer and
 * lets it build the holder. Binding, attach and detach then go back through that container.
 * Because getItemViewType returns the position, each row gets its own view type and its own
 * component.
 */
package tech.belnevex.core.comp.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import tech.belnevex.core.ContextPool;
import tech.belnevex.core.comp.CompManage;
import tech.belnevex.core.comp.common.MADComponent;
import tech.belnevex.core.comp.common.MADContainer;
import tech.belnevex.core.comp.model.ComponentModel;
import tech.belnevex.core.utils.MADPLogger;

public class ListPageAdapter extends RecyclerView.Adapter {
    private List<ComponentModel> components = new ArrayList<>();
    private Context context;
    private MADContainer container;
    private ContextPool.MADContext madContext;

    /**
     * datas can be any object whose toString() is a JSON array. An entry is kept only if
     * CompManage knows its type and isUserGroupHit() is true, so positions count only the kept
     * entries: of three entries with an unknown middle one, the third becomes position 1. When
     * datas is null the list stays empty and context, container and madContext stay null.
     */
    public ListPageAdapter(Context context, MADContainer container, Object datas, ContextPool.MADContext madContext) {
        MADPLogger.d("ListPageAdapter", "ListPageAdapter: context = " + context + ", container = " + container + ", data = " + datas);
        if (datas != null) {
            JSONArray jsonArray = JSONObject.parseArray(datas.toString());

            for (int i = 0; i < jsonArray.size(); ++i) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ComponentModel comp = JSONObject.toJavaObject(jsonObject, ComponentModel.class);
                //过滤掉不支持的组件以及用户权限不匹配的
                if (CompManage.isComponentExist(comp.getType()) && comp.isUserGroupHit()) {
                    components.add(comp);
                }
            }

            this.context = context;
            this.container = container;
            this.madContext = madContext;
        }
    }


    /**
     * Empties only the model list, so getItemCount returns 0; any components already added to the
     * container stay there.
     */
    public void clearItems() {
        this.components.clear();
    }

    @Override
    public int getItemCount() {
        return this.components.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        MADPLogger.d("ListPageAdapter", "onBindViewHolder: viewHolder = " + viewHolder + ", i = " + i);
        // Looks up the component by index in the container, which relies on components having been
        // added in position order; positions that have no component yet are skipped.
        if (i < container.getComponentsList().size()) {
            MADComponent component = container.getComponent(i);
            Object data = this.components.get(i).getData();
            component.onBindViewHolder(viewHolder, data);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        MADComponent component = CompManage.getComponent(this.components.get(i).getType());
        component.setMadContext(madContext);
        container.addComponent(component);
        //如果是第一个，那么置为0
        if (i == 0) {
            component.setTitleBarHeight(0);
        }

        // The two-argument factory is tried first, and the variant that also receives the model id
        // is the fallback. MADComponent's defaults return null for both, so a subclass overrides
        // one of them.
        RecyclerView.ViewHolder viewHolder = component.onCreateViewHolder(viewGroup, this.components.get(i).getData());
        if (viewHolder == null) {
            viewHolder = component.onCreateViewHolder(viewGroup, this.components.get(i).getData(), this.components.get(i).getId());
        }

        MADPLogger.d("ListPageAdapter", "ListPageAdapter.onCreateViewHolder: position =" + i + ",type =" + this.components.get(i).getType() + ", RecyclerView.ViewHolder =" + viewHolder);
        return viewHolder;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        MADPLogger.d("ListPageAdapter", "ListPageAdapter.onViewAttachedToWindow: holder = " + holder);
        if (container != null) {
            container.onViewAttachedToWindow(context, holder);
        }

        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        MADPLogger.d("ListPageAdapter", "ListPageAdapter.onViewDetachedFromWindow: holder = " + holder);
        if (container != null) {
            container.onViewDetachedFromWindow(context, holder);
        }

        super.onViewDetachedFromWindow(holder);
    }

    /**
     * A separate view type per position makes RecyclerView call onCreateViewHolder with the
     * position as i, and a holder is reused only for its own position, which is why
     * components.get(i) is correct there.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
