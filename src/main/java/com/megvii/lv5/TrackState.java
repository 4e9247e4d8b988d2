package com.megvii.lv5;

/**
 * What a detection session needs from the start-up: keys, host and limits.
 */
public class TrackState {
    public String apiKey = "";
    public String videoKey = "";
    public String host;
    public int mode;
    public int timeoutMs;
    /**
     * Upload retries allowed, 5 unless the start-up sets another number.
     */
    public int uploadRetryLimit = 5;
}
