/*
 * Bridges the watermark request to the dial step: success ignores the reply and runs placeCall
 * with the caller's callback, and failure forwards the error.
 */
package com.altevan.adviser.manager;

import com.altevan.fhcommon.FHBusiCallBack;

public final class ValetWaterStainCallback implements FHBusiCallBack {
    final CallManager callManager;
    final FHBusiCallBack callback;

    public ValetWaterStainCallback(CallManager manager, FHBusiCallBack back) {
        callManager = manager;
        callback = back;
    }
        @Override// FHBusiCallBack
        public void onSuccess(String str) {
            callManager.placeCall(callback);
        }
        @Override
        public void onError(String error){
            CallManager.notifyError(callback, error);
        }
    }
