/*
 * Reacts to the "newVersion", "restart" and "error" commands, each carrying a JSON string in the
 * event name with its config under a key equal to the command. handle dispatches by command to a
 * method that parses that JSON on an AsyncTask background thread. Back on the UI thread, that
 * method shows a GrayProgressDialog over the current activity if the activity is still alive.
 * Confirming an update dialog resets the "worker_downloadpers" environ value, starts a
 * GrayDownloadTask and reports "yes" through Engine's service worker via grayChoice, while
 * cancelling reports "no". The restart dialog instead finishes all activities, relaunches the app
 * and kills the process.
 */
package tech.belnevex.core.event;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import tech.belnevex.core.AppManagerDelegate;
import tech.belnevex.core.Engine;
import tech.belnevex.core.gray.GrayDownloadTask;
import tech.belnevex.core.gray.GrayProgressDialog;
import tech.belnevex.core.utils.MADPLogger;

import worker.Environ;
import worker.Event;
import worker.ServiceWorker;

public class GrayNoticeHandler implements EventHandler {

    /**
     * 处理新版本
     */
    public void handleNewVersion(Application application, ServiceWorker mWorker, final Event event, final Environ environ) {
        // Parsing runs in doInBackground and the dialog in onPostExecute, so the JSON work stays
        // off the UI thread while the dialog is built on it.
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... params) {
                MADPLogger.d("Engine::AsyncTask::doInBackground::params = [" + params + "]");
                // A null event, an empty name, or JSON without a "newVersion" key yields null,
                // which onPostExecute treats as nothing to do; a null value such as
                // {"newVersion":null} also ends as null.
                if (event != null && !TextUtils.isEmpty(event.getName())) {
                    JSONObject newVersion = JSONObject.parseObject(event.getName());
                    MADPLogger.d("newVersion::newVersion = [" + newVersion + "]");
                    if (newVersion != null && newVersion.containsKey("newVersion")) {
                        JSONObject config = newVersion.getJSONObject("newVersion");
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
                // The dialog needs a live activity window, so a missing, finishing or destroyed
                // activity only logs and drops the notice.
                final Activity activity = AppManagerDelegate.getInstance().currentActivity();
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    // The dialog is skipped only when isAlert is present and false:
                    // {"isAlert":false} shows nothing, while {"isAlert":true} or no isAlert key
                    // shows the force-update dialog.
                    if (!(config.containsKey("isAlert") && !config.getBooleanValue("isAlert"))) {
                        showForceUpdateDialog(config, environ);
                    }
                } else {
                    MADPLogger.d("dealGrayRelease::activity not exist or isFinishing , isDestroyed");
                }
            }
        }.execute();
    }

    /**
     * 处理重启
     */
    public void handleRestart(final Application application, ServiceWorker mWorker, final Event event, final Environ environ) {
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... params) {
                if (event != null && !TextUtils.isEmpty(event.getName())) {
                    JSONObject grayDownloadJSON = JSONObject.parseObject(event.getName());
                    MADPLogger.d("restart:restart = [" + grayDownloadJSON + "]");
                    // Same parsing pattern as handleNewVersion but reading the "restart" key;
                    // there is no isAlert check here, so any non-null restart config shows the
                    // dialog.
                    if (grayDownloadJSON != null && grayDownloadJSON.containsKey("restart")) {
                        JSONObject config = grayDownloadJSON.getJSONObject("restart");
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
                final Activity activity = AppManagerDelegate.getInstance().currentActivity();
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    showRestartDialog(application, config);
                } else {
                    MADPLogger.d("dealGrayDownloadFinish::activity not exist or isFinishing , isDestroyed");
                }
            }
        }.execute();
    }

    /**
     * 处理错误
     */
    public void handleError(Application application, ServiceWorker mWorker, final Event event, final Environ environ) {
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... params) {
                MADPLogger.d("Engine::AsyncTask::doInBackground::params = [" + params + "]");
                if (event != null && !TextUtils.isEmpty(event.getName())) {
                    JSONObject newVersion = JSONObject.parseObject(event.getName());
                    MADPLogger.d("error::error = [" + newVersion + "]");
                    // Reads the "error" key and shows it with showNewVersionDialog, whose cancel
                    // button appears only when a non-empty "cancel" text is given.
                    if (newVersion != null && newVersion.containsKey("error")) {
                        JSONObject config = newVersion.getJSONObject("error");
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
                final Activity activity = AppManagerDelegate.getInstance().currentActivity();
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    showNewVersionDialog(config, environ);
                } else {
                    MADPLogger.d("dealGrayRelease::activity not exist or isFinishing , isDestroyed");
                }
            }

        }.execute();
    }

    @Override
    public boolean accepts(Event event) {
        // These three commands match the switch cases in handle, so its default branch is reached
        // only if handle is called for an event accepts would reject.
        return ("newVersion".equals(event.getCommand()) || "restart".equals(event.getCommand()) || "error".equals(event.getCommand()));
    }

    @Override
    public void handle(Application application, ServiceWorker mWorker, Event event, Environ environ) {
        /** 新版本提醒、重启、错误 **/
        MADPLogger.d("NewGrayEvent handleEvent :: " + event.getCommand());
        // Each branch returns right away, because the parsing and dialog work is queued on an
        // AsyncTask.
        switch (event.getCommand()) {
            case "newVersion":
                handleNewVersion(application, mWorker, event, environ);
                break;
            case "restart":
                handleRestart(application, mWorker, event, environ);
                break;
            case "error":
                handleError(application, mWorker, event, environ);
                break;
            default:
                break;
        }
    }

    /**
     * 重启弹框
     */
    private void showRestartDialog(final Application application, JSONObject grayModelInfo) {
        // Title, content and button text fall back to fixed defaults when the config lacks
        // "title", "content" or "ok"; this dialog has only the one button.
        final GrayProgressDialog dialog = new GrayProgressDialog(AppManagerDelegate.getInstance().currentActivity());
        dialog.setDialogTitle(grayModelInfo.containsKey("title") ? grayModelInfo.getString("title") : "标题");
        dialog.setMessage(grayModelInfo.containsKey("content") ? grayModelInfo.getString("content") : "内容");
        dialog.addButton(AppManagerDelegate.getInstance().currentActivity(), grayModelInfo.containsKey("ok") ? grayModelInfo.getString("ok") : "确定", true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // 重新启动App
                AppManagerDelegate.getInstance().finishAllActivity();

                // The launch intent is started from the Application context, which is not an
                // activity, hence FLAG_ACTIVITY_NEW_TASK; all activities are finished first and
                // the current process is killed right after the launch request.
                Intent intent = application.getBaseContext().getPackageManager().getLaunchIntentForPackage(application.getBaseContext().getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                application.startActivity(intent);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        dialog.show();
    }

    /**
     * 新版本提示弹框
     */
    private void showNewVersionDialog(final JSONObject grayModelInfo, final Environ environ) {
        final GrayProgressDialog dialog = new GrayProgressDialog(AppManagerDelegate.getInstance().currentActivity());
        dialog.setDialogTitle(grayModelInfo.containsKey("title") ? grayModelInfo.getString("title") : "标题");
        dialog.setMessage(grayModelInfo.containsKey("content") ? grayModelInfo.getString("content") : "内容");
        dialog.addButton(AppManagerDelegate.getInstance().currentActivity(), grayModelInfo.containsKey("ok") ? grayModelInfo.getString("ok") : "确认", true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // worker_downloadpers is reset to "0" before the download; GrayDownloadTask gets
                // isAlert, defaulting to true when absent, and runs on THREAD_POOL_EXECUTOR so it
                // does not queue behind serially executed AsyncTasks.
                environ.setEnv("worker_downloadpers", "0");
                new GrayDownloadTask(grayModelInfo.containsKey("isAlert") ? grayModelInfo.getBooleanValue("isAlert") : true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, environ);
                Engine.getServiceWorker().grayChoice("yes");

            }
        });
        // A cancel button is added only for a non-empty "cancel" string; {"cancel":""} or no key
        // leaves just the confirm button.
        if (grayModelInfo.containsKey("cancel") && !TextUtils.isEmpty(grayModelInfo.getString("cancel"))) {
            dialog.addButton(AppManagerDelegate.getInstance().currentActivity(), grayModelInfo.getString("cancel"), false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Engine.getServiceWorker().grayChoice("no");
                }
            });
        }
        dialog.show();
    }

    /**
     * 强制升级弹框
     */
    private void showForceUpdateDialog(final JSONObject grayModelInfo, final Environ environ) {
        final GrayProgressDialog dialog = new GrayProgressDialog(AppManagerDelegate.getInstance().currentActivity());
        dialog.setDialogTitle(grayModelInfo.containsKey("title") ? grayModelInfo.getString("title") : "标题");
        dialog.setMessage(grayModelInfo.containsKey("content") ? grayModelInfo.getString("content") : "内容");
        // Buttons depend on isForce: when it is absent the dialog has no buttons, true gives only
        // the confirm button, and false adds a cancel button labelled with the default cancel text
        // if "cancel" is missing.
        if (grayModelInfo.containsKey("isForce")) {
            dialog.addButton(AppManagerDelegate.getInstance().currentActivity(), grayModelInfo.containsKey("ok") ? grayModelInfo.getString("ok") : "确定", true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    environ.setEnv("worker_downloadpers", "0");
                    new GrayDownloadTask(
                            grayModelInfo.containsKey("isAlert") ? grayModelInfo.getBooleanValue("isAlert") : true
                    ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, environ);
                    Engine.getServiceWorker().grayChoice("yes");

                }
            });
            boolean isForce = grayModelInfo.getBooleanValue("isForce");
            if (!isForce) {
                dialog.addButton(AppManagerDelegate.getInstance().currentActivity(), grayModelInfo.containsKey("cancel") ? grayModelInfo.getString("cancel") : "取消", false, new View.OnClickListener() {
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
        dialog.show();
    }
}
