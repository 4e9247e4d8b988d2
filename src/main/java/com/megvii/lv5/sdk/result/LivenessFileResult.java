package com.megvii.lv5.sdk.result;

import com.megvii.lv5.MediaItem;

/**
 * The files unpacked from a liveness file (MegLiveManager.getLivenessFiles); none when it could
 * not be opened.
 */
public class LivenessFileResult {
    private final MediaItem[] livenessFiles;

    /**
     * The array is kept as given, not copied, so the caller and this result share it.
     */
    public LivenessFileResult(MediaItem[] livenessFiles) {
        this.livenessFiles = livenessFiles;
    }

    public MediaItem[] getLivenessFiles() {
        return livenessFiles;
    }
}
