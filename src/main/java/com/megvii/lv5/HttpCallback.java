package com.megvii.lv5;

/**
 * Answer of one SDK request: the body of a 200, else the HTTP status (or a negative network code:
 * -1001 time-out, -1 no connection) with whatever body came.
 */
public interface HttpCallback {
    void onSuccess(String body);

    /**
     * Negative codes are HttpQueue.TIME_OUT and NO_CONNECTION, which come with an empty body.
     */
    void onFailure(int code, byte[] body);
}
