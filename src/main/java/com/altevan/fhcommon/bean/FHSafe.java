package com.altevan.fhcommon.bean;

import java.io.Serializable;

/**
 * The identity part of an encrypted (postSafe) request: user id and type, access token, app key
 * and the refresh token from login.
 */
public class FHSafe implements Serializable {
    /**
     * uid and refreshtoken correspond to FHUInfo's fields of the same names. utype is kept as
     * text.
     */
    private String uid;
    private String utype;
    private String accesstoken;
    private String appKey;
    private String refreshtoken;

    /**
     * Write-only here: the class has setters and no getters.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUtype(String utype) {
        this.utype = utype;
    }

    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setRefreshtoken(String refreshtoken) {
        this.refreshtoken = refreshtoken;
    }
}
