package com.melvitix.csiiburypointsdk.core.visual;

import android.content.Context;

import com.melvitix.csiiburypointsdk.core.utils.CSIIAnalysisLogUtils;
import com.melvitix.csiiburypointsdk.core.utils.CSIISharedUtil;

/**
 * The addresses of the white-screen check's visual service, kept in the SDK's store: where its
 * configuration is read (preview) and where its captures go (upload).
 */
public class VisualInstance {

    private static final String TAG = "VisualInstance";

    public static void setVisualPreviewService(Context context, String url) {
        setService(context, "visualPreviewUrl", url);
    }

    public static void setVisualUploadService(Context context, String url) {
        setService(context, "visualUploadUrl", url);
    }

    /**
     * Only http(s) addresses are kept.
     */
    private static void setService(Context context, String key, String url) {
        if (context == null || url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            CSIIAnalysisLogUtils.w(TAG, key + CSIIAnalysisLogUtils.FAILED);
            return;
        }
        CSIISharedUtil.setString(context, key, url);
    }
}
