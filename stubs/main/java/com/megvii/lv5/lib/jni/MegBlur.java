package com.megvii.lv5.lib.jni;

/**
 * Stands in for the GL blur of the Megvii liveness native libraries, which draws the blurred
 * preview around the face circle. A blur context lives on the native side; handle is its address,
 * 0 while none exists, and none is made without the native library.
 */
public class MegBlur {
    public long handle;


    /** Colour (0..255 each) and strength of the contour around the face circle. */
    public static void nativeSetColorContour(long handle, int red, int green, int blue, float strength) {
    }

    /** How strongly the blurred preview is blended in (0 = off). */
    public static void nativeSetBlendStrength(long handle, float strength) {
    }
}
