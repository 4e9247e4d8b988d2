package com.scwang.smartrefresh.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stands in for SmartRefreshHeader 1.x's MaterialHeader (not served by any registry): the header
 * view a layout declares inside a SmartRefreshLayout; it keeps the colours of its spinner.
 */
public class MaterialHeader extends View {

    private int[] colors = new int[0];

    public MaterialHeader(Context context) {
        super(context);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialHeader setColorSchemeColors(int... colors) {
        this.colors = colors.clone();
        return this;
    }
}
