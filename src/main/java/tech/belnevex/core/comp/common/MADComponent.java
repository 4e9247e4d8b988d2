/*
 * Base class for list and page components, where every hook has an empty or default body that
 * subclasses override as needed. A component holds the container it belongs to, a MADContext, a
 * click interceptor and a title bar height, all set from outside through the setters.
 * ListPageAdapter sets the context and the title bar height, adds the component to a container and
 * calls its view holder hooks. The activity lifecycle and refresh hooks are called from outside
 * the class.
 */
package tech.belnevex.core.comp.common;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tech.belnevex.core.ContextPool;
import tech.belnevex.core.comp.interfaces.ActionInterceptor;

public abstract class MADComponent {
    public final static String REFRESH_FLAG_ON_RESUME = "onResumeRefresh";
    public final static String REFRESH_FLAG_DYNAMIC = "DynamicRefresh";

    private ActionInterceptor clickListener;
    private MADContainer madContainer;
    private ContextPool.MADContext madContext;
    /**
     * Starts at 0; ListPageAdapter sets it to 0 explicitly for the first row.
     */
    private int titleBarHeight = 0;

    /**
     * The default returns null, so a component has no standalone view unless a subclass overrides
     * this.
     */
    public View viewComponent(Context context, Object object) {
        return null;
    }

    /** 组件点击拦截 */
    public ActionInterceptor getClickListener() {
        return this.clickListener;
    }

    public MADContainer getMadContainer() {
        return this.madContainer;
    }

    /** 登录 */
    public void login() {
    }

    public ContextPool.MADContext getMadContext() {
        return this.madContext;
    }

    public int getTitleBarHeight() {
        return this.titleBarHeight;
    }


    public void onActivityCreate() {
    }

    public void onActivityStart() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityResume() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Activity destruction falls through to destroy(), so a subclass that only overrides destroy()
     * still releases its resources when the activity is destroyed.
     */
    public void onActivityDestroy() {
        this.destroy();
    }

    /** 返回为true则代表自行处理了 */
    public boolean onActivityBack() {
        // The default false leaves back handling to the activity.
        return false;
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /**
     * 释放相关
     */
    public void destroy() {

    }

    /** 如果是属于顶吸的话 */
    public boolean isCeiling() {
        // By default a component is not a ceiling component, and getCeilingView has no view to
        // return.
        return false;
    }

    public View getCeilingView() {
        return null;
    }

    /** 刷新 */
    public void refresh(String flag, Object param) {

    }

    public void downToRefresh() {

    }

    /** 是否可以刷新 */
    public boolean isRefresh(String flag, Object param) {
        // Both refresh checks return false by default, so a component takes part in refreshing
        // only if it overrides them.
        return false;
    }


    /**
     * @param param           刷新时的参数
     * @param position        位置
     * @return                是否处理
     */
    public boolean isRefreshed(List<Object> param, int position) {
        return false;
    }

    public void setClickListener(ActionInterceptor clickListener) {
        this.clickListener = clickListener;
    }

    public void setMadContainer(MADContainer madContainer) {
        this.madContainer = madContainer;
    }

    public void setMadContext(ContextPool.MADContext madContext) {
        this.madContext = madContext;
    }

    public void setTitleBarHeight(int titleBarHeight) {
        this.titleBarHeight = titleBarHeight;
    }

    /** 在recycleView的时候使用 */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, Object object, String id) {
        return null;
    }

    /**
     * ListPageAdapter calls this two-argument factory first, and calls the variant above, which
     * also gets the model id, only when this one returns null.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, Object object) {
        return null;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object object) {

    }

    /**
     * @param context       Context
     * @param viewHolder 相关的数据结构
     */
    public void onViewAttachedToWindow(Context context, RecyclerView.ViewHolder viewHolder) {
    }

    public void onViewDetachedFromWindow(Context context, RecyclerView.ViewHolder viewHolder) {
    }

    public void onViewRecycled(Context context, RecyclerView.ViewHolder viewHolder) {
    }
}
