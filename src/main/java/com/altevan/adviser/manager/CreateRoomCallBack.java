/*
 * Second step of opening a session: after the prior step succeeds it checks that the customer is
 * still on the call, then creates the media room and passes the same callback and open info on to
 * CustJoinCallBack.
 */
package com.altevan.adviser.manager;

import com.altevan.adviser.FHTellerParams;
import com.altevan.adviser.bean.OpenInfo;
import com.altevan.fhcommon.FHBusiCallBack;
import com.altevan.listener.MeetingVideoManager;

final class CreateRoomCallBack implements FHBusiCallBack {
    final AdviserManager2 manager;
    final FHBusiCallBack back;
    final OpenInfo info;

    CreateRoomCallBack(AdviserManager2 manager, FHBusiCallBack back, OpenInfo info) {
        this.manager = manager;
        this.back = back;
        this.info = info;
    }

    @Override
    public void onSuccess(String data) {
        // A hang-up that arrived during the prior step stops the chain here, so no room is
        // created.
        if (manager.sessionState.customerHungUp) {
            AdviserManager2.callError(back, "客户已挂断，会话结束");
            return;
        }
        MeetingVideoManager.getInstance().createRoom(info.getRoomid(),new CustJoinCallBack(manager, back, info));
    }

    @Override
    public void onError(String error) {
        // When offline, the caller gets a fixed network message instead of the server's error
        // text.
        if (!FHTellerParams.isConnected() ) {
            AdviserManager2.callError(back, "网络异常，房间创建失败");
        } else {
            AdviserManager2.callError(back, error);
        }
    }
}
