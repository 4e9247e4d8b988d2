/*
 * Holds one item as an id, an image URL string and a YUV URL string, each null until set and
 * returned unchanged by its getter.
 */
package com.altevan.adviser.bean;

import java.io.Serializable;

public class PPT implements Serializable{

    private String itemid;
    private String imageurl;
    private String yuvurl;

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getYuvurl() {
        return yuvurl;
    }

    public void setYuvurl(String yuvurl) {
        this.yuvurl = yuvurl;
    }
}
