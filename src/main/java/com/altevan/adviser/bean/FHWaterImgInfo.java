package com.altevan.adviser.bean;

import java.io.Serializable;

/**
 * The image of a server watermark: where to download it, its margins and its transparency (0-100).
 */
public class FHWaterImgInfo implements Serializable {
    private String address;
    private int marginLeft;
    private int marginTop;
    /**
     * Transparency, not opacity: 0 is fully opaque and 100 fully transparent.
     */
    private int alpha;

    public String getAddress() {
        return address;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getAlpha() {
        return alpha;
    }
}
