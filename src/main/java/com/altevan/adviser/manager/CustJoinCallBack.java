/*
 * Final step of opening a session: once the media room exists it reports the room to the server,
 * arms the customer-join timeout and returns the session id to the caller. The manager's async
 * timeout handler and custJoin handler compare and clear the token that this step writes into the
 * manager.
 */
package com.altevan.adviser.manager;

import com.altevan.FHParams;
import com.altevan.adviser.FHTellerParams;
import com.altevan.adviser.bean.OpenInfo;
import com.altevan.adviser.impl.ApiUrls;
import com.altevan.adviser.impl.bean.LiveState;
import com.altevan.fhcommon.FHBusiCallBack;
import com.altevan.fhcommon.utils.FHPEEvent;

import java.util.Map;

final class CustJoinCallBack implements FHBusiCallBack {
    final AdviserManager2 manager;
    final FHBusiCallBack back;
    final OpenInfo info;

    CustJoinCallBack(AdviserManager2 manager, FHBusiCallBack back, OpenInfo info) {
        this.manager = manager;
        this.back = back;
        this.info = info;
    }

    @Override
    public void onSuccess(final String data) {
        // Checked again because the customer may hang up while the room is being created.
        if (manager.sessionState.customerHungUp) {
            AdviserManager2.callError(back, "客户已挂断，会话结束");
            return;
        }
        Map<String, String> params = FHParams.getParams();
        params.put("sessionid", "" + LiveState.getInstance().sessionId);
        // The channel id is sent as 0 here; the manager's custJoin handler reports the real
        // channel id after joinRoom.
        params.put("channelid", "0");
        FHParams.postSafeNew(ApiUrls.ROOM_CREATED_URL, params, new FHBusiCallBack() {
            @Override
            public void onSuccess(String data1) {
                // The current time in milliseconds, as text, gives each armed timeout its own
                // token, so a timeout still pending from an earlier session no longer matches.
                manager.joinToken = ""+ System.currentTimeMillis();
                FHPEEvent.postAsy("fh_adviser_custJoinTimeOut", manager.joinToken);
                // Success returns the session id from the open info rather than the server reply
                // data1.
                AdviserManager2.callSuccess(back, info.getSessionid());
            }

            @Override
            public void onError(String error) {
                AdviserManager2.callError(back, error);
            }
        });
    }

    @Override
    public void onError(String error) {
        // Same offline check as in CreateRoomCallBack: a fixed network message replaces the error
        // text.
        if (!FHTellerParams.isConnected()  ) {
            AdviserManager2.callError(back, "网络异常，房间创建失败");
        } else {
            AdviserManager2.callError(back, error);
        }
    }
}
