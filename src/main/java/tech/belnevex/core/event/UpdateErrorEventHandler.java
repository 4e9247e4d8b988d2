/*
 * Reports the worker's "UpdateError" events to the user on the main thread. Handling stops when
 * there is no live foreground activity. Otherwise it goes to the listener, or to a non-cancelable
 * dialog whose Retry button answers the event and whose Exit button quits the app.
 */
package tech.belnevex.core.event;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import tech.belnevex.core.AppManagerDelegate;
import tech.belnevex.core.R;
import tech.belnevex.core.interfaces.UpdateErrorListener;
import tech.belnevex.core.utils.MADPLogger;

import worker.Environ;
import worker.Event;
import worker.ServiceWorker;

public class UpdateErrorEventHandler implements EventHandler {
    /**
     * When true, errorListener must be non-null, because it is then called without a check.
     */
    private boolean customDialogEnabled;
    private UpdateErrorListener errorListener = null;

    public UpdateErrorEventHandler(boolean customDialogEnabled, UpdateErrorListener listener) {
        this.customDialogEnabled = customDialogEnabled;
        this.errorListener = listener;
    }

    @Override
    public boolean accepts(Event event) {
        return "UpdateError".equals(event.getCommand());
    }

    @Override
    public void handle(Application application, ServiceWorker worker, final Event event, Environ environ) {
        (new Handler(Looper.getMainLooper())).post(new Runnable() {
            public void run() {
                MADPLogger.d(UpdateErrorEventHandler.class.getSimpleName(), "Engine::UpdateError::ID[CODE]:" + event.getID() + " ,Name:" + event.getName());

                final Activity activity = AppManagerDelegate.getInstance().currentActivity();

                // A dialog cannot be shown on a missing, finishing or destroyed activity, so the
                // error is skipped and the event gets no choice.
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }

                if (customDialogEnabled) {
                    errorListener.showCustomDialog(activity, event);
                } else {
                    // The title reads "Error" and the buttons read "Retry" and "Exit"; the message
                    // is the event's name.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.ErrorDialogTheme);
                    builder.setTitle("错误");
                    builder.setMessage(event.getName());
                    builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Retry answers the waiting event through updateChoice with the value
                            // 1.
                            event.updateChoice(1L);
                        }
                    });
                    builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            AppManagerDelegate.getInstance().exitApp();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    // Neither the back key nor an outside tap closes the dialog, so the user must
                    // pick one of the two buttons.
                    alertDialog.setCancelable(false);
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                }
            }
        });
    }
}
