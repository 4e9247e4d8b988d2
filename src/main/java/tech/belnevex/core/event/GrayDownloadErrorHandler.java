/*
 * Reacts to "GrayDownloadError" events by asking the user whether to retry a gray download. handle
 * parses the event name as JSON off the main thread and extracts its "GrayDownloadError" object.
 * On the main thread it needs a live current activity; it then either reports "no" to the service
 * worker when isAlert is false, or shows a dialog. The dialog is built-in when no GrayUIListener
 * was given and comes from the listener otherwise. In both, ok restarts the download and reports
 * "yes", while cancel reports "no" and can end the process when isForce is true.
 */
package tech.belnevex.core.event;

import android.app.Activity;
import android.app.Application;
import android.os.AsyncTask;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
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

public class GrayDownloadErrorHandler implements EventHandler {

    /**
     * Null with the no-argument constructor; whether it is set alone decides between
     * showCustomDialog and showGrayDialog.
     */
    private GrayUIListener grayListener;

    public GrayDownloadErrorHandler() {
    }

    public GrayDownloadErrorHandler(GrayUIListener listener) {
        this.grayListener = listener;
    }

    /**
     * Buttons are added only when both isForce and buttons are present; otherwise the dialog shows
     * just title and content with no buttons. Button entries whose key is neither ok nor cancel
     * are skipped.
     */
    public void showGrayDialog(JSONObject err, Environ environ) {
        //处理灰度更新下载错误
        //            启灰度更新失败时 弹内容为error中 content 的弹框 。
        //            若 isForce 为true 则弹框为强制框 ， 若为false 则弹框不强制。
        //            若 isAlert为false ， 则不弹窗 结束灰度流程。
        //            若 isAlert为true 则为正常弹窗；

        final GrayProgressDialog dialog = new GrayProgressDialog(AppManagerDelegate.getInstance().currentActivity());
        dialog.setDialogTitle(err.containsKey("title") ? err.getString("title") : "标题");
        dialog.setMessage(err.containsKey("content") ? err.getString("content") : "内容");

        if (err.containsKey("isForce") && err.containsKey("buttons")) {

            JSONArray buttons = err.getJSONArray("buttons");

            for (int i = 0; i < buttons.size(); i++) {
                JSONObject button = buttons.getJSONObject(i);
                // The last-button flag passed to addButton is true only for the final array entry,
                // e.g. with two buttons index 1 gets true and index 0 gets false.
                if ("ok".equals(button.getString("key"))) {
                    //ok 按钮

                    dialog.addButton(AppManagerDelegate.getInstance().currentActivity(), button.getString("value"), i == buttons.size() - 1, new View.OnClickListener() {

                        @Override

                        public void onClick(View v) {

                            if (dialog.isShowing()) {

                                dialog.dismiss();
                            }

                            //开始下载灰度

                            environ.setEnv("worker_downloadpers", "0");

                            //从错误信息中获取下载时是否给用户提示

                            boolean isDownAlert = err.containsKey("isAlert") ? err.getBooleanValue("isAlert") : true;

                            // worker_downloadpers is set to "0" before the task is queued on the
                            // thread pool. When reached through handle, isAlert is true or absent
                            // here, so the task receives true.
                            new GrayDownloadTask(isDownAlert).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, environ);

                            //回调服务端
                            Engine.getServiceWorker().grayChoice("yes");

                        }

                    });

                }

                if ("cancel".equals(button.getString("key"))) {
                    //cancel 按钮

                    dialog.addButton(AppManagerDelegate.getInstance().currentActivity(), button.getString("value"), i == buttons.size() - 1, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            if (dialog.isShowing()) {

                                dialog.dismiss();
                            }

                            //回调服务端
                            Engine.getServiceWorker().grayChoice("no");

                            // A forced cancel ends the app whatever the button's position: all
                            // activities are finished, then the process is killed and the VM
                            // exited.
                            if (err.getBooleanValue("isForce")) {

                                //强制退出应用

                                AppManagerDelegate.getInstance().finishAllActivity();
                                Process.killProcess(Process.myPid());
                                System.exit(0);

                            }

                        }

                    });
                }
            }

        }

        dialog.show();

    }

    @Override
    public boolean accepts(Event event) {
        return "GrayDownloadError".equals(event.getCommand());
    }

    @Override
    public void handle(Application application, ServiceWorker serviceWorker, Event event, Environ environ) {
        //显示错误弹框
        new AsyncTask<Void, Void, JSONObject>() {

            @Override
            protected JSONObject doInBackground(Void... voids) {
                // Returns null for a null event, an empty name, unparsable text, a missing key or
                // a null value; onPostExecute then does nothing.
                JSONObject grayErrJSON = null;
                if (event != null) {
                    if (!TextUtils.isEmpty(event.getName())) {
                        String errMsg = event.getName();
                        // parseObject throws on text that is not JSON, and a "null" body yields
                        // null, so both end the task without a dialog.
                        try {
                            grayErrJSON = JSONObject.parseObject(errMsg);
                        } catch (JSONException e) {
                            return null;
                        }

                        if (grayErrJSON != null) {
                            MADPLogger.d("dealGrayDownloadError::grayDownloadErrorJson = [" + grayErrJSON.toJSONString() + "]");
                            if (grayErrJSON.containsKey("GrayDownloadError")) {
                                JSONObject err = grayErrJSON.getJSONObject("GrayDownloadError");
                                if (err == null) {
                                    return null;
                                }
                                return err;
                            }
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(JSONObject err) {
                if (err == null) {
                    return;
                }
                final Activity activity = AppManagerDelegate.getInstance().currentActivity();
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    MADPLogger.d("dealGrayDownloadError::activity not exist or isFinishing , isDestroyed");
                    return;//activity 不存在 或者 正在finishing 或者已经destroyed
                }

                // isAlert defaults to true when absent, e.g. {"isForce":true} shows a dialog,
                // while {"isAlert":false} reports "no" with no dialog.
                boolean isAlert = true;

                if (err.containsKey("isAlert")) {
                    isAlert = err.getBooleanValue("isAlert");
                }
                if (!isAlert) {
                    //isAlert 为false 不弹窗 , 灰度结束
                    Engine.getServiceWorker().grayChoice("no");
                } else {
                    if (grayListener == null) {
                        //isAlert 为true , 进行灰度下载error弹窗相关操作
                        showGrayDialog(err, environ);
                    } else {
                        showCustomDialog(err, environ);
                    }
                }
            }

        }.execute();
    }

    /**
     * Fills a default title and content into err itself, so the listener always sees both keys.
     * The listener is called only when buttons exists; without that key nothing is shown and no
     * choice is reported.
     */
    private void showCustomDialog(final JSONObject err, final Environ environ) {
        //处理灰度更新下载错误
        //            启灰度更新失败时 弹内容为error中 content 的弹框 。
        //            若 isForce 为true 则弹框为强制框 ， 若为false 则弹框不强制。
        //            若 isAlert为false ， 则不弹窗 结束灰度流程。
        //            若 isAlert为true 则为正常弹窗；

        if (!err.containsKey("title")) {
            err.put("title", "标题");
        }
        if (!err.containsKey("content")) {
            err.put("content", "内容");
        }

        if (err.containsKey("buttons")) {
            grayListener.showDialog(err, new GrayUIListener.GrayBtnClickCallBack() {
                @Override
                public void onOkClick(boolean lastButton) {
                    MADPLogger.d("Gray download error Ok Click");
                    environ.setEnv("worker_downloadpers", "0");
                    boolean isDownAlert = err.containsKey("isAlert") ? err.getBooleanValue("isAlert") : true;
                    new GrayDownloadTask(isDownAlert, grayListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, environ);
                    //回调服务端
                    Engine.getServiceWorker().grayChoice("yes");
                }

                @Override
                public void onCancelClick(boolean lastButton) {
                    MADPLogger.d("Gray download error Cancel Click");
                    //回调服务端
                    Engine.getServiceWorker().grayChoice("no");
                    // Unlike the built-in dialog, a forced cancel here exits only when the
                    // listener flags the last button.
                    if (err.getBooleanValue("isForce")) {
                        //强制退出应用
                        if (lastButton) {
                            AppManagerDelegate.getInstance().finishAllActivity();
                            Process.killProcess(Process.myPid());
                            System.exit(0);
                        }
                    }
                }
            });
        }

    }
}
