/*
 * One callback class serves two separate flows, chosen by its constructor: when manager is
 * non-null, the AdviserManager2 path runs and the AdviserManager-side fields are null, and the
 * other way round. Both paths parse the reply into OpenInfo with Gson, work out the clock offset
 * from its timestamp, set the room id, set the identity and copy the landscape and quality
 * settings into AlteVanParams. Each path then starts the video engine. The invited path joins the
 * room from inside its own nested callbacks, while the answering path hands on to
 * CreateRoomCallBack. Each path reports its outcome only through the callback it was given.
 */
package com.altevan.adviser.manager;

import android.content.Context;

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
import com.google.gson.Gson;

/**
 * Continues session opening after the server reply. For an invited teller (AdviserManager): parse
 * info, init engine, join room, checking session.closed between steps because the session can end
 * during any async hop. For the answering teller (AdviserManager2) it is the first step of the
 * open chain: session opened, then engine init (CreateRoomCallBack), then room creation
 * (CustJoinCallBack), then room-created report.
 */
public final class OpenSessionCallBack implements FHBusiCallBack {
    /**
     * adviserManager and callBack are set only by the first constructor and are null on the
     * AdviserManager2 path.
     */
    final AdviserManager adviserManager;
    final FHBusiCallBack callBack;
    /**
     * manager and back are set only by the second constructor; a non-null manager is what picks
     * the answering path in onSuccess and onError.
     */
    final AdviserManager2 manager;
    final FHBusiCallBack back;
    final Context context;

    public OpenSessionCallBack(AdviserManager adviserManager,FHBusiCallBack callBack , Context context) {
        this.adviserManager = adviserManager;
        this.callBack = callBack;
        this.manager = null;
        this.back = null;
        this.context = context;
    }

    public OpenSessionCallBack(AdviserManager2 manager, FHBusiCallBack back, Context context) {
        this.adviserManager = null;
        this.callBack = null;
        this.manager = manager;
        this.back = back;
        this.context = context;
    }

    @Override
    public final void onSuccess(String str) {
        if (manager != null) {
            onOpened(str);
            return;
        }
        if (adviserManager.session.closed) {
            AdviserManager.notifyError(callBack, "接听失败，此会话已结束");
            return;
        }
        // A null parse result ends the invited flow with the no-session-info message, before any
        // state is written.
        OpenInfo info = new Gson().fromJson(str, OpenInfo.class);
        if (info == null) {
            AdviserManager.notifyError(callBack, FHStringParams.fh_no_session_info);
            return;
        }
        if (!StringUtil.isEmpty(info.getTimestamp())) {
            long offset = 0;
            try {
                // Example: a local time of 10500 ms and a server timestamp of "10000" give an
                // offset of 500 ms; a timestamp that does not parse still writes an offset of 0.
                offset = System.currentTimeMillis() - Long.parseLong(info.getTimestamp());
            } catch (Exception ex) {
            }
            adviserManager.session.timeOffset = offset;
        }

        // chatroomid must be a decimal integer string; it becomes session.status, which
        // closeSession later sends in its screen-share message.
        adviserManager.session.status = Integer.parseInt(info.getChatroomid());
        adviserManager.session.setRoomId(info.getRoomid());
        AlteVanParams.setIdentity("other");

        AlteVanParams.setLandscapeVieo(FHLiveSessionParams.isLandscapeVieo());
        AlteVanParams.setVideoQuality(FHTellerParams.getVideoQuality());
        // Closed is checked again after the settings are applied, because the session can end
        // while this callback runs.
        if (adviserManager.session.closed) {
            AdviserManager.notifyError(callBack, "接听失败，此会话已结束");
            return;
        }
        MeetingVideoManager.getInstance().initEngine(context.getApplicationContext(), AlteVanParams.getVideoChannelType(),
                new TellerEventListener(), new FHBusiCallBack() {
                    @Override
                    public final void onSuccess(String str) {
                        // Once the engine is ready, closed is checked a third time before joining
                        // the room.
                        if(adviserManager.session.closed){
                            AdviserManager.notifyError(callBack, "接听失败，此会话已结束");
                            return;
                        }
                        MeetingVideoManager.getInstance().joinRoom(info.getRoomid(), new FHBusiCallBack() {
                            @Override
                            public final void onSuccess(String str) {
                                // Audio-only calls stop the camera after the join, and the caller
                                // then gets the session id from OpenInfo, not the join result.
                                if (!FHTellerParams.isIsVideo()) {
                                    FHTellerManager.getInstance().changeAudio();
                                }
                                AdviserManager.notifySuccess(callBack, info.getSessionid());
                            }

                            @Override
                            public final void onError(String str) {
                                AdviserManager.notifyError(callBack, "网络异常，加入房间失败");
                            }
                        });
                    }

                    @Override
                    public final void onError(String str) {
                        // Engine failures while offline become a fixed join-failed message; when
                        // connected, the engine's own message is passed on.
                        if (!FHTellerParams.isConnected()) {
                            AdviserManager.notifyError(callBack, "网络异常，加入房间失败");
                            return;
                        }
                        AdviserManager.notifyError(callBack, str);
                    }
                });
    }

    @Override
    public final void onError(String str) {
        if (manager != null) {
            onOpenError(str);
            return;
        }
        // When connected, an error message that contains "(", such as "open failed (code)", is
        // forwarded as is; anything else becomes the generic session-creation failure.
        if (FHTellerParams.isConnected() && str.contains("(")) {
            AdviserManager.notifyError(callBack, str);
            return;
        }
        AdviserManager.notifyError(callBack, "网络异常，会话创建失败");
    }

    private void onOpened(String data) {
        // sessionOpened becomes true before the hang-up check, so it stays true even when this
        // method returns early.
        manager.sessionState.sessionOpened = true;
        if (manager.sessionState.customerHungUp) {
            AdviserManager2.callError(back, "客户已挂断，会话结束");
            return;
        }
        Gson gson = new Gson();
        OpenInfo info = gson.fromJson(data, OpenInfo.class);
        // A null result, as from an empty body, reports no session info.
        if (info == null) {
            AdviserManager2.callError(back, FHStringParams.fh_no_session_info);
            return;
        }
        // Unlike the invited path, the answering path stores the session id from the reply in its
        // own state.
        manager.sessionState.setSessionId(info.getSessionid());
        manager.sessionState.status = Integer.parseInt(info.getChatroomid());//IM room Id
        if (!StringUtil.isEmpty(info.getTimestamp())) {
            long ts = 0L;
            try {
                ts = System.currentTimeMillis() - Long.parseLong(info.getTimestamp());
            } catch (Exception e) {

            }
            manager.sessionState.timeOffset = ts;//时间差
        }
        AlteVanParams.setIdentity("teller");
        manager.sessionState.setRoomId(info.getRoomid());//音视频 Id
        // customerHungUp is checked again after the state writes, because the customer may hang up
        // during parsing.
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
        // The room id is also kept on the manager, and the whole OpenInfo goes to
        // CreateRoomCallBack, which continues the chain after the engine init.
        manager.roomId = info.getRoomid();
        MeetingVideoManager.getInstance().initEngine(context.getApplicationContext(), AlteVanParams.getVideoChannelType(), new TellerEventListener(), new CreateRoomCallBack(manager, back, info));
    }

    private void onOpenError(String error) {
        manager.sessionState.sessionOpened = false;
        // Applies the same rule as onError: offline, or a message without "(", gives the generic
        // failure; otherwise the server message is passed through.
        if (!FHTellerParams.isConnected() || !error.contains("(")) {
            AdviserManager2.callError(back, "网络异常，会话创建失败");
        } else {
            AdviserManager2.callError(back, error);
        }
    }
}
