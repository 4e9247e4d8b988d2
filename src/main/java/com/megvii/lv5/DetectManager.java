package com.megvii.lv5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.megvii.lv5.sdk.bean.MegliveLocalFileInfo;
import com.megvii.lv5.sdk.listener.MegLiveImageDataListener;
import com.megvii.lv5.sdk.loading.LoadingActivity;
import com.megvii.lv5.sdk.manager.MegLiveDetectConfig;
import com.megvii.lv5.sdk.manager.MegLiveDetectListener;
import com.megvii.lv5.sdk.result.LivenessFileResult;

/**
 * The public flow's manager behind MegLiveManager: starts a check on the loading screen and
 * reports its end to the caller's listener, once (later results of the same start are dropped).
 * The listener is called on the main thread.
 */
public class DetectManager {
    public Context context;
    public MegLiveDetectConfig detectConfig;
    public String bizToken;
    public MegLiveImageDataListener imageDataListener;
    private MegLiveDetectListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static final class SingletonHolder {
        public static final DetectManager instance = new DetectManager();
    }

    /** Opens the loading screen, which checks the parameters and asks for the licence. */
    public void startDetect(Context context, MegLiveDetectConfig config, MegLiveDetectListener listener) {
        // The application context, so the singleton does not keep the calling activity alive.
        this.context = context.getApplicationContext();
        this.detectConfig = config;
        this.bizToken = config == null ? null : config.getBizToken();
        this.listener = listener;
        // Static fields on LoadingActivity: each start overwrites the config of the previous one.
        LoadingActivity.usePrivateConfig = false;
        LoadingActivity.detectConfig = config;
        Intent intent = new Intent(context, LoadingActivity.class);
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK;
        // without it startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The loading passed and the detection screen opens. */
    public void notifyPreDetectFinish() {
        // The listener is not cleared here because the end of the check is still to come.
        final MegLiveDetectListener current = listener;
        if (current == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ErrorCode finish = ErrorCode.LIVENESS_FINISH;
                current.onPreDetectFinish(finish.getOutsideCode(), finish.getMessage());
            }
        });
    }

    /** The end of a check that did not reach a detection result (refusal, bad parameter, cancel). */
    public void notifyResult(final int code, final String message) {
        final MegLiveDetectListener current = listener;
        // Cleared before posting, so a later notifyResult or onDetectResult finds null and the
        // listener hears of the end only once.
        listener = null;
        if (current == null) {
            return;
        }
        // Captured now, because a new start may change bizToken before the runnable runs.
        final String token = bizToken;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                current.onDetectFinish(code, message, token);
            }
        });
    }

    /** The detection screen's result: the best image, the session's files, then the end. */
    public void onDetectResult(final int code, final String message, final String resultBizToken,
            final MegliveLocalFileInfo localFileInfo, byte[] delta, final byte[] image) {
        final MegLiveDetectListener current = listener;
        listener = null;
        if (current == null) {
            return;
        }
        // imageDataListener is never cleared; its value at this call is used.
        final MegLiveImageDataListener imageListener = imageDataListener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Order for the caller: image, screen file path, local files, and onDetectFinish
                // last. An empty image is not passed on.
                if (imageListener != null && image != null && image.length > 0) {
                    imageListener.onImageData(image);
                }
                if (localFileInfo != null) {
                    // The path callback needs a non-empty screen path; the local files callback
                    // runs whenever localFileInfo exists.
                    if (!TextUtils.isEmpty(localFileInfo.getScreenFilePath())) {
                        current.onLivenessFileCallback(localFileInfo.getScreenFilePath());
                    }
                    current.onLivenessLocalFileCallBack(localFileInfo);
                }
                current.onDetectFinish(code, message, resultBizToken);
            }
        });
    }

    /** Unpacks the liveness file at path with key; no files when it cannot be opened. */
    public LivenessFileResult getLivenessFiles(String path, String key) {
        // Any failure (missing file, wrong key) yields an empty result instead of an exception.
        try {
            return new LivenessFileResult(ConfigUtils.openScreenFile(path, key));
        } catch (Exception e) {
            LogUtils.debug("getLivenessFiles", ConfigUtils.throwableMessage(e));
            return new LivenessFileResult(new MediaItem[0]);
        }
    }
}
