package com.megvii.lv5;

import java.util.List;

/**
 * Parameters of the public flow: the Megvii host the licence and results go to.
 */
public class DetectConfig extends DetectParams {
    /**
     * Paths such as DeltaUploader.UPLOAD_PATH begin with "/", so the host is given without a
     * trailing slash.
     */
    public String host;
    /** 0: licence and config in one request; 3: grant_access with configData and backup hosts. */
    public int mode;
    public List<String> backupHosts;
    public String configData;
    /** Request time-out in seconds (0 or less: 10). */
    public int timeoutSeconds;
    /** Licence requests at most (0 or less: 2). */
    public int licenseRetryLimit;
    /** Result upload retries (negative: 5). */
    public int uploadRetryLimit = -1;
    /** Paths of the two native libraries, loaded when the bundled ones are not found. */
    public String firstLibPath;
    public String secondLibPath;
}
