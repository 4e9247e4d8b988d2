/*
 * Carries login settings: an app key, a public key, an encrypted video type, lists of supported
 * RTC and IM channels, and two IMExt blocks. Because the RTC block also uses IMExt, rtcExt has the
 * same qq, netease and zego slots.
 */
package com.altevan.fhtrtc.bean;

import java.util.List;

public class LoginKey {
    //App_Key
    private String appkey;
    //公钥
    private String publicKey;
    //加密视频类型
    private String encryptVideoType;
    //支持的RTC渠道
    private List<String> supportedRTCChannel;
    //支持的IM渠道
    private List<String> supportedIMChannel;
    //im 的其他信息
    private IMExt imExt;
    //RTC  的其他信息
    private IMExt rtcExt;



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
        // List getters return the stored list, not a copy, and list setters keep the caller's
        // reference.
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

    /**
     * rtcExt shares its type with imExt but is a separate field that is set on its own.
     */
    public IMExt getRtcExt() {
        return rtcExt;
    }

    public void setRtcExt(IMExt rtcExt) {
        this.rtcExt = rtcExt;
    }
}
