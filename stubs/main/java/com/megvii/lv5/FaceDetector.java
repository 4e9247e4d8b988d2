package com.megvii.lv5;

/**
 * Stands in for the native face detector of the Megvii liveness libraries: the engine that reads
 * camera frames with its models and runs the liveness steps (look at the mirror, actions, screen
 * flashes). No engine, model or licence is here, so it finds no face in any frame: each result
 * stays at the look-at-the-mirror step with "no face" and no progress.
 */
public class FaceDetector {
    /** Detection step the engine starts at (look at the mirror). */
    public static final int STEP_LOOK_MIRROR = 3;
    /** Quality code of a frame with no face in it. */
    public static final int QUALITY_NO_FACE = 1;

    /** What the engine made of one frame. */
    public static final class Result {
        /** Detection step (3 look at the mirror, 12 flashing, 14 finish, 17 white balance, ...). */
        public int step;
        /** Frame quality (0 good, 1 no face, ...). */
        public int quality;
        /** Progress of the running step, 0..1. */
        public float progress;
        /** Stage the engine completed with this frame (DetectSession.STAGE_*), 0 if none. */
        public int stageDone;
        /** Failure the engine ended with (0 none). */
        public int failure;
        /** Best face image, JPEG, once the engine has chosen one. */
        public byte[] image;
    }

    /** Sets up the engine for one session (live type, thresholds, action sequence, models, ids). */
    public void init(LivenessLiveType liveType, double flashSeconds, double faceThreshold, int actionFlashCount,
            int actionCount, int retryLimit, int[] actionSequence, boolean needPreCheck, byte[] rectModel,
            byte[] landmarkModel, byte[] actionModel, String apiKey, String deviceId, int colorCount,
            long frameTimestamp, long detectTimeout, float minFaceRatio, float maxFaceRatio, float minBrightness,
            float maxBrightness, float blurLimit, float occlusionLimit, String extraConfig, float poseLimit,
            boolean loose, boolean eyeCheck, boolean mouthCheck, int stableFrames, float stableLimit,
            float centerOffset, float moveLimit, boolean integrityCheck, boolean privateMode) {
    }

    /** Whether the flash light (torch) is part of the flash step. */
    public void setFlashLight(boolean on) {
    }

    /** Whether the engine measures the light (exposure / white balance) before the steps. */
    public void setLightCheck(boolean on) {
    }

    /** Whether the engine also checks the face's distance (distance flash liveness). */
    public void setDistanceCheck(boolean on) {
    }

    /** Runs one NV21 frame through the engine. */
    public Result detect(byte[] nv21, int width, int height) {
        Result result = new Result();
        result.step = STEP_LOOK_MIRROR;
        result.quality = QUALITY_NO_FACE;
        return result;
    }
}
