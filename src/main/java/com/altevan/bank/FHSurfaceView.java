package com.altevan.bank;

import android.content.Context;
import android.util.AttributeSet;

import com.altevan.fhcommon.FHBaseSurface;

/**
 * The view a bank app lays out for one video of the session (local, remote, shared screen, sub
 * stream); the SDK puts the rendering views into it.
 */
public class FHSurfaceView extends FHBaseSurface {

    /**
     * Both constructors are needed: this one for views made in code, the AttributeSet one for
     * inflating from an XML layout.
     */
    public FHSurfaceView(Context context) {
        super(context);
    }

    public FHSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
