/*
 * Groups three AlteVanAccountInfo entries under the keys netease, qq and qq_in, each read and
 * written on its own.
 */
package com.altevan.fhcommon.bean;

import java.io.Serializable;

public class FHAccountInfo implements Serializable {
    /**
     * Unset entries read back as null; Gson, as used in GsonUtil, matches JSON keys to these exact
     * field names.
     */
    private AlteVanAccountInfo netease;
    private AlteVanAccountInfo qq;
    private AlteVanAccountInfo qq_in;

    public AlteVanAccountInfo getNetease() {
        return netease;
    }

    public void setNetease(AlteVanAccountInfo netease) {
        this.netease = netease;
    }

    public AlteVanAccountInfo getQq() {
        return qq;
    }

    public void setQq(AlteVanAccountInfo qq) {
        this.qq = qq;
    }

    public AlteVanAccountInfo getQq_in() {
        return qq_in;
    }

    public void setQq_in(AlteVanAccountInfo qq_in) {
        this.qq_in = qq_in;
    }
}
