package com.tencent.turingfd.sdk.pri;

/**
 * Answer of a risk detection: 0 and the device's token, or an error code (Solar, Quarenden).
 */
public abstract class RiskDetectResp {
    /**
     * 0 on success; declared long, unlike Rambutan's int code.
     */
    public abstract long getErrorCode();

    public abstract String getDeviceToken();
}
