/*
 * Shrinks a bitmap by re-encoding it as JPEG at falling quality until the encoded size fits a byte
 * limit.
 */
package com.melvitix.iap.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片质量压缩
 */
public class BitmapCompressUtil {

    private static final int QUALITY_STEP = 10;
    private static final int MIN_QUALITY = 10;

    /**
     * 按JPEG质量压缩到maxBytes字节以内(质量每次降10，最低10)。
     * 原图按质量100已不超过maxBytes时不压缩，返回原对象。
     */
    public static Bitmap compressByQuality(Bitmap bitmap, int maxBytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        if (out.size() <= maxBytes) {
            return bitmap;
        }
        // Example: if quality 100 is too big, it tries 90, 80 and so on down to 10, and stops
        // there even if the size is still over maxBytes. The result can therefore still exceed the
        // limit.
        while (out.size() > maxBytes && quality > MIN_QUALITY) {
            quality -= QUALITY_STEP;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] bytes = out.toByteArray();
        // Decoded from the last encoding, so the returned Bitmap is a new object that carries the
        // compression loss.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
