package com.melvitix.miniprogram.sdk.bean;

/**
 * The portal's certificate of a domain the mini program calls (/detail/cert): the server's PEM
 * certificate (empty: the platform's trust store is used) and encryptFlag ("0": the request body
 * is sent as encrypted text).
 */
public class CertBean {
    private String cert;
    private String encryptFlag;

    public String getCert() {
        return cert;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public String getEncryptFlag() {
        return encryptFlag;
    }

    public void setEncryptFlag(String encryptFlag) {
        this.encryptFlag = encryptFlag;
    }

    @Override
    public String toString() {
        return "CertBean{" +
                "cert='" + cert + '\'' +
                ", encryptFlag='" + encryptFlag + '\'' +
                '}';
    }
}
