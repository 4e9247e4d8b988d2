/*
 * Loads the picker's images with Glide: each method builds one request tied to the given context,
 * passes both bounds through size(), and lets Glide fill the view asynchronously. Thumbnails are
 * decoded as bitmaps and center-cropped into a square with a placeholder, while full images and
 * bitmaps are fitted inside their bounds at high priority.
 */
package com.melvitix.miniprogram.sdk.picture.engine.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.melvitix.miniprogram.sdk.picture.engine.ImageEngine;

/**
 * ImageEngine on Glide.
 */
public class GlideEngine implements ImageEngine {

    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(new RequestOptions().override(size(resize), size(resize)).placeholder(placeholder).centerCrop())
                .into(imageView);
    }

    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        Glide.with(context)
                .load(uri)
                .apply(new RequestOptions().override(size(resizeX), size(resizeY)).priority(Priority.HIGH).fitCenter())
                .into(imageView);
    }

    @Override
    public void loadImageByBitmap(Context context, int resizeX, int resizeY, ImageView imageView, Bitmap bitmap) {
        Glide.with(context)
                .load(bitmap)
                .apply(new RequestOptions().override(size(resizeX), size(resizeY)).priority(Priority.HIGH).fitCenter())
                .into(imageView);
    }

    /**
     * A bound of 0 or less becomes Glide's SIZE_ORIGINAL, so that side keeps the image's own size;
     * for example 0 gives the original and 240 stays 240.
     */
    private static int size(int pixels) {
        return pixels > 0 ? pixels : Target.SIZE_ORIGINAL;
    }
}
