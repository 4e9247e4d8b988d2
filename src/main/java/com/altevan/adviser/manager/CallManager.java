/*
 * Drives an assisted call from dialing to hang-up, with each server reply handled by a Valet
 * callback class. call stores the CallData and posts an event whose callback runs placeCall, and
 * ValetModeCallback turns the call reply into a call state. startSession chains
 * ValetStartCallback, ValetRoomCallback and ValetJoinCallback to fetch the session, start the
 * media engine and enter the room, ending in joinRoom. The shared LiveState and the callBack and
 * sessionId fields carry state between these steps.
 */
package com.altevan.adviser.manager;

import android.content.Context;

import com.altevan.FHLiveSessionParams;
import com.altevan.FHParams;
import com.altevan.adviser.FHTellerParams;
import com.altevan.adviser.bean.CallData;
import com.altevan.adviser.bean.FHBankSafeNew;
import com.altevan.adviser.bean.FHInnerData;
import com.altevan.adviser.impl.AdviserApi;
import com.altevan.adviser.impl.ApiUrls;
import com.altevan.adviser.impl.CallEventHandler;
import com.altevan.adviser.impl.bean.FHTellerBack;
import com.altevan.adviser.impl.bean.LiveState;
import com.altevan.bank.adapter.BankNotificationHandler;
import com.altevan.bean.UiEvent;
import com.altevan.fhcommon.FHBusiCallBack;
import com.altevan.fhcommon.bean.FHSafe;
import com.altevan.fhcommon.bean.FHUiEvent;
import com.altevan.fhcommon.bean.GsonUtil;
import com.altevan.fhcommon.params.FHCommonParams;
import com.altevan.fhcommon.params.AlteVanParams;
import com.altevan.fhcommon.utils.FHPEEvent;
import com.altevan.listener.MeetingVideoManager;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会话管理
 */
public class CallManager {

    private static CallManager instance;
    /**
     * Set by call and read by placeCall, which needs it to be non-null.
     */
    public CallData callData;

    /**
     * Stored together with sessionId by ValetRoomCallback; joinRoom does nothing while this is
     * null, and on success it reports sessionId to it.
     */
    FHBusiCallBack callBack;

    String sessionId = "";

    private AdviserApi helper = new AdviserApi();

    /**
     * Shared LiveState singleton into which the Valet callbacks write the call state, room id,
     * status and clock offset.
     */
    public LiveState callState = LiveState.getInstance();

    public static CallManager getInstance() {
        if (instance == null) {
            synchronized (CallManager.class) {
                if (instance == null) {
                    instance = new CallManager();
                }
            }
        }
        return instance;
    }

    public CallManager() {
        FHPEEvent.register(this);
    }

    /**
     * 代客呼叫：记下呼叫参数，取得水印（fh_adviser_getWaterStain）后再发起呼叫
     */
    public final void call(Context context, CallData data, final FHBusiCallBack callback) {
        callData = data;
        // Only a successful watermark request, through ValetWaterStainCallback, goes on to
        // placeCall.
        EventBus.getDefault().post(new UiEvent("", new ValetWaterStainCallback(this, callback), "fh_adviser_getWaterStain"));
    }

    /**
     * 客户接听后开启会话：取会话信息，初始化音视频并加入房间（ValetStartCallback）
     */
    public final void startSession(Context context, FHBusiCallBack callback) {
        // Set before the request is sent, so the session counts as started while the reply is
        // still pending.
        callState.sessionFlag = true;
        AdviserApi.postSessionSafe(new ValetStartCallback(this, context, callback));
    }

    /**
     * 取消呼叫
     */
    public final void cancelCall(FHBusiCallBack callback) {
        FHSafe safe = new FHSafe();
        safe.setUid(FHParams.getUid() + "");
        safe.setRefreshtoken(FHParams.getRefreshtoken());
        safe.setAppKey("tzb");
        FHParams.postSafe(ApiUrls.CANCEL_CALL, GsonUtil.toJson(safe), new ValetCancelCallback(this, callback));
    }

    /**
     * Clears the started-session mark, so a cancelled call's session is not taken as running.
     */
    public final void resetSessionFlag() {
        callState.sessionFlag = false;
    }

    /**
     * Every outcome, including the server-version refusal below, reaches the caller through
     * ValetModeCallback.
     */
    public final void placeCall(final FHBusiCallBack callback) {
        FHTellerParams.setIsMetting(true);
        AlteVanParams.setIdentity("customer");
        final CallData data = callData;
        // Concatenating with an empty string turns a null value into the text "null" instead of
        // failing.
        String uid = data.getUid() + "";
        int chatMode = data.getChatMode();
        String params = data.getParams() + "";
        String extData = data.getExtData() + "";

        FHBusiCallBack backCallback = new ValetModeCallback(this, data, callback);
        // Local milliseconds serve as a provisional call id for both event handlers;
        // ValetModeCallback replaces it if the server returns its own id.
        String callId = new Date().getTime() + "";
        CallEventHandler.getInstance().setCallId(callId);
        BankNotificationHandler.getInstance().setCallId(callId);
        FHBankSafeNew bankSafeNew = new FHBankSafeNew();
        bankSafeNew.setUid(String.valueOf(uid));
        bankSafeNew.setuType("2");
        bankSafeNew.setChatMode(String.valueOf(chatMode));
        bankSafeNew.setCallId(String.valueOf(callId));
        bankSafeNew.setParams(String.valueOf(params));
        bankSafeNew.setExtData(extData);

        FHInnerData innerData = new FHInnerData();
        innerData.setCallMode("2");

        innerData.setLayoutBusinessType(FHLiveSessionParams.getCallBusinessType() + "");

        if (FHLiveSessionParams.isLandscapeVieo()) {
            innerData.setStreamMorphology("1");
        } else {
            innerData.setStreamMorphology("0");
        }

        bankSafeNew.setInnerData(GsonUtil.toJson(innerData));
        bankSafeNew.setRefreshtoken(FHParams.getRefreshtoken() + "");
        bankSafeNew.setAppKey("tzb");

        // A version of 0 or below passes this check; versions 1 to 280404 are refused before
        // anything is sent.
        if (FHCommonParams.getServerVersion() > 0 && FHCommonParams.getServerVersion() < 280405) {
            backCallback.onError("服务端版本过低，不支持此功能！");
            return;
        }

        // With IM type "all", the IM channel copies the video channel type when it is one of the
        // two named types; otherwise the private-IM flag picks the private or the public value.
        // Any other IM type is sent unchanged.
        if (AlteVanParams.getImChannelType().equals("all")) {

            if (AlteVanParams.getVideoChannelType().equals("netease")) {
                bankSafeNew.setImChannel("netease");
            } else if (AlteVanParams.getVideoChannelType().equals("qq_in")) {
                bankSafeNew.setImChannel("qq_in");
            } else {
                if (AlteVanParams.isIsPrivateIM()) {
                    bankSafeNew.setImChannel("qq_in");
                } else {
                    bankSafeNew.setImChannel("qq");
                }
            }

        } else {
            bankSafeNew.setImChannel(AlteVanParams.getImChannelType());
        }


        bankSafeNew.setRtcChannel(AlteVanParams.getVideoChannelType());


        FHParams.postSafe(ApiUrls.valetCall, GsonUtil.toJson(bankSafeNew), backCallback);
    }

    /**
     * Switches voice calls to audio, posts the channel id, and on success passes sessionId, not
     * the reply body, to the stored callback.
     */
    void joinRoom(final String gid){

        if (callBack == null) return;

        // 是语音
        if (!FHTellerParams.isIsVideo()) {
            FHTellerManager.getInstance().changeAudio();
        }

        AdviserApi.postChannelId(gid, new FHBusiCallBack() {
            @Override
            public void onSuccess(String data) {
                notifySuccess(callBack, sessionId);
            }

            @Override
            public void onError(String message) {
                notifyError(callBack, message);
            }
        });
    }

    /**
     * Finishes the join with gid "0" when the FHLiveMettingParamsjoinRoomSuccess event arrives,
     * which covers the channel types for which ValetJoinCallback skips joinRoom; other event types
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mainEvent(FHUiEvent event) {
        if (event == null) return;

        switch (event.getType()) {
            case "FHLiveMettingParamsjoinRoomSuccess":
                joinRoom("0");
                break;
        }
    }

    /**
     * Only a successful teller post clears the call id and peer, releases the video manager and
     * resets the meeting flags; on error, just the identity goes back to teller.
     */
    public final void endCall(final FHBusiCallBack callback) {

        AdviserApi.postTellerSafe("1", new FHBusiCallBack() {

            @Override
            public void onSuccess(String data) {
                CallEventHandler.getInstance().setCallId("");
                callState.setMeeting(false);
                CallEventHandler.getInstance().setPeer("");
                MeetingVideoManager.getInstance().release();
                FHTellerParams.setIsMetting(false);
                FHTellerBack.getInstance().setVideoCallBack(null);
                AlteVanParams.setIdentity("teller");
                notifySuccess(callback, data);
            }

            @Override
            public void onError(String message) {
                AlteVanParams.setIdentity("teller");
                notifyError(callback, message);
            }
        });
    }

    /**
     * Null-safe forwarders that all the Valet callbacks use, so a null callback is simply skipped.
     */
    public static void notifySuccess(FHBusiCallBack back, String data) {
        if (back == null) {
            return;
        }
        back.onSuccess(data);
    }

    public static void notifyError(FHBusiCallBack back, String message) {
        if (back == null) {
            return;
        }
        back.onError(message);
    }

}
