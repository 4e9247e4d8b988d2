/*
 * Receives the media engine's join-room result and, for video channel types other than the two
 * excluded below, continues straight to CallManager.joinRoom with the returned gid.
 */
package com.altevan.adviser.manager;

import com.altevan.fhcommon.FHBusiCallBack;
import com.altevan.fhcommon.params.AlteVanParams;

final class ValetJoinCallback implements FHBusiCallBack {
    final CallManager callManager;
    final FHBusiCallBack callback;

    ValetJoinCallback(CallManager manager, FHBusiCallBack back) {
        callManager = manager;
        callback = back;
    }

    @Override
    public void onSuccess(String gid) {
        // For the excluded types nothing is reported here, and joinRoom depends on
        // CallManager.mainEvent.
        if (!AlteVanParams.getVideoChannelType().equals("qq_in") &&
                !AlteVanParams.getVideoChannelType().equals("qq")) {
            callManager.joinRoom(gid);
        }
    }

    @Override
    public void onError(String ignore) {
        // The engine's message is replaced with a fixed network-failure text.
        CallManager.notifyError(callback, "网络异常，加入房间失败");
    }
}
