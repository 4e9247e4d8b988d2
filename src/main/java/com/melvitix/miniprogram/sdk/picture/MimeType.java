/*
 * Lists the image formats the picker may query, each holding the MIME name that toString returns;
 * the picker matches MediaStore's MIME type column against these names.
 */
package com.melvitix.miniprogram.sdk.picture;

import java.util.EnumSet;
import java.util.Set;

/**
 * Media types the picker lists, by their MIME type names.
 */
public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    BMP("image/x-ms-bmp"),
    WEBP("image/webp");

    private final String mMimeTypeName;

    MimeType(String mimeTypeName) {
        mMimeTypeName = mimeTypeName;
    }

    /**
     * A new EnumSet on each call, so a caller that changes the returned set does not change the
     * next one.
     */
    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP);
    }

    @Override
    public String toString() {
        return mMimeTypeName;
    }
}
