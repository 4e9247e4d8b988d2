package com.altevan.adviser.impl;

import com.altevan.fhcommon.okhttp.callback.StringCallback;

/**
 * A reply callback that knows the request path it answers (tag, set by FHParams.postTime).
 */
public abstract class VideoResponseCallback extends StringCallback {
    /**
     * Null until postTime sets it; compare it with an ApiUrls path.
     */
    public String tag;
}
