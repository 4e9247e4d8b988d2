package com.altevan.bean;

/**
 * The quality of a detected face (0-100 each), from keys with capitals as the face service sends
 * them.
 */
public class FaceQualityInfo {
    private int Score;
    private int Sharpness;
    private int Brightness;

    public int getScore() {
        return Score;
    }

    public int getSharpness() {
        return Sharpness;
    }

    public int getBrightness() {
        return Brightness;
    }
}
