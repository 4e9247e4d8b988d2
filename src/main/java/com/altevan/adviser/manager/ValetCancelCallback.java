/*
 * Handles the cancel-call reply: the stored call id is cleared before the result is forwarded,
 * except when the error text contains "40087".
 */
package com.altevan.adviser.manager;

import com.altevan.adviser.impl.CallEventHandler;
import com.altevan.fhcommon.FHBusiCallBack;

public final class ValetCancelCallback implements FHBusiCallBack {
    final CallManager callManager;
    final FHBusiCallBack callback;

    public ValetCancelCallback(CallManager manager, FHBusiCallBack back) {
        callManager = manager;
        callback = back;
    }

    @Override
    public void onSuccess(String str) {
        CallEventHandler.getInstance().setCallId("");
        CallManager.notifySuccess(callback, str);
    }
    @Override
    public void onError(String error) {
        if (!error.contains("40087")) {
            CallEventHandler.getInstance().setCallId("");
        }
        // The caller is told of the error whether or not the call id was kept.
        CallManager.notifyError(callback, error);
    }
}
