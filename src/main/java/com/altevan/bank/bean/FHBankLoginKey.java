/*
 * Mutable holder for the values a login returns: an appkey, a public key, an encryptVideoType
 * string, two lists of supported channel names and two IMExt extras. Unlike the other beans in
 * this package it does not implement Serializable.
 */
package com.altevan.bank.bean;

import com.altevan.fhcommon.bean.IMExt;

import java.util.List;

public class FHBankLoginKey {
    private String appkey;
    private String encryptVideoType;
    private IMExt imExt;
    private String publicKey;
    /**
     * rtcExt has the same IMExt type as imExt; the two are told apart only by which field holds
     * them.
     */
    private IMExt rtcExt;
    private List<String> supportedIMChannel;
    private List<String> supportedRTCChannel;

    public String getAppkey() {
        return this.appkey;
    }

    public void setAppkey(String appkey2) {
        this.appkey = appkey2;
    }

    public String getPublicKey() {
        return this.publicKey;
    }

    public void setPublicKey(String publicKey2) {
        this.publicKey = publicKey2;
    }

    public String getEncryptVideoType() {
        return this.encryptVideoType;
    }

    public void setEncryptVideoType(String encryptVideoType2) {
        this.encryptVideoType = encryptVideoType2;
    }

    /**
     * Each list getter returns the stored list itself, so changes a caller makes to it show up in
     * this object.
     */
    public List<String> getSupportedRTCChannel() {
        return this.supportedRTCChannel;
    }

    public void setSupportedRTCChannel(List<String> supportedRTCChannel2) {
        this.supportedRTCChannel = supportedRTCChannel2;
    }

    public List<String> getSupportedIMChannel() {
        return this.supportedIMChannel;
    }

    public void setSupportedIMChannel(List<String> supportedIMChannel2) {
        this.supportedIMChannel = supportedIMChannel2;
    }

    public IMExt getImExt() {
        return this.imExt;
    }

    public void setImExt(IMExt imExt2) {
        this.imExt = imExt2;
    }

    public IMExt getRtcExt() {
        return this.rtcExt;
    }

    public void setRtcExt(IMExt rtcExt2) {
        this.rtcExt = rtcExt2;
    }
}
