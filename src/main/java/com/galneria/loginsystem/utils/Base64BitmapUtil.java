/*
 * Converts between Bitmap and Base64 text. Encoding compresses to JPEG at quality 20 and emits one
 * unwrapped line; decoding reverses the Base64 step and lets BitmapFactory rebuild the image.
 */
package com.galneria.loginsystem.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * bitmap与base64互转工具类
 */
public class Base64BitmapUtil {

    /**
     * A null bitmap returns null, and so does an IOException. The JPEG step is lossy, so a round
     * trip does not restore the original pixels.
     */
    public static String bitmapToBase64(Bitmap bitmap) {

        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 20, baos);
                baos.flush();
                baos.close();

                // Reading after close works because closing a ByteArrayOutputStream has no effect.
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    public static Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = Base64.decode(base64Data, Base64.NO_WRAP);
        // BitmapFactory returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }


}
