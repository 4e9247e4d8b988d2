/*
 * Groups extra per-provider settings: FHExtInfo for qq and netease, and FHZegoExt for zego. Each
 * field stays null until its setter runs.
 */
package com.altevan.fhtrtc.bean;

import com.altevan.fhcommon.bean.FHExtInfo;

public class IMExt {
    private FHExtInfo qq;
    private FHExtInfo netease;
    private FHZegoExt zego;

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
