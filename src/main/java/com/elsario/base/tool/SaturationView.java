package com.elsario.base.tool;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

/**
 * Draws a view and all it holds with another colour saturation; 0 turns a window grey, as the
 * app does on days of mourning (server flag isChangeGraying).
 */
public class SaturationView {

    private static SaturationView instance;

    public static SaturationView getInstance() {
        synchronized (SaturationView.class) {
            if (instance == null) {
                instance = new SaturationView();
            }
        }
        return instance;
    }

    private SaturationView() {
    }

    /**
     * saturation 0 is grey, 1 the original colours.
     */
    public void saturationView(View view, float saturation) {
        // Each call builds a new matrix and paint, and calling again replaces the earlier filter.
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        // A hardware layer draws the view and all its children through this paint, so the filter
        // reaches the whole subtree. Setting another layer type on the view drops it.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }
}
