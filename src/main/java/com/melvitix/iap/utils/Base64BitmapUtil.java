/*
 * Converts between Bitmap and Base64 text. Encoding compresses to JPEG at quality 20 and then
 * encodes; decoding reverses only the Base64 step, so a round trip loses detail.
 */
package com.melvitix.iap.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Base64BitmapUtil {

    //bitmap转base64编码
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // Quality 20 out of 100 gives small, lossy output, and JPEG drops any alpha
                // channel.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 20, baos);

                baos.flush();
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
                // data and the second close in finally does nothing further.
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                // NO_WRAP yields a single line with no newlines; a null bitmap skips all of this
                // and returns null.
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

    //base64转bitmap
    public static Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = Base64.decode(base64Data, Base64.NO_WRAP);
        // decodeByteArray returns null when the bytes are not an image, while invalid Base64 makes
        // decode throw IllegalArgumentException.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
