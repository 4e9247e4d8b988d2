package com.melvitix.miniprogram.sdk.picture.internal.utils;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Image sizes for loading: the bounds of encoded bytes, and an image's size fitted to the screen.
 */
public final class PhotoMetadataUtils {

    private PhotoMetadataUtils() {
    }

    /**
     * Width and height the bytes decode to; (0, 0) when they are no image.
     */
    public static Point getBitmapBoundByBytes(byte[] bytes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read: outWidth and outHeight are filled in and no bitmap is
        // allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        // outWidth and outHeight are -1 when decoding fails, hence the clamp to 0.
        return new Point(Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }

    /**
     * The image's size scaled (up or down) to fit the screen with its aspect kept.
     */
    public static Point getBitmapSize(Uri uri, Activity activity) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream input = activity.getContentResolver().openInputStream(uri);
        if (input == null) {
            throw new FileNotFoundException(String.valueOf(uri));
        }
        try {
            BitmapFactory.decodeStream(input, null, options);
        } finally {
            input.close();
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            // An image that can't be decoded falls back to the full screen size.
            return new Point(metrics.widthPixels, metrics.heightPixels);
        }
        // The smaller ratio wins so that both sides fit. For example, 4000x3000 on a 1080x1920
        // screen gives min(0.27, 0.64) = 0.27, which yields 1080x810.
        float scale = Math.min((float) metrics.widthPixels / options.outWidth, (float) metrics.heightPixels / options.outHeight);
        return new Point(Math.round(options.outWidth * scale), Math.round(options.outHeight * scale));
    }
}
