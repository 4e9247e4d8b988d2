package com.megvii.lv5;

import org.json.JSONObject;

/**
 * Hands a JSON answer to the request's callback on the main thread.
 */
public class JsonSuccessListener {
    private final DeltaUploader uploader;
    private final HttpCallback callback;

    public JsonSuccessListener(DeltaUploader uploader, HttpCallback callback) {
        this.uploader = uploader;
        this.callback = callback;
    }

    public void onResponse(final JSONObject response) {
        // Handed to the uploader so the callback runs on the main thread.
        uploader.deliver(new Runnable() {
            @Override
            public void run() {
                // The parsed object is turned back into text, so the callback gets re-serialised
                // JSON, not the raw body.
                callback.onSuccess(response.toString());
            }
        });
    }
}
