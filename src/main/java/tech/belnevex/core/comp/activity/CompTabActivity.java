/*
 * Shows a tabbed home screen built from component groups. initView creates a CompInstance on a
 * FrameLayout root, resolves the group.json address from the context path and starts loadData,
 * whose success hands the returned string to the CompInstance as its container. The first load,
 * whether it succeeds or fails, also requests the ad home config and, when
 * MADCompEngine.checkVersion allows, an update check; their responses create the registered
 * "adfloat", "adbanner" or "update" single components and attach them. Lifecycle events go both to
 * the CompInstance and to the engine's HomeCallbackInterceptor, and onResume may reload the
 * container, refresh components or switch tabs.
 */
package tech.belnevex.core.comp.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import tech.belnevex.core.Engine;
import tech.belnevex.core.comp.CompInstance;
import tech.belnevex.core.comp.CompManage;
import tech.belnevex.core.comp.MADCompEngine;
import tech.belnevex.core.comp.common.MADComponent;
import tech.belnevex.core.comp.common.MADContainer;
import tech.belnevex.core.comp.common.MADSingleComponent;
import tech.belnevex.core.comp.common.RefreshCallback;
import tech.belnevex.core.comp.common.ReloadListener;
import tech.belnevex.core.comp.container.NtbFragmentContainer;
import tech.belnevex.core.comp.interfaces.ContainerInitCallback;
import tech.belnevex.core.comp.interfaces.HomeCallbackInterceptor;
import tech.belnevex.core.comp.interfaces.TabItemClickListener;
import tech.belnevex.core.comp.model.GroupModel;
import tech.belnevex.core.comp.utils.ADUtils;
import tech.belnevex.core.comp.utils.ActionTool;
import tech.belnevex.core.comp.utils.DynamicCarTool;
import tech.belnevex.core.comp.utils.GroupsTool;
import tech.belnevex.core.comp.utils.TextTool;
import tech.belnevex.core.comp.utils.UpdateUtils;
import tech.belnevex.core.container.MADPActivity;
import tech.belnevex.core.container.StageConfig;
import tech.belnevex.core.utils.MADPLogger;

public class CompTabActivity extends MADPActivity implements RefreshCallback, ContainerInitCallback {
	/**
	 * Optional outside listener set through setContainerViewFinishCallback; it is told after this
	 * activity wires the tab click listener.
	 */
	public ContainerInitCallback containerInitCallback;
	protected ViewGroup mContainer;
	private CompInstance compInstance;
	private List<GroupModel> groups = new ArrayList<>();
	private HomeCallbackInterceptor callback;
	private String containerUrl;
	private static final String TAG = "CompActivity";
	/**
	 * Makes loadOtherData do its work once per activity, not again on each reload after an error.
	 */
	private boolean isFirst = true;

	private void loadData(final String url) {

		// On error the CompInstance shows its error state with a reload action that calls loadData
		// again with the same url, so each reload repeats the whole request.
		GroupsTool.loadGroups(url, new GroupsTool.GroupCallback() {
			@Override
			public void error(int errCode, Object data) {
				if (compInstance != null) {
					compInstance.error(new ReloadListener() {
						@Override
						public void reload() {
							loadData(url);
						}
					});
				}
				loadOtherData();
			}

			@Override
			public void success(String obj) {
				if (stageConfig != null) {
					stageConfig.removePlaceHolderComponent();
				}
				// compInstance is set here because initView creates it before the first loadData,
				// and later calls come only from its reload action.
				compInstance.loadContainer(obj, null);
				loadOtherData();
			}
		});
	}

	private void loadOtherData() {
		if (isFirst) {
			isFirst = false;
			processADHome();
			if (MADCompEngine.checkVersion()){
				update();
			}
		}
	}

	private void processADHome() {
		// Both callbacks take the same steps: look up a registered component by name, bind it to
		// this activity's context, create it with the callback parameters, then attach it. A
		// missing component or one that is not a MADSingleComponent is ignored.
		ADUtils.requestConfig(new ADUtils.ADHomeCallback() {
			@Override
			public void processFloat(Object params) {
				if (CompManage.isComponentExist("adfloat")) {
					MADComponent component = CompManage.getComponent("adfloat");
					if (component != null && component instanceof MADSingleComponent) {
						component.setMadContext(ctx);
						((MADSingleComponent)component).onCreate(CompTabActivity.this, null, params);
						if (compInstance != null) {
							MADContainer madContainer = compInstance.getMadContainer();
							// When the CompInstance has no container yet, the component is kept on
							// the CompInstance instead.
							if (madContainer != null) {
								madContainer.addSingleComponent((MADSingleComponent)component);
							} else {
								compInstance.addSingleComp(component);
							}
						}
					}
				}
			}

			@Override
			public void processPopup(Object params) {
				if (CompManage.isComponentExist("adbanner")) {
					MADComponent component = CompManage.getComponent("adbanner");
					if (component != null && component instanceof MADSingleComponent) {
						component.setMadContext(ctx);
						((MADSingleComponent)component).onCreate(CompTabActivity.this, null, params);
						if (compInstance != null) {
							MADContainer madContainer = compInstance.getMadContainer();
							if (madContainer != null) {
								madContainer.addSingleComponent((MADSingleComponent)component);
							} else {
								compInstance.addSingleComp(component);
							}
						}
					}
				}
			}
		});
	}

	private void update() {
		// Same create-and-attach steps as processADHome, for the component registered as "update".
		UpdateUtils.update(this, new UpdateUtils.UpdateCallback() {
			@Override
			public void update(Object params) {
				if (CompManage.isComponentExist("update")) {
					MADComponent component = CompManage.getComponent("update");
					if (component != null && component instanceof MADSingleComponent) {
						component.setMadContext(ctx);
						((MADSingleComponent)component).onCreate(CompTabActivity.this, null, params);
						if (compInstance != null) {
							MADContainer madContainer = compInstance.getMadContainer();
							if (madContainer != null) {
								madContainer.addSingleComponent((MADSingleComponent)component);
							} else {
								compInstance.addSingleComp(component);
							}
						}
					}
				}
			}
		});
	}

	@Override
	protected boolean backPressed() {
		// The CompInstance gets the press first; if it does not take it, a registered "exitalert"
		// single component is created and the press is consumed. Only when neither applies does it
		// return false.
		if (compInstance!=null && compInstance.onActivityBack()){
			return true;
		}

		MADComponent component = CompManage.getComponent("exitalert");
		if (component!=null && component instanceof MADSingleComponent){
			component.setMadContext(ctx);
			((MADSingleComponent)component).onCreate(this,null,null);
			return  true;
		}
		return false;
	}

	@Override
	public void beginRefresh() {
		if (stageConfig!=null) {
			stageConfig.processPlaceHolderImage();
		}
	}

	@Override
	public void complete() {
		MADPLogger.d(TAG, "CompTabActivity.complete");
		if (stageConfig!=null) {
			stageConfig.removePlaceHolderComponent();
		}
	}

	@Override
	public void containerViewFinishCallback(String containerId, View containerView) {
		// Called by the CompInstance when a container view is ready; for a fragment tab container
		// the tab click listener is installed before the outside listener is told.
		MADContainer container = getCompInstance().getMadContainer();
		if (container instanceof NtbFragmentContainer) {
			NtbFragmentContainer ntbFragmentContainer = (NtbFragmentContainer) container;
			ntbFragmentContainer.setTabItemClickListener(getTabItemClickListener());
		}
		if (null != containerInitCallback) {
			containerInitCallback.containerViewFinishCallback(containerId, containerView);
		}
	}
	public TabItemClickListener getTabItemClickListener(){
		// Returns null here; a subclass can override it to receive tab clicks.
		return null;
	}
	@Override
	public void error(Object data) {
		showErrorPage();
		if (stageConfig!=null) {
			stageConfig.removePlaceHolderComponent();
		}
	}
	public CompInstance getCompInstance(){
		return  this.compInstance;
	}

	/**
	 * Left empty, so unlike CompActivity the superclass initData is not called.
	 */
	@Override
	public void initData(Bundle savedInstanceState) {

	}

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		MADPLogger.d(TAG, "init ---------------- ::bundle = " + this.getIntent().getExtras().getString("__Path"));
		Bundle bundle = this.getIntent().getExtras();
		mContainer = new FrameLayout(this);
		FrameLayout fm = (FrameLayout) this.mContainer;
		compInstance = new CompInstance(this, fm, ctx);
		// Set right after construction and before loadData, so the first container view already
		// reports back here.
		compInstance.setContainerInitCallback(this);
		DynamicCarTool.init(this, 4);
		setContentView(this.mContainer);
		String url = ctx.getPath();
		// Turns the context path into the group.json address; if that gives an empty result, the
		// relative "./native/data/group.json" form is used.
		url = TextTool.toMADPUrl(url, "/native/data/group.json");
		if (TextTool.isEmpty(url)) {
			url = TextTool.toMADPUrl("./native/data/group.json");
		}
		MADPLogger.d(TAG, "init ---------------- url::" + url);
		String key = null;
		if (bundle != null) {
			key = bundle.getString("__Name");
		}

		loadData(url);

		// Fetched after loadData starts; until this runs, the lifecycle forwards to it are skipped
		// by their null checks.
		callback = MADCompEngine.getCallback();
	}

	public void login() {
		this.compInstance.login();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (null != compInstance) {
			compInstance.onActivityResult(requestCode, resultCode, data);
		}
		if (this.callback != null) {
			this.callback.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != compInstance) {
			compInstance.onActivityDestroy();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (compInstance!=null) {
			compInstance.onActivityPause();
		}
		if (this.callback != null) {
			this.callback.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (compInstance != null) {
			// At most one refresh runs per resume, the container reload taking precedence; after a
			// reload "CONTAINER_REFRESH" is stored as "no", while the components flag is not reset
			// here.
			if ("yes".equals(Engine.isRefreshNativeContainer())) {
				compInstance.reloadContainer();
				Engine.sessionSetString("CONTAINER_REFRESH", "no");
			} else if ("yes".equals(Engine.isRefreshNativeComponents())) {
				compInstance.refreshComps("onResumeRefresh", null);
			}
		}
		if (this.callback != null) {
			this.callback.onResume();
		}
		// A pending page id from ActionTool selects its tab, and it is cleared on each resume
		// whether or not a tab was selected, so a request is acted on at most once.
		String homePageId = ActionTool.getPageId();
		if (!TextTool.isEmpty(homePageId)){
			selectTab(homePageId);
		}
		ActionTool.setPageId(null);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (compInstance != null) {
			compInstance.onActivityStart();
		}
		if (this.callback != null) {
			this.callback.onStart();
		}
	}

	@Override
	protected void onStop() {
		// Passed on before super.onStop, the reverse of the other lifecycle methods.
		if (compInstance!=null) {
			compInstance.onActivityStop();
		}
		if (this.callback != null) {
			this.callback.onStop();
		}
		super.onStop();
	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 *  跳转到对应fragment
	 */
	public void selectTab(String key){
		// Does nothing unless the current container is an NtbFragmentContainer.
		MADContainer container = getCompInstance().getMadContainer();
		if (container instanceof NtbFragmentContainer) {
			NtbFragmentContainer ntbFragmentContainer = (NtbFragmentContainer) container;
			ntbFragmentContainer.selectTab(key);
		}
	}
	public void setContainerViewFinishCallback(ContainerInitCallback containerViewFinishCallback){
		this.containerInitCallback = containerViewFinishCallback;
	}

	private void showErrorPage() {
	}

}
