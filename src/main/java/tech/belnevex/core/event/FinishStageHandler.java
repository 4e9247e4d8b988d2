/*
 * Handles "FinishStage" events by closing activities through AppManagerDelegate. An empty tag
 * finishes only the current activity, if there is one. A non-empty tag is passed, with the event's
 * stage-delete flag, to finishToActivity.
 */
package tech.belnevex.core.event;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import tech.belnevex.core.AppManagerDelegate;
import tech.belnevex.core.utils.MADPLogger;

import worker.Environ;
import worker.Event;
import worker.ServiceWorker;

public class FinishStageHandler implements EventHandler {
    @Override
    public boolean accepts(Event event) {
        return "FinishStage".equals(event.getCommand());
    }

    @Override
    public void handle(Application application, ServiceWorker serviceWorker, Event event, Environ environ) {
        // TextUtils.isEmpty treats null and "" alike, so both take the current-activity branch.
        if (TextUtils.isEmpty(event.getTag())) {
            Activity activity = AppManagerDelegate.getInstance().currentActivity();
            if (activity != null) {
                MADPLogger.d("FinishStageEvent::handleEvent: activity:" + activity);
                AppManagerDelegate.getInstance().finishActivity(activity);
            }
        } else {
            //tag不为空，关闭带有该tag的Activity
            AppManagerDelegate.getInstance().finishToActivity(event.getTag(), event.getIsStageDelete());
        }
    }
}
