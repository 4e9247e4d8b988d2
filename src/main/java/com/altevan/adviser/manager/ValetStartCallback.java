/*
 * Handles the session-info reply that startSession requests, turning it into LiveState values and
 * then starting the media engine with a ValetRoomCallback. Success fills the status, clock offset
 * and room id, switches identity to customer and initialises the engine on the application
 * context. A null parse or an error ends the chain with a message to the caller.
 */
package com.altevan.adviser.manager;

import android.content.Context;

import com.altevan.adviser.FHTellerParams;
import com.altevan.adviser.bean.OpenInfo;
import com.altevan.bank.bean.FHStringParams;
import com.altevan.fhcommon.FHBusiCallBack;
import com.altevan.fhcommon.params.AlteVanParams;
import com.altevan.fhcommon.utils.StringUtil;
import com.altevan.listener.MeetingVideoManager;
import com.altevan.listener.TellerEventListener;
import com.google.gson.Gson;

import java.util.Date;

public final class ValetStartCallback implements FHBusiCallBack {
    final CallManager callManager;
    final Context context;
    final FHBusiCallBack callback;

    public ValetStartCallback(CallManager manager, Context context, FHBusiCallBack back) {
        callManager = manager;
        this.context = context;
        callback = back;
    }

    @Override
    public void onSuccess(String str) {

        OpenInfo openInfo = new Gson().fromJson(str, OpenInfo.class);

        if (openInfo != null) {

            callManager.callState.status = Integer.parseInt(openInfo.getChatroomid());

            // The offset is local milliseconds minus the server timestamp, for example 1000500 -
            // 1000000 = 500; an unparsable timestamp leaves 0, which is still stored.
            if (!StringUtil.isEmpty(openInfo.getTimestamp())) {
                long arriveTime = 0;
                try{
                    long current = new Date().getTime();
                    long server = Long.parseLong(openInfo.getTimestamp());
                    arriveTime = current - server;
                }catch (Exception ignored){
                }
                callManager.callState.timeOffset = arriveTime;
            }

            callManager.callState.setRoomId(openInfo.getRoomid());

            AlteVanParams.setIdentity("customer");

            MeetingVideoManager.getInstance().initEngine(context.getApplicationContext(), AlteVanParams.getVideoChannelType(), new TellerEventListener(),
                    new ValetRoomCallback(callManager, callback, openInfo));

        } else {
            CallManager.notifyError(callback, FHStringParams.fh_no_session_info);
        }

    }

    @Override
    public void onError(String error) {
            // While connected, a message containing "(" is reported as missing session info; any
            // other message, or any error while offline, becomes a network-failure message.
            if (FHTellerParams.isConnected() && error.contains("(")) {
                CallManager.notifyError(callback, FHStringParams.fh_no_session_info);
            } else {
                CallManager.notifyError(callback, "网络异常，会话创建失败");
            }
    }

}
