/*
 * Stores an image's width and height and four sub-image edge values (left, right, top, bottom),
 * all as strings. It is Serializable, so instances can be written with Java serialization.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

import java.io.Serializable;

public class TouchImageFactorBean extends BaseBean implements Serializable {

    /**
     * Keeping this constant lets stored instances load after compatible changes; editing it breaks
     * reading of previously serialized ones.
     */
    private static final long serialVersionUID = -1141183787330920551L;
    /**
     * No value is parsed here, so null or non-numeric text reaches whoever converts these to
     * numbers.
     */
    private String imgWidth;
    private String imgHeight;
    private String subImgLeft;
    private String subImgRight;
    private String subImgTop;
    private String subImgBottom;

    public String getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(String imgHeight) {
        this.imgHeight = imgHeight;
    }

    public String getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(String imgWidth) {
        this.imgWidth = imgWidth;
    }

    public String getSubImgLeft() {
        return subImgLeft;
    }

    public void setSubImgLeft(String subImgLeft) {
        this.subImgLeft = subImgLeft;
    }

    public String getSubImgRight() {
        return subImgRight;
    }

    public void setSubImgRight(String subImgRight) {
        this.subImgRight = subImgRight;
    }

    public String getSubImgTop() {
        return subImgTop;
    }

    public void setSubImgTop(String subImgTop) {
        this.subImgTop = subImgTop;
    }

    public String getSubImgBottom() {
        return subImgBottom;
    }

    public void setSubImgBottom(String subImgBottom) {
        this.subImgBottom = subImgBottom;
    }
}
