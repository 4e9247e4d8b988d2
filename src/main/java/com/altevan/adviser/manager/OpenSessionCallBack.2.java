package com.altevan.adviser.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.altevan.FHLiveSessionParams;
import com.altevan.adviser.FHTellerParams;
import com.altevan.adviser.bean.OpenInfo;
import com.altevan.adviser.impl.bean.LiveState;
import com.altevan.bank.bean.FHStringParams;
import com.altevan.fhcommon.FHBusiCallBack;
import com.altevan.fhcommon.params.AlteVanParams;
import com.altevan.fhcommon.utils.StringUtil;
import com.altevan.listener.MeetingVideoManager;
import com.altevan.listener.TellerEventListener;

/**
 * First step of the open chain: session opened, then engine init (CreateRoomCallBack), then room
 * creation (CustJoinCallBack), then room-created report.
 */
public final class OpenSessionCallBack implements FHBusiCallBack {
    final AdviserManager2 manager;
    final FHBusiCallBack back;
    final Context context;

    public OpenSessionCallBack(AdviserManager2 manager, FHBusiCallBack back, Context context) {
        this.manager = manager;
        this.back = back;
        this.context = context;
    }

    @Override
    public void onSuccess(String data) {
        // Set before any check, so endSession posts a session end even when this step aborts.
        manager.sessionState.sessionOpened = true;
        if (manager.sessionState.customerHungUp) {
            AdviserManager2.callError(back, "客户已挂断，会话结束");
            return;
        }
        Gson gson = new Gson();
        OpenInfo info = gson.fromJson(data, OpenInfo.class);
        // Null info is caught here only if the customer also hung up, and that case already
        // returned above; in every other case null info throws on the next line.
        if (info == null && LiveState.getInstance().customerHungUp) {
            AdviserManager2.callError(back, FHStringParams.fh_no_session_info);
            return;
        }
        manager.sessionState.setSessionId(info.getSessionid());
        // Integer.parseInt throws if the chat room id is null or not numeric.
        manager.sessionState.chatRoomId = Integer.parseInt(info.getChatroomid());//IM room Id
        if (!StringUtil.isEmpty(info.getTimestamp())) {
            long ts = 0L;
            // A timestamp that cannot be parsed leaves the offset at 0. Example: local 1000500
            // minus server 1000000 gives 500.
            try {
                ts = System.currentTimeMillis() - Long.parseLong(info.getTimestamp());
            } catch (Exception e) {

            }
            manager.sessionState.timeOffset = ts;//时间差
        }
        AlteVanParams.setIdentity("teller");
        manager.sessionState.setRoomId(info.getRoomid());//音视频 Id
        // Checked again because the customer may hang up while this callback runs.
        if (manager.sessionState.customerHungUp) {
            AdviserManager2.callError(back, "客户已挂断，会话结束");
            return;
        }
        if (!FHTellerParams.isConnected()) {
            AdviserManager2.callError(back, "网络异常，房间创建失败");
            return;
        }
        AlteVanParams.setLandscapeVieo(FHLiveSessionParams.isLandscapeVieo());
        AlteVanParams.setVideoQuality(FHTellerParams.getVideoQuality());
        manager.roomId = info.getRoomid();
        MeetingVideoManager.getInstance().initEngine(context.getApplicationContext(), AlteVanParams.getVideoChannelType(), new TellerEventListener(), new CreateRoomCallBack(manager, back, info));
    }

    @Override
    public void onError(String error) {
        manager.sessionState.sessionOpened = false;
        // An error without "(" is shown as the generic network message; only errors that contain
        // "(" are passed through unchanged.
        if (!FHTellerParams.isConnected() || !error.contains("(")) {
            AdviserManager2.callError(back, "网络异常，会话创建失败");
        } else {
            AdviserManager2.callError(back, error);
        }
    }
}
