/*
 * Process-wide holder for the app-supplied UI templates: an error page, a container close button
 * and a loading view. The loading calls wrap the loading template with a main-thread timeout.
 * LoadingStart shows the view and arms the timer, and LoadingEnd hides it and cancels the timer.
 * If the timer fires first, LoadingTimeOut ends the loading itself.
 */
package tech.belnevex.core.customview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import tech.belnevex.core.ContextPool;
import tech.belnevex.core.utils.MADConfig;

/**
 * 用于自定义UI相关
 */
public final class MADPCustomViewManager {

    /**
     * Volatile so that the double-checked lazy creation in getInstance hands other threads a fully
     * built object.
     */
    private static volatile MADPCustomViewManager instance = null;

    private IMADPCustomViewTemplate customViewTemplate;

    private CustomErrorPageTemplate customErrorPageTemplate;

    private CustomLoadingViewTemplate mCustomLoadingViewTemplate;

    /**
     * Bound to the main looper, so the timeout callback runs on the UI thread whatever thread
     * armed it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The one pending timeout. It stays null until the first start and is reset to null by
     * stopTimer.
     */
    private Runnable timeoutRunnable;


    private MADPCustomViewManager() {
    }

    public static MADPCustomViewManager getInstance() {
        if (instance == null) {
            synchronized (MADPCustomViewManager.class) {
                if (instance == null) {
                    instance = new MADPCustomViewManager();
                }
            }
        }
        return instance;
    }

    /**
     * status and message from the caller are passed on to the template.
     */
    public void LoadingEnd(Context currentActivity, ContextPool.MADContext context, String catalogID, boolean status, String message) {
        if(getmCustomLoadingViewTemplate() != null) {
            getmCustomLoadingViewTemplate().LoadingEnd(currentActivity, context, catalogID, status, message);
        }
        // The timer is cancelled even when no template is set, so a timeout armed earlier is still
        // cleared.
        stopTimer();
    }

    public void LoadingStart(Context currentActivity, ContextPool.MADContext context, String catalogID) {
        if(getmCustomLoadingViewTemplate() != null) {
            getmCustomLoadingViewTemplate().LoadingStart(currentActivity, context, catalogID);
            // The timer is armed only when a template exists, after the template's start callback
            // has run.
            startTimer(currentActivity, context, catalogID);
        }
    }

    public void LoadingTimeOut(Context currentActivity, ContextPool.MADContext context, String catalogID) {
        if(getmCustomLoadingViewTemplate() != null) {
            // Ends the loading through the template with status true and a fixed JSON message,
            // instead of a result from the caller.
            getmCustomLoadingViewTemplate().LoadingEnd(currentActivity, context, catalogID, true, "{\"code\": 204,\"errMsg\": \"renderFinish is no trigger\"}");
        }
    }

    public CustomErrorPageTemplate getCustomErrorPageTemplate() {
        return customErrorPageTemplate;
    }

    public IMADPCustomViewTemplate getCustomViewTemplate() {
        return this.customViewTemplate;
    }

    public CustomLoadingViewTemplate getmCustomLoadingViewTemplate() {
        return this.mCustomLoadingViewTemplate;
    }

    public boolean hasCustomLoadingView() {
        return this.mCustomLoadingViewTemplate != null;
    }

    /**
     * 自定义错误界面
     */
    public void setCustomErrorPageTemplate(CustomErrorPageTemplate template) {
        customErrorPageTemplate = template;
    }

    /**
     * 自定义Gadget Container其他按钮
     */
    public void setCustomViewTemplate(IMADPCustomViewTemplate template) {
        customViewTemplate = template;
    }

    public void setmCustomLoadingViewTemplate(CustomLoadingViewTemplate template) {
        this.mCustomLoadingViewTemplate = template;
    }

    public void startTimer(Context currentActivity, ContextPool.MADContext context, String catalogID) {
        // Cancelling the previous timeout first keeps at most one pending, so a second
        // LoadingStart restarts the countdown rather than adding another.
        if (timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                LoadingTimeOut(currentActivity, context, catalogID);
            }
        };
        // MADConfig.loadingTimeout is the delay in milliseconds, as postDelayed expects.
        handler.postDelayed(timeoutRunnable, MADConfig.loadingTimeout);
    }

    public void stopTimer() {
        if (timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
            timeoutRunnable = null;
        }
    }
}
