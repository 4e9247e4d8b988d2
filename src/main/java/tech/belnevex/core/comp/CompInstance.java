/*
 * Loads a page description from a URL, builds the matching container view inside the root
 * ViewGroup, and forwards refresh, back and lifecycle events to that container and to any
 * single-instance components added here. loadContainer issues a GET through NetWorkUtils. A
 * non-null response goes to initContainer, which parses it into a ContainerModel and may pass the
 * data through the engine's custom dispose hook. It then creates a new container, reloads the
 * current one when the page type matches, or destroys it and swaps in another. Failures replace
 * the root content with the error-page container. Progress goes to the per-call RefreshCallback if
 * one is given, otherwise to the context when it implements RefreshCallback.
 */
package tech.belnevex.core.comp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import tech.belnevex.core.ContextPool;
import tech.belnevex.core.comp.common.MADComponent;
import tech.belnevex.core.comp.common.MADContainer;
import tech.belnevex.core.comp.common.RefreshCallback;
import tech.belnevex.core.comp.common.ReloadListener;
import tech.belnevex.core.comp.interfaces.ContainerInitCallback;
import tech.belnevex.core.comp.model.ContainerModel;
import tech.belnevex.core.comp.utils.DimenTool;
import tech.belnevex.core.comp.utils.NetWorkUtils;
import tech.belnevex.core.comp.utils.TextTool;
import tech.belnevex.core.utils.MADPLogger;

/**
 * 1.业务容器装载对象
 * 2.管理整个业务中的组件
 */
public class CompInstance {

    private static final String TAG = "CompInstance";

    /**
     * container容器
     */
    private MADContainer madContainer;

    /**
     * 父容器
     */
    private MADContainer parentContainer;

    /**
     * 当前容器类型
     */
    private String mContainerType;

    /**
     * 单实例业务组件
     */
    private List<MADComponent> singleComps = new ArrayList<>();

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * Handed to every container built here and to every component passed to addSingleComp.
     */
    private ContextPool.MADContext ctx;

    /**
     * activity刷新接口
     */
    private RefreshCallback mListener = null;

    /**
     * root容器
     */
    private ViewGroup rootView;

    /**
     * 容器加载元素回调接口
     */
    private ContainerInitCallback containerInitCallback;

    /**
     * 当前页面地址
     */
    private String src = null;

    /**
     * Starts true and is only stored and returned by getScrollState/setScrollState; nothing in
     * this class reads it.
     */
    private boolean recyclerViewScroll = true;

    private boolean isUIVisible = true;

    /**
     * Only stored and returned here, for other code to attach to its lists.
     */
    private RecyclerView.OnScrollListener onScrollListener;

    /**
     * No view or network work happens here; rootView stays as given until loadContainer or error
     * fills it.
     */
    public CompInstance(Context context, ViewGroup viewGroup, ContextPool.MADContext context1) {
        this.mContext = context;
        //初始化尺寸换算工具
        if (context instanceof Activity) {
            // DimenTool is initialized only for an Activity context; other contexts skip it.
            DimenTool.init((Activity) context);
        }
        if (context instanceof RefreshCallback) {
            // This listener receives progress only when loadContainer gets no explicit callback.
            mListener = (RefreshCallback) context;
        }
        this.rootView = viewGroup;

        this.ctx = context1;
    }

    /***
     * 创建业务容器
     */
    private void initContainer(MADContainer parentContainer, Object o, String url) {
        // Without a root view nothing is parsed or built, but loadContainer still reports complete
        // afterwards.
        if (rootView == null) {
            MADPLogger.e(TAG, "initContainer: rootContainer is null");
            return;
        }
        MADPLogger.d(TAG, "initContainer: rootContainer = " + rootView + ", data = " + o);
        // The raw response is parsed only to read the page type. The container receives o itself,
        // or the hook's output, rather than this model. Malformed JSON makes fastjson throw here,
        // and nothing in this method catches it.
        ContainerModel containerModel = JSON.toJavaObject(JSONObject.parseObject(o.toString()), ContainerModel.class);
        MADPLogger.d(TAG, "initContainer: ContainerModel = " + containerModel);
        //自定义数据处理（splash与tab页除外）
        if (MADCompEngine.getCustomDisposeInterface() != null && !"splash".equals(containerModel.getPageType()) && !"tab".equals(containerModel.getPageType())) {
            MADPLogger.d(TAG, "initContainer: CustomDispose url = " + url + ", PageType = " + containerModel.getPageType());
            o = MADCompEngine.getCustomDisposeInterface().customDisposeWithPageUrl(url, o);
            MADPLogger.d(TAG, "initContainer: CustomDispose url = " + url + ", data = " + o);
        }

        //首次加载、同类型重新加载或切换容器
        if (TextTool.isEmpty(mContainerType)) {
            if (rootView != null && rootView.getChildCount() > 0) {
                rootView.removeAllViews();
            }
            // Unknown page types fall back to the EMPTYPAGE container. If that lookup also yields
            // null, nothing is added and mContainerType stays empty, so the next response takes
            // this branch again.
            madContainer = CompManage.getContainer(containerModel.getPageType());
            if (madContainer != null) {
                madContainer.setCompInstance(this);
                madContainer.setMadContext(ctx);
                mContainerType = containerModel.getPageType();
                View view = madContainer.viewContainer(mContext, o);
                rootView.addView(view);
                if (containerInitCallback != null) {
                    containerInitCallback.containerViewFinishCallback(mContainerType, view);
                }
            }
        } else if (mContainerType.equals(containerModel.getPageType())) {
            madContainer.reLoadData(o);
        } else {
            // A different type removes the old views and destroys the old container before
            // building the new one. For example, after error() sets the type to errorpage, a later
            // "listPage" response lands here and tears down the error container.
            if (rootView != null && rootView.getChildCount() > 0) {
                rootView.removeAllViews();
            }
            if (madContainer != null) {
                madContainer.destroy();
                madContainer = null;
            }
            madContainer = CompManage.getContainer(containerModel.getPageType());
            if (madContainer != null) {
                madContainer.setCompInstance(this);
                madContainer.setMadContext(ctx);
                mContainerType = containerModel.getPageType();
                View view = madContainer.viewContainer(mContext, o);
                rootView.addView(view);
                if (containerInitCallback != null) {
                    containerInitCallback.containerViewFinishCallback(mContainerType, view);
                }
            }
        }
        // This runs after any branch, including a same-type reload, so the current container is
        // passed to addContainer on every call that gives a parent.
        if (parentContainer != null) {
            this.parentContainer = parentContainer;
            parentContainer.addContainer(madContainer);
        }
    }

    /**
     * 添加单实例业务组件
     *
     * @param madComponent 组件实例
     */
    public void addSingleComp(MADComponent madComponent) {
        // Null is ignored and duplicates are not checked, so the same component added twice
        // receives every event twice.
        if (madComponent != null) {
            madComponent.setMadContext(ctx);
            // The component gets the container current at the time it is added. Adding before the
            // first load gives it null, and later container swaps do not update it.
            madComponent.setMadContainer(madContainer);
            singleComps.add(madComponent);
        }
    }

    /**
     * 下拉刷新，如Activity,业务容器，组件，下拉刷新接口
     */
    public void downToRefresh() {
        // The container is called first, then the components in the order they were added.
        if (madContainer != null) {
            this.madContainer.downToRefresh();
        }
        if (singleComps.size() > 0) {
            for (MADComponent madComponent : singleComps) {
                madComponent.downToRefresh();
            }
        }
    }

    /**
     * 页面刷新，如Activity,业务容器，组件，刷新接口
     *
     * @param tag  字串对比
     * @param data 传递的参数
     */
    public void refreshComps(String tag, Object data) {
        // The container receives every call unfiltered, while each component decides through
        // isRefresh whether to act.
        if (madContainer != null) {
            this.madContainer.refreshComps(tag, data);
        }
        if (singleComps.size() > 0) {
            for (MADComponent madComponent : singleComps) {
                if (madComponent.isRefresh(tag, data)) {
                    madComponent.refresh(tag, data);
                }
            }
        }
    }

    public boolean getScrollState(){
        return recyclerViewScroll;
    }

    public void setScrollState(boolean isScroll){
        this.recyclerViewScroll = isScroll;
    }

    /**
     * 获取业务容器，提供给框架使用
     *
     * @return MADContainer
     */
    public MADContainer getMadContainer() {
        return madContainer;
    }

    /**
     * 返回键处理，容器或组件已处理时返回true
     */
    public boolean onActivityBack() {
        // The first handler that returns true stops the chain, so components after it never see
        // the back press.
        if (madContainer != null && this.madContainer.onActivityBack()) {
            return true;
        }
        if (singleComps.size() > 0) {
            for (MADComponent madComponent : singleComps) {
                if (madComponent.onActivityBack()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 创建
     */
    public void onActivityCreate() {
        // Like the other lifecycle methods below, this forwards to the container first and then to
        // each single component in insertion order, with no filtering.
        if (madContainer != null) {
            this.madContainer.onActivityCreate();
        }
        if (singleComps.size() > 0) {
            for (MADComponent madComponent : singleComps) {
                madComponent.onActivityCreate();
            }
        }
    }

    /**
     * 销毁
     */
    public void onActivityDestroy() {
        // Only onActivityDestroy is forwarded. The container's destroy() is not called, and
        // singleComps and madContainer are left as they are.
        if (madContainer != null) {
            this.madContainer.onActivityDestroy();
        }
        if (singleComps.size() > 0) {
            for (MADComponent madComponent : singleComps) {
                madComponent.onActivityDestroy();
            }
        }
    }

    /**
     * 暂停
     */
    public void onActivityPause() {
        if (madContainer != null) {
            this.madContainer.onActivityPause();
        }

        if (singleComps.size() > 0) {
            for (MADComponent madComponent : singleComps) {
                madComponent.onActivityPause();
            }
        }
    }

    /**
     * onActivityResult
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The codes are forwarded unchanged to every receiver, so each must check for its own
        // requestCode.
        if (madContainer != null) {
            this.madContainer.onActivityResult(requestCode, resultCode, data);
        }

        if (singleComps.size() > 0) {
            for (MADComponent madComponent : singleComps) {
                madComponent.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * onActivityResume
     */
    public void onActivityResume() {

        if (madContainer != null) {
            this.madContainer.onActivityResume();
        }

        if (singleComps.size() > 0) {
            for (MADComponent madComponent : singleComps) {
                madComponent.onActivityResume();
            }
        }
    }

    /**
     * onActivityStart
     */
    public void onActivityStart() {
        if (madContainer != null) {
            this.madContainer.onActivityStart();
        }

        if (singleComps.size() > 0) {
            for (MADComponent madComponent : singleComps) {
                madComponent.onActivityStart();
            }
        }
    }

    /**
     * onActivityStop
     */
    public void onActivityStop() {
        if (madContainer != null) {
            this.madContainer.onActivityStop();
        }

        if (singleComps.size() > 0) {
            for (MADComponent madComponent : singleComps) {
                madComponent.onActivityStop();
            }
        }
    }

    /**
     * onWindowFocusChanged
     *
     * @param hasFocus
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        if (madContainer != null) {
            this.madContainer.onWindowFocusChanged(hasFocus);
        }

        if (singleComps.size() > 0) {
            for (MADComponent madComponent : singleComps) {
                madComponent.onWindowFocusChanged(hasFocus);
            }
        }
    }

    /***
     * 错误处理
     */
    public void error() {
        // Shows the error page with no reload listener attached.
        error(null);
    }

    /***
     * 错误处理
     */
    public void error(ReloadListener onReloadListener) {
        MADPLogger.d(TAG, "CompInstance.error: ");
        if (rootView == null) {
            MADPLogger.d(TAG, "error: rootContainer is null");
            return;
        }
        if (rootView.getChildCount() > 0) {
            rootView.removeAllViews();
        }
        // The outgoing container is destroyed before the error container replaces it.
        if (madContainer != null) {
            madContainer.destroy();
        }
        // If ERRORPAGE is not registered, getContainer falls back to EMPTYPAGE.
        madContainer = CompManage.getContainer(CompManage.ERRORPAGE);
        if (madContainer != null) {
            // Recording the error type means the next successful load of any real page type takes
            // the swap branch in initContainer.
            mContainerType = CompManage.ERRORPAGE;
            madContainer.setCompInstance(this);
            madContainer.setMadContext(ctx);
            if (onReloadListener != null) {
                madContainer.setReloadListener(onReloadListener);
            }
            // The error container gets null data. containerInitCallback is not invoked and no
            // parent is linked on this path.
            View view = madContainer.viewContainer(mContext, null);
            rootView.addView(view);
        }
    }

    /**
     * 页面重新加载
     */
    public void reloadContainer() {
        // Reuses src, which holds the first URL ever loaded. After loading A and then B, this
        // fetches A again, with no parent container, and reports to the context listener.
        MADPLogger.d("CompInstance.reloadContainer");
        loadContainer(src, null);
    }

    /**
     * 页面重新加载
     */
    public void reloadContainer(RefreshCallback refreshCallback) {
        // The same reload, but progress goes to the given callback instead of the context
        // listener.
        loadContainer(src, null, refreshCallback);
    }

    public boolean isUIVisible() {
        return isUIVisible;
    }

    /**
     * 设置当前UI是否可见
     *
     * @param UIVisible
     */
    public void setUIVisible(boolean UIVisible) {
        // The flag is only stored here and read through isUIVisible.
        isUIVisible = UIVisible;
    }

    /**
     * 登陆
     */
    public void login() {

    }

    /**
     * 退出登陆
     */
    public void loginOut() {

    }

    /**
     * 加载容器
     *
     * @param url
     * @param parentContainer
     */
    public void loadContainer(String url, MADContainer parentContainer) {
        // Passing a null callback makes progress go to the context listener when the context
        // implements RefreshCallback.
        loadContainer(url, parentContainer, null);
    }

    /**
     * 加载容器
     *
     * @param onRefreshCallback
     */
    public void loadContainer(String url, MADContainer parentContainer, RefreshCallback onRefreshCallback) {
        MADPLogger.d(TAG, "loadContainer: url = " + url);
        // Only one receiver is notified: an explicit callback takes precedence over the context
        // listener, and the same choice applies to error and complete below.
        if (onRefreshCallback != null) {
            onRefreshCallback.beginRefresh();
        } else if (mListener != null) {
            mListener.beginRefresh();
        }
        // src is set only while empty, so the first URL sticks for reloadContainer.
        if (TextTool.isEmpty(src)) {
            src = url;
        }
        NetWorkUtils.getInstance().requestGetString(url, new NetWorkUtils.HttpCallback() {
            @Override
            public void onException(int i, Throwable throwable) {
                MADPLogger.d(TAG, "onException: i = " + i + ", throwable = " + throwable);
                // On an exception the error page is shown first and the error is reported after.
                CompInstance.this.error();
                if (onRefreshCallback != null) {
                    onRefreshCallback.error(throwable);
                } else if (mListener != null) {
                    mListener.error(throwable);
                }
            }

            @Override
            public void onResponse(Object o) {
                MADPLogger.d(TAG, "onResponse: o = " + o);
                // A null response reports the error before showing the error page, which is the
                // reverse of the order in onException.
                if (o == null) {
                    if (onRefreshCallback != null) {
                        onRefreshCallback.error(o);
                    } else if (mListener != null) {
                        mListener.error(null);
                    }
                    CompInstance.this.error();
                    return;
                }
                // complete is reported after initContainer returns, including when initContainer
                // returned early because rootView was null.
                initContainer(parentContainer, o, url);
                if (onRefreshCallback != null) {
                    onRefreshCallback.complete();
                } else if (mListener != null) {
                    mListener.complete();
                }
            }
        });
    }

    public void setContainerInitCallback(ContainerInitCallback containerInitCallback) {
        this.containerInitCallback = containerInitCallback;
    }

    /**
     * initContainer also overwrites this whenever a load is given a non-null parent.
     */
    public void setParentContainer(MADContainer parentContainer) {
        this.parentContainer = parentContainer;
    }

    public MADContainer getParentContainer() {
        return parentContainer;
    }

    public RecyclerView.OnScrollListener getOnScrollListener() {
        return onScrollListener;
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }
}
