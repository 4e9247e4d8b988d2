/*
 * Holds two IMExt settings, one under imExt and one under rtcExt, with plain accessors.
 */
package com.altevan.fhcommon.bean;

import java.io.Serializable;

public class FHIMRtcParams implements Serializable {

    /**
     * Mirrors the imExt and rtcExt pair on FHTellerLoginKey.
     */
    private IMExt imExt;
    private IMExt rtcExt;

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
