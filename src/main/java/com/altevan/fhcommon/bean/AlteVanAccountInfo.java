package com.altevan.fhcommon.bean;

import java.io.Serializable;

/**
 * One IM channel's account id and token (user signature).
 */
public class AlteVanAccountInfo implements Serializable {
    private String accid;
    /**
     * Neither field has a setter.
     */
    private String token;

    public String getAccid() {
        return accid;
    }

    public String getToken() {
        return token;
    }
}
