package com.melvitix.miniprogram.sdk.picture;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.melvitix.miniprogram.sdk.picture.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Entry of the image picker: Matisse.from(activity).choose(types, ...)...forResult(code) opens
 * MatisseActivity; the activity's result holds the picked images' uris and paths.
 */
public final class Matisse {

    private final Activity mActivity;

    /**
     * Built only through from(), which keeps the activity that will receive the picker's result.
     */
    private Matisse(Activity activity) {
        mActivity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public static List<Uri> obtainResult(Intent data) {
        // Null when the extra is absent, so callers always get a list and need no null check.
        List<Uri> uris = data.getParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION);
        return uris != null ? uris : new ArrayList<Uri>();
    }

    public static List<String> obtainPathResult(Intent data) {
        // Paths come in the same order as obtainResult's uris, one per picked image.
        List<String> paths = data.getStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH);
        return paths != null ? paths : new ArrayList<String>();
    }

    /**
     * Starts a selection of the given types with the default options. The picker lists images
     * only, so mediaTypeExclusive (no images and videos together) has nothing to exclude.
     */
    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(this, mimeTypes);
    }

    Activity getActivity() {
        return mActivity;
    }
}
