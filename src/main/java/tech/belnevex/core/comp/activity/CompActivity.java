/*
 * Hosts a component page in an activity: initView builds a FrameLayout root, wraps it in a
 * CompInstance with the activity context and asks it to load the container at the context's path.
 * Each lifecycle callback and activity result is passed on to that CompInstance once it exists.
 * The RefreshCallback methods drive the stage placeholder: beginRefresh shows its image, and
 * complete and error remove it.
 */
package tech.belnevex.core.comp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import tech.belnevex.core.comp.CompInstance;
import tech.belnevex.core.comp.common.RefreshCallback;
import tech.belnevex.core.container.MADPActivity;
import tech.belnevex.core.container.StageConfig;
import tech.belnevex.core.utils.MADPLogger;

/**
 * Activity 面板
 */

public class CompActivity extends MADPActivity implements RefreshCallback {

	/**
	 * Root view created in initView; it is always a FrameLayout, so the cast for CompInstance
	 * holds.
	 */
	protected ViewGroup container;

	/**
	 * Null until initView runs, which is why each lifecycle forward checks it first.
	 */
	private CompInstance compInstance =null;

	public CompActivity() {
		super();
	}

	@Override
	public void beginRefresh() {
		if (stageConfig!=null) {
			stageConfig.processPlaceHolderImage();
		}
	}

	@Override
	public void complete() {
		if (stageConfig!=null) {
			stageConfig.removePlaceHolderComponent();
		}
	}

	@Override
	public void error(Object data) {
		// On failure the placeholder is removed just as in complete, after the error page hook has
		// run.
		showErrorPage();
		if (stageConfig!=null) {
			stageConfig.removePlaceHolderComponent();
		}
	}

	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
	}

	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		MADPLogger.d("CompActivity", "init ---------------- ::bundle = "+this.getIntent().getExtras().getString("__Tag"));
		Bundle bundle =this.getIntent().getExtras();
		container	=	new FrameLayout(this);
		FrameLayout fm	=	(FrameLayout)this.container;

		// The CompInstance is built on the container before setContentView, and loadContainer is
		// called last, after the root is the content view.
		compInstance = new CompInstance(this,fm, ctx);
		setContentView(this.container);
		// The page address comes from the context path, not from the intent extras.
		String url	=	ctx.getPath();
		MADPLogger.d("CompActivity", "init ---------------- url::"+url);

		String key=null;
		if (bundle!=null) {
			key = bundle.getString("__Name");
		}
		compInstance.loadContainer(url ,null);
	}


	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (null != compInstance){
			compInstance.onActivityResult(requestCode,resultCode,data);
		}
	}

	protected  void  onStop(){
		// Passed on before super.onStop, the reverse of the start, resume and pause paths, where
		// super runs first.
		if (null != compInstance){
			compInstance.onActivityStop();
		}
		super.onStop();
	}

	protected void onPause() {
		super.onPause();
		if (null != compInstance){
			compInstance.onActivityPause();
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		if (null != compInstance){
			compInstance.onActivityDestroy();
		}
	}
	protected void onResume(){
		super.onResume();
		if (compInstance != null){
			compInstance.onActivityResume();
		}
	}
	protected void onStart(){
		super.onStart();
		if (compInstance != null){
			compInstance.onActivityStart();
		}
	}


	private void showErrorPage() {
	}
	
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	 
}
