package tech.belnevex.core.plugin;

import android.content.Context;
import android.webkit.WebView;

import java.util.Map;

/**
 * Base of the analytics plugins the engine reports to through MADPluginManager: page views and
 * leaves, custom events, start-up duration and hybrid web pages.
 */
public abstract class MADPlugin {

    public abstract void pageView(Context context, String url, Map<String, Object> map);

    /**
     * Two forms of custom event: a free-text detail, or a key/value map.
     */
    public abstract void track(Context context, String eventName, String detailInfo);

    public abstract void track(Context context, String eventName, Map<String, Object> map);

    public abstract void trackFinishDuration(Context context, long duration, Map<String, Object> map);

    /**
     * Paired with pageView for the same page.
     */
    public abstract void pageLeave(Context context, long duration, Map<String, Object> map);

    public abstract void startUp(Context context, Map<String, Object> map);

    public abstract void profileIncrement(int arg);

    public abstract void collectInterceptWebUrl(Context context, String url, WebView webView);

    public abstract void setWebHybridModel(Context context, WebView webview);

    public abstract void resetHybridModel(Context context, WebView webView);
}
