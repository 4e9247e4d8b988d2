/*
 * Hosts a web page on top of the CompJSActivity setup. initView applies web settings, then
 * installs a WebViewClient that closes the screen on pages without domain permission. On the
 * authorization page that client injects a script bridge and a fixed referrer, and it turns
 * error-code redirects into a session value. Page calls on the bridge reach the Java object
 * registered in initSetting, and replies come back through window.nativeCallback. A thin bar
 * tracks load progress, and a static dialog is created in initView, shown and hidden through the
 * static helpers, and cleared in onDestroy.
 */
package com.melvitix.iap.ui;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.utils.H5Utils;
import com.melvitix.iap.utils.JavascriptMethod2;
import com.elsario.base.R;
import com.elsario.base.http.Api;
import com.elsario.base.tool.LogU;
import com.elsario.base.view.MyProgressDialog;

import tech.belnevex.core.Engine;
import tech.belnevex.core.MADWebView;
import tech.belnevex.core.comp.activity.CompJSActivity;
import tech.belnevex.core.jsbridge.BridgeHandlerManager;

public class CustomCompJSActivity extends CompJSActivity {

    public final static String TAG = "CustomCompJSActivity";

    /**
     * Static, so showLoading and hideLoading work without an activity reference; it holds the
     * dialog from the latest initView, and after onDestroy sets it to null both helpers do
     * nothing.
     */
    public static MyProgressDialog progressDialog;

    private ProgressBar mProgressbar;


    private BridgeHandlerManager bridgeHandlerManager;


	/**
	 * Defines a global bridge whose call(name, data, callback) turns data into JSON and posts name
	 * and JSON to the "alipayjs" interface added in initSetting. It also keeps callback in
	 * window.globalCallback. The native side answers by calling window.nativeCallback with a JSON
	 * string, which is parsed and handed to the callback stored last, so only the most recent call
	 * receives replies.
	 */
	private String jsMain = "javascript:var AlipayJSBridge = {call: function(name, data, callback) {" +
			"\t\t\t\tvar param = JSON.stringify(data)\n" +
			"\t\t\t\tconsole.log(\"name:\"+name+\"--param:\"+param);\n" +
			"\t\t\t\twindow.alipayjs.postMessage(name,param);\n" +
			"\t\t\t\twindow.globalCallback = callback;\n" +
			"\t\t\t\twindow.nativeCallback = function(json) {\n" +
			"\t\t\t\t\tvar obj = JSON.parse(json);\n" +
			"\t\t\t\t\twindow.globalCallback(obj);\n" +
			"\t\t\t\t};\n" +
			"\t\t\t}\n" +
			"\t\t};";

	private String url = "https://openapi.boc.cn/authorization/bocAuthorization/authorization.html?source=WECHATHKD&showTitle=0&targetProd=eyJib2R5IjoiOWNkNDc4NGYyNGE4OGViN2M5OTkyMDRkMmZlNDhkOGU2ZGFkNDgyYTgyODFkMmIwMjc2OGI1NTNkMWFlYjA5N2U5YzczMTE4MjAzODQ4YzNmM2EwNWQxYjU5OTgyZWNhOGM5MTkwMzg5OTIwNjNjMTYxZGVkYTQ0N2Q2N2RlYTQ5NTQ3OTgyNDczMjAyZjkzYjI4ZjUyZTE3NTA4N2RkNSIsInNrZXkiOiI3YzMzOGViNGFiMDRkODliMTQ3MjBmYjI2NzEzODExNDU1MGM2MDU1MWNiNjFjOGYwMzhjMTcwMmNjYmJiM2JhYTI1OWU3YTcyZDEzOWZmNTc4NTU4ZjI2OWI0YWI4MWM0Y2RmMDk0MmVjZTEzYjIyOWQzNzI3MTYxNmQzOWRhZDgyZDM4ZDY3OWNmNTc5NTgzOTE5NmNmMTZjM2YwNThhNTEyMmY0M2U5NzE1ZjhjMjdlYmRkMDUwNTk1OTUyZTdlNjBmNTg5Yjc0Njg5MjUwNDZlNjBiNmNiY2E5YjdiZTNjMjk5ODdiMzY2ZDBhNmUxMWM3NWZkOGRiMTNhY2Y1YjgzZjljNzMzODFiOTg2MjI2ZjIzMmM2MjA1OGRlZDJlMCIsImhtYWMiOiI5NmY4YWI5ZGNmMzFjY2ZjZGRhMDQ0MjFjZmVlNDFjY2IxZjc0ODI3NjVhYThiOTIxZmJjZTIwZWU0YzQ3NGJhIn0=&nameByte=6IOh5q2M";
	private String murl = "http://openppt.boc.cn/authorization/bocAuthorization/authorization.html?source=WECHATHKD&showTitle=0&targetProd=eyJib2R5IjoiNzEwNjk3YzJmOWQyZTYwY2M3OGVmYmY4NDFiYTFiM2ZhMzI2ZDg5MTNjZDNlOWUxMWU2MWZkMjlkMGY4NDk0OWFjMWRkYWIzMDAwNTYwMmM1NmVjNjk0YWVlNjBkMjQ1N2Q3YjljYjY2NGExZjBjNGI5MDhmMGE4Y2VlYjlkNTJhYTcwZTMyMDcxNTdkNjNmZjJmNDg3M2MxZjYzNTY0OSIsInNrZXkiOiIwNDU1YzU0YTc1NGNkZTQ4MDg4YTU5NDVjYjU1YTgzMTljZGEwZWY5NDFhNGYyMDk3ZjNmYjk3Y2MzNDQ0ZDA1NjhlM2ZiZDNlYzRjYTAxZjI4NmM4NTdiNDIxZWQ2NjBlYzk2ZjRlNGE4ODA1MjBkYWM2NzlkM2RmMGI0YTkyNTVmNmMxZTg1MDc0NGZkODQwY2M3MmZjNWMyNGFmODcwMmZmY2U2ZmUyMDAyMTVhMThhNDJmNDVkNjA4MzVhNTNjMjFjNTNjNTgwNjRiOTIyZDY3YjBjNTI3MGIzMTM4ZWU3OGRjZWU0NWVlNWIyM2Q4N2ZjMWQyZTc3OGJmYTE3NDM3YWY0Mzg1MjU3ZjM4N2NiNWRkZWM0MmY2MzdiMTc4OCIsImhtYWMiOiJmMzcyNWExZWJlZGQwMTUzYTBiMzg0YTFmMjQxNmNiMGEzYWM4NjNiZDVjOTZjZmVkNjE5MzY1MGZiYmIxNGE4In0=&nameByte=6IOh5q2M";

	@Override
	public void initView(Bundle bundle) {
		// The base initView runs first; mWebView and getBridgeHandlerManager used below come from
		// the base class.
		super.initView(bundle);
		LogU.d(TAG + " ---" + " initView---");

		progressDialog = new MyProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(true);
		progressDialog.setMessage("加载中");

		// Kept in a field so the client below can forward URL and page-finished events to it.
		bridgeHandlerManager = getBridgeHandlerManager();
		// Settings and the JavaScript interface are applied before the client is set.
		initSetting();
		// This client takes over the web view's callbacks, so bridge handling is passed to
		// bridgeHandlerManager by hand in the overrides below.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				LogU.d(TAG, "onPageStarted url:" + url);
				//检查一下是否有域名访问权限
				if (!H5Utils.hasDomainPermission(url)) {
					finish();
					return;
				}

				// Runs at every page start whose URL contains this path, so the bridge and the
				// referrer getter are installed again on each such load; document.referrer then
				// returns Api.getReferrer().
				if (url.contains("authorization/bocAuthorization/authorization.html")) {
					LogU.d(TAG, "增加js Referrer完成");
					view.evaluateJavascript(jsMain, null);
					view.evaluateJavascript("javascript:document.__defineGetter__('referrer', function () { return '" + Api.getReferrer() + "'; });", null);
				}

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (bridgeHandlerManager != null) {
					// For a URL that begins with referrer + "/?errorcode=", the code is the rest
					// minus its last character, e.g. ".../?errorcode=E01/" gives "E01". That code
					// is stored as {"errorcode":"E01"} under "sapAuthStatus", then the view steps
					// back and true cancels the load.
					if (url.contains(Api.getReferrer() + "/?errorcode=")) {
						String errorcde = url.substring((Api.getReferrer() + "/?errorcode=").length(), url.length() - 1);
						LogU.d(TAG, "errorcde:" + errorcde);
						JSONObject obj = new JSONObject();
						obj.put("errorcode", errorcde);
						Engine.sessionSetString("sapAuthStatus", obj.toString());
						mWebView.goBack();
						return true;
					}
					// Other URLs go to the bridge manager; with no manager, false lets the web
					// view load the URL itself.
					return bridgeHandlerManager.shouldOverrideUrlLoading(view, url);
				}
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (bridgeHandlerManager != null) {
					bridgeHandlerManager.onPageFinished(view, url);
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}
		});


		//进度条   start
		mProgressbar = new ProgressBar(this, null,
				android.R.attr.progressBarStyleHorizontal);
		// Full width and 10 raw pixels high.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 10);
		mProgressbar.setLayoutParams(lp);
		mProgressbar.setProgressDrawable(this.getDrawable(R.drawable.layer_list_progress_bg));
		// addContentView lays the bar over the layout the base class already set.
		addContentView(mProgressbar, lp);
		//进度条   end


	}


	@Override
	public void onProgressChanged(int progress) {
		super.onProgressChanged(progress);
		mProgressbar.setProgress(progress);
		// At 100 the bar hides after a 300 ms delay so the full bar shows briefly; any lower value
		// makes a hidden bar visible again.
		if (progress == 100) {
			//加载完毕进度条消失
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mProgressbar.setVisibility(View.GONE);
				}
			}, 300);
		} else {
			if (mProgressbar.getVisibility() == View.GONE)
				mProgressbar.setVisibility(View.VISIBLE);
		}
	}

	public void initSetting() {
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLoadWithOverviewMode(false); //加载一般宽度的网页
		settings.setSaveFormData(true);//保存表单数据
		settings.setSupportZoom(true);//支持缩放
		settings.setBuiltInZoomControls(true); // 显示放大缩小
		settings.setDisplayZoomControls(false);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setUseWideViewPort(true);
		settings.setJavaScriptEnabled(true); //启用js
		settings.setBlockNetworkImage(false); //加载网络图片
		settings.setDomStorageEnabled(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); //单列显示
		// Mixed-content mode lets an HTTPS page load some HTTP subresources on API 21 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		MADWebView.setWebContentsDebuggingEnabled(false);
		// Text zoom 100 and initial scale 100 keep pages at their unscaled size whatever the
		// system font size.
		settings.setTextZoom(100);
		mWebView.setInitialScale(100);



		settings.setLoadsImagesAutomatically(true);
		if (Build.VERSION.SDK_INT >= 17) {
			// The name "alipayjs" must match window.alipayjs in jsMain, or the bridge script's
			// postMessage call has no target.
			mWebView.addJavascriptInterface(new JavascriptMethod2(this, mWebView), "alipayjs");
		} else {
			mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
		}
	}


	/**
	 * A null dialog makes this a no-op, and any exception from show() is ignored.
	 */
	public static void showLoading() {
		try {
			if (progressDialog != null && !progressDialog.isShowing())
				progressDialog.show();
		} catch (Exception e) {
		}
	}

	public static void hideLoading() {
		LogU.d("---hideLoading----1111" + (progressDialog != null));
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				LogU.d("---hideLoading----2222");
				progressDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The dialog is dismissed before the static field is cleared, so no shown dialog is left
		// pointing at this activity.
		hideLoading();
		progressDialog = null;
		LogU.d(TAG + "  --" + " onDestroy");
	}
}
