package com.melvitix.miniprogram.sdk.picture;

import android.content.Intent;

import com.melvitix.miniprogram.sdk.picture.engine.ImageEngine;
import com.melvitix.miniprogram.sdk.picture.internal.entity.CaptureStrategy;
import com.melvitix.miniprogram.sdk.picture.internal.entity.SelectionSpec;
import com.melvitix.miniprogram.sdk.picture.listener.OnCheckedListener;
import com.melvitix.miniprogram.sdk.picture.listener.OnSelectedListener;
import com.melvitix.miniprogram.sdk.picture.ui.MatisseActivity;

import java.util.Set;

/**
 * The picker's options, written into SelectionSpec as they are set.
 */
public final class SelectionCreator {

    private final Matisse mMatisse;
    private final SelectionSpec mSpec;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        mMatisse = matisse;
        // getCleanInstance resets the shared spec, so starting a new selection discards every
        // option of an earlier one.
        mSpec = SelectionSpec.getCleanInstance();
        // Set after the reset, which would otherwise leave every image type in the set.
        mSpec.mimeTypeSet = mimeTypes;
    }

    /**
     * Selected items show their order number instead of a tick.
     */
    public SelectionCreator countable(boolean countable) {
        mSpec.countable = countable;
        return this;
    }

    /**
     * A "take photo" cell first in the grid (needs captureStrategy).
     */
    public SelectionCreator capture(boolean enable) {
        mSpec.capture = enable;
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        mSpec.captureStrategy = captureStrategy;
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        // The picker refuses a tap once the selection holds this many, so below one nothing could
        // ever be picked.
        if (maxSelectable < 1) {
            throw new IllegalArgumentException("maxSelectable must be greater than or equal to one");
        }
        mSpec.maxSelectable = maxSelectable;
        return this;
    }

    /**
     * Cells are about this wide: the grid has as many columns as fit the screen.
     */
    public SelectionCreator gridExpectedSize(int size) {
        mSpec.gridExpectedSize = size;
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        mSpec.orientation = orientation;
        return this;
    }

    /**
     * Thumbnails are loaded at this fraction of the cell size.
     */
    public SelectionCreator thumbnailScale(float scale) {
        // The thumbnail is the cell width times this scale. For example, 1080 px over 4 columns at
        // 0.5 gives 135 px.
        if (scale <= 0f || scale > 1f) {
            throw new IllegalArgumentException("Thumbnail scale must be between (0.0, 1.0]");
        }
        mSpec.thumbnailScale = scale;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        mSpec.imageEngine = imageEngine;
        return this;
    }

    /**
     * Told the selection (uris and paths) each time it changes.
     */
    public SelectionCreator setOnSelectedListener(OnSelectedListener listener) {
        mSpec.onSelectedListener = listener;
        return this;
    }

    /**
     * The picker lists only the types of choose(), images alone, so there is no other type to
     * hide.
     */
    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        return this;
    }

    /**
     * Shows the "original image" switch; its state comes back in the result.
     */
    public SelectionCreator originalEnable(boolean enable) {
        mSpec.originalable = enable;
        return this;
    }

    /**
     * Largest file in MB that can be applied with "original image" on.
     */
    public SelectionCreator maxOriginalSize(int size) {
        // Compared as size * 1024 * 1024 bytes in long arithmetic, so even the default
        // Integer.MAX_VALUE cannot overflow.
        mSpec.originalMaxSize = size;
        return this;
    }

    /**
     * The option of a full-screen preview; this picker has no preview screen.
     */
    public SelectionCreator autoHideToolbarOnSingleTap(boolean enable) {
        return this;
    }

    /**
     * Told the "original image" switch's state each time it changes.
     */
    public SelectionCreator setOnCheckedListener(OnCheckedListener listener) {
        mSpec.onCheckedListener = listener;
        return this;
    }

    public void forResult(int requestCode) {
        // The intent carries no options, because MatisseActivity reads them from the shared
        // SelectionSpec. Every option must therefore be set before this call.
        mMatisse.getActivity().startActivityForResult(new Intent(mMatisse.getActivity(), MatisseActivity.class), requestCode);
    }
}
