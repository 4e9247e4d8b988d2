package com.altevan.adviser.manager;

import android.content.Context;

import com.altevan.FHLiveSessionParams;
import com.altevan.adviser.FHTellerParams;
import com.altevan.adviser.bean.OpenInfo;
import com.altevan.bank.bean.FHStringParams;
import com.altevan.fhcommon.FHBusiCallBack;
import com.altevan.fhcommon.params.AlteVanParams;
import com.altevan.fhcommon.utils.StringUtil;
import com.altevan.listener.MeetingVideoManager;
import com.altevan.listener.TellerEventListener;
import com.google.gson.Gson;

/**
 * Continues session opening after the server reply: parse info, init engine, join room. It checks
 * session.closed between steps because the session can end during any async hop.
 */
public final class OpenSessionCallBack implements FHBusiCallBack {
    final AdviserManager adviserManager;
    final FHBusiCallBack callBack;
    final Context context;

    public OpenSessionCallBack(AdviserManager adviserManager,FHBusiCallBack callBack , Context context) {
        this.adviserManager = adviserManager;
        this.callBack = callBack;
        this.context = context;
    }

    @Override
    public final void onSuccess(String str) {
        if (adviserManager.session.closed) {
            AdviserManager.notifyError(callBack, "接听失败，此会话已结束");
            return;
        }
        // A null result, as from an empty body, reports no session info; malformed JSON throws
        // instead.
        OpenInfo info = new Gson().fromJson(str, OpenInfo.class);
        if (info == null) {
            AdviserManager.notifyError(callBack, FHStringParams.fh_no_session_info);
            return;
        }
        if (!StringUtil.isEmpty(info.getTimestamp())) {
            long offset = 0;
            try {
                // Stores local minus server time, e.g. local 1000500 and server 1000000 give 500.
                // An unparsable timestamp leaves the offset at 0.
                offset = System.currentTimeMillis() - Long.parseLong(info.getTimestamp());
            } catch (Exception ex) {
            }
            adviserManager.session.timeOffset = offset;
        }

        // chatroomid must be numeric or parseInt throws and no callback fires.
        adviserManager.session.status = Integer.parseInt(info.getChatroomid());
        adviserManager.session.setRoomId(info.getRoomid());
        AlteVanParams.setIdentity("other");

        AlteVanParams.setLandscapeVieo(FHLiveSessionParams.isLandscapeVieo());
        AlteVanParams.setVideoQuality(FHTellerParams.getVideoQuality());
        // Checked again before the engine start because the session may have closed while the
        // state was being applied.
        if (adviserManager.session.closed) {
            AdviserManager.notifyError(callBack, "接听失败，此会话已结束");
            return;
        }
        MeetingVideoManager.getInstance().initEngine(context.getApplicationContext(), AlteVanParams.getVideoChannelType(),
                new TellerEventListener(), new FHBusiCallBack() {
                    @Override
                    public final void onSuccess(String str) {
                        if(adviserManager.session.closed){
                            AdviserManager.notifyError(callBack, "接听失败，此会话已结束");
                            return;
                        }
                        MeetingVideoManager.getInstance().joinRoom(info.getRoomid(), new FHBusiCallBack() {
                            @Override
                            public final void onSuccess(String str) {
                                // Audio-only sessions stop the camera after joining, before
                                // success is reported.
                                if (!FHTellerParams.isIsVideo()) {
                                    FHTellerManager.getInstance().changeAudio();
                                }
                                // Success reports the session id, not the server reply.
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
        // Server-formatted errors, recognised by containing "(", pass through only while
        // connected. Everything else becomes a generic creation failure. A null str throws here.
        if (FHTellerParams.isConnected() && str.contains("(")) {
            AdviserManager.notifyError(callBack, str);
            return;
        }
        AdviserManager.notifyError(callBack, "网络异常，会话创建失败");
    }
}
