/*
 * Turns the server's answer to the call request into call-mode flags, a call id and a named call
 * state. The reply is parsed as CusCallInfo, and the state is stored in the shared LiveState. The
 * state is then reported to the caller with the hint message, and only after that raised as a
 * video call event.
 */
package com.altevan.adviser.manager;

import com.altevan.adviser.FHTellerParams;
import com.altevan.adviser.bean.CallData;
import com.altevan.adviser.bean.CusCallInfo;
import com.altevan.adviser.impl.CallEventHandler;
import com.altevan.adviser.impl.bean.FHTellerBack;
import com.altevan.fhcommon.FHBusiCallBack;
import com.altevan.fhcommon.bean.FHContents;
import com.altevan.fhcommon.bean.GsonUtil;
import com.altevan.fhcommon.utils.StringUtil;

final class ValetModeCallback implements FHBusiCallBack {
    final CallManager callManager;
    final CallData callData;
    final FHBusiCallBack callback;

    ValetModeCallback(CallManager manager, CallData data, FHBusiCallBack back) {
        callManager = manager;
        callData = data;
        callback = back;
    }

    @Override
    public void onSuccess(String str) {
        // Chat mode 3 means video and any other value means audio; these flags are set even when
        // the reply then fails to parse.
        if (callData.getChatMode() == 3) {
            FHTellerParams.setIsVideo(true);
            FHTellerParams.setVideoType("video");
        } else {
            FHTellerParams.setIsVideo(false);
            FHTellerParams.setVideoType("audio");
        }

        CusCallInfo callInfo = GsonUtil.fromJson(str, CusCallInfo.class);

        if (callInfo == null) {
            CallManager.notifyError(callback, FHContents.getFhLiveHttpError());
            return;
        }

        // An empty server call id keeps the provisional one that placeCall set.
        if (!StringUtil.isEmpty(callInfo.getCallid())) {
            CallEventHandler.getInstance().setCallId(callInfo.getCallid());
        }

        /**
         * succtype         state
         * 0                 BUSY
         * 1                 RING
         * 2                 QUEUE
         * 4                 REGAIN
         */
        String state = "CALL_EVENT_QUEUE";
        // Values outside the table, such as "3", keep the default CALL_EVENT_QUEUE.
        if (callInfo.getSucctype().equals("0")) {
            state = "CALL_EVENT_BUSY";
        } else if (callInfo.getSucctype().equals("1")) {
            state = "CALL_EVENT_RING";
        } else if (callInfo.getSucctype().equals("2")) {
            state = "CALL_EVENT_QUEUE";
        } else if (callInfo.getSucctype().equals("4")) {
            state = "CALL_EVENT_REGAIN";
        }
        callManager.callState.extraInfo = state;
        CallManager.notifySuccess(callback, callInfo.getHintmsg());
        FHTellerBack.getInstance().addVideoCallEvent(state, callInfo.getHintmsg());

    }

    @Override
    public void onError(String error){
        // Errors, including the server-version refusal from placeCall, pass through unchanged.
        CallManager.notifyError(callback, error);
    }
}
