/*
 * Forwards liveness detection, file retrieval and image listener registration to one shared
 * DetectManager, and packs the collected SDK log into Base64 text. The private constructor and
 * holder class leave getInstance as the only way to reach the single instance.
 */
package com.megvii.lv5.sdk.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.megvii.lv5.BaseLiveManager;
import com.megvii.lv5.DetectManager;
import com.megvii.lv5.EventReporter;
import com.megvii.lv5.lib.jni.MegDelta;
import com.megvii.lv5.sdk.listener.MegLiveImageDataListener;
import com.megvii.lv5.sdk.result.LivenessFileResult;

import java.util.HashMap;

public class MegLiveManager extends BaseLiveManager {

    /**
     * Shared by all calls, so a listener set here stays in place for later detections.
     */
    private static DetectManager mManager = DetectManager.SingletonHolder.instance;

    private MegLiveManager() {
    }

    public LivenessFileResult getLivenessFiles(String password, String tag) {
        return mManager.getLivenessFiles(password, tag);
    }

    public void startDetect(Context context, MegLiveDetectConfig config, MegLiveDetectListener listener) {
        mManager.startDetect(context, config, listener);
    }

    public void startDetect(Context context, MegLiveDetectConfig config, HashMap<String, Object> faceImage, MegLiveDetectListener listener) {
        mManager.startDetect(context, config, listener);
    }

    /**
     * 获取 SDK 单例
     */
    public static MegLiveManager getInstance() {
        // The holder class is loaded on first use, so the instance is built then, and only once.
        return SingletonHolder.instance;
    }

    /**
     * 设置 MegLiveImageDataListener
     *
     * @param dataListener MegLiveImageDataListener
     */
    public void setImageDataListener(MegLiveImageDataListener dataListener) {
        mManager.imageDataListener = dataListener;
    }

    public String getSDKLog() {
        String log = EventReporter.sdkLog;
        if (!TextUtils.isEmpty(log)) {
            // Bytes use the platform default charset before the native delta encoding.
            byte[] logByteArray = log.getBytes();
            byte[] compress = MegDelta.encodeDelta(logByteArray);
            // A null or empty encoding gives the empty string, just as an empty log does.
            if (compress != null && compress.length != 0) {
                return Base64.encodeToString(compress, Base64.NO_WRAP);
            }
        }
        return "";
    }

    public static final class SingletonHolder {
        public static final MegLiveManager instance = new MegLiveManager();

    }

}
