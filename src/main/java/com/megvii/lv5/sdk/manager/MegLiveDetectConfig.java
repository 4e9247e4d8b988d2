package com.megvii.lv5.sdk.manager;

import android.media.projection.MediaProjection;

/**
 * What the caller gives MegLiveManager.startDetect: the biz token its server got for this check,
 * the Megvii host, the face model file, and optional settings.
 */
public class MegLiveDetectConfig {
    private String bizToken;
    private String host;
    private String modelPath;
    private String language;
    private boolean mute;
    /**
     * muteSet records that setMute was called at all, so an explicit false can be told apart from
     * the unset default.
     */
    private boolean muteSet;
    private MediaProjection mediaProjection;

    public String getBizToken() {
        return bizToken;
    }

    public void setBizToken(String bizToken) {
        this.bizToken = bizToken;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getModelPath() {
        return modelPath;
    }

    public void setModelPath(String modelPath) {
        this.modelPath = modelPath;
    }

    /** Language of the SDK's screens ("en", "zh_CN", ...), null for the device's. */
    public String getLanguage() {
        return language;
    }

    public boolean isMute() {
        return mute;
    }

    /** Whether the voice prompts are off. */
    public void setMute(boolean mute) {
        this.mute = mute;
        // Marks the choice as explicit even when mute is false.
        this.muteSet = true;
    }

    /**
     * False until setMute is called; after that, isMute holds the caller's own choice rather than
     * a default.
     */
    public boolean isMuteSet() {
        return muteSet;
    }

    public MediaProjection getMediaProjection() {
        return mediaProjection;
    }

    /** A screen-capture grant the caller already holds, used when the session records the screen. */
    public void setMediaProjection(MediaProjection mediaProjection) {
        this.mediaProjection = mediaProjection;
    }
}
