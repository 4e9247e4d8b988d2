package com.megvii.lv5;

import com.megvii.lv5.lib.jni.MegBlur;

/**
 * The blurred preview around the face circle, drawn by the native blur (nativeBlur; its handle is
 * 0 while no native blur context exists) and the strength of each of its layers, which the native
 * side reads when it draws.
 */
public class BlurRenderer {
    /**
     * Holder idiom: the instance is made on first use of INSTANCE, and class initialisation makes
     * that thread-safe.
     */
    public static final class Holder {
        public static final BlurRenderer INSTANCE = new BlurRenderer();
    }

    public final MegBlur nativeBlur = new MegBlur();
    private final float[] layerAlpha = new float[5];

    /**
     * layer must be 0..4, else the array index throws.
     */
    public synchronized void setLayerAlpha(int layer, float alpha) {
        layerAlpha[layer] = alpha;
    }
}
