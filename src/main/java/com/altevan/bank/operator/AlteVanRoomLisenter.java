package com.altevan.bank.operator;

/**
 * An app's listener for the RTC room, in plain names: users joining and leaving, entering the
 * room, sub-streams, network quality, audio, the first video frame and errors.
 */
public interface AlteVanRoomLisenter {
    void onUserJoin(String userId);

    void onUserJoinSuccess(String userId);

    void onUserLeave(String userId);

    void onEnterRoom();

    /**
     * isEnabled false means that user's sub-stream has stopped.
     */
    void onUserSubStream(String userId, boolean isEnabled);

    void onLocalQuality(int qualityScore);

    void onNetworkQuality(String userId, int qualityScore);

    void onUserAudioAvailable(String userId, boolean isEnabled);

    void onFirstVideoFrame(String userId);

    /**
     * Carries text only, with no error code.
     */
    void onError(String errmsg);
}
