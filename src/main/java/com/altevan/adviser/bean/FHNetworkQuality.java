/*
 * Pairs a user id with a quality level; its fields are public, so they can be read directly as
 * well as through the accessors.
 */
package com.altevan.adviser.bean;

public class FHNetworkQuality {
    public String userId;
    public int quality;

    public FHNetworkQuality(String userId, int quality) {
        this.userId = userId;
        this.quality = quality;
    }

    /**
     * Codes 1 to 4 are named Good, Poor, Bad and Vbad; neither the constructor nor the setter
     * limits quality to these values.
     */
    public static final int QUALITY_Good = 1;
    public static final int QUALITY_Poor = 2;
    public static final int QUALITY_Bad= 3;
    public static final int QUALITY_Vbad = 4;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }
}
