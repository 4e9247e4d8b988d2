package com.altevan.bean;

import java.io.Serializable;

/**
 * One watermark an app puts on its video (FHLiveSessionParams.customWaterMark): type "0" the
 * time, "1" the address (forceUse "1": no call without it), "2" a text, "3" an image (a file
 * path, with alpha 0-100 as its transparency); placed marginLeft/marginTop from the top left, in
 * the units of a 360-wide video.
 */
public class FHWaterMarkInfo implements Serializable {
    private String type;
    /**
     * Defaults to "0", so a watermark is optional unless the app sets "1".
     */
    private String forceUse = "0";
    private String text;
    private String image;
    /**
     * Margins scale with the video width. On a 720-wide video, marginLeft 36 becomes 72 pixels.
     */
    private int marginLeft;
    private int marginTop;
    /**
     * Read only for type "3"; the range is 0-100.
     */
    private int alpha;

    public String getType() {
        return type;
    }

    public String getForceUse() {
        return forceUse;
    }

    public String getText() {
        return text;
    }

    public String getImage() {
        return image;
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
