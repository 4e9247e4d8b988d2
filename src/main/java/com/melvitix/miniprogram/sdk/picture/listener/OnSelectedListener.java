/*
 * Callback that receives two lists together: content Uris and string image paths.
 */
package com.melvitix.miniprogram.sdk.picture.listener;

import android.net.Uri;

import java.util.List;

public interface OnSelectedListener {
    void onSelected(List<Uri> uri, List<String> imgPaths);
}
