/*
 * Downloads one file through the system DownloadManager and reports its state to a Handler. run
 * lowers the thread priority, enqueues a request built by CreateRequest, then polls the download's
 * row in a loop on the thread running it. The loop ends when the download succeeds or fails, or
 * when a query throws. Each poll sends a message whose what code gives the state: 1 pending, 4
 * paused, 2 running with the percentage as obj, 8 finished with the file URI under the key "path",
 * and 16 failed.
 */
package com.melvitix.iap.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Process;

public class DownLoadRunnable implements Runnable {
    private Context mContext;
    private String url;
    private Handler handler;
    private long requestId;
    public DownLoadRunnable(Context context, String url, Handler handler) {
        this.mContext = context;
        this.url = url;
        this.handler = handler;
    }

    @Override
    public void run() {
        // The polling loop keeps this thread busy for the whole download, so it runs at background
        // priority.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        startDownload();
    }

    private long startDownload() {
        // Any failure while enqueuing, including the null request produced for an empty url, is
        // caught here and no message reaches the handler. In that case requestId keeps its
        // previous value, which is 0 when nothing was ever enqueued.
        try {
            DownloadManager downloadManager = (DownloadManager) mContext
                    .getSystemService(Context.DOWNLOAD_SERVICE);
            requestId = downloadManager.enqueue(CreateRequest(url));
            queryDownloadProgress(requestId, downloadManager);
        } catch (Exception e) {

        }
        return requestId;
    }

    private void queryDownloadProgress(long requestId,
                                       DownloadManager downloadManager) {
        Cursor ca = null;
        boolean isDowning = true;
        int downloadsofar = 0;
        int totalsize = 0;
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(requestId);
        // Every pass queries the row afresh. The loop ends only on a successful or failed status
        // or when a query throws, so the pending, paused and running states resend their message
        // on each pass.
        while (isDowning) {
            try {
                ca = downloadManager.query(query);
                if ((ca != null) && ca.moveToFirst()) {

                    int columnIndex = ca
                            .getColumnIndex(DownloadManager.COLUMN_STATUS);

                    switch (ca.getInt(columnIndex)) {
                        case DownloadManager.STATUS_PENDING:
                            handler.obtainMessage(1).sendToTarget();
                            break;
                        case DownloadManager.STATUS_PAUSED:
                            handler.obtainMessage(4).sendToTarget();
                            break;
                        case DownloadManager.STATUS_RUNNING:
                            totalsize = ca
                                    .getInt(ca
                                            .getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                            downloadsofar = ca
                                    .getInt(ca
                                            .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                            // Bytes downloaded so far over the total, scaled to a whole percent
                            // and truncated: 512 of 2048 bytes gives 25.
                            int ss = (int) ((downloadsofar / (float) totalsize) * 100);
                            handler.obtainMessage(2, ss).sendToTarget();
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            isDowning = false;
                            Bundle bundle = new Bundle();
                            bundle.putString("path", downloadManager.getUriForDownloadedFile(requestId).toString());
                            Message msg = handler
                                    .obtainMessage(8);
                            msg.setData(bundle);
                            msg.sendToTarget();
                            break;
                        case DownloadManager.STATUS_FAILED:
                            isDowning = false;
                            handler.obtainMessage(16).sendToTarget();
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                isDowning = false;
                e.printStackTrace();
            }
            // The cursor is closed at the end of every pass, including after an exception, because
            // the next query opens a new one.
            if (ca != null) {
                ca.close();
                ca = null;
            }
        }
    }

    private DownloadManager.Request CreateRequest(String url) {
        if (url == null || (url != null && url.equals(""))) {
            return null;
        }
        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(url));
        // 设置状态栏中显示Notification
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // 仅允许wifi下载
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        // 设置通知的标题和描述
        request.setTitle("星河科技版本更新");
        request.setDescription("正在下载");

        //设置下载的路径
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, AppCheckUpdateUtils.APK_PATH);
        return request;
    }

}
