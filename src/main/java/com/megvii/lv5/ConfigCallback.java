package com.megvii.lv5;

/**
 * Fetches the licence and config through the caller (private flow, request mode 2): data is the
 * encoded request, the answer goes to callback.
 */
public interface ConfigCallback {
    void fetch(String data, JsonCallback callback);
}
