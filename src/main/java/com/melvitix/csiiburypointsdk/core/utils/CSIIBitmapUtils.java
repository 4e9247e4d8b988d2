/*
 * Converts bitmaps to and from Base64 text, renders a view into a bitmap, and checks a captured
 * bitmap for an almost entirely white screen. checkWhiteScreen counts light pixels on a
 * low-priority pool thread. When nearly all pixels are light, it reports a "$check_white" event
 * carrying page names and the screenshot encoded by bitmapToBase64. The check takes ownership of
 * the bitmap and recycles it when done.
 */
package com.melvitix.csiiburypointsdk.core.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.melvitix.csiiburypointsdk.core.process.CSIIBaseProcessAPI;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * bitmap 转 base64
 */

public class CSIIBitmapUtils {

    private final static String TAG = CSIIBitmapUtils.class.getSimpleName();

    /**base64字符串转bitmap*/
    public static Bitmap base64ToBitmap(String base64Data) {
        // Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
        // returns null when the bytes are not a decodable image.
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }


    /**将bitmap 转 base64字符串*/
    public static String bitmapToBase64(Bitmap bitmap) {
        // A null bitmap yields null. Output is JPEG at quality 100, so any alpha channel is
        // dropped. DEFAULT flags wrap the encoded text with line breaks.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                // Closing a ByteArrayOutputStream has no effect on its buffer, so toByteArray
                // still returns the data, and the second close in finally is harmless.
                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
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


    public static void checkWhiteScreen(final Activity activity, final Bitmap bitmap) {

        // The caller hands over the bitmap: the task reads it later on a pool thread and recycles
        // it, so the caller must not recycle or reuse it.
        CSIIThreadPool.asyncLowPriorityExecutor(new Runnable() {
            @Override
            public void run() {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int pixelColor;
                int whiteCount = 0;
                for (int i = 0; i < width; i++) {
                    for (int j = 0; j < height; j++) {
                        pixelColor = bitmap.getPixel(i, j);
                        int red = Color.red(pixelColor);
                        int green = Color.green(pixelColor);
                        int blue = Color.blue(pixelColor);
                        // A pixel counts as white when red, green and blue are each at least 230
                        // of 255; alpha is ignored.
                        if (red >= 230 && green >= 230 && blue >= 230) {
                            whiteCount++;
                        }
                    }
                }
                CSIIAnalysisLogUtils.d(TAG, "white pixel count : " + whiteCount);
                // This guard also skips the division when the bitmap has zero width or height,
                // because then no pixel is counted.
                if (whiteCount > 0) {
                    // The rate is a percentage of all pixels. For 1080x1920 = 2,073,600 pixels,
                    // exceeding 99.9 needs at least 2,071,527 white pixels, so at most 2,073
                    // darker ones.
                    float rate = (whiteCount * 100f) / width / height;
                    CSIIAnalysisLogUtils.d(TAG, "rate 占比" + rate);
                    if (rate > 99.9f) {
                        CSIIAnalysisLogUtils.w(TAG, "current view is white screen ! ");
                        final HashMap<String, Object> properties = new HashMap<>();
                        if (!TextUtils.isEmpty(AppUtils.getCanonicalName(activity))) {
                            properties.put("$url", AppUtils.getCanonicalName(activity));
                        }
                        if (!TextUtils.isEmpty(AppUtils.getRefer(activity))) {
                            properties.put("$referrer", AppUtils.getRefer(activity));
                        }
                        // If the bitmap was already recycled, encoding is skipped and the event is
                        // still sent, without "$img".
                        if (!bitmap.isRecycled()) {
                            final String screenShotData = CSIIBitmapUtils.bitmapToBase64(bitmap);
                            if (!TextUtils.isEmpty(screenShotData)) {
                                properties.put("$img", screenShotData);
                            }
                        }

                        // Tracking runs as a separate task on the same low-priority pool instead
                        // of inside the pixel scan.
                        CSIIThreadPool.asyncLowPriorityExecutor(new Runnable() {
                            @Override
                            public void run() {
                                CSIIBaseProcessAPI.getInstance().track("$check_white", properties);
                            }
                        });

                    }

                }
                // The bitmap is recycled whether or not it was white, and only after any encoding
                // above has finished with it.
                bitmap.recycle();
            }
        });

    }

    /**
     * RGB_565 stores 16 bits per pixel and no alpha. createBitmap rejects zero width or height, so
     * the view must already be laid out. Drawing happens on the calling thread.
     */
    public static Bitmap drawMeasureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(),
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

}
