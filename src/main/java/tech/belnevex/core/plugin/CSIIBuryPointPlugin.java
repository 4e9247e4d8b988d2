/*
 * Analytics plugin built on MADPlugin that measures app startup time; every overridden hook except
 * startUp has an empty body. init stamps the current wall-clock time, and startUp later passes the
 * elapsed milliseconds to trackFinishDuration, which here does nothing. init must run before
 * startUp, or the duration is counted from the epoch.
 */
package tech.belnevex.core.plugin;

import android.content.Context;
import android.webkit.WebView;

import java.util.Map;

public class CSIIBuryPointPlugin extends MADPlugin{

    /**
     * Stays zero until init runs; startUp subtracts it from the current time.
     */
    private long startTime = 0;

    public void init() {
        startTime = System.currentTimeMillis();
    }

    @Override
    public void pageView(Context context, String url, Map<String, Object> map) {

    }

    @Override
    public void track(Context context, String eventName, String detailInfo) {
    }

    @Override
    public void track(Context context, String eventName, Map<String, Object> map) {

    }

    @Override
    public void trackFinishDuration(Context context, long duration, Map<String, Object> map) {

    }

    @Override
    public void pageLeave(Context context, long duration, Map<String, Object> map) {

    }

    @Override
    public void startUp(Context context, Map<String, Object> map) {
        // Example: init at 1000 ms and startUp at 1750 ms gives a duration of 750.
        long dura = System.currentTimeMillis() - startTime;
        trackFinishDuration(context, dura, map);
    }

    @Override
    public void profileIncrement(int arg) {

    }

    @Override
    public void collectInterceptWebUrl(Context context, String url, WebView webView) {

    }
    @Override
    public void setWebHybridModel(Context context, WebView webview) {

    }

    @Override
    public void resetHybridModel(Context context, WebView webView) {

    }

}
