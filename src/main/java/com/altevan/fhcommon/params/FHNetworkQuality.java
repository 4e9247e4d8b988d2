/*
 * Pairs a user id with a network quality code; the fields are public and also have plain
 * accessors.
 */
package com.altevan.fhcommon.params;

/**
 * 网络质量信息
 */
public class FHNetworkQuality {

    public String userId;
    public int quality;


    /**
     * Codes run from 1 for Good to 4 for Vbad; the constructor and setter accept any int without
     * checking.
     */
    public static final int QUALITY_Good = 1;
    public static final int QUALITY_Poor = 2;
    public static final int QUALITY_Bad = 3;
    // 很糟糕
    public static final int QUALITY_Vbad = 4;

    public FHNetworkQuality(String userId, int quality) {
        this.userId = userId;
        this.quality = quality;
    }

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
