/*
 * Holds one point as integer X and Y values, both 0 until set.
 */
package com.altevan.adviser.bean;

public class FHFaceInfos {

    private int X;
    private int Y;

    public int getX() {
        return X;
    }

    public void setX(int x) {
        X = x;
    }

    public int getY() {
        return Y;
    }

    public void setY(int y) {
        Y = y;
    }
}
