package tech.belnevex.core.gray;

import com.alibaba.fastjson.JSONObject;

/**
 * Custom UI for gray release, set through Engine.initGrayListener when the gray flag is not 0: the
 * app shows the release, error and finish dialogs and the download progress itself.
 */
public interface GrayUIListener {

    /**
     * config holds title, content, isForce, isAlert and buttons [{key: ok|cancel, value}]; the
     * app reports the user's choice through callBack.
     */
    void showDialog(JSONObject config, GrayBtnClickCallBack callBack);

    void showDownloadDialog(int max);

    void stopDownloadDialog();

    void grayDownLoadFileProgress(int progress);

    /**
     * The user's answer to a gray dialog; lastButton tells whether the clicked button is the last
     * one of config's buttons (a forced dialog restarts or exits only on the last one).
     */
    interface GrayBtnClickCallBack {
        void onOkClick(boolean lastButton);

        void onCancelClick(boolean lastButton);
    }
}
