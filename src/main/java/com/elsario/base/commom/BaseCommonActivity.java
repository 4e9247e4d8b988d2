/*
 * Base activity that gives each screen a non-cancelable loading dialog, an EventController
 * subscription held from onCreate to onDestroy, and a light status bar. It remembers the most
 * recently resumed instance in a static weak reference for getCurrentActivity, and it records
 * resume and pause times. It finishes itself on a "closePage" message, and the back key clears
 * pending login callbacks. getResources resets the configuration to defaults, so the system font
 * scale does not change layouts.
 */
package com.elsario.base.commom;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.elsario.base.event.EventController;
import com.elsario.base.event.EventSubscriber;
import com.elsario.base.logincallback.LoginResultCallbackManager;
import com.elsario.base.tool.LogU;
import com.elsario.base.tool.StatusBarUtil;
import com.elsario.base.view.CentralToast;
import com.elsario.base.view.MyProgressDialog;

import java.lang.ref.WeakReference;

public class BaseCommonActivity extends AppCompatActivity implements EventSubscriber {

    protected MyProgressDialog progressDialog;
    protected long firstTime;
    protected long lastTime;
    /**
     * The reference is weak so a destroyed activity can still be collected. It is not cleared on
     * pause or destroy, so it may point to an activity that is no longer in front.
     */
    private static WeakReference<Activity> activityWeakReference = new WeakReference<>(null);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initLoading();
        EventController.getInstance().addSubscriber(this);
        changeToLightStatusBar();
    }

    /**
     * Returns the previously tracked activity, or null. The log line dereferences the new
     * reference, so activity must not be null.
     */
    public Activity updateActivity(Activity activity) {
        Activity old = null;
        if (activityWeakReference != null) {
            old = activityWeakReference.get();
        }
        activityWeakReference = new WeakReference<>(activity);
        LogU.d("updateActivity:" + activityWeakReference.get().getLocalClassName());
        return old;
    }

    public static Activity getCurrentActivity() {
        return activityWeakReference.get();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateActivity(this);
        LogU.d("onResume:" + toString());
        // firstTime is set on resume and lastTime on pause, so their difference is the last
        // visit's length. For example, a resume at 1000 and a pause at 6000 gives 5000 ms.
        firstTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogU.d("onPause:" + toString());
        lastTime = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {

        LogU.d("onDestroy:" + toString());
        EventController.getInstance().removeSubscriber(this);
        super.onDestroy();
    }
    /*
     *按返回键时清除登录结果回调
     * */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Callbacks are cleared before default handling, so back still closes the screen.
                // Every key still reaches super.
                LoginResultCallbackManager.getInstance().removeAll();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back and outside touches cannot dismiss the dialog, so only hideLoading closes it.
     */
    private void initLoading() {
        progressDialog = new MyProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    protected void changeToLightStatusBar() {
        StatusBarUtil.StatusBarLightMode(this);
    }

    public void showLoading() {
        // Both guards make repeated showLoading or hideLoading calls harmless.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * All four toast helpers show the same central toast, and the message level does not change
     * its look.
     */
    protected void showOkToast(String message) {
        CentralToast.showToast(this, message);
    }

    protected void showWarnToast(String message) {
        CentralToast.showToast(this, message);
    }

    protected void showErrorToast(String message) {
        CentralToast.showToast(this, message);
    }

    protected void showNormalToast(String message) {
        CentralToast.showToast(this, message);
    }

    @Override
    public void onHandleReceiveMessage(String message) {
        LogU.d("onHandleReceiveMessage:" + toString() + "--message:" + message);
        // Only the exact string "closePage" finishes the activity. Null, empty or other messages
        // are only logged.
        if (!TextUtils.isEmpty(message) && "closePage".equals(message)) {
            finish();
        }
    }


    /**
     * 重写getResource 防止因调用系统字体的大小而影响布局问题我们的APP是不做字体大小调整的.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // setToDefaults resets fontScale to 1 and the shared Resources are updated on every call.
        // For example, a system font scale of 1.3 still lays text out at 1.0.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    public BaseCommonActivity getBaseActivity() {
        return this;
    }

}
