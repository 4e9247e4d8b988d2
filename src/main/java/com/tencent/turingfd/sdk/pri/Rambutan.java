package com.tencent.turingfd.sdk.pri;

/**
 * Result of one detection: error code (0 ok) and device token.
 */
public class Rambutan {
    public final int errorCode;
    public final String deviceToken;

    /**
     * Quarenden passes "" as the token on network and HTTP failures.
     */
    public Rambutan(int errorCode, String deviceToken) {
        this.errorCode = errorCode;
        this.deviceToken = deviceToken;
    }
}
