package com.melvitix.miniprogram.sdk.picture.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Loads images into views for the picker's grid and the image preview.
 */
public interface ImageEngine {

    /**
     * A square thumbnail of resize pixels, placeholder shown while loading.
     */
    void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

    /**
     * The image at uri, fitted into resizeX x resizeY (a size of 0 or less: the image's own).
     */
    void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);

    /**
     * A decoded bitmap, fitted into resizeX x resizeY (a size of 0 or less: the image's own).
     */
    void loadImageByBitmap(Context context, int resizeX, int resizeY, ImageView imageView, Bitmap bitmap);
}
