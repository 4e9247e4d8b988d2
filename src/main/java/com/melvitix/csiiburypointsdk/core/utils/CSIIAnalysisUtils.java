/*
 * Keeps one process-wide Context and a weak reference to the current Activity for the analytics
 * utilities. init stores the application context of whatever context it is given. getContext fills
 * the Context in lazily through an ActivityThread reflection lookup when init was not called or
 * produced nothing. onActivityCreated records the activity that getCurActivity later returns.
 */
package com.melvitix.csiiburypointsdk.core.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.lang.ref.WeakReference;

public class CSIIAnalysisUtils {

    /**
     * Held weakly so a recorded activity can still be garbage collected after it is destroyed;
     * getCurActivity then returns null.
     */
    private static WeakReference<Activity> mActivity;

    private static Context sContext;

    private static Application getApplication() {
        try {
            // Loads ActivityThread by name, calls its static currentActivityThread with a null
            // receiver, then asks that instance for its Application; any reflection failure is
            // logged and gives null.
            Class<?> clazz = (Class<?>) Class.class.getMethod("forName", String.class).invoke(null, "android.app.ActivityThread");
            if (clazz != null) {
                Object activityThread = clazz.getMethod("currentActivityThread").invoke(null);
                Object app = clazz.getMethod("getApplication").invoke(activityThread);
                if (app != null) {
                    return (Application) app;
                }
            }
        } catch (Exception e) {
            CSIIAnalysisLogUtils.printStackTrace(e);
        }
        return null;
    }

    public static Context getContext() {
        // A failed lookup leaves the field null, so the lookup is retried on the next call.
        if (sContext == null) {
            sContext = getApplication();
        }
        return sContext;
    }

    public static synchronized Activity getCurActivity() {
        return mActivity != null ? mActivity.get() : null;
    }

    public static void init(Context context) {
        if (context != null) {
            sContext = context;
            // The application context replaces the one passed in, so an Activity given to init is
            // not kept alive by this static field.
            Context applicationContext = context.getApplicationContext();
            if (applicationContext != null) {
                sContext = applicationContext;
            }
        }
        if (sContext == null) {
            sContext = getApplication();
        }
    }

    public static boolean isOpenCollect(Context context) {
        // A null context reads as collection off, without consulting the stored "appCtl" flag.
        return context != null ? CSIISharedUtil.getBoolean(context, "appCtl", false) : false;
    }

    public static void onActivityCreated(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

}
