/*
 * Application subclass that, when the process starts, stores itself in a static field and installs
 * a Picasso singleton with its debug indicators and logging turned off. It then hooks the
 * lifecycle listeners of two utility classes, sets the production API base address and flag, and
 * finally registers itself for activity callbacks. Those callbacks count started minus stopped
 * activities, and log when the last visible activity stops for a reason other than a configuration
 * change.
 */
package com.melvitix.iap;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDexApplication;

import com.melvitix.iap.utils.CoverageChecker;
import com.melvitix.iap.utils.PermissionCrashResolveUtil;
import com.squareup.picasso.Picasso;
import com.elsario.base.AppBaseConstant;
import com.elsario.base.http.Api;
import com.elsario.base.tool.LogU;

public class MyApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {
    private String TAG = "MyApplication";
    /**
     * Set at the start of onCreate, so it stays null until the Application has been created.
     */
    public static MyApplication application;
    /**
     * Activities started minus activities stopped; 0 means no activity is currently visible.
     */
    private int activityReferences = 0;
    private boolean isActivityChangingConfigurations = false;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        try {
            // Picasso.setSingletonInstance throws if a singleton is already installed; the empty
            // catch absorbs that and keeps the existing instance.
            Picasso built = new Picasso.Builder(this).build();
            built.setIndicatorsEnabled(false);
            built.setLoggingEnabled(false);
            Picasso.setSingletonInstance(built);
        } catch (Exception e) {
        }

        CoverageChecker.registerActivityLifecycleCallbacks(this);

        PermissionCrashResolveUtil.registerActivityLifecycleCallbacks(this);

        try {
            LogU.d(TAG, "初始化当前环境：pro");
            Api.Ip_New = "https://app.example:8090/";
            AppBaseConstant.isPrdModel = true;
        } catch (Exception e) {
            LogU.d(TAG, "初始化当前环境：" + e.getMessage());
        }
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        LogU.d("boccfclog", "onActivityStarted----------------");
        activityReferences++;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        LogU.d("boccfclog", "onActivityPaused----------------");
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        activityReferences--;
        // Taken from the activity that is stopping. When one activity rotates, the count drops to
        // 0 but this flag is true, so nothing is logged, and the restart brings the count back to
        // 1.
        isActivityChangingConfigurations = activity.isChangingConfigurations();
        LogU.d("boccfclog", "onActivityStopped----------------");
        // last visible activity stopped and not just a configuration change
        if (activityReferences == 0 && !isActivityChangingConfigurations) {
            LogU.d("boccfclog", "应用进程退出----------------");
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        LogU.d("boccfclog", "onActivityDestroyed----------------");
    }
}
