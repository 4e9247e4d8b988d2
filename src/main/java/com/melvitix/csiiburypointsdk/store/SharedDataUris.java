package com.melvitix.csiiburypointsdk.store;

import android.content.Context;
import android.net.Uri;

/**
 * Content URIs of the SDK's store, served by CSIIDataProvider under the authority
 * "&lt;package&gt;.csiiburypoint": the key/value settings and the table of events to upload.
 */
public class SharedDataUris {

    /**
     * CSIIDataProvider matches these path segments, so renaming one stops lookups on that URI.
     */
    static final String SETTINGS_PATH = "sp";
    static final String EVENT_TABLE = "cia";

    static String getAuthority(Context context) {
        // This must equal the authority the provider is declared under, or neither URI reaches it.
        return context.getPackageName() + ".csiiburypoint";
    }

    public static Uri getUri(Context context) {
        return Uri.parse("content://" + getAuthority(context) + "/" + SETTINGS_PATH);
    }

    public static Uri getEventTableUri(Context context) {
        return Uri.parse("content://" + getAuthority(context) + "/" + EVENT_TABLE);
    }
}
