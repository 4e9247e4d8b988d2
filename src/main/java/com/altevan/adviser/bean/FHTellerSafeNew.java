/*
 * Write-only carrier whose five fields are filled through setters before the object is sent.
 * userType is a String here, unlike the int utype in User, so callers must give it as text.
 */
package com.altevan.adviser.bean;

import java.io.Serializable;

/**
 * An encrypted (postSafe) request naming a session and who sends it.
 */
public class FHTellerSafeNew implements Serializable {
    private String uid;
    private String userType;
    private String sessionId;
    private String refreshtoken;
    private String appKey;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setRefreshtoken(String refreshtoken) {
        this.refreshtoken = refreshtoken;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
