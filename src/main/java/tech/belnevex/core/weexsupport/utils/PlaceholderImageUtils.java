package tech.belnevex.core.weexsupport.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import tech.belnevex.core.utils.MADPLogger;

/**
 * Fills the stage's placeholder ImageView (a child of the content FrameLayout) while the page
 * loads. Sizes are dp strings from the stage parameters; an empty or non-numeric size fills the
 * screen in that direction.
 */
public final class PlaceholderImageUtils {

    private static final String TAG = "PlaceholderImageUtils";

    private PlaceholderImageUtils() {
    }

    /**
     * Shows a drawable centred at width x height; scaleType names an ImageView.ScaleType, e.g.
     * "centerCrop" or "FIT_XY" (fitCenter when empty or unknown).
     */
    public static void showResourcePlaceholder(Activity activity, ImageView imageView, String width, String height, String scaleType, int resId) {
        // Empty or non-numeric sizes fall back to MATCH_PARENT, so the drawable then fills the
        // content frame in that direction.
        imageView.setLayoutParams(new FrameLayout.LayoutParams(dp(activity, width, ViewGroup.LayoutParams.MATCH_PARENT),
                dp(activity, height, ViewGroup.LayoutParams.MATCH_PARENT), Gravity.CENTER));
        imageView.setScaleType(scaleType(scaleType));
        imageView.setImageResource(resId);
    }

    /**
     * Shows downloaded or asset image bytes. With isLogo "true" the image is a logo of logoWidthDP
     * x logoHeightDP at the bottom centre, logoBottomMarginDP above the edge; otherwise it is
     * centred at width x height. A name ending in ".gif" plays as a GIF.
     */
    public static void showBytesPlaceholder(Activity activity, ImageView imageView, byte[] data, String name, String width, String height,
                                            String logoBottomMarginDP, String isLogo, String logoWidthDP, String logoHeightDP) {
        FrameLayout.LayoutParams params;
        // Only the exact lowercase "true" selects the logo layout; null, "TRUE" or "1" give the
        // centred one.
        if ("true".equals(isLogo)) {
            params = new FrameLayout.LayoutParams(dp(activity, logoWidthDP, ViewGroup.LayoutParams.WRAP_CONTENT),
                    dp(activity, logoHeightDP, ViewGroup.LayoutParams.WRAP_CONTENT), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            // Without a numeric margin the logo sits on the bottom edge.
            params.bottomMargin = dp(activity, logoBottomMarginDP, 0);
        } else {
            params = new FrameLayout.LayoutParams(dp(activity, width, ViewGroup.LayoutParams.MATCH_PARENT),
                    dp(activity, height, ViewGroup.LayoutParams.MATCH_PARENT), Gravity.CENTER);
        }
        imageView.setLayoutParams(params);

        // The name is lower-cased first, so "a.GIF" also plays; a null name always takes the
        // bitmap path.
        if (name != null && name.toLowerCase().endsWith(".gif")) {
            Glide.with(activity).asGif().load(data).into(imageView);
            return;
        }
        // Decoded on the calling thread; data must be non-null, as its length is read.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        // Undecodable bytes are only logged; the new layout params stay applied and the view keeps
        // its previous image.
        if (bitmap == null) {
            MADPLogger.w(TAG, "showBytesPlaceholder::not an image: " + name);
            return;
        }
        imageView.setImageBitmap(bitmap);
    }

    private static int dp(Activity activity, String value, int fallback) {
        if (!NumericStringUtils.isNumeric(value)) {
            return fallback;
        }
        // DIP multiplies by the display density and the cast truncates: "48" at density 3.0 gives
        // 144 px, "3" at 1.75 gives 5.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(value), activity.getResources().getDisplayMetrics());
    }

    /**
     * Underscores and case are ignored on both sides, so "centerCrop", "center_crop" and
     * "CENTER_CROP" all match CENTER_CROP; null or no match gives FIT_CENTER.
     */
    private static ImageView.ScaleType scaleType(String value) {
        if (value != null) {
            for (ImageView.ScaleType type : ImageView.ScaleType.values()) {
                if (type.name().replace("_", "").equalsIgnoreCase(value.replace("_", ""))) {
                    return type;
                }
            }
        }
        return ImageView.ScaleType.FIT_CENTER;
    }
}
