/*
 * Handles the media engine's init result: on success it stores the session id and the caller's
 * callback on CallManager, which joinRoom needs later, and asks MeetingVideoManager to join the
 * room.
 */
package com.altevan.adviser.manager;

import com.altevan.adviser.FHTellerParams;
import com.altevan.adviser.bean.OpenInfo;
import com.altevan.fhcommon.FHBusiCallBack;
import com.altevan.listener.MeetingVideoManager;

final class ValetRoomCallback implements FHBusiCallBack {
    final CallManager callManager;
    final FHBusiCallBack callback;
    final OpenInfo info;

    ValetRoomCallback(CallManager manager, FHBusiCallBack back, OpenInfo openInfo) {
        callManager = manager;
        callback = back;
        info = openInfo;
    }

    @Override
    public void onSuccess(String ignore) {

        callManager.sessionId = info.getSessionid();
        callManager.callBack = callback;
        MeetingVideoManager.getInstance().joinRoom(info.getRoomid(), new ValetJoinCallback(callManager, callback));

    }

    @Override
    public void onError(String error) {
        // When the device is offline, the engine's message is swapped for a fixed network-failure
        // text.
        if (!FHTellerParams.isConnected()) {
            error = "网络异常，加入房间失败";
        }
        CallManager.notifyError(callback, error);
    }
}
