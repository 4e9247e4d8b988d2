package com.megvii.lv5;

/**
 * Hands a failed request's code and body to its callback on the main thread.
 */
public class JsonErrorListener {
    private final DeltaUploader uploader;
    private final HttpCallback callback;

    public JsonErrorListener(DeltaUploader uploader, HttpCallback callback) {
        this.uploader = uploader;
        this.callback = callback;
    }

    /**
     * body is empty for time-outs and connection failures.
     */
    public void onError(final int code, final byte[] body) {
        // Handed to the uploader so the callback runs on the main thread, not on the worker thread
        // that received the answer.
        uploader.deliver(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(code, body);
            }
        });
    }
}
