package com.melvitix.csiiburypointsdk.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Runtime flags of the SDK, shared by every part of it: the defaults a new CSIIAnalysisConfig
 * starts from, overwritten by init with the app's config.
 */
public class CSIIDataConstants {

    /**
     * Whether the local clock is compared with the server's (UploadManager.sendGetTimeMessage).
     */
    public static volatile boolean isTimeCheck = false;

    /**
     * Whether the first-visit and reset profiles ($info_set_once) are sent by the SDK itself.
     */
    public static volatile boolean isAutoProfile = true;

    /**
     * True in the process of the app's first start, until its start event went out.
     */
    public static volatile boolean isFirstInstall = false;

    /**
     * Whether the first start also sends $first_installation.
     */
    public static volatile boolean autoInstallation = false;

    /**
     * Clock difference to the server, in milliseconds, that is still taken as no difference.
     */
    public static volatile long ignoreDiffTime = 30 * 1000L;

    /**
     * CSIIEncryptEnum type of the upload body, also sent as the "reqv" header.
     */
    public static volatile int encryptType = CSIIEncryptEnum.EMPTY.getType();

    /**
     * Whether event times are corrected by the server's clock ($is_time_calibrated).
     */
    public static volatile boolean isCalibration = false;

    /**
     * Shared-store key of the last page's $url, sent as the next page's $referrer.
     */
    public static final String SP_REFER = "referrerUrl";

    /**
     * Campaign (utm) values of the install, added to the start and first-installation events.
     */
    public static final Map<String, Object> utm = new HashMap<>();
}
