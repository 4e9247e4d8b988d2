package com.altevan.fhtrtc.listener;

import com.altevan.fhcommon.api.Token;
import com.tencent.liteav.audio.TXAudioEffectManager;

/**
 * The room's audio effect manager (background music) and the music playing on it (-1: none).
 */
public final class AudioEffectHolder implements Token {
    public static AudioEffectHolder instance;

    public TXAudioEffectManager audioEffectManager;
    /**
     * -1 means no music is playing; a playing song's id replaces it.
     */
    public int currentMusicId = -1;

    public static AudioEffectHolder getInstance() {
        if (instance == null) {
            instance = new AudioEffectHolder();
        }
        return instance;
    }
}
