package com.megvii.lv5.sdk.listener;

import com.megvii.lv5.JsonCallback;

/**
 * The private flow's fetcher (request mode 2): the caller sends the encoded request to its server
 * and hands the JSON answer ({"data": {"result": ...}}) back.
 */
public interface GetConfigCallback {
    /**
     * The caller must pass its server's JSON answer to callback; requestData is what it sends to
     * the server.
     */
    void onGetConfig(String requestData, JsonCallback callback);
}
