/*
 * Handles the "GrayRelease" command, whose event name holds JSON with the release config under a
 * "GrayRelease" key. handle parses it on an AsyncTask background thread and then, on the UI thread
 * with a live current activity, either starts the download silently or asks the user first. The
 * question is shown by a built-in GrayProgressDialog driven by the config's "buttons" array. When
 * a GrayUIListener was passed to the constructor, the question is handed to that listener with
 * callbacks instead. Accepting resets "worker_downloadpers", starts a GrayDownloadTask and reports
 * "yes" via grayChoice, while cancelling reports "no".
 */
package tech.belnevex.core.event;

import android.app.Activity;
import android.app.Application;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import tech.belnevex.core.AppManagerDelegate;
import tech.belnevex.core.Engine;
import tech.belnevex.core.gray.GrayDownloadTask;
import tech.belnevex.core.gray.GrayProgressDialog;
import tech.belnevex.core.gray.GrayUIListener;
import tech.belnevex.core.utils.MADPLogger;

import worker.Environ;
import worker.Event;
import worker.ServiceWorker;

public class GrayReleaseHandler implements EventHandler {


    /**
     * Null when built with the no-argument constructor; handle then uses showConfirmDialog,
     * otherwise showDialogViaListener, which also gives the listener to the download task.
     */
    private GrayUIListener listener;

    public GrayReleaseHandler() {
    }


    public GrayReleaseHandler(GrayUIListener listener) {
        this.listener = listener;
    }

    private void showConfirmDialog(final JSONObject config, final Environ environ) {
        final GrayProgressDialog dialog = new GrayProgressDialog(AppManagerDelegate.getInstance().currentActivity());
        dialog.setDialogTitle(config.containsKey("title") ? config.getString("title") : "标题");
        dialog.setMessage(config.containsKey("content") ? config.getString("content") : "内容");
        // Buttons are added only when both "isForce" and "buttons" exist; otherwise the dialog is
        // shown without buttons. Each buttons entry is read as {"key": "ok" or "cancel", "value":
        // label}.
        if (config.containsKey("isForce") && config.containsKey("buttons")) {
            JSONArray jsonArray = config.getJSONArray("buttons");
            boolean isForce = config.getBooleanValue("isForce");
            // In force mode only the first "ok" entry becomes a button, with the flag set to true,
            // and the loop stops there; cancel entries are ignored.
            if (isForce) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if ("ok".equals(jsonObject.getString("key"))) {
                        dialog.addButton(AppManagerDelegate.getInstance().currentActivity(), jsonObject.getString("value"), true, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                environ.setEnv("worker_downloadpers", "0");
                                new GrayDownloadTask(config.containsKey("isAlert") ? config.getBooleanValue("isAlert") : true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, environ);
                                Engine.getServiceWorker().grayChoice("yes");
                            }
                        });
                        break;
                    }
                }
            } else {
                for (int i = 0; i < jsonArray.size(); i++) {
                    final JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if ("ok".equals(jsonObject.getString("key"))) {
                        // The flag is true only for the entry at the last index: for
                        // [{"key":"cancel"},{"key":"ok"}] cancel gets false and ok gets true, and
                        // buttons are added in array order.
                        dialog.addButton(AppManagerDelegate.getInstance().currentActivity(), jsonObject.getString("value"), i == jsonArray.size() - 1, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                environ.setEnv("worker_downloadpers", "0");
                                new GrayDownloadTask(config.containsKey("isAlert") ? config.getBooleanValue("isAlert") : true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, environ);
                                Engine.getServiceWorker().grayChoice("yes");
                            }
                        });
                    }
                    if ("cancel".equals(jsonObject.getString("key"))) {
                        dialog.addButton(AppManagerDelegate.getInstance().currentActivity(), jsonObject.getString("value"), i == jsonArray.size() - 1, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                Engine.getServiceWorker().grayChoice("no");
                            }
                        });
                    }
                }
            }
        }
        dialog.show();
    }

    @Override
    public boolean accepts(Event event) {
        return "GrayRelease".equals(event.getCommand());
    }

    @Override
    public void handle(final Application application, ServiceWorker mWorker, final Event event, final Environ environ) {
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... params) {
                MADPLogger.d("Engine::AsyncTask::doInBackground::params = [" + params + "]");
                if (event != null && !TextUtils.isEmpty(event.getName())) {
                    JSONObject grayReleaseJSON = JSONObject.parseObject(event.getName());
                    MADPLogger.d("dealGrayRelease::grayReleaseJSON = [" + grayReleaseJSON + "]");
                    // A null event, an empty name, no "GrayRelease" key or a null value for it all
                    // return null, and onPostExecute then does nothing.
                    if (grayReleaseJSON != null && grayReleaseJSON.containsKey("GrayRelease")) {
                        JSONObject config = grayReleaseJSON.getJSONObject("GrayRelease");
                        if (config == null) {
                            return null;
                        }
                        return config;
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(JSONObject config) {
                if (config == null) {
                    return;
                }
                // A missing, finishing or destroyed activity means neither the silent download nor
                // the dialog happens; only a log line is written.
                final Activity activity = AppManagerDelegate.getInstance().currentActivity();
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    // isAlert present and false means no prompt: worker_downloadpers is reset, the
                    // task gets isAlert false, and "yes" is reported straight away. A missing or
                    // true isAlert leads to a dialog.
                    if (config.containsKey("isAlert") && !config.getBooleanValue("isAlert")) {
                        environ.setEnv("worker_downloadpers", "0");
                        new GrayDownloadTask(config.containsKey("isAlert") ? config.getBooleanValue("isAlert") : true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, environ);
                        Engine.getServiceWorker().grayChoice("yes");
                    } else {
                        if (listener == null) {
                            showConfirmDialog(config, environ);
                        } else {
                            showDialogViaListener(config, environ);
                        }
                    }
                } else {
                    MADPLogger.d("dealGrayRelease::activity not exist or isFinishing , isDestroyed");
                }
            }

        }.execute();
    }

    private void showDialogViaListener(final JSONObject config, final Environ environ) {
        // Defaults are written into config itself, so the listener reads title and content from
        // the same object it receives.
        if (!config.containsKey("title")) {
            config.put("title", "标题");
        }
        if (!config.containsKey("content")) {
            config.put("content", "内容");
        }
        // Without a "buttons" key the listener is never called and nothing is shown; the
        // isForceUpdating argument of both callbacks is not used here.
        if (config.containsKey("buttons")) {
            listener.showDialog(config, new GrayUIListener.GrayBtnClickCallBack() {
                @Override
                public void onCancelClick(boolean isForceUpdating) {
                    MADPLogger.d("Gray Release Cancel Click");
                    Engine.getServiceWorker().grayChoice("no");
                }

                @Override
                public void onOkClick(boolean isForceUpdating) {
                    MADPLogger.d("Gray Release OK Click");
                    environ.setEnv("worker_downloadpers", "0");
                    // Unlike the built-in dialog path, the download task here also receives the
                    // listener.
                    new GrayDownloadTask(config.containsKey("isAlert") ? config.getBooleanValue("isAlert") : true, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, environ);
                    Engine.getServiceWorker().grayChoice("yes");
                }
            });
        }
    }


}
