package com.melvitix.miniprogram.sdk.plugin;

import android.content.Context;

import java.util.Map;

/**
 * A tracking plugin the host registers (PluginManager): the container reports start-up, page
 * views and leaves, and user events to it.
 */
public abstract class Plugin {

    public abstract void init();

    public abstract void startUp(Context context, Map<String, Object> customInfo);

    public abstract void pageView(Context context, String pageTitle, Map<String, Object> customInfo);

    public abstract void pageLeave(Context context, long duration, Map<String, Object> customInfo);

    public abstract void trackFinishDuration(Context context, long duration, Map<String, Object> customInfo);

    /**
     * There are two overloads: an event with a category string, or an event with custom key-value
     * info.
     */
    public abstract void track(Context context, String eventId, String categoryPri);

    public abstract void track(Context context, String eventId, Map<String, Object> customInfo);

    public abstract void profileIncrement(int num);
}
