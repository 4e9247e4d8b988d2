package com.megvii.lv5;

/**
 * Parameters of one liveness start, common to the public (DetectConfig) and private (RemoteConfig)
 * flows. customFlags tells which optional settings the caller set, so that only those are sent.
 */
public class DetectParams {
    public String bizToken;
    public String language;
    public String modelPath;
    public String resourcePath;
    /** Hold-the-phone-upright check: 1..3. */
    public int verticalDetection = 1;
    /** Lowest media volume (0..100) below which the user is asked to turn it up. */
    public int suggestVolume;
    public boolean changeVoice;
    public boolean landscape;
    public boolean noVoice;
    /**
     * The logo is shown unless turned off.
     */
    public boolean showLogo = true;
    /** Detection time-out in ms (0: the server's). */
    public int timeoutMs;
    /**
     * Final: a setter must set both the value and its flag, or the value is not sent.
     */
    public final CustomFlags customFlags = new CustomFlags();

    /** Which optional settings the caller set. */
    public static class CustomFlags {
        public boolean verticalShootingSet;
        public boolean changeVoiceSet;
        public boolean voiceLowestSet;
        public boolean noVoiceSet;
        public boolean showLogoSet;
    }
}
