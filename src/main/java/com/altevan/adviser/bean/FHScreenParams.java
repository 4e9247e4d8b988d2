package com.altevan.adviser.bean;

import java.io.Serializable;

/**
 * The part of the screen a teller shares: the shared video's width and height and its rotation,
 * and the region of cropWidth x cropHeight at (x, y).
 */
public class FHScreenParams implements Serializable {
    /**
     * The crop region is cropWidth x cropHeight starting at (x, y), e.g. 360 x 640 at (0, 100).
     */
    private int rotaAngle;
    private int y;
    private int x;
    private int width;
    private int height;
    private int cropWidth;
    private int cropHeight;

    /**
     * Mind the argument order: rotation first, then y before x; swapping them moves the shared
     * region.
     */
    public FHScreenParams(int rotaAngle, int y, int x, int width, int height, int cropWidth, int cropHeight) {
        this.rotaAngle = rotaAngle;
        this.y = y;
        this.x = x;
        this.width = width;
        this.height = height;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
    }

    public int getRotaAngle() {
        return rotaAngle;
    }

    public int getY() {
        return y;
    }

    public int getX() {
        return x;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getCropWidth() {
        return cropWidth;
    }

    public int getCropHeight() {
        return cropHeight;
    }
}
