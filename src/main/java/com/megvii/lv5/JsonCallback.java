package com.megvii.lv5;

/**
 * Hands back the JSON text the caller fetched for a request it was given.
 */
public interface JsonCallback {
    void onResult(String json);
}
