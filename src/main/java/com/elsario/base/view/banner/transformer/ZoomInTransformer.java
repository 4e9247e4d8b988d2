package com.elsario.base.view.banner.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page change where the incoming page grows from its centre and the outgoing one shrinks into its
 * own.
 */
public class ZoomInTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // position 0: the page in place; -1 / 1: a page width off to the left / right.
        if (position < -1 || position > 1) {
            // Pages more than one width away are hidden.
            page.setAlpha(0f);
            return;
        }
        // Both sides shrink toward the edge: position -0.5 and 0.5 both give scale 0.5, and
        // position 0 gives 1.
        float scale = position < 0 ? position + 1f : Math.abs(1f - position);
        page.setAlpha(1f);
        page.setScaleX(scale);
        page.setScaleY(scale);
        // Pivots at the centre make the scale keep the page centred.
        page.setPivotX(page.getWidth() * 0.5f);
        page.setPivotY(page.getHeight() * 0.5f);
    }
}
