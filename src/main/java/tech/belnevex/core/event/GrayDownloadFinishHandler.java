/*
 * Reacts to "GrayDownloadFinish" events by offering to restart the app. handle parses the event
 * name as JSON in the background and extracts its "GrayDownloadFinish" object. Then, on the main
 * thread and only with a live current activity, it picks the built-in or listener dialog from
 * isAlert, isForce and whether a GrayUIListener was supplied. Ok finishes all activities, starts
 * the package's launch activity in a new task and kills the current process; cancel only closes
 * the dialog or logs.
 */
package tech.belnevex.core.event;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import tech.belnevex.core.AppManagerDelegate;
import tech.belnevex.core.gray.GrayProgressDialog;
import tech.belnevex.core.gray.GrayUIListener;
import tech.belnevex.core.utils.MADPLogger;

import worker.Environ;
import worker.Event;
import worker.ServiceWorker;

public class GrayDownloadFinishHandler implements EventHandler {

    private GrayUIListener grayListener;

    public GrayDownloadFinishHandler() {
    }

    public GrayDownloadFinishHandler(GrayUIListener listener) {
        this.grayListener = listener;
    }

    /**
     * As in the error handler, buttons appear only when isForce and buttons are both present;
     * without them the dialog has title and content only.
     */
    private void showGrayDialog(final Application application, JSONObject info) {
        //灰度下载完成提示浮窗
        //            如果isForce为false，则可以取消以后重启灰度；
        //            如果isForce为true则直接重启灰度。


        final GrayProgressDialog dialog = new GrayProgressDialog(AppManagerDelegate.getInstance().currentActivity());


        dialog.setDialogTitle(info.containsKey("title") ? info.getString("title") : "标题");
        dialog.setMessage(info.containsKey("content") ? info.getString("content") : "内容");


        if (info.containsKey("isForce") && info.containsKey("buttons")) {


            JSONArray buttons = info.getJSONArray("buttons");


            boolean isForce = info.getBooleanValue("isForce");


            // Forced mode adds just the first ok entry, always flagged as last, and the break
            // stops the loop there, so cancel entries and later ok entries are ignored. Example:
            // buttons [cancel, ok, ok] shows only the ok at index 1.
            if (isForce) {
                //强制更新，只显示ok按钮


                for (int i = 0; i < buttons.size(); i++) {


                    JSONObject button = buttons.getJSONObject(i);


                    if ("ok".equals(button.getString("key"))) {
                        //ok 按钮


                        dialog.addButton(AppManagerDelegate.getInstance().currentActivity(), button.getString("value"), true, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                                if (dialog.isShowing()) {


                                    dialog.dismiss();


                                }


                                //finish all Activity
                                AppManagerDelegate.getInstance().finishAllActivity();


                                // Needs a launcher entry for the package, since
                                // getLaunchIntentForPackage returns null without one. NEW_TASK is
                                // required because the start comes from the Application context
                                // rather than an Activity, and the process is killed right after
                                // the start request.
                                Intent launchIntentForPackage = application.getBaseContext().getPackageManager().getLaunchIntentForPackage(application.getBaseContext().getPackageName());

                                launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


                                application.startActivity(launchIntentForPackage);


                                Process.killProcess(Process.myPid());


                            }


                        });


                        break;


                    }


                }


            } else {


                //非强制更新, 按照顺序显示按钮点击


                for (int i = 0; i < buttons.size(); i++) {


                    JSONObject button = buttons.getJSONObject(i);


                    // In non-forced mode buttons keep their array order, and the last-button flag
                    // goes to the final entry only. Ok restarts exactly as in the forced case.
                    if ("ok".equals(button.getString("key"))) {
                        //ok 按钮


                        dialog.addButton(AppManagerDelegate.getInstance().currentActivity(), button.getString("value"), i == buttons.size() - 1, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                                if (dialog.isShowing()) {


                                    dialog.dismiss();


                                }


                                //finish all Activity
                                AppManagerDelegate.getInstance().finishAllActivity();


                                Intent launchIntentForPackage = application.getBaseContext().getPackageManager().getLaunchIntentForPackage(application.getBaseContext().getPackageName());

                                launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


                                application.startActivity(launchIntentForPackage);


                                Process.killProcess(Process.myPid());


                            }


                        });


                    }


                    // Cancel only dismisses; nothing is reported and the app keeps running.
                    if ("cancel".equals(button.getString("key"))) {
                        //cancel 按钮


                        dialog.addButton(AppManagerDelegate.getInstance().currentActivity(), button.getString("value"), i == buttons.size() - 1, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog.isShowing()) {


                                    dialog.dismiss();


                                }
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
        return "GrayDownloadFinish".equals(event.getCommand());
    }

    @Override
    public void handle(final Application application, ServiceWorker serviceWorker, Event event, Environ environ) {
        //显示下载完成弹框
        new AsyncTask<Void, Void, JSONObject>() {

            @Override
            protected JSONObject doInBackground(Void... voids) {
                // Returns null for a null event, an empty name, non-JSON text, a missing key or a
                // null value, and each of these ends the flow silently.
                JSONObject grayFinishJson = null;
                if (event != null) {
                    if (!TextUtils.isEmpty(event.getName())) {
                        String errMsg = event.getName();
                        try {
                            grayFinishJson = JSONObject.parseObject(errMsg);
                        } catch (JSONException e) {
                            return null;
                        }
                        // Logged before the null check; string concatenation prints null for a
                        // body that parses to nothing.
                        MADPLogger.d("dealGrayDownloadFinish::grayDownloadFinishJson = [" + grayFinishJson + "]");
                        if (grayFinishJson != null) {
                            if (grayFinishJson.containsKey("GrayDownloadFinish")) {
                                JSONObject info = grayFinishJson.getJSONObject("GrayDownloadFinish");
                                if (info == null) {
                                    return null;
                                }
                                return info;
                            }
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(JSONObject info) {
                if (info == null) {
                    return;
                }
                Activity activity = AppManagerDelegate.getInstance().currentActivity();
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    // When isAlert is absent or true, a dialog is shown. When isAlert is false, a
                    // forced update still shows the built-in dialog even if a listener is set:
                    // {"isAlert":false,"isForce":true} gives the built-in dialog with only ok,
                    // while {"isAlert":false} shows nothing.
                    if (!info.containsKey("isAlert") || info.getBooleanValue("isAlert")) {
                        if (grayListener == null) {
                            showGrayDialog(application, info);
                        } else {
                            showCustomDialog(application, info);
                        }
                    } else {
                        //不弹窗, 在不强制的情况下不重启; 如果强制, 就显示重启弹框
                        if (info.getBooleanValue("isForce")) {
                            showGrayDialog(application, info);
                        }
                    }
                } else {
                    MADPLogger.d("dealGrayDownloadFinish::activity not exist or isFinishing , isDestroyed");
                    //activity 不存在 或者 正在finishing 或者已经destroyed
                }
            }

        }.execute();
    }

    /**
     * Writes a default title and content into info for the listener. Without a buttons key it
     * shows nothing, so the user gets no restart prompt.
     */
    private void showCustomDialog(final Application application, JSONObject info) {
        if (!info.containsKey("title")) {
            info.put("title", "标题");
        }
        if (!info.containsKey("content")) {
            info.put("content", "内容");
        }
        if (info.containsKey("buttons")) {
            grayListener.showDialog(info, new GrayUIListener.GrayBtnClickCallBack() {
                @Override
                public void onOkClick(boolean lastButton) {
                    MADPLogger.d("Gray download finished OK Click");
                    // Ok restarts the app wherever it stands, as in the built-in dialog; a forced
                    // dialog restarts only on its last button.
                    if (lastButton || !info.getBooleanValue("isForce")) {
                        //finish all Activity
                        AppManagerDelegate.getInstance().finishAllActivity();
                        Intent launchIntentForPackage = application.getBaseContext().getPackageManager().getLaunchIntentForPackage(application.getBaseContext().getPackageName());
                        launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        application.startActivity(launchIntentForPackage);
                        Process.killProcess(Process.myPid());
                    }
                }

                @Override
                public void onCancelClick(boolean lastButton) {
                    MADPLogger.d("Gray download finished Cancel Click");
                }
            });
        }

    }
}
