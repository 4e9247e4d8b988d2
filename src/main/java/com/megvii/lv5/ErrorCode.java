package com.megvii.lv5;

/**
 * Results the liveness SDK reports to its caller: the code the caller sees and its message. The
 * messages with "%s" are completed with String.format by the reporter (the parameter, the cause).
 */
public enum ErrorCode {
    /**
     * Numbers group by range: 1000s for setup and detection results, 2000s for the user leaving,
     * 3000s for upload and unknown failures.
     */
    LIVENESS_FINISH(1000, "LIVENESS_FINISH"),
    ILLEGAL_PARAMETER(1001, "ILLEGAL_PARAMETER:%s"),
    AUTHENTICATION_FAIL(1002, "AUTHENTICATION_FAIL:%s"),
    DEVICE_NOT_SUPPORT(1003, "DEVICE_NOT_SUPPORT"),
    NO_CAMERA_PERMISSION(1004, "NO_CAMERA_PERMISSION"),
    NETWORK_ERROR(1005, "NETWORK_ERROR"),
    NETWORK_TIME_OUT(1006, "NETWORK_TIME_OUT"),
    LOAD_LIB_FAILED(1007, "LOAD_LIB_FAILED"),
    INVALID_BUNDLE_ID(1008, "INVALID_BUNDLE_ID"),
    BIZ_TOKEN_DENIED(1009, "BIZ_TOKEN_DENIED"),
    REQUEST_FREQUENTLY(1010, "REQUEST_FREQUENTLY"),
    INTERNAL_ERROR(1011, "INTERNAL_ERROR"),
    NO_AUDIO_RECORD_PERMISSION(1012, "NO_AUDIO_RECORD_PERMISSION"),
    MOBILE_PHONE_NOT_SUPPORT_SCRN(1013, "MOBILE_PHONE_NOT_SUPPORT_SCRN"),
    SCRN_AUTHORIZATION_FAIL(1014, "SCRN_AUTHORIZATION_FAIL"),
    USER_CANCEL(2000, "USER_CANCEL"),
    GO_TO_BACKGROUND(2001, "GO_TO_BACKGROUND"),
    DATA_UPLOAD_FAIL(3000, "DATA_UPLOAD_FAIL"),
    LIVENESS_UNKNOWN_ERROR(3001, "LIVENESS_UNKNOWN_ERROR:%s");

    /**
     * Callers see this number, not the ordinal, so constants may be reordered but the numbers must
     * stay as they are.
     */
    private final int outsideCode;
    private final String message;

    ErrorCode(int outsideCode, String message) {
        this.outsideCode = outsideCode;
        this.message = message;
    }

    /** The code the caller's listener receives. */
    public int getOutsideCode() {
        return outsideCode;
    }

    /**
     * May still hold a "%s" placeholder that the reporter fills in with String.format.
     */
    public String getMessage() {
        return message;
    }
}
