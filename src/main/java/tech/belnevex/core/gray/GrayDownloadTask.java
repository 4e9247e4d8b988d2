/*
 * Mirrors a background download's percentage into either a self-owned progress dialog or a
 * caller's GrayUIListener. onPreExecute prepares the chosen display on the UI thread,
 * doInBackground polls the first Environ and publishes each value, and onProgressUpdate routes it
 * to the dialog or the listener. Both paths cancel the task once the value reaches 100, and that
 * cancellation is what ends the polling loop.
 */
package tech.belnevex.core.gray;

import android.os.AsyncTask;
import android.text.TextUtils;

import tech.belnevex.core.AppManagerDelegate;
import tech.belnevex.core.utils.MADPLogger;

import worker.Environ;

public class GrayDownloadTask extends AsyncTask<Environ, Integer, Integer>{
    private GrayProgressDialog progressDialog;
    private GrayUIListener listener;
    private boolean showDialog=false;
    /**
     * With showDialog false, onPreExecute prepares no display, but onProgressUpdate still forwards
     * every value to a non-null listener.
     */
    public GrayDownloadTask(boolean showDialog,GrayUIListener listener){
        this.showDialog=showDialog;
        this.listener=listener;
    }
    /**
     * Leaves listener null, so progress goes to the built-in dialog when showDialog is true and is
     * only logged otherwise.
     */
    public GrayDownloadTask(boolean showDialog){
        this.showDialog=showDialog;
    }
    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(showDialog) {
            if(listener==null) {
                progressDialog = new GrayProgressDialog(AppManagerDelegate.getInstance().currentActivity());
                progressDialog.setDialogTitle("正在更新,请稍后...");
                progressDialog.setProgressMode(true);
                // Dismissing the dialog and cancelling the task here is what stops doInBackground,
                // whose loop otherwise only exits on cancellation.
                progressDialog.setProgressListener(new MADPNumberProgressBar.OnProgressBarListener() {
                    @Override
                    public void onProgressChanged(int max, int progress) {
                        if (progress == max) {
                            progressDialog.dismiss();
                            cancel(true);
                        }
                    }

                    @Override
                    public void onProgressComplete(int max) {
                        progressDialog.dismiss();
                        cancel(true);
                    }
                });
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }else{
                listener.showDownloadDialog(100);
            }
        }
    }

    // Polls the worker's download percentage and publishes it until cancelled
    @Override
    protected Integer doInBackground(Environ... environ) {
        // environ[0] is never reassigned, so this condition only stops the loop when the task is
        // started with null.
        while(environ[0]!=null) {
            if(this.isCancelled()){ break;}
            if (TextUtils.isEmpty(environ[0].getEnv("worker_downloadpers"))) {
                continue;
            }
            publishProgress(Integer.parseInt(environ[0].getEnv("worker_downloadpers")));
            try {
                Thread.sleep(500);
            } catch (Exception e) {
            }
        }
        return 0;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        MADPLogger.d("Gray Download onProgressUpdate :: progress >> "+values[0]);
        if(listener==null) {
            if (progressDialog != null) {
                progressDialog.setProgress(values[0]);
            }
        }else{
            // At 100 the task is cancelled and the listener's dialog stopped, and the final 100 is
            // still passed on to grayDownLoadFileProgress.
            if(100==values[0]){
                cancel(true);
                listener.stopDownloadDialog();
            }
            listener.grayDownLoadFileProgress(values[0]);
        }
    }
}
