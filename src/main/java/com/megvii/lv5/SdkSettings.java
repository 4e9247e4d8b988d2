/*
 * parse starts from the field defaults and overwrites each field from its own key with opt calls,
 * so a missing or unreadable key keeps the default. Flags travel as integers and are true only for
 * exactly 1. isFlash and the millisecond timeout are derived, not read. Each call returns a new
 * object with no shared state.
 */
package com.megvii.lv5;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * How a session runs, from the liveness_config the server sent with the licence (stored by
 * LivenessManager as "megvii_liveness_config"); a setting the server left out keeps its default.
 */
public class SdkSettings {
    // detection type and steps
    public int liveType = 1;
    /**
     * Derived from liveType in parse, never read from JSON.
     */
    public boolean isFlash;
    public int actionCount = 3;
    /**
     * Stays null when the server sends no queue.
     */
    public int[] actionSequence;
    public int actionOption;
    public int actionFlashCount = 1;
    public int actionStageMode = 1;
    public int colorCount = 3;
    public int retryLimit = 1;
    public boolean needPreCheck;
    public int extraCheckMode;
    public int qualityMode;
    public int qualityFrames;
    public int detectOption;
    public int timeoutOption;
    public int detectInterval = 300;
    /**
     * Held in milliseconds, while the server sends seconds; see parse.
     */
    public long detectTimeout = 10000L;
    public int flashMode;
    public int flashSeconds;
    public int flashSecondsMode;
    public boolean flashLightEnabled;
    // thresholds of the detector
    public float faceThreshold = 0.5f;
    public float minFaceRatio = 0.3f;
    public float maxFaceRatio = 0.8f;
    public float minBrightness = 70f;
    public float maxBrightness = 250f;
    public float blurLimit = 0.1f;
    public float occlusionLimit = 0.5f;
    public float poseLimit = 0.3f;
    public boolean strictMode;
    public boolean eyeCheck = true;
    public boolean mouthCheck = true;
    public int stableFrames = 3;
    public float stableLimit = 0.05f;
    public float centerOffset = 0.1f;
    public float moveLimit = 0.1f;
    public boolean integrityCheck;
    // camera and screen
    public int cameraOption;
    public boolean swapPreviewSize;
    public int screenDataMode;
    public boolean pauseOnStop;
    public boolean showClose = true;
    public boolean singleButtonDialog;
    public boolean showEyeHint = true;
    public boolean showLogo = true;
    public int topPromptMode;
    public String topPromptText = "";
    // reporting
    public int skipCancelReport;

    /** The settings of a stored liveness_config (null or empty: all defaults). */
    public static SdkSettings parse(JSONObject c) {
        // Its field initialisers are the defaults that every absent key falls back to.
        SdkSettings s = new SdkSettings();
        if (c == null) {
            return s;
        }
        s.liveType = c.optInt("liveness_type", s.liveType);
        // Computed after liveType is read, so the server's value counts: 5 gives true and 2 gives
        // false.
        s.isFlash = s.liveType == 3 || s.liveType == 5 || s.liveType == 7;
        s.actionCount = c.optInt("liveness_action_count", s.actionCount);
        JSONArray queue = c.optJSONArray("liveness_action_queue");
        if (queue != null) {
            // Sized from the JSON array; an entry that is not a number becomes 0, so [1,"x",3]
            // gives {1,0,3}.
            s.actionSequence = new int[queue.length()];
            for (int i = 0; i < queue.length(); i++) {
                s.actionSequence[i] = queue.optInt(i);
            }
        }
        s.actionOption = c.optInt("action_option", s.actionOption);
        s.actionFlashCount = c.optInt("action_flash_count", s.actionFlashCount);
        s.actionStageMode = c.optInt("action_stage_mode", s.actionStageMode);
        s.colorCount = c.optInt("flash_color_count", s.colorCount);
        s.retryLimit = c.optInt("retry_limit", s.retryLimit);
        // A default of 0 makes an absent flag false, and a value such as 2 also gives false.
        s.needPreCheck = c.optInt("need_pre_check", 0) == 1;
        s.extraCheckMode = c.optInt("extra_check_mode", s.extraCheckMode);
        s.qualityMode = c.optInt("quality_mode", s.qualityMode);
        s.qualityFrames = c.optInt("quality_frames", s.qualityFrames);
        s.detectOption = c.optInt("detect_option", s.detectOption);
        s.timeoutOption = c.optInt("timeout_option", s.timeoutOption);
        s.detectInterval = c.optInt("detect_interval", s.detectInterval);
        // The default is turned back into seconds as the fallback and then scaled: absent gives 10
        // × 1000 = 10000 ms, and 15 gives 15000. A fractional 7.9 is truncated by optLong to 7000.
        s.detectTimeout = c.optLong("liveness_timeout", s.detectTimeout / 1000L) * 1000L;
        s.flashMode = c.optInt("flash_mode", s.flashMode);
        s.flashSeconds = c.optInt("flash_seconds", s.flashSeconds);
        s.flashSecondsMode = c.optInt("flash_seconds_mode", s.flashSecondsMode);
        s.flashLightEnabled = c.optInt("flash_light", 0) == 1;
        // optDouble yields a double that is narrowed to float; the float default is widened for
        // the fallback.
        s.faceThreshold = (float) c.optDouble("face_threshold", s.faceThreshold);
        s.minFaceRatio = (float) c.optDouble("min_face_ratio", s.minFaceRatio);
        s.maxFaceRatio = (float) c.optDouble("max_face_ratio", s.maxFaceRatio);
        s.minBrightness = (float) c.optDouble("min_brightness", s.minBrightness);
        s.maxBrightness = (float) c.optDouble("max_brightness", s.maxBrightness);
        s.blurLimit = (float) c.optDouble("blur_limit", s.blurLimit);
        s.occlusionLimit = (float) c.optDouble("occlusion_limit", s.occlusionLimit);
        s.poseLimit = (float) c.optDouble("pose_limit", s.poseLimit);
        s.strictMode = c.optInt("strict_mode", 0) == 1;
        // These flags default to 1, so they stay on unless the server sends 0 or another non-1
        // value.
        s.eyeCheck = c.optInt("eye_check", 1) == 1;
        s.mouthCheck = c.optInt("mouth_check", 1) == 1;
        s.stableFrames = c.optInt("stable_frames", s.stableFrames);
        s.stableLimit = (float) c.optDouble("stable_limit", s.stableLimit);
        s.centerOffset = (float) c.optDouble("center_offset", s.centerOffset);
        s.moveLimit = (float) c.optDouble("move_limit", s.moveLimit);
        s.integrityCheck = c.optInt("integrity_check", 0) == 1;
        s.cameraOption = c.optInt("camera_option", s.cameraOption);
        s.swapPreviewSize = c.optInt("swap_preview_size", 0) == 1;
        s.screenDataMode = c.optInt("screen_data_mode", s.screenDataMode);
        s.pauseOnStop = c.optInt("pause_on_stop", 0) == 1;
        s.showClose = c.optInt("show_close", 1) == 1;
        s.singleButtonDialog = c.optInt("single_button_dialog", 0) == 1;
        s.showEyeHint = c.optInt("show_eye_hint", 1) == 1;
        s.showLogo = c.optInt("show_logo", 1) == 1;
        s.topPromptMode = c.optInt("top_prompt_mode", s.topPromptMode);
        s.topPromptText = c.optString("top_prompt_text", s.topPromptText);
        s.skipCancelReport = c.optInt("skip_cancel_report", s.skipCancelReport);
        return s;
    }
}
