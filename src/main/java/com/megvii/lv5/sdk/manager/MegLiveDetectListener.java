package com.megvii.lv5.sdk.manager;

import com.megvii.lv5.sdk.bean.MegliveLocalFileInfo;

/**
 * The caller's listener of one MegLiveManager.startDetect.
 */
public interface MegLiveDetectListener {
    /** The loading (licence and config) passed: detection starts. */
    void onPreDetectFinish(int errorCode, String errorMessage);

    /** The end of the check: 1000 passed, any other code failed with errorMessage. */
    void onDetectFinish(int errorCode, String errorMessage, String bizToken);

    /** Path of the packed liveness file (for MegLiveManager.getLivenessFiles). */
    void onLivenessFileCallback(String livenessFilePath);

    /** The session's local files. */
    void onLivenessLocalFileCallBack(MegliveLocalFileInfo megliveLocalFileInfo);
}
