/*
 * Hosts one page inside a fragment and loads it lazily. onCreateView inflates the layout and
 * creates a CompInstance on it with whatever MADContext has been set so far. The page URL,
 * container and scroll listener are read only when the load happens, which is once both the view
 * exists and the fragment counts as visible. Visibility can arrive through setUserVisibleHint,
 * onHiddenChanged or the visibleOnCreate flag, before or after onViewCreated. Lifecycle callbacks
 * are passed to the CompInstance, and activity results to its container unless the fragment is
 * hidden.
 */
package tech.belnevex.core.comp.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import tech.belnevex.core.ContextPool;
import tech.belnevex.core.Engine;
import tech.belnevex.core.R;
import tech.belnevex.core.comp.CompInstance;
import tech.belnevex.core.comp.utils.TextTool;
import tech.belnevex.core.utils.MADPLogger;

public class PageFragment extends Fragment {

    /**
     * Read once, when onCreateView creates the CompInstance, so setMadContext has to be called
     * before the view is created.
     */
    private ContextPool.MADContext madContext;
    /**
     * Stored already converted by TextTool.toMADPUrl and read only when the page loads.
     */
    private String pageUrl;
    private View rootView;
    private MADContainer madContainer;
    private RecyclerView.OnScrollListener scrollListener;
    private CompInstance compInstance;
    private boolean userVisible;//Fragment是否可见
    private boolean viewCreated;//view是否已经创建
    private boolean visibleOnCreate = false;//创建时是否可见
    private String pageName;
    /**
     * Passed to the CompInstance only when a scroll listener is set; the default is true.
     */
    private boolean scrollState = true;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are dropped while the fragment is hidden.
        if(isHidden()){
            return;
        }
        compInstance.getMadContainer().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.container_ntb_fragment, container, false);
        MADPLogger.d("BaseFragment", this + "onCreateView: inflater = " + inflater + ", container = " + container + ", savedInstanceState = " + savedInstanceState + ", rootView = " + rootView);
        // The instance exists before onViewCreated sets viewCreated, so any load triggered
        // afterwards finds it.
        initCompInstance();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (compInstance != null) {
            compInstance.onActivityDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With both flags reset, a newly created view must become visible again before the page is
        // loaded into it.
        viewCreated = false;
        userVisible = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        MADPLogger.e("BaseFragment", this + "::" + pageName + "onHiddenChanged: " + hidden);
        if (!hidden) {
            userVisible = true;
            loadIfVisible();
            // Showing the fragment again after the first load does not reload it, because
            // loadIfVisible cleared viewCreated; only downToRefresh reaches the page. Example:
            // show (loads and refreshes), hide, show (refresh only).
            MADContainer aContainer = getCompInstance().getMadContainer();
            if (aContainer != null) {
                aContainer.downToRefresh();
            }

        } else {
            userVisible = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (compInstance != null) {
            compInstance.onActivityPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (compInstance != null) {
            // UI visibility is set from isHidden on every resume, before the resume is passed on.
            compInstance.setUIVisible(!isHidden());
            compInstance.onActivityResume();
            // On each resume while shown, components get the "onResumeRefresh" event, unless the
            // engine setting returns "yes".
            if(!isHidden()&&!"yes".equals(Engine.isRefreshNativeComponents())){
                compInstance.refreshComps("onResumeRefresh",null);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (compInstance != null) {
            compInstance.onActivityStart();
        }
    }

    @Override
    public void onStop() {
        // The instance is stopped before the base class finishes its own stop.
        if (compInstance != null) {
            compInstance.onActivityStop();
        }
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MADPLogger.e("BaseFragment", this + "onViewCreated: setUserVisibleHint");
        viewCreated = true;
        // With visibleOnCreate set, the page loads in this call without waiting for any visibility
        // callback.
        if (visibleOnCreate)
            userVisible = true;
        loadIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        MADPLogger.e("BaseFragment", this + "setUserVisibleHint: " + isVisibleToUser);
        // A true hint that arrives before onViewCreated only sets userVisible; the load then
        // happens in onViewCreated.
        if (isVisibleToUser) {
            userVisible = true;
            loadIfVisible();
        } else {
            userVisible = false;
        }
    }

    /**
     * 如果满足条件将会加载数据
     */
    private void loadIfVisible() {
        //两者都为真表示准备就绪
        if (viewCreated && userVisible) {
            loadPageContent();
            //下面两个条件为假，确保只加载一次
            viewCreated = false;
            userVisible = false;
            printLog("可见,加载数据");
        }
    }

    private void initCompInstance() {
        compInstance = new CompInstance(getContext(), (ViewGroup) rootView, madContext);
    }

    private void loadPageContent() {

        // The scroll state is applied only together with a listener, so setScrollState alone has
        // no effect.
        if (null != scrollListener) {
            compInstance.setOnScrollListener(scrollListener);
            compInstance.setScrollState(this.scrollState);
        }

        // pageUrl and madContainer are read here, so their setters may run at any time before the
        // load.
        compInstance.loadContainer(pageUrl, madContainer);
    }

    private void printLog(String log) {
        MADPLogger.d("BaseFragment", "printLog: " + log);
    }

    public void setMadContainer(MADContainer madContainer) {
        this.madContainer = madContainer;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setVisibleOnCreate(boolean visibleOnCreate) {
        this.visibleOnCreate = visibleOnCreate;
    }

    public void setPageUrl(String pageUrl) {
        // Converted when set, so pageUrl always holds the converted form.
        this.pageUrl = TextTool.toMADPUrl(pageUrl);
    }

    public void setScrollListener(RecyclerView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public CompInstance getCompInstance() {
        return compInstance;
    }

    public void setMadContext(ContextPool.MADContext madContext) {
        this.madContext = madContext;
    }

    public void setScrollState(boolean state) {
        this.scrollState = state;
    }
}
