package com.megvii.lv5;

import android.content.Context;
import android.graphics.Color;

/**
 * The colour the screen shows around the face circle: white on the base layer, the flash colours
 * on the flash layer (mode 1 flash detection, 2 the others).
 */
public class ScreenColorController {
    public static final ScreenColorController INSTANCE = new ScreenColorController();

    public static final int BASE_LAYER = 0;
    public final int flashLayer = 1;
    public volatile int mode;
    private volatile int activeLayer;
    private volatile int color = Color.WHITE;
    private volatile float alpha = 1f;

    public void init(Context context, int mode) {
        this.mode = mode;
        toBase();
    }

    public void destroy() {
        // Clears the mode so that nothing from the ended session's mode remains.
        mode = 0;
        toBase();
    }

    public void setColor(int color) {
        setColorWithAlpha(color, 1f);
    }

    public void setColorRgb(int red, int green, int blue) {
        setColor(Color.rgb(red, green, blue));
    }

    public void setColorWithAlpha(int color, float alpha) {
        this.color = color;
        this.alpha = alpha;
    }

    /** Readies a layer: it starts transparent, so that it shows nothing until it is coloured. */
    public void prepareLayer(int layer) {
        // Only the active layer is cleared. Preparing any other layer leaves the colour that is
        // shown now.
        if (layer == activeLayer) {
            setColorWithAlpha(Color.WHITE, 0f);
        }
    }

    public void activateLayer(int layer) {
        activeLayer = layer;
        // The base layer is opaque white. A flash layer starts fully transparent and shows white
        // until it is coloured.
        setColorWithAlpha(Color.WHITE, layer == BASE_LAYER ? 1f : 0f);
    }

    public void onLookMirrorStep() {
        toBase();
    }

    public void onWhiteBalanceStep() {
        toBase();
    }

    public void onFinishStep() {
        toBase();
    }

    /** {red, green, blue, alpha}, 0..1, of what the screen shows now (white under a transparent flash). */
    public float[] currentColor() {
        // Each field is read once, so all three channels come from the same reads.
        float a = alpha;
        int c = color;
        return new float[]{blend(Color.red(c), a), blend(Color.green(c), a), blend(Color.blue(c), a), 1f};
    }

    private static float blend(int channel, float alpha) {
        // Blends the colour over white. Alpha 0 gives white; red (255, 0, 0) at alpha 0.5 gives 1,
        // 0.5, 0.5.
        return (channel / 255f) * alpha + (1f - alpha);
    }

    private void toBase() {
        activeLayer = BASE_LAYER;
        setColorWithAlpha(Color.WHITE, 1f);
    }
}
