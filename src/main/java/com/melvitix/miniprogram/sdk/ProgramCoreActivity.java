/*
 * Hosts one mini program in a WebView. onCreate reads the intent extras and reuses the WebView
 * cached for the program id or builds a new one. It then binds a jsBridge to it and attaches it to
 * the page. When no direct url was passed, it fetches the program details, scan launches using the
 * version lookup. The package is then checked or downloaded through WorkResourceManager, and the
 * local index page is loaded. Program details land in programInfoBean for the share dialog, and
 * startTime and endTime time the visit for the tracking plugin.
 */
package com.melvitix.miniprogram.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.melvitix.miniprogram.sdk.bean.ProgramInfoBean;
import com.melvitix.miniprogram.sdk.common.Contacts;
import com.melvitix.miniprogram.sdk.database.CollectionDataBase;
import com.melvitix.miniprogram.sdk.http.BaseData;
import com.melvitix.miniprogram.sdk.http.ClientManager;
import com.melvitix.miniprogram.sdk.http.WorkResourceManager;
import com.melvitix.miniprogram.sdk.http.listener.OnCallBack;
import com.melvitix.miniprogram.sdk.plugin.CSIIBuryPointPlugin;
import com.melvitix.miniprogram.sdk.plugin.PluginManager;
import com.melvitix.miniprogram.sdk.setting.CustomWebViewClient;
import com.melvitix.miniprogram.sdk.setting.MINIEngine;
import com.melvitix.miniprogram.sdk.setting.WebViewSettings;
import com.melvitix.miniprogram.sdk.utils.ActivityMapUtils;
import com.melvitix.miniprogram.sdk.utils.AndroidBug5497Workaround;
import com.melvitix.miniprogram.sdk.utils.AppMapUtils;
import com.melvitix.miniprogram.sdk.utils.GrayDataManager;
import com.melvitix.miniprogram.sdk.utils.PermissionUtils;
import com.melvitix.miniprogram.sdk.widget.ShareDialog;

import java.util.HashMap;
import java.util.Map;

import tech.belnevex.core.jsbridge.BridgeHandlerManager;
import tech.belnevex.core.jsbridge.LogUtils;

public class ProgramCoreActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    private BridgeHandlerManager bridgeHandlerManager;
    private ImageView iv_shared, iv_close;
    private CollectionDataBase dataBase;
    // 小程序详情
    private ProgramInfoBean programInfoBean;
    /**
     * appSeq starts empty but is always replaced in getActivityParams, either by the intent extra
     * or by the engine's default.
     */
    private String procSeq, procVersionSeq, userId, appSeq = "", url;
    // 调用分享所需参数
    private boolean isScan;
    private String codeType;
    private LinearLayout ll_title, ll_webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_detail_core);
        // 解决软键盘遮盖webView问题
        AndroidBug5497Workaround.assistActivity(this);
        getActivityParams();
        initView();
        dataBase = new CollectionDataBase(this);
        BridgeHandlerManager.Builder builder = new BridgeHandlerManager.Builder()
                .setLogger(MINIEngine.isLogger());
        // Reuses the WebView cached under this program id by an earlier, non-scan visit; null
        // means none was cached.
        webView = AppMapUtils.get(procSeq);
        // A status of 0 from the engine makes it request authorization for this user before the
        // program is set up.
        if (0 == MINIEngine.getSdkStatus()) {
            MINIEngine.requestAuth(this, userId);
        }
        if (null == webView) {
            webView = new WebView(ProgramCoreActivity.this);
            // 设置webView
            WebViewSettings webViewSettings = new WebViewSettings(webView);
            webViewSettings.init();
        }
        // A cached WebView lost its bridge with the activity that made it: each screen binds its
        // own, and loads the program again, which also points the resource manager back at it.
        // 初始化jsBridge
        bridgeHandlerManager = builder.setWebClientType(1).build();
        bridgeHandlerManager.init(this, webView);
        LogUtils.d(ProgramCoreActivity.class, "jsBridge init success");
        CustomWebViewClient customWebViewClient = new CustomWebViewClient(webView, bridgeHandlerManager);
        customWebViewClient.setWebViewClient();
        LogUtils.d(ProgramCoreActivity.class, "webView register jsBridge complete");
        // Only starts the asynchronous lookup; the WebView is loaded later from the callback,
        // after it has been attached below.
        requestData();
        // A cached WebView can still be a child of an earlier screen's container, and a view with
        // a parent cannot be added again, so that container is cleared first.
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        LinearLayout.LayoutParams linearLayout_Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(linearLayout_Params);
        if (ll_webView != null) {
            ll_webView.addView(webView);
        }
        // A direct url bypasses the detail lookup that requestData skipped and is loaded at once.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        // WebViews opened from a scan are not cached, so a scanned version never replaces the
        // cached instance for this program id.
        if (!isScan) {
            AppMapUtils.put(procSeq, webView);
        }
        ActivityMapUtils.put(procSeq, this);
        setPlugin(url);
    }

    /**
     * 获取传递过来的参数
     */
    private void getActivityParams() {
        appSeq = getIntent().getStringExtra("appSeq");
        // An empty or missing extra falls back to the app id configured in the engine.
        if (TextUtils.isEmpty(appSeq)) {
            appSeq = MINIEngine.getAppSeq();
        }
        procSeq = getIntent().getStringExtra("procSeq");
        userId = getIntent().getStringExtra("userId");
        // 调用分享所需参数
        isScan = getIntent().getBooleanExtra("isScan", false);
        codeType = getIntent().getStringExtra("codeType");
        procVersionSeq = getIntent().getStringExtra("procVersionSeq");
        url = getIntent().getStringExtra("url");
    }

    /**
     * 请求小程序信息
     */
    private void requestData() {
        // Nothing is fetched when a url was passed, because onCreate loads that url directly.
        if (TextUtils.isEmpty(url)) {
            if (isScan) {
                requestVersionDetail(procSeq, userId);
            } else {
                requestDetail(procSeq, userId);
            }
        }
    }

    /**
     * 请求想详情
     *
     * @param procSeq
     * @param userId
     */
    private void requestDetail(final String procSeq, final String userId) {
        ClientManager.requestDetail(appSeq, GrayDataManager.getBaseGrayData(this), procSeq, userId, new OnCallBack<BaseData>() {
            @Override
            public void onSuccess(BaseData data) {
                // Any code other than the success code is dropped without a message, so the page
                // stays blank.
                if (!Contacts.REQUEST_SUCCESS_CODE.equals(data.getCode())) {
                    return;
                }
                programInfoBean = JSON.parseObject(data.getData(), ProgramInfoBean.class);
                String s = String.valueOf(programInfoBean);
                LogUtils.d(ProgramCoreActivity.class,"bean:"+s);
                // The response carries no user or time, so both are stamped before the record is
                // saved to the local usage table.
                programInfoBean.setUserId(userId);
                programInfoBean.setUseTime(System.currentTimeMillis());
                dataBase.insertUse(programInfoBean);
                loadUrl(programInfoBean);
            }

            @Override
            public void onFailure(String code, String msg, Exception ex) {
                String s = String.valueOf(ex);
                LogUtils.d(ProgramCoreActivity.class, "fail: " + code + " msg:" + msg + " ex:" + s);
            }
        });
    }

    /**
     * 请求版本详情
     *
     * @param procSeq
     * @param userId
     */
    private void requestVersionDetail(final String procSeq, final String userId) {
        ClientManager.requestVersionDetail(appSeq, procSeq, codeType, procVersionSeq, userId, new OnCallBack<BaseData>() {
            @Override
            public void onSuccess(final BaseData baseData) {
                // Unlike requestDetail, a successful version lookup is not saved to the usage
                // table.
                if (Contacts.REQUEST_SUCCESS_CODE.equals(baseData.getCode())) {
                    programInfoBean = JSON.parseObject(baseData.getData(), ProgramInfoBean.class);
                    String s = String.valueOf(programInfoBean);
                    LogUtils.d(ProgramCoreActivity.class, "baseData:" + s);
                    loadUrl(programInfoBean);
                } else if ("300002".equals(baseData.getCode())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ProgramCoreActivity.this, baseData.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onFailure(String code, String msg, Exception ex) {
                String s = String.valueOf(ex);
                LogUtils.d(ProgramCoreActivity.class, "fail:" + s);
            }
        });
    }

    /**
     * 加载URL
     *
     * @param bean
     */
    private void loadUrl(ProgramInfoBean bean) {
        // Matches the cached package by program id, package path, key and version number; the
        // callback fires when the package is ready.
        WorkResourceManager.getInstance().checkCacheWithAppletId(bean.getProcSeq(), bean.getPackagePath(), bean.getProcKey(), bean.getVersionNo(),
                new WorkResourceManager.DownloadCallback() {
            @Override
            public void download() {
                // WebView calls must run on the UI thread, so the local index page load is posted
                // there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("http://127.0.0.1/index.html");
                    }
                });

            }
        });

    }

    /**
     * 初始化view
     */
    private void initView() {
        iv_shared = findViewById(R.id.iv_shared_core);
        iv_close = findViewById(R.id.iv_close_core);
        ll_webView = findViewById(R.id.ll_webView_core);
        ll_title = findViewById(R.id.ll_title_core);
        // The title bar is offset only when it exists and is visible; its top margin is the status
        // bar height plus 22.
        if (ll_title != null&&ll_title.getVisibility()== View.VISIBLE) {
            RelativeLayout.LayoutParams parentParams = (RelativeLayout.LayoutParams) ll_title.getLayoutParams();
            setMarginStatusBarHeight(parentParams, ll_title, 22);
        }
        if (null != iv_shared&&iv_shared.getVisibility()== View.VISIBLE) {
            iv_shared.setOnClickListener(this);
        }
        if (null != iv_close&&iv_close.getVisibility()== View.VISIBLE) {
            iv_close.setOnClickListener(this);
        }
    }

    /**
     * 设置埋点
     *
     * @param url
     */
    private void setPlugin(String url) {
        // Start of the visit; onStop subtracts this from endTime, so it is not reset when the
        // screen is only restarted.
        startTime = System.currentTimeMillis();
        Map<String, Object> extraProperty = new HashMap<>();
        extraProperty.put("procSeq", procSeq);
        // url is null when the program was opened by id, so the page-view event records a null
        // url.
        extraProperty.put("url", url);
        CSIIBuryPointPlugin plugin = PluginManager.getCsiiBuryPointPlugin();
        if (null != plugin) {
            plugin.pageView(ProgramCoreActivity.this, "pageInfo", extraProperty);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The bridge sees every result first, so calls started from the page get their answers.
        if (null != bridgeHandlerManager) {
            bridgeHandlerManager.onActivityResult(requestCode, resultCode, data);
        }
        // Request 1000 replaces the user id with the returned "data" extra; only later uses such
        // as sharing see it, because the detail request has already been sent.
        if (1000 == requestCode && null != data) {
            userId = data.getStringExtra("data");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are passed on to the shared PermissionUtils instance.
        PermissionUtils.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.iv_shared_core) {
            ShareDialog dialog = new ShareDialog(ProgramCoreActivity.this, appSeq, procSeq, userId, codeType, procVersionSeq, isScan, null != programInfoBean ? programInfoBean.getProcName() : "",
                    null != programInfoBean ? programInfoBean.getIcon() : "");
            dialog.show();
        } else if (id == R.id.iv_close_core) {
            finish();
            overridePendingTransition(0, R.anim.activity_close);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history; only when there is none does the default
        // handling run, which closes the screen through onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()){
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Duration is measured from onCreate, e.g. created at 1000 ms and stopped at 6000 ms
        // reports 5000 ms.
        endTime = System.currentTimeMillis();
        Map<String, Object> extraProperty = new HashMap<>();
        extraProperty.put("procSeq", procSeq);
        CSIIBuryPointPlugin plugin = PluginManager.getCsiiBuryPointPlugin();
        if (null != plugin) {
            plugin.pageLeave(ProgramCoreActivity.this, endTime - startTime, extraProperty);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the WebView from this screen so a cached instance can be attached by the next
        // screen for the same program.
        ll_webView.removeAllViews();
        if (null != bridgeHandlerManager) {
            bridgeHandlerManager.onDestroy();
        }
    }
}
