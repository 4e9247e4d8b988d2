package com.melvitix.sdk.push.core;

import android.content.Context;

/**
 * The application context the SDK was initialised with, for the parts that are reached without
 * one (the WebSocket listener, token generation, plug-in selection).
 */
public class PushBaseContext {

    private static final PushBaseContext instance = new PushBaseContext();

    private Context applicationContext;

    public static PushBaseContext getInstance() {
        return instance;
    }

    void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Null until PushApi.init has run.
     */
    public Context getApplicationContext() {
        return applicationContext;
    }
}
