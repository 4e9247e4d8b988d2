/*
 * Shows resource-indexing progress for the worker's "GetChangeList" events. A "Start" event hands
 * the current activity to the listener or shows a built-in dialog on it. A "Finish" event notifies
 * the listener or dismisses that dialog, and other event IDs are ignored. Both paths run on the
 * main thread and share the dialog fields.
 */
package tech.belnevex.core.event;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import tech.belnevex.core.AppManagerDelegate;
import tech.belnevex.core.resindex.ResourceIndexingDialog;
import tech.belnevex.core.resindex.ResourcIndexingListener;
import tech.belnevex.core.utils.MADPLogger;

import worker.Environ;
import worker.Event;
import worker.ServiceWorker;

public class ResourceIndexingEventHandler implements EventHandler {
    /**
     * When null, the built-in dialog is used in place of the listener.
     */
    private ResourcIndexingListener indexingListener = null;

    private ResourceIndexingDialog resourceIndexingDialog;

    /**
     * The activity the current dialog was built with, compared by identity to decide whether the
     * dialog can be reused.
     */
    private Activity resourceIndexingDialogActivity;

    public ResourceIndexingEventHandler(ResourcIndexingListener listener) {
        this.indexingListener = listener;
    }

    @Override
    public boolean accepts(Event event) {
        return "GetChangeList".equals(event.getCommand());
    }

    @Override
    public void handle(Application application, ServiceWorker worker, Event event, Environ environ) {
        if ("Start".equals(event.getID())) {
            (new Handler(Looper.getMainLooper())).post(new Runnable() {
                public void run() {
                    Activity activity = AppManagerDelegate.getInstance().currentActivity();
                    MADPLogger.d("ResourceIndexingEvent","syncStart activity=" + activity + " ; indexingListener = " + indexingListener);

                    if (indexingListener == null) {
                        if (activity == null) {
                            return;
                        }
                        // The dialog is bound to the activity it was created with; it is
                        // created again when the foreground activity has changed.
                        if (resourceIndexingDialog == null || resourceIndexingDialogActivity != activity){
                            resourceIndexingDialog = new ResourceIndexingDialog(activity);
                            resourceIndexingDialogActivity = activity;
                        }

                        resourceIndexingDialog.show();
                    } else {
                        // The listener gets the activity even when it is null; only the dialog
                        // path checks for it.
                        indexingListener.startIndexing(activity);
                    }

                }
            });
        } else if ("Finish".equals(event.getID())) {
            (new Handler(Looper.getMainLooper())).post(new Runnable() {
                public void run() {
                    MADPLogger.d("ResourceIndexingEvent","syncFinish ; indexingListener = " + indexingListener);

                    if (indexingListener == null) {
                        if (resourceIndexingDialog != null) {
                            // Dismiss keeps the dialog object, so a later Start on the same
                            // activity shows it again.
                            resourceIndexingDialog.dismiss();
                        }
                    } else {
                        Activity activity = AppManagerDelegate.getInstance().currentActivity();
                        // The activity is looked up again here and may differ from the one passed
                        // at Start.
                        indexingListener.finishIndexing(activity);
                    }

                }
            });
        }

    }
}
