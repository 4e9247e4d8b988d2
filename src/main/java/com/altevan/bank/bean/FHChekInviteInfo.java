/*
 * Serializable holder of an invite check's three strings: the IM channel, the RTC channel and an
 * instId; fields start null and the setters store whatever they are given, null included.
 */
package com.altevan.bank.bean;

import java.io.Serializable;

public class FHChekInviteInfo implements Serializable {
    private String imChannel;
    private String instId;
    private String rtcChannel;

    public String getImChannel() {
        return this.imChannel;
    }

    public void setImChannel(String imChannel2) {
        this.imChannel = imChannel2;
    }

    public String getRtcChannel() {
        return this.rtcChannel;
    }

    public void setRtcChannel(String rtcChannel2) {
        this.rtcChannel = rtcChannel2;
    }

    public String getInstId() {
        return this.instId;
    }

    public void setInstId(String instId2) {
        this.instId = instId2;
    }
}
