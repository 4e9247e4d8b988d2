package com.altevan.fhcommon.bean;

import java.io.Serializable;

/**
 * The HTTPS settings handed to init as JSON (pacInfo): pact is the server's X.509 certificate in
 * PEM form, which requests then trust.
 */
public class HTTPInfo implements Serializable {
    /**
     * PEM text, which initSSL reads as UTF-8 bytes.
     */
    private String pact;

    public String getPact() {
        return pact;
    }
}
