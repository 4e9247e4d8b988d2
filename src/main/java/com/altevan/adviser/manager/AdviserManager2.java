/*
 * Drives the teller side of a video call on a shared singleton: answering or refusing an incoming
 * call, replying to a transfer offer, opening a session, waiting for the customer to join and
 * ending the session. startSession, meant to follow an answered call, hands its server reply to a
 * callback chain that ends in CustJoinCallBack arming a join timeout. The joining flag and
 * joinToken are shared by the main-thread custJoin handler, the async timeout handler and
 * endSession, so whichever acts first decides whether the timeout fires. Server calls go through
 * FHParams, and results reach callers through callSuccess and callError, which accept a null
 * callback.
 */
package com.altevan.adviser.manager;

import android.content.Context;
import android.os.SystemClock;

import com.altevan.FHParams;
import com.altevan.adviser.FHTellerParams;
import com.altevan.adviser.bean.FHTellerSafe;
import com.altevan.adviser.impl.AdviserApi;
import com.altevan.adviser.impl.ApiUrls;
import com.altevan.adviser.impl.CallEventHandler;
import com.altevan.adviser.impl.bean.FHTellerBack;
import com.altevan.adviser.impl.bean.LiveState;
import com.altevan.bean.UiEvent;
import com.altevan.fhcommon.FHBusiCallBack;
import com.altevan.fhcommon.bean.FHAsyEvent;
import com.altevan.fhcommon.bean.FHUiEvent;
import com.altevan.fhcommon.bean.GsonUtil;
import com.altevan.fhcommon.params.FHCommonParams;
import com.altevan.fhcommon.params.AlteVanParams;
import com.altevan.fhcommon.utils.FHPEEvent;
import com.altevan.fhcommon.utils.StringUtil;
import com.altevan.listener.MeetingVideoManager;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdviserManager2 {
    /**
     * Lazily created by getInstance; the callback classes get the manager passed in rather than
     * reading this field.
     */
    private static AdviserManager2 instance;
    /**
     * Set when a custJoin event is handled and cleared by startSession and endSession; while set
     * it blocks duplicate custJoin handling and stops the join timeout from firing.
     */
    private boolean joining = false;
    // Marks the pending customer-join timeout; matched against the async event message
    String joinToken = "";
    /**
     * Sent as the end method in the session-end request; only the join timeout on newer servers
     * sets it to custTimeoutEnd, and a successful endSession resets it to empty.
     */
    private String endReason ="";
    AdviserApi impl = new AdviserApi();
    public LiveState sessionState = LiveState.getInstance();
    /**
     * Room id that the custJoin handler joins; the success path of endSession clears it to an
     * empty string.
     */
    String roomId;

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each building an instance.
     */
    public static AdviserManager2 getInstance(){
        if (instance == null){
            synchronized (AdviserManager2.class) {
                if (instance == null) {
                    instance = new AdviserManager2();
                }
            }
        }
        return instance;
    }

    public AdviserManager2(){
        // Registers with the event bus so the @Subscribe methods below receive UI and async
        // events.
        FHPEEvent.register(this);
    }

    /**
     * Answers the call when isAccept is true, otherwise refuses it with isQCODE passed straight to
     * refuseAnswer. Answering first asks the UI through a fh_adviser_getWaterStain event, and the
     * answer is reported to the server with transfer, customer and call ids only after that step
     * succeeds.
     */
    public final void acceptCall(final boolean isAccept, final boolean isQCODE, final FHBusiCallBack back) {
        if (isAccept){
            // A customer who has already cancelled cannot be answered, so this fails before the
            // identity is switched or anything is posted.
            if (sessionState.customerHungUp){
                callError(back, "接听失败，对方已取消来电");
                return ;
            }
            // The identity is set before the UI step, so it stays teller even when the watermark
            // step then fails.
            AlteVanParams.setIdentity("teller");
            EventBus.getDefault().post(new UiEvent("", new FHBusiCallBack() {
                @Override
                public void onSuccess(String data) {
                    Map<String, String> params = FHParams.getParams();
                    params.put("transfer", "" + LiveState.getInstance().transfer);
                    params.put("customid", "" + LiveState.getInstance().customerId);
                    params.put("callid", "" + LiveState.getInstance().callId);
                    FHParams.postSafeNew("/vc/teller/stat/answer", params, back);
                }

                @Override
                public void onError(String error) {
                    // When the watermark is mandatory, its failure turns the answer into a refusal
                    // sent with no callback, so only back hears about the error.
                    if(LiveState.getInstance().waterStainRequired.equals("1")){
                        impl.refuseAnswer(false,false,null);
                    }
                    callError(back, error);
                }
            }, "fh_adviser_getWaterStain"));
        }else {
            AdviserApi.refuseAnswer(isQCODE, false, back);
        }

    }

    /**
     * Handles the teller's reply to a transfer offer. Agreeing sets transfer to true, runs the
     * same watermark UI step as acceptCall and then sends transfersure. Declining sends
     * transfercancel and, once that succeeds, refuses the call.
     */
    public final void transfer(final boolean isAgree, final boolean isTransfer, final FHBusiCallBack back) {
        if (isAgree){
            sessionState.transfer = true;
            AlteVanParams.setIdentity("teller");
            EventBus.getDefault().post(new UiEvent("", new FHBusiCallBack() {
                @Override
                public void onSuccess(String data) {
                    AdviserApi.replyTransfer("transfersure",false, back);
                }

                @Override
                public void onError(String error) {
                    // Undoes the flag set in the agree branch, so a later startSession does not
                    // report a transfer.
                    sessionState.transfer =false;
                    if(LiveState.getInstance().waterStainRequired.equals("1")){
                        AdviserApi.replyTransfer("transfercancel",false, null);
                    }
                    callError(back, error);
                }
            }, "fh_adviser_getWaterStain"));
        }else {
            sessionState.transfer = false;
            // Order matters here: refuseAnswer runs only after the cancel reply succeeds, so a
            // failed cancel reaches back without any refusal being sent.
            AdviserApi.replyTransfer("transfercancel",isTransfer, new FHBusiCallBack() {
                @Override
                public void onSuccess(String data) {
                    AdviserApi.refuseAnswer(isTransfer,true,  back);
                }

                @Override
                public void onError(String error) {
                    callError(back, error);
                }
            });
        }
    }

    /**
     * 接听后开启会话：会话创建后依次初始化音视频、创建房间、上报房间并等待客户加入
     * （OpenSessionCallBack、CreateRoomCallBack、CustJoinCallBack）
     */
    public final void startSession(Context context, FHBusiCallBack back) {
        // Reset so that an endSession called before the open completes takes the cancel-stat path
        // instead of the session-end request.
        sessionState.sessionOpened = false;
        // a new session waits for its own customer, even when the last one was never ended here
        joining = false;
        Map<String, String> params = FHParams.getParams();
        params.put("callid", "" + LiveState.getInstance().callId);
        params.put("customid", "" + LiveState.getInstance().customerId);
        params.put("transfer", "" + sessionState.transfer);
        FHParams.postSafeNew(ApiUrls.SESSION_OPEN_URL, params, new OpenSessionCallBack(this, back, context));
    }

    /**
     * 把会话转给另一座席
     */
    public final void transferTeller(String uid, int chatMode, String callData, FHBusiCallBack back) {
        // Sends the sender uid, receiver, customer, description, chat mode, session and account;
        // String.valueOf turns a null uid or callData into the text "null".
        Map<String, String> params = FHParams.getParams();
        params.put("sender", "" + FHParams.getUid());
        params.put("receiver", String.valueOf(uid));
        params.put("cusuid", "" + LiveState.getInstance().customerId);
        params.put("desc", String.valueOf(callData));
        params.put("chatmode", String.valueOf(chatMode));
        params.put("sessionid", "" + LiveState.getInstance().sessionId);
        params.put("account", "" + FHParams.getUaccid());
        FHParams.postSafeNew("/vc/teller/transfer", params, back);
    }

    /**
     * 转接成功后原座席退出：告知服务端由接收者（setReceiver）接手会话
     */
    public static void transferCloseEndSession(FHBusiCallBack back) {
        // Relies on LiveState.receiver already holding the teller who accepted the transfer.
        Map<String, String> params = FHParams.getParams();
        params.put("sessionid", "" + LiveState.getInstance().sessionId);
        params.put("receiver", "" + LiveState.getInstance().receiver);
        FHParams.postSafeNew("/vc/teller/transferclose", params, back);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mainEvent(FHUiEvent event){
        if (event ==null || StringUtil.isEmpty(event.getType())){
            return;
        }
        // Only custJoin is handled; any other type falls through to the empty default.
        switch (event.getType()){
            case "custJoin":
                // A repeated custJoin is ignored while joining is set, so joinRoom runs at most
                // once until startSession or endSession clears the flag.
                if (joining){
                    return;
                }
                // Clearing the token disarms the pending timeout, because its check needs a
                // non-empty token equal to the one it was posted with.
                joinToken = "";
                joining = true;
                MeetingVideoManager.getInstance().joinRoom(roomId, new FHBusiCallBack() {
                    @Override
                    public void onSuccess(final String data) {
                        // Audio-only sessions switch to audio once the room has been joined.
                        if (!FHTellerParams.isIsVideo()){
                            FHTellerManager.getInstance().changeAudio();
                        }
                        // The channel id that joinRoom returns is reported to the server; a
                        // failure of this report only goes out as a fh_params_onError video event.
                        Map<String, String> params = FHParams.getParams();
                        params.put("channelid", String.valueOf(data));
                        params.put("sessionid", "" + LiveState.getInstance().sessionId);
                        FHParams.postSafeNew(ApiUrls.ROOM_JOINED_URL, params, new FHBusiCallBack() {
                            @Override
                            public void onSuccess(String data) {
                            }
                            @Override
                            public void onError(String error) {
                                FHTellerBack.getInstance().addVideoEvent("fh_params_onError",error);
                            }
                        });
                    }
                    @Override
                    public void onError(String error) {
                        // joining stays true after this failure, so further custJoin events are
                        // ignored until startSession or endSession resets it.
                        FHTellerBack.getInstance().addVideoEvent("fh_params_onError","网络异常，加入房间失败");
                    }
                });
                break;
            default:
        }
    }
    /**
     * Runs on a background thread, so the sleep below blocks neither the main thread nor the
     * poster.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void asyEvent(FHAsyEvent event){
        if (event == null  || StringUtil.isEmpty(event.getType())){
            return;
        }
        switch (event.getType()){
            case "fh_adviser_custJoinTimeOut":
                // Waits for the configured timeout, or 10000 ms when it is zero or negative; for
                // example, a setting of 0 sleeps 10 seconds.
                if(FHTellerParams.getCustJoinTimeout()>0){
                    SystemClock.sleep(FHTellerParams.getCustJoinTimeout());
                }else {
                    SystemClock.sleep(10000);
                }
                // Fires only if no custJoin arrived during the wait and the token still equals the
                // one this event carried. A custJoin or endSession clears joinToken, and a newer
                // session's CustJoinCallBack replaces it, so a stale wait ends silently.
                if (!joining && !StringUtil.isEmpty(joinToken) && joinToken.equals(event.getMsg())){
                    // A version of 280403 only raises an error event. A version of 0 or less, or
                    // 280404 and above, sets endReason and raises the auto-end event instead.
                    if (FHCommonParams.getServerVersion() > 0 && FHCommonParams.getServerVersion() < 280404) {
                        FHTellerBack.getInstance().addVideoEvent("fh_params_onError", "客户加入会话超时");
                    } else {
                        endReason = "custTimeoutEnd";
                        FHTellerBack.getInstance().addVideoEvent("SESSION_EVENT_onCustJoinTimeout", "加入房间超时，会话自动结束");
                    }
                }
                break;
            default:
        }
    }

    /**
     * Ends an opened session, or posts a cancellation if the session never opened. Clearing
     * joining and joinToken first disarms any pending join timeout. The room, meeting, peer and
     * video state are torn down only after the server call succeeds.
     */
    public final void endSession(final FHBusiCallBack back) {
        joining = false;
        joinToken = "";
        sessionState.sessionFlag=false;
        FHBusiCallBack endCallBack = new FHBusiCallBack() {
            @Override
            public void onSuccess(String data) {
                roomId = "";
                sessionState.setMeeting(false);
                CallEventHandler.getInstance().setPeer("");
                MeetingVideoManager.getInstance().release();
                FHTellerBack.getInstance().setVideoCallBack(null);
                endReason="";
                 callSuccess(back, data);
            }

            @Override
            public void onError(String error) {
                // On failure the room and endReason are kept, so a retried endSession sends the
                // same end method.
                joining = false;
                AdviserManager2.callError(back, error);
            }
        };
        if (sessionState.sessionOpened){
            FHTellerSafe qs = new FHTellerSafe();
            qs.setUid(""+FHParams.getUid());
            qs.setSessionid("" + LiveState.getInstance().sessionId);
            qs.setTransfer("" + sessionState.transfer);
            qs.setCustomer("" + LiveState.getInstance().customerHungUp);
            qs.setRefreshtoken(FHParams.getRefreshtoken());
            // Marked as a normal close; endMethod carries endReason, which is empty unless the
            // join timeout set it.
            qs.setIsExceptClose("false");
            qs.setAppKey("tzb");
            qs.setEndMethod(""+ endReason);
            FHParams.postSafe(ApiUrls.SESSION_END_URL, GsonUtil.toJson(qs),endCallBack);
        }else{
            // The open never completed, so only a cancel stat is posted; its success still runs
            // the same local cleanup.
            AdviserApi.postCancelStat(endCallBack);
        }
    }


    /**
     * Both helpers do nothing when back is null, so any path can report a result without its own
     * null check.
     */
    public static void callSuccess(final FHBusiCallBack back, final String data) {
        if (back == null){
            return;
        }
        back.onSuccess(data);
    }
    public static void callError(final FHBusiCallBack back, final String error) {
        if (back == null){
            return;
        }
        back.onError(error);
    }

    /**
     * Posts the sender and customer ids from LiveState; string concatenation turns a null id into
     * the text "null".
     */
    public static void handover(FHBusiCallBack back){
        String apipost = "/vc/teller/handover";
        Map<String, String> params = FHParams.getParams();
        params.put("sender", ""+ LiveState.getInstance().senderId);
        params.put("cusuid", ""+ LiveState.getInstance().customerId);
        FHParams.postSafeNew(apipost, params, back);
    }

}
