/*
 * On a "Reload" command, asks the current activity to reload itself, which happens only when that
 * activity implements ReloadListener; with no activity, or one that does not implement it, the
 * event is ignored.
 */
package tech.belnevex.core.event;

import android.app.Activity;
import android.app.Application;

import tech.belnevex.core.AppManagerDelegate;
import tech.belnevex.core.interfaces.ReloadListener;

import worker.Environ;
import worker.Event;
import worker.ServiceWorker;

/**
 * reload page
 */
public class ReloadHandler implements EventHandler {
    @Override
    public boolean accepts(Event event) {
        return "Reload".equals(event.getCommand());
    }

    @Override
    public void handle(Application application, ServiceWorker mWorker, Event event, Environ environ) {
        Activity activity = AppManagerDelegate.getInstance().currentActivity();
        if(activity != null && activity instanceof ReloadListener) {
            ((ReloadListener)activity).reload();
        }
    }
}
