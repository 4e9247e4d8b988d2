package com.melvitix.sdk.push.callback;

/**
 * Handed to PushApi.runActionWithService by the caller of a token upload; the SDK only logs it.
 */
public interface OnRegisterCallback {
}
