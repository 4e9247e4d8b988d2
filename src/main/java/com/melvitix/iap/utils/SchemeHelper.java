package com.melvitix.iap.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.ui.SplashActivity;
import com.elsario.base.tool.LogU;

import org.greenrobot.eventbus.EventBus;

/**
 * 外部链接(miravexloan://app?...)与推送点击的跳转
 * A link opens SchemeActivity, which hands it on to the splash screen (startLaunchActivity), as a
 * push click does (jumpIntent); the splash passes the link to the home screen, which carries it
 * out (handleSchemeUrl): tabIndex switches the home tab, appId opens that H5 app, jumpData (a
 * push's jump JSON: jumpType, appId, jumpUrl, isLogin, ...) goes through the app's jump dispatcher.
 */
public class SchemeHelper {

    private static final String TAG = "SchemeHelper";
    public static final String SCHEME = "miravexloan";
    /**
     * The link's query parameter holding a push message's jump JSON.
     */
    public static final String PARAM_JUMP_DATA = "jumpData";

    private static final SchemeHelper INSTANCE = new SchemeHelper();

    private SchemeHelper() {
    }

    public static SchemeHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The intent that opens the app for a push message's jump JSON.
     */
    public static Intent jumpIntent(Context context, String jumpData) {
        Uri.Builder link = new Uri.Builder().scheme(SCHEME).authority("app");
        if (!TextUtils.isEmpty(jumpData)) {
            link.appendQueryParameter(PARAM_JUMP_DATA, jumpData);
        }
        // Goes straight to the splash screen, the same as a link passed on by SchemeActivity.
        return new Intent(context, SplashActivity.class).setData(link.build());
    }

    /**
     * 启动页带着链接启动App，关闭中转页
     */
    public void startLaunchActivity(Activity activity, Intent intent) {
        Intent launch = new Intent(activity, SplashActivity.class);
        if (intent != null) {
            // Only the link is carried over; the incoming intent's extras and flags are dropped. A
            // null intent opens the splash without a link.
            launch.setData(intent.getData());
        }
        activity.startActivity(launch);
        activity.finish();
    }

    /**
     * 执行页面intent带来的链接，执行后从intent中移除，不会重复执行
     */
    public void handleSchemeUrl(Activity activity, Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        // Links of other schemes are ignored and left on the intent.
        if (uri == null || !SCHEME.equals(uri.getScheme())) {
            return;
        }
        // Cleared before acting, so a recreated activity or a repeat call with the same intent
        // does not jump again.
        intent.setData(null);
        LogU.d(TAG, "handleSchemeUrl:" + uri);
        String jumpData = uri.getQueryParameter(PARAM_JUMP_DATA);
        String tabIndex = uri.getQueryParameter("tabIndex");
        String appId = uri.getQueryParameter("appId");
        // Only one action runs: jumpData first, then tabIndex, then appId.
        if (!TextUtils.isEmpty(jumpData)) {
            try {
                // Wrapped as {"jumpData":{...}}, the same shape the dispatcher gets from a scan.
                // Invalid JSON is logged and dropped.
                JSONObject content = new JSONObject();
                content.put("jumpData", JSON.parseObject(jumpData));
                AppIntentUtils.startH5AndNativeApp(activity, content.toJSONString());
            } catch (Exception e) {
                LogU.e(TAG, "jumpData:" + jumpData);
            }
        } else if (!TextUtils.isEmpty(tabIndex)) {
            try {
                // Sticky, so the home screen still gets it if it subscribes after this post. A
                // non-numeric index is logged and ignored.
                EventBus.getDefault().postSticky(new EventChangeTab(Integer.parseInt(tabIndex)));
            } catch (NumberFormatException e) {
                LogU.e(TAG, "tabIndex:" + tabIndex);
            }
        } else if (!TextUtils.isEmpty(appId)) {
            AppIntentUtils.startH5App(activity, appId);
        }
    }

    /**
     * 切换首页tab
     */
    public static class EventChangeTab {
        public final int tabIndex;

        public EventChangeTab(int tabIndex) {
            this.tabIndex = tabIndex;
        }
    }
}
