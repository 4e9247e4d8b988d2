package com.tencent.cloud.huiyansdkface.facelight.api.result;

/**
 * Stands in for the Tencent Cloud face SDK's WbFaceError (WBCloud face-verify SDK, served by no
 * registry): where a verification failed (domain), its code and reason.
 */
public class WbFaceError {

    public static final String WBFaceErrorDomainParams = "WBFaceErrorDomainParams";

    private final String domain;
    private final String code;
    private final String reason;

    public WbFaceError(String domain, String code, String reason) {
        this.domain = domain;
        this.code = code;
        this.reason = reason;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "WbFaceError{domain=" + domain + ", code=" + code + ", reason=" + reason + "}";
    }
}
