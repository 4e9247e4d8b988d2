package com.megvii.lv5.lib.jni;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Stands in for the data codec of the Megvii liveness native libraries. The real methods encrypt
 * what the SDK sends (licence request, logs, the delta package) and decrypt what the server answers
 * with keys built into the library; those keys are not here, so the stand-in carries the bytes as
 * they are: nothing it is given is decrypted, and only what was sent in the clear reads back.
 */
public class MegDelta {

    private MegDelta() {
    }

    /** Encodes outgoing data: returned as it is. */
    public static byte[] encodeDelta(byte[] data) {
        return data;
    }

    /** Decodes a server answer with the request's key: returned as it is. */
    public static byte[] decodeParameter(boolean privateMode, String key, byte[] data) {
        return data;
    }

    /**
     * The delta package without a video: the session's events, the detection log and the video key,
     * as one JSON object.
     */
    public static byte[] getDeltaWithoutVideo(String events, String log, String videoKey) {
        JSONObject delta = new JSONObject();
        try {
            delta.put("events", events);
            delta.put("log", log);
            delta.put("video_key", videoKey);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return delta.toString().getBytes(StandardCharsets.UTF_8);
    }
}
