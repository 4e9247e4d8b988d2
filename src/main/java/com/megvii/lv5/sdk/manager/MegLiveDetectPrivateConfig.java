package com.megvii.lv5.sdk.manager;

/**
 * Config of the private flow (a Megvii deployment of the caller's own): the licence is requested
 * from url (request mode 1) or through the caller's GetConfigCallback (mode 2).
 */
public class MegLiveDetectPrivateConfig {
    private String biztoken;
    private String language;
    private String mediaResourcePath;
    /**
     * Used in request mode 1; mode 2 goes through the caller's GetConfigCallback instead.
     */
    private String url;
    /**
     * The defaults are request mode 1 (licence from url) and liveness type 2 (action).
     */
    private int requestMode = 1;
    private int livenessType = 2;

    public String getBiztoken() {
        return biztoken;
    }

    public String getLanguage() {
        return language;
    }

    /** Folder of custom media (voices, images). */
    public String getMediaResourcePath() {
        return mediaResourcePath;
    }

    public String getUrl() {
        return url;
    }

    public int getRequestMode() {
        return requestMode;
    }

    /** Liveness type as the server numbers it (2 action, 3 flash, 5 action with flash, 7 distance flash). */
    public int getLivenessType() {
        return livenessType;
    }
}
