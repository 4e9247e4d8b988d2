/*
 * Fans every activity lifecycle event of one Application out to a shared list of callbacks through
 * a single forwarder. initLifecycle must run before addCallback, since each registration on a new
 * Application empties the list. Callbacks added earlier are dropped.
 */
package com.melvitix.csiiburypointsdk.core.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the Application's activity lifecycle to the SDK's callbacks: initLifecycle registers one
 * forwarder on the application of CSIIAnalysisUtils.getContext(), addCallback adds a callback
 * (an Application.ActivityLifecycleCallbacks) to it.
 */
public class CSIIActivityLifecycleUtils {

    /**
     * The copy-on-write list lets addCallback run on any thread while the forwarder iterates, and
     * each loop sees the list as it was when the loop began.
     */
    private static final List<Application.ActivityLifecycleCallbacks> callbacks = new CopyOnWriteArrayList<>();

    /**
     * This is the Application the forwarder is registered on. It stays null until initLifecycle
     * gets an Application context.
     */
    private static Application application;

    /**
     * Using one shared instance lets unregisterActivityLifecycleCallbacks remove exactly what was
     * registered.
     */
    private static final Application.ActivityLifecycleCallbacks forwarder = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Callbacks run in the order they were added, and an exception from one skips the rest
            // for this event.
            for (Application.ActivityLifecycleCallbacks callback : callbacks) {
                callback.onActivityCreated(activity, savedInstanceState);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            for (Application.ActivityLifecycleCallbacks callback : callbacks) {
                callback.onActivityStarted(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            for (Application.ActivityLifecycleCallbacks callback : callbacks) {
                callback.onActivityResumed(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            for (Application.ActivityLifecycleCallbacks callback : callbacks) {
                callback.onActivityPaused(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            for (Application.ActivityLifecycleCallbacks callback : callbacks) {
                callback.onActivityStopped(activity);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            for (Application.ActivityLifecycleCallbacks callback : callbacks) {
                callback.onActivitySaveInstanceState(activity, outState);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            for (Application.ActivityLifecycleCallbacks callback : callbacks) {
                callback.onActivityDestroyed(activity);
            }
        }
    };

    /**
     * Registers the forwarder once per Application; a new Application (a new process) starts with
     * no callbacks.
     */
    public static synchronized void initLifecycle() {
        Context context = CSIIAnalysisUtils.getContext();
        // A null or non-Application context is ignored, and so is a repeat call with the same
        // Application, so the forwarder is never registered twice.
        if (!(context instanceof Application) || context == application) {
            return;
        }
        // Unregistering from the previous Application stops it from feeding the new list.
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(forwarder);
        }
        callbacks.clear();
        application = (Application) context;
        application.registerActivityLifecycleCallbacks(forwarder);
    }

    /**
     * Other objects are ignored silently. Duplicates are kept and get each event twice.
     */
    public static void addCallback(Object callback) {
        if (callback instanceof Application.ActivityLifecycleCallbacks) {
            callbacks.add((Application.ActivityLifecycleCallbacks) callback);
        }
    }
}
