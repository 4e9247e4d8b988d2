/*
 * Groups page components under one container and passes Android lifecycle, list-view and refresh
 * events on to them. It keeps three lists: nested containers, list components and standalone
 * single components. Most event methods walk these lists in that order and skip null entries, and
 * each nested container repeats the walk for its own children. Components are either added
 * ready-made or built from ComponentModel entries whose type CompManage knows; each built
 * component gets this container and the current MADContext, so setMadContext must come before
 * those add calls. clear and destroy tear the tree down recursively. Subclasses override
 * viewContainer, isRefreshed, reLoadData, error and refresh, whose base versions do nothing or
 * return null or false.
 */
package tech.belnevex.core.comp.common;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tech.belnevex.core.ContextPool;
import tech.belnevex.core.comp.CompInstance;
import tech.belnevex.core.comp.CompManage;
import tech.belnevex.core.comp.model.ComponentModel;
import tech.belnevex.core.utils.MADPLogger;

public abstract class MADContainer {
    private static final String TAG = "IContainer";
    /**
     * Set and read only through setSrc and getSrc; no method here uses it.
     */
    private String src = null;
    /**
     * Components shown as list rows; index i here pairs with adapter layout position i + 1 in the
     * view attach and detach callbacks.
     */
    private List<MADComponent> componentsList = new ArrayList<>();
    /**
     * Standalone components outside the row mapping; they receive lifecycle and refresh events but
     * not the view attach, detach or recycle callbacks.
     */
    private List<MADSingleComponent> singleComponent = new ArrayList<>();
    /**
     * Child containers; every event passed on here reaches them before this container's own
     * components.
     */
    private List<MADContainer> containersList = new ArrayList<>();
    /**
     * Held only for callers through the getter and setter; none of the methods here read it.
     */
    private CompInstance compInstance = null;
    /**
     * Passed to each component built from a ComponentModel at the moment it is built; a later
     * setMadContext does not send the new value to components already added.
     */
    private ContextPool.MADContext madContext;
    /**
     * Only stored, returned and dropped by destroy; no method here calls it.
     */
    private ReloadListener reloadListener = null;
    private ViewGroup rootView;

    /**
     * Adds a ready-made component and points it back at this container; null is ignored, and
     * unlike the model-based adders this does not pass on madContext.
     */
    public void addComponent(MADComponent component) {
        MADPLogger.d(TAG, "MADContainer.addComponent:component = " + component);
        if (component != null) {
            componentsList.add(component);
            component.setMadContainer(this);
        }
    }

    /**
     * Builds one component for each model whose type CompManage reports as existing and appends
     * them in list order; unknown types are skipped silently, so component indices can drift from
     * model indices. Example: models [a, x, b] with x unknown give component a at index 0 and b at
     * index 1.
     */
    public void addComponents(List<ComponentModel> list) {
        for (ComponentModel cm : list) {
            String type = cm.getType();
            if (CompManage.isComponentExist(type)) {
                MADComponent component = CompManage.getComponent(type);
                component.setMadContext(madContext);
                component.setMadContainer(this);
                componentsList.add(component);
            }
        }
    }

    public void addContainer(MADContainer containerClass) {
        // Compared with equals, so only this container itself (or one equal to it) and null are
        // refused; keeping self out stops an event walk from calling back into the same container.
        if (containerClass != null && !this.equals(containerClass)) {
            containersList.add(containerClass);
        }
    }

    /**
     * 添加一个单独组件
     *
     * @param component
     */
    public void addSingleComponent(MADSingleComponent component) {
        // The component is not linked to this container or given madContext here, and a null is
        // stored as is; the event loops skip null entries.
        MADPLogger.d(TAG, "MADContainer.addComponent:component = " + component);
        singleComponent.add(component);
    }

    public void clear() {
        // Own components are destroyed first, then each nested container is destroyed along with
        // its whole subtree.
        clearCompents();
        clearContainer();
    }

    public void clearCompents() {
        // Each component is destroyed before the list is emptied, so no destroyed component stays
        // reachable through getComponentsList.
        if (componentsList != null) {
            for (MADComponent component : componentsList) {
                if (component != null) {
                    component.destroy();
                }
            }
            componentsList.clear();
        }
        if (singleComponent != null) {
            for (MADComponent component : singleComponent) {
                if (component != null) {
                    component.destroy();
                }
            }
            singleComponent.clear();
        }
    }

    /**
     * Calls destroy on each child, not just clear, so nested containers also drop their reload
     * listeners.
     */
    public void clearContainer() {
        if (containersList != null) {
            for (MADContainer container : containersList) {
                if (container != null) {
                    container.destroy();
                }
            }
            containersList.clear();
        }
    }

    /**
     * Counts the models that addComponents would turn into components, using the same CompManage
     * existence test but building nothing. Example: three models with one unregistered type give
     * 2.
     */
    public int componentSize(List<ComponentModel> list) {
        int size = 0;
        for (ComponentModel cm : list) {
            String type = cm.getType();
            if (CompManage.isComponentExist(type)) {
                size += 1;
            }
        }
        return size;
    }

    public void destroy() {
        // Releases the whole subtree before the listener is dropped.
        this.clear();
        this.reloadListener = null;
    }

    /**
     * Pull-to-refresh signal, sent to every child with no filter, unlike refreshComps, where each
     * component decides for itself.
     */
    public void downToRefresh() {
        MADPLogger.d(TAG, "MADContainer.downToRefresh");
        if (containersList != null) {
            for (MADContainer container : containersList) {
                if (container != null) {
                    container.downToRefresh();
                }
            }
        }
        if (componentsList != null) {
            for (MADComponent component : componentsList) {
                if (component != null) {
                    component.downToRefresh();
                }
            }
        }
        if (singleComponent != null) {
            for (MADComponent component : singleComponent) {
                if (component != null) {
                    component.downToRefresh();
                }
            }
        }
    }

    /**
     * 创建容器
     *
     * @param context
     * @param arg
     * @return
     */
    public View viewContainer(Context context, Object arg) {
        // No view is built here; callers get null unless a subclass overrides this.
        return null;
    }

    /**
     * 是否已刷新
     *
     * @return
     */
    public boolean isRefreshed() {
        // Always false at this level; only an overriding subclass can report true.
        return false;
    }

    /**
     * 重新载入数据
     *
     * @param data
     */
    public void reLoadData(Object data) {
    }

    /**
     * 加载失败
     *
     * @param context
     */
    public void error(Context context) {
    }

    public CompInstance getCompInstance() {
        return this.compInstance;
    }

    public void setCompInstance(CompInstance compInstance) {
        this.compInstance = compInstance;
    }

    public MADComponent getComponent(int index) {
        // There is no range check here, so an index outside 0..size-1 throws
        // IndexOutOfBoundsException from the list.
        return componentsList.get(index);
    }

    public List<MADComponent> getComponentsList() {
        // Returns the live list, so changes made through it alter what the event methods walk.
        return componentsList;
    }

    public List<MADContainer> getContainersList() {
        return containersList;
    }

    public ContextPool.MADContext getMadContext() {
        return madContext;
    }

    public ReloadListener getReloadListener() {
        return reloadListener;
    }

    public List<MADSingleComponent> getSingleComponent() {
        return singleComponent;
    }

    public String getSrc() {
        return src;
    }

    /**
     * Asks children in the order nested containers, list components, single components, and stops
     * at the first one that returns true, returning true; children after it are not asked. Returns
     * false when none returns true.
     */
    public boolean onActivityBack() {
        MADPLogger.d(TAG, "MADContainer.onActivityBack");
        boolean destroy = false;
        if (containersList != null) {
            for (MADContainer container : containersList) {
                if (container != null) {
                    destroy = container.onActivityBack();
                    if (destroy) {
                        return destroy;
                    }
                }
            }
        }
        if (componentsList != null) {
            for (MADComponent component : componentsList) {
                if (component != null) {
                    destroy = component.onActivityBack();
                    if (destroy) {
                        return destroy;
                    }
                }
            }
        }
        if (singleComponent != null) {
            for (MADComponent component : singleComponent) {
                if (component != null) {
                    destroy = component.onActivityBack();
                    if (destroy) {
                        return destroy;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Like the other onActivity forwarding methods, this reaches nested containers first, then
     * list components, then single components, each of which recurses into its own children.
     */
    public void onActivityCreate() {
        MADPLogger.d(TAG, "MADContainer.onActivityCreate");
        if (containersList != null) {
            for (MADContainer container : containersList) {
                if (container != null) {
                    container.onActivityCreate();

                }
            }
        }
        if (componentsList != null) {
            for (MADComponent component : componentsList) {
                if (component != null) {
                    component.onActivityCreate();
                }
            }
        }
        if (singleComponent != null) {
            for (MADComponent component : singleComponent) {
                if (component != null) {
                    component.onActivityCreate();
                }
            }
        }
    }

    public void onActivityDestroy() {
        MADPLogger.d(TAG, "MADContainer.onActivityDestroy");
        if (containersList != null) {
            for (MADContainer container : containersList) {
                if (container != null) {
                    container.onActivityDestroy();
                }
            }
        }
        if (componentsList != null) {
            for (MADComponent component : componentsList) {
                if (component != null) {
                    component.onActivityDestroy();
                }
            }
        }
        if (singleComponent != null) {
            for (MADComponent component : singleComponent) {
                if (component != null) {
                    component.onActivityDestroy();
                }
            }
        }
    }

    public void onActivityPause() {
        MADPLogger.d(TAG, "MADContainer.onActivityPause");
        if (containersList != null) {
            for (MADContainer container : containersList) {
                if (container != null) {
                    container.onActivityPause();
                }
            }
        }
        if (componentsList != null) {
            for (MADComponent component : componentsList) {
                if (component != null) {
                    component.onActivityPause();
                }
            }
        }
        if (singleComponent != null) {
            for (MADComponent component : singleComponent) {
                if (component != null) {
                    component.onActivityPause();
                }
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode go unchanged to every child; nothing here filters children by
        // request code.
        MADPLogger.d(TAG, "MADContainer.onActivityResult: requestCode = " + requestCode + ", resultCode = " + resultCode + ", data = " + data);

        if (containersList != null) {
            for (MADContainer container : containersList) {
                if (container != null) {
                    container.onActivityResult(requestCode, resultCode, data);

                }
            }
        }

        if (componentsList != null) {
            for (MADComponent component : componentsList) {
                if (component != null) {
                    component.onActivityResult(requestCode, resultCode, data);
                }
            }
        }

        if (singleComponent != null) {
            for (MADComponent component : singleComponent) {
                if (component != null) {
                    component.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    public void onActivityResume() {
        MADPLogger.d(TAG, "MADContainer.onActivityResume");
        if (containersList != null) {
            for (MADContainer container : containersList) {
                if (container != null) {
                    container.onActivityResume();

                }
            }
        }
        if (componentsList != null) {
            for (MADComponent component : componentsList) {
                if (component != null) {
                    component.onActivityResume();
                }
            }
        }
        if (singleComponent != null) {
            for (MADComponent component : singleComponent) {
                if (component != null) {
                    component.onActivityResume();
                }
            }
        }
    }

    public void onActivityStart() {
        MADPLogger.d(TAG, "MADContainer.onActivityStart");
        if (containersList != null) {
            for (MADContainer container : containersList) {
                if (container != null) {
                    container.onActivityStart();
                }
            }
        }
        if (componentsList != null) {
            for (MADComponent component : componentsList) {
                if (component != null) {
                    component.onActivityStart();
                }
            }
        }
        if (singleComponent != null) {
            for (MADComponent component : singleComponent) {
                if (component != null) {
                    component.onActivityStart();
                }
            }
        }
    }

    public void onActivityStop() {
        MADPLogger.d(TAG, "MADContainer.onActivityStop");
        if (containersList != null) {
            for (MADContainer container : containersList) {
                if (container != null) {
                    container.onActivityStop();
                }
            }
        }
        if (componentsList != null) {
            for (MADComponent component : componentsList) {
                if (component != null) {
                    component.onActivityStop();
                }
            }
        }
        if (singleComponent != null) {
            for (MADComponent component : singleComponent) {
                if (component != null) {
                    component.onActivityStop();
                }
            }
        }
    }

    public void onViewAttachedToWindow(Context context, RecyclerView.ViewHolder holder) {
        MADPLogger.d(TAG, "MADContainer.onViewAttachedToWindow: componentsList.size = " + componentsList.size() + " , holder.position" + holder.getLayoutPosition());

        int position = holder.getLayoutPosition();

        // Every nested container gets the same holder and applies the row-to-index mapping to its
        // own component list.
        if (containersList != null) {
            for (MADContainer container : containersList) {
                if (container != null) {
                    container.onViewAttachedToWindow(context, holder);

                }
            }
        }
        // Layout position p maps to component index p - 1, so row 0 (the refresh header) maps to
        // nothing. Example: row 3 reaches component 2.
        position -= 1;
        // Row 0 gives -1 and is skipped; a row past the end is skipped too. Example: with 4
        // components, row 5 gives index 4, which fails the size test.
        if (position >= 0) {
            if (componentsList != null && componentsList.size() > position) {
                MADComponent component = componentsList.get(position);
                if (component != null) {
                    component.onViewAttachedToWindow(context, holder);
                }
            }
        }

    }

    public void onViewDetachedFromWindow(Context context, RecyclerView.ViewHolder holder) {
        MADPLogger.d(TAG, "MADContainer.onViewDetachedFromWindow: holder = " + holder);

        if (containersList != null) {
            for (MADContainer container : containersList) {
                if (container != null) {
                    container.onViewDetachedFromWindow(context, holder);
                }
            }
        }

        // Same mapping as in onViewAttachedToWindow: row p reaches component p - 1, while row 0
        // and rows beyond the list reach none.
        int position = holder.getLayoutPosition();
        position -= 1;
        if (position >= 0) {
            if (componentsList != null && componentsList.size() > position) {
                MADComponent component = componentsList.get(position);
                if (component != null) {
                    MADPLogger.d(TAG, "MADContainer.onViewDetachedFromWindow: tag = " + holder.itemView.getTag());
                    component.onViewDetachedFromWindow(context, holder);
                }
            }
        }
    }

    public void onViewRecycled(Context context, RecyclerView.ViewHolder holder) {
        MADPLogger.d(TAG, "MADContainer.onViewRecycled: context = " + context + ", holder = " + holder);
        if (containersList != null) {
            for (MADContainer container : containersList) {
                if (container != null) {
                    container.onViewRecycled(context, holder);

                }
            }
        }

        // Every list component hears about the recycled holder, not only the one at the holder's
        // position; single components are not told.
        if (componentsList != null) {
            for (MADComponent component : componentsList) {
                if (component != null) {
                    component.onViewRecycled(context, holder);
                }
            }
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        // Only nested containers are told here; this container's own components are not.
        if (containersList != null) {
            for (MADContainer container : containersList) {
                if (container != null) {
                    container.onWindowFocusChanged(hasFocus);

                }
            }
        }
    }

    public void refreshComps(String event, Object param) {
        MADPLogger.d(TAG, "MADContainer.refreshComps");
        if (containersList != null) {
            for (MADContainer container : containersList) {
                if (container != null) {
                    container.refreshComps(event, param);
                }
            }
        }
        if (componentsList != null) {
            for (MADComponent component : componentsList) {
                if (component != null) {
                    // The component decides from the event name and parameter whether to react;
                    // refresh(event, param) runs only when isRefresh returns true.
                    if (component.isRefresh(event, param))
                        component.refresh(event, param);
                }
            }
        }
        if (singleComponent != null) {
            for (MADComponent component : singleComponent) {
                if (component != null) {
                    if (component.isRefresh(event, param))
                        component.refresh(event, param);
                }
            }
        }
    }

    /**
     * Does nothing here, and refreshComps does not call it.
     */
    public void refresh() {
    }

    public void setMadContext(ContextPool.MADContext madContext) {
        // Must be called before the model-based add methods if their components are to receive
        // this context.
        this.madContext = madContext;
    }

    public void setReloadListener(ReloadListener reloadListener) {
        this.reloadListener = reloadListener;
    }

    public void setSingleComponent(List<MADSingleComponent> singleComponent) {
        // Replaces the list itself rather than copying into it; the event loops skip a null list,
        // while the add methods would throw NullPointerException on one.
        this.singleComponent = singleComponent;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    /**
     * Keeps the built component only if the type is registered and the component is a
     * MADSingleComponent; any other component is dropped without being linked or added.
     */
    public void addSingleComponent(ComponentModel componentModel) {
        String type = componentModel.getType();
        if (CompManage.isComponentExist(type)) {
            MADComponent component = CompManage.getComponent(type);
            if (component != null && component instanceof MADSingleComponent) {
                component.setMadContext(madContext);
                component.setMadContainer(this);
                singleComponent.add(((MADSingleComponent) component));
            }
        }
    }

    /**
     * Single-model form of addComponents; it links the component and passes madContext in the same
     * way.
     */
    public void addComponent(ComponentModel componentModel) {
        if (CompManage.isComponentExist(componentModel.getType())) {
            MADComponent component = CompManage.getComponent(componentModel.getType());

            component.setMadContainer(this);
            component.setMadContext(madContext);
            componentsList.add(component);
        }
    }
}
