package com.melvitix.csiiburypointsdk.core.utils;

import com.melvitix.csiiburypointsdk.config.CSIIDataConstants;

/**
 * The SDK's clock: local time, corrected by the server's clock once a time check found the two
 * further apart than CSIIDataConstants.ignoreDiffTime.
 */
public class TimeUtils {

    private static volatile long diffTime;

    public static long getCurrentTime() {
        return System.currentTimeMillis() + (CSIIDataConstants.isCalibration ? diffTime : 0);
    }

    /**
     * Compares the server's time with the local clock and calibrates when they differ by more than
     * ignoreDiffTime; returns the difference (server minus local) in milliseconds.
     */
    public static long calibrate(long serverTime) {
        // A server 10000 ms ahead gives 10000, added to every reading while calibration is on.
        long diff = serverTime - System.currentTimeMillis();
        // The difference is stored even when small, but applied only once isCalibration is set.
        diffTime = diff;
        CSIIDataConstants.isCalibration = Math.abs(diff) > CSIIDataConstants.ignoreDiffTime;
        return diff;
    }
}
