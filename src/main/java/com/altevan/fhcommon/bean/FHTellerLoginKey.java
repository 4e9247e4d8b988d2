/*
 * Holds login-time settings: an app key, a public key, a video encryption type, lists of supported
 * RTC and IM channel names, and IMExt settings for IM and RTC. Every field is set and read as is,
 * with no checks.
 */
package com.altevan.fhcommon.bean;

import java.io.Serializable;
import java.util.List;

public class FHTellerLoginKey implements Serializable {

    private  String  appkey;
    private  String  publicKey;
    /**
     * Kept as free text; nothing here limits its values.
     */
    private  String  encryptVideoType;
    /**
     * Both channel lists stay null until set and keep the caller's list reference, so later edits
     * to it show here.
     */
    private List<String> supportedRTCChannel;
    private List<String> supportedIMChannel;
    /**
     * Same imExt and rtcExt pair as FHIMRtcParams, both typed IMExt.
     */
    private IMExt     imExt;
    private IMExt     rtcExt;

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getEncryptVideoType() {
        return encryptVideoType;
    }

    public void setEncryptVideoType(String encryptVideoType) {
        this.encryptVideoType = encryptVideoType;
    }

    public List<String> getSupportedRTCChannel() {
        return supportedRTCChannel;
    }

    public void setSupportedRTCChannel(List<String> supportedRTCChannel) {
        this.supportedRTCChannel = supportedRTCChannel;
    }

    public List<String> getSupportedIMChannel() {
        return supportedIMChannel;
    }

    public void setSupportedIMChannel(List<String> supportedIMChannel) {
        this.supportedIMChannel = supportedIMChannel;
    }

    public IMExt getImExt() {
        return imExt;
    }

    public void setImExt(IMExt imExt) {
        this.imExt = imExt;
    }

    public IMExt getRtcExt() {
        return rtcExt;
    }

    public void setRtcExt(IMExt rtcExt) {
        this.rtcExt = rtcExt;
    }
}
