package com.altevan.fhcommon.bean;

import java.io.Serializable;

/**
 * The login reply: user id, refresh token, the default account and token, the accounts per IM
 * channel, and the app key that the key-info step adds.
 */
public class FHUInfo implements Serializable {
    private String uid;
    private String refreshtoken;
    private String accid;
    private String token;
    /**
     * One account per IM channel; accid and token above are the defaults.
     */
    private FHAccountInfo accids;
    private String key;

    public String getUid() {
        return uid;
    }

    public String getRefreshtoken() {
        return refreshtoken;
    }

    public String getAccid() {
        return accid;
    }

    public String getToken() {
        return token;
    }

    public FHAccountInfo getAccids() {
        return accids;
    }

    /**
     * Setter only: the login reply has no key, and the key-info step adds it.
     */
    public void setKey(String key) {
        this.key = key;
    }
}
