/*
 * Forwards "RecordEvent" commands to the bury-point plugin as a "$custom" track call with the
 * event's data. This happens only when buried points are enabled and a current activity exists;
 * otherwise the event is dropped silently.
 */
package tech.belnevex.core.event;

import android.app.Activity;
import android.app.Application;

import tech.belnevex.core.AppManagerDelegate;
import tech.belnevex.core.plugin.MADPluginManager;

import worker.Environ;
import worker.Event;
import worker.ServiceWorker;

/**
 * 记录事件(代码埋点)
 */
public class RecordEventHandler implements EventHandler {

    @Override
    public boolean accepts(Event event) {
        return "RecordEvent".equals(event.getCommand());
    }

    @Override
    public void handle(Application application, ServiceWorker mWorker, Event event, Environ environ) {
        if (MADPluginManager.isBuriedPointEnable()) {
            Activity activity = AppManagerDelegate.getInstance().currentActivity();
            if (activity != null) {
                MADPluginManager.getCsiiBuryPointPlugin().track(activity, "$custom", event.getEventData());
            }
        }
    }
}
