/*
 * Application-wide lifecycle callbacks that register activities with AppManagerDelegate and derive
 * foreground and background transitions from a count of started activities. Reaching one started
 * activity calls enterForeground on that activity if it is a ViewEventListener. Dropping to zero
 * shows a stored back-stage tip as a Toast, re-arms the wake-up notice and calls willSleep on the
 * ServiceWorker, then calls enterBackground on the stopping activity. The first resume after that
 * calls willWakeup once.
 */
package tech.belnevex.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import tech.belnevex.core.event.EventManager2;
import tech.belnevex.core.utils.MADPLogger;
import tech.belnevex.core.webview.ViewEventListener;

import worker.ServiceWorker;

public class WorkerCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Number of started minus stopped activities: starting A then B gives 2, stopping A gives 1,
     * so switching between screens never reaches 0.
     */
    private int activityCount = 0;
    private ServiceWorker serviceWorker;

    /**
     * Keeps willWakeup to once per foreground period; it is cleared only on the transition to zero
     * when a current activity exists.
     */
    private boolean wakeupNotified;

    public WorkerCallbacks(ServiceWorker serviceWorker) {
        this.serviceWorker = serviceWorker;
    }

    /**
     * Passing null stops both willWakeup and willSleep notices without affecting activity
     * tracking.
     */
    public void setServiceWorker(ServiceWorker serviceWorker) {
        this.serviceWorker = serviceWorker;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        MADPLogger.i(activity.getClass().getSimpleName(), "onCreate(Bundle)");
        AppManagerDelegate.getInstance().addActivity(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        AppManagerDelegate.getInstance().removeActivity(activity);
        MADPLogger.i(activity.getClass().getSimpleName(), "onDestroy()");
        MADPLogger.i(Engine.class.getSimpleName(), "onActivityDestroyed AppManagerDelegate :listen activity to destroy, activity :" + activity);

    }

    @Override
    public void onActivityPaused(Activity activity) {
        MADPLogger.i(activity.getClass().getSimpleName(), "onPause()");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (!wakeupNotified) {
            wakeupNotified = true;
            if (serviceWorker != null) {
                // 进入前台时通知将被唤醒的事件
                serviceWorker.willWakeup();
            }
        }
        MADPLogger.i(activity.getClass().getSimpleName(), "Current Activity Set:" + activity);
        // Runs on every resume, not just the first one after returning to the foreground.
        EventManager2.getInstance().finishAllReplaceActivity();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        MADPLogger.i(activity.getClass().getSimpleName(), "onSaveInstanceState(Bundle)");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        MADPLogger.i(activity.getClass().getSimpleName(), "onStart()::mActivityCount=" + activityCount);
        activityCount++;

        if (activityCount == 1) {  // 前后台判断逻辑
            if (activity != null && activity instanceof ViewEventListener) {
                MADPLogger.i(activity.getClass().getSimpleName(), "enterForeground()::mActivityCount=" + activityCount);
                ((ViewEventListener) activity).enterForeground();
            }
        }
    }

    /**
     * Last non-empty back-stage tip seen; an empty read keeps the earlier value, so the same Toast
     * can show again on later trips to the background.
     */
    private String backStageTip;

    @Override
    public void onActivityStopped(Activity activity) {
        MADPLogger.i(activity.getClass().getSimpleName(), "onStop()::mActivityCount=" + activityCount);
        activityCount--;
        if (activityCount == 0) {
            // Without a current activity, the Toast, the wake-up reset and willSleep are all
            // skipped, while enterBackground below still runs.
            if (AppManagerDelegate.getInstance().currentActivity() != null) {
                // The current activity's session value is used; an activity with no ContextPool
                // entry yields "".
                String tempBackStageTip = ContextPool.sharedPool().get(AppManagerDelegate.getInstance().currentActivity()) == null ?
                        "" : ContextPool.sharedPool().get(AppManagerDelegate.getInstance().currentActivity()).sessionGetString("x-backStageTip");
                MADPLogger.i(activity.getClass().getSimpleName(), "onStop()::x-backStageTip=" + tempBackStageTip);
                if (!TextUtils.isEmpty(tempBackStageTip)) {
                    backStageTip = tempBackStageTip;
                }
                if (!TextUtils.isEmpty(backStageTip)) {  // 展示进入后台文本提示逻辑
                    MADPLogger.i(activity.getClass().getSimpleName(), "onStop()::_BackStageTip=" + backStageTip + "::Toast.show()");
                    Toast.makeText(AppManagerDelegate.getInstance().currentActivity(), backStageTip, Toast.LENGTH_SHORT).show();
                }
                wakeupNotified = false;
                if (serviceWorker != null) {
                    // 完全进入后台时，通知即将进入待机状态事件
                    serviceWorker.willSleep();
                }
            }
            // enterBackground goes to the activity being stopped, which need not be the current
            // activity used above.
            if (activity != null && activity instanceof ViewEventListener) {
                MADPLogger.i(activity.getClass().getSimpleName(), "enterBackground()::mActivityCount=" + activityCount);
                ((ViewEventListener) activity).enterBackground();
            }
        }
    }

}
