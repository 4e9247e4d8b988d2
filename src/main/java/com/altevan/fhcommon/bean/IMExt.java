/*
 * Holds one settings object per key, FHExtInfo for most and FHZegoExt for ZEGO and zego, each with
 * its own getter and setter and null when unset.
 */
package com.altevan.fhcommon.bean;

import java.io.Serializable;

public class IMExt implements Serializable {
    //腾讯rtc
    private   FHExtInfo    TRTC;
    //网易rtc
    private   FHExtInfo    NERTC;
    /**
     * ZEGO and zego are separate fields; Gson matches names case-sensitively, so JSON keys "ZEGO"
     * and "zego" fill different fields.
     */
    private   FHZegoExt    ZEGO;
    /**
     * qq_in, qq and netease share the FHExtInfo type used by TRTC and NERTC.
     */
    private FHExtInfo  qq_in;
    //腾讯IM
    private FHExtInfo  qq;
    //网易IM
    private FHExtInfo  netease;
    //即构IM
    private FHZegoExt zego;

    public FHExtInfo getTRTC() {
        return TRTC;
    }

    public void setTRTC(FHExtInfo TRTC) {
        this.TRTC = TRTC;
    }

    public FHExtInfo getNERTC() {
        return NERTC;
    }

    public void setNERTC(FHExtInfo NERTC) {
        this.NERTC = NERTC;
    }

    public FHZegoExt getZEGO() {
        return ZEGO;
    }

    public void setZEGO(FHZegoExt ZEGO) {
        this.ZEGO = ZEGO;
    }

    public FHExtInfo getQq_in() {
        return qq_in;
    }

    public void setQq_in(FHExtInfo qq_in) {
        this.qq_in = qq_in;
    }

    public FHExtInfo getQq() {
        return qq;
    }

    public void setQq(FHExtInfo qq) {
        this.qq = qq;
    }

    public FHExtInfo getNetease() {
        return netease;
    }

    public void setNetease(FHExtInfo netease) {
        this.netease = netease;
    }

    public FHZegoExt getZego() {
        return zego;
    }

    public void setZego(FHZegoExt zego) {
        this.zego = zego;
    }
}
