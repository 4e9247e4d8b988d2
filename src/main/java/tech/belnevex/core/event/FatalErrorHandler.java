/*
 * Shows a blocking error dialog for "FatalError" events. handle starts an AsyncTask whose
 * background step polls once per second until AppManagerDelegate reports a live activity. The
 * main-thread step then rechecks that activity and shows either the listener's dialog or a
 * built-in one whose only button exits the app.
 */
package tech.belnevex.core.event;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.AsyncTask;

import tech.belnevex.core.AppManagerDelegate;
import tech.belnevex.core.R;
import tech.belnevex.core.interfaces.FatalErrorListener;
import tech.belnevex.core.utils.MADPLogger;

import worker.Environ;
import worker.Event;
import worker.ServiceWorker;

public class FatalErrorHandler implements EventHandler {
    private boolean useCustomDialog;
    /**
     * Must be non-null whenever useCustomDialog is true, since the custom branch calls it
     * directly.
     */
    private FatalErrorListener errorListener = null;

    public FatalErrorHandler(boolean customDialog, FatalErrorListener listener) {
        this.useCustomDialog = customDialog;
        this.errorListener = listener;
    }

    @Override
    public boolean accepts(Event event) {
        return "FatalError".equals(event.getCommand());
    }

    @Override
    public void handle(Application application, ServiceWorker serviceWorker, Event event, Environ environ) {
        //显示错误弹框
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {

                Activity activity = null;

                // There is no time limit: the loop keeps polling until a live activity appears,
                // and an interrupted sleep is ignored so polling simply resumes.
                while (true) {
                    activity = AppManagerDelegate.getInstance().currentActivity();

                    if (activity == null || activity.isFinishing() || activity.isDestroyed()) {

                        try {
                            MADPLogger.d(FatalErrorHandler.class.getSimpleName(), "Engine::FatalError::waiting Activity");

                            Thread.sleep(1000);
                        } catch (Exception e) {

                        }

                    } else {

                        break;
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {

                MADPLogger.d(FatalErrorHandler.class.getSimpleName(), "Engine::FatalError::ID[CODE]:" + event.getID() + " ,Name:" + event.getName());

                // Fetched again because the activity found in the background may have finished
                // before this main-thread callback runs; in that case nothing is shown.
                final Activity activity = AppManagerDelegate.getInstance().currentActivity();
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    if (useCustomDialog) {
                        errorListener.showCustomDialog(activity, event);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.ErrorDialogTheme);
                        builder.setTitle("错误");
                        builder.setMessage(event.getName());
                        builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                AppManagerDelegate.getInstance().exitApp();
                            }
                        });
                        AlertDialog alertDialog = builder.create();

                        // Both flags keep the dialog up until the exit button is pressed, so back
                        // presses and outside taps cannot dismiss it.
                        alertDialog.setCancelable(false);

                        alertDialog.setCanceledOnTouchOutside(false);

                        alertDialog.show();
                    }

                }
            }
        }.execute();
    }
}
