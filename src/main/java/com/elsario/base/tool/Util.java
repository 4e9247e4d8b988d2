package com.elsario.base.tool;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Small helpers: dp to pixels, and the text of a file in the app's assets.
 */
public class Util {

    /**
     * Pixels of dpValue on this screen, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel for values of 0 and above: 10dp
        // at density 2.625 is 26.25 → 26, and 1dp at 1.5 is 2.0 → 2.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The UTF-8 text of assets/fileName, or "" when the app has no such file.
     */
    public static String getAssetsString(Context context, String fileName) {
        // Any IOException, a missing file or a failed read, gives "", and the stream is closed
        // either way.
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The bytes are decoded once, at the end, so a multibyte character split across two
            // reads stays whole.
            return out.toString("UTF-8");
        } catch (IOException e) {
            LogU.e("Util", fileName + ": " + e.getMessage());
            return "";
        }
    }
}
