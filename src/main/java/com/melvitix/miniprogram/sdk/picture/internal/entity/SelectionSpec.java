/*
 * Holds a single shared set of picker options. SelectionCreator takes it through getCleanInstance,
 * which first resets every field to its default, and MatisseActivity later reads the same object
 * through getInstance. Since only one instance exists, starting a new selection overwrites the
 * options of the previous one.
 */
package com.melvitix.miniprogram.sdk.picture.internal.entity;

import android.content.pm.ActivityInfo;

import com.melvitix.miniprogram.sdk.picture.MimeType;
import com.melvitix.miniprogram.sdk.picture.engine.ImageEngine;
import com.melvitix.miniprogram.sdk.picture.listener.OnCheckedListener;
import com.melvitix.miniprogram.sdk.picture.listener.OnSelectedListener;

import java.util.Set;

/**
 * The options of the current selection (one at a time), set by SelectionCreator and read by the
 * picker; imageEngine also serves the image preview.
 */
public final class SelectionSpec {

    public Set<MimeType> mimeTypeSet;
    public boolean countable;
    public boolean capture;
    public CaptureStrategy captureStrategy;
    public int maxSelectable;
    public int gridExpectedSize;
    public int orientation;
    public float thumbnailScale;
    public ImageEngine imageEngine;
    public OnSelectedListener onSelectedListener;
    public boolean originalable;
    public int originalMaxSize;
    public OnCheckedListener onCheckedListener;

    private static final SelectionSpec INSTANCE = new SelectionSpec();

    private SelectionSpec() {
        reset();
    }

    public static SelectionSpec getInstance() {
        return INSTANCE;
    }

    /**
     * The reset keeps options of an earlier selection out of the next one; getInstance returns the
     * object without resetting it.
     */
    public static SelectionSpec getCleanInstance() {
        INSTANCE.reset();
        return INSTANCE;
    }

    private void reset() {
        mimeTypeSet = MimeType.ofImage();
        countable = false;
        capture = false;
        captureStrategy = null;
        maxSelectable = 1;
        // 0 means no expected cell size, and the picker then uses four columns.
        gridExpectedSize = 0;
        orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        thumbnailScale = 0.5f;
        imageEngine = null;
        onSelectedListener = null;
        originalable = false;
        // No size limit on "original image" until maxOriginalSize is set; the picker widens this
        // to long before converting MB to bytes.
        originalMaxSize = Integer.MAX_VALUE;
        onCheckedListener = null;
    }
}
