package com.altevan.adviser.bean;

import java.io.Serializable;

/**
 * Whether the customer of a session is on a phone call ("1") or not.
 */
public class PhoneInfo implements Serializable {
    private String sessionid;
    /**
     * A String flag, not a boolean: compare it with "1".
     */
    private String isphone;

    public String getSessionid() {
        return sessionid;
    }

    public String getIsphone() {
        return isphone;
    }
}
