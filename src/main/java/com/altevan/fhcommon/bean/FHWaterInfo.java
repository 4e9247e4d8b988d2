/*
 * Value holder with a type code, x/y location, scale and thickness, three separate colour
 * channels, width and height, a byte array, a text string and two extra lengths; every accessor
 * reads or writes one field with no checks.
 */
package com.altevan.fhcommon.bean;

import java.io.Serializable;

public class FHWaterInfo implements Serializable {
    /**
     * Both doubles and all ints default to 0 until set, which callers cannot tell apart from an
     * explicit 0.
     */
    private double dScale;
    private double dThickness;
    private int nType;
    private int nLocation_x;
    private int nLocation_y;
    /**
     * Channels are stored in B, G, R order as separate ints with no 0 to 255 limit; a value such
     * as 300 is kept as is.
     */
    private int nColor_B;
    private int nColor_G;
    private int nColor_R;
    private int nWidth;
    private int nHeight;
    /**
     * setData and getData pass the same array reference, so edits through either side change what
     * the other sees.
     */
    private byte[] data;
    private String text;
    /**
     * exLen_x and exLen_y are plain ints; nothing ties them to nWidth or nHeight.
     */
    private int exLen_x;
    private int exLen_y;

    public int getnType() {
        return nType;
    }

    public void setnType(int nType) {
        this.nType = nType;
    }

    public int getnLocation_x() {
        return nLocation_x;
    }

    public void setnLocation_x(int nLocation_x) {
        this.nLocation_x = nLocation_x;
    }

    public int getnLocation_y() {
        return nLocation_y;
    }

    public void setnLocation_y(int nLocation_y) {
        this.nLocation_y = nLocation_y;
    }

    public int getnColor_B() {
        return nColor_B;
    }

    public void setnColor_B(int nColor_B) {
        this.nColor_B = nColor_B;
    }

    public int getnColor_G() {
        return nColor_G;
    }

    public void setnColor_G(int nColor_G) {
        this.nColor_G = nColor_G;
    }

    public int getnColor_R() {
        return nColor_R;
    }

    public void setnColor_R(int nColor_R) {
        this.nColor_R = nColor_R;
    }

    public int getnWidth() {
        return nWidth;
    }

    public void setnWidth(int nWidth) {
        this.nWidth = nWidth;
    }

    public int getnHeight() {
        return nHeight;
    }

    public void setnHeight(int nHeight) {
        this.nHeight = nHeight;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public double getdScale() {
        return dScale;
    }

    public void setdScale(double dScale) {
        this.dScale = dScale;
    }

    public double getdThickness() {
        return dThickness;
    }

    public void setdThickness(double dThickness) {
        this.dThickness = dThickness;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getExLen_x() {
        return exLen_x;
    }

    public void setExLen_x(int exLen_x) {
        this.exLen_x = exLen_x;
    }

    public int getExLen_y() {
        return exLen_y;
    }

    public void setExLen_y(int exLen_y) {
        this.exLen_y = exLen_y;
    }
}
