package com.altevan.fhcommon.bean;

import java.io.Serializable;

/**
 * One IM or RTC channel's login from the key info: SDK app id, account id and its token (user
 * signature), plus the private deployment's intranet and internet addresses.
 */
public class FHExtInfo implements Serializable {
    private String sdkappid;
    private String accid;
    private String token;
    /**
     * inConfig is the intranet address and outConfig the internet one. Both are FHImConfig, even
     * for an RTC channel.
     */
    private FHImConfig inConfig;
    private FHImConfig outConfig;

    public String getSdkappid() {
        return sdkappid;
    }

    public String getAccid() {
        return accid;
    }

    public String getToken() {
        return token;
    }

    public FHImConfig getInConfig() {
        return inConfig;
    }

    public FHImConfig getOutConfig() {
        return outConfig;
    }
}
