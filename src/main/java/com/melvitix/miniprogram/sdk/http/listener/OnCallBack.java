package com.melvitix.miniprogram.sdk.http.listener;

/**
 * Result of a portal request: the parsed reply, or the failure's code, message and cause.
 */
public interface OnCallBack<T> {
    /**
     * T is the reply's type as the caller declared it when creating the callback.
     */
    void onSuccess(T data);

    void onFailure(String code, String msg, Exception e);
}
