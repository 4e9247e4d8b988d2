package com.altevan.fhcommon;

/**
 * Result of an SDK business call: onSuccess with the reply text, onError with a readable message.
 */
public interface FHBusiCallBack {
    void onSuccess(String result);

    /**
     * error is readable text, not a code. FHCallBack carries coded results.
     */
    void onError(String error);
}
