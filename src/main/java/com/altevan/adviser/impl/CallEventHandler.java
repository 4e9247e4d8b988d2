/*
 * Turns signalling messages from an IM session into call state and app events. getInstance hands
 * out one shared handler, and start must run before any message arrives: it builds the IMManager
 * and registers an IMCallBack on it. Each message then reaches onResult, which picks a branch by
 * its action name and parses the JSON body into a bean. The branch writes what it needs into the
 * LiveState singleton and the static AlteVanParams, FHTellerParams and FHCommonParams, and only
 * then posts a named event through FHTellerBack or EventBus. The fields inbound, peer and callId
 * link branches to each other and to the setters.
 */
package com.altevan.adviser.impl;

import com.altevan.FHLiveTeller;
import com.altevan.adviser.FHTellerParams;
import com.altevan.adviser.bean.AgreeInfo;
import com.altevan.adviser.bean.CallIn;
import com.altevan.adviser.bean.CusCallInfo;
import com.altevan.adviser.bean.FHNotiInfo;
import com.altevan.adviser.bean.FHOnLineCheckInfo;
import com.altevan.adviser.bean.InviteInfo;
import com.altevan.adviser.bean.PhoneInfo;
import com.altevan.adviser.bean.StateReport;
import com.altevan.adviser.bean.TranResult;
import com.altevan.adviser.bean.User;
import com.altevan.adviser.impl.bean.FHTellerBack;
import com.altevan.adviser.impl.bean.LiveState;
import com.altevan.bank.bean.FHStringParams;
import com.altevan.fhcommon.bean.FHLog;
import com.altevan.bean.NoticeMsg;
import com.altevan.bean.StateInfo;
import com.altevan.bean.UiEvent;
import com.altevan.fhcommon.FHBusiCallBack;
import com.altevan.fhcommon.api.ChatSession;
import com.altevan.fhcommon.bean.GsonUtil;
import com.altevan.fhcommon.bean.MsgInfo;
import com.altevan.fhcommon.params.FHCommonParams;
import com.altevan.fhcommon.params.AlteVanParams;
import com.altevan.fhcommon.utils.FHPEEvent;
import com.altevan.fhcommon.utils.StringUtil;
import com.altevan.listener.IMManager;
import com.altevan.listener.MeetingVideoManager;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

/**
 * Dispatches signalling messages from the IM channel by action name, updating shared call state
 * (LiveState, AlteVanParams, FHTellerParams, FHCommonParams) before forwarding each one as an
 * event through FHTellerBack. Unrecognised actions fall through to the default branch unchanged.
 */
public final class CallEventHandler extends BaseCallEventHandler {
    /**
     * The one shared instance, created on the first getInstance call.
     */
    private static CallEventHandler cheHandler = null;
    private IMManager client;
    /**
     * Reset together with startTime on every start().
     */
    private boolean connected = false;
    private long startTime = 0L;
    /**
     * Static, so one value is shared by the whole class; setPeer writes it, confirm overwrites it
     * with the answering uid and invite with the sender.
     */
    static String peer = "";

    /**
     * True after an invite or transfer message and false after a callin; the leave branch reads it
     * to decide whether to post cancel statistics, then clears it.
     */
    boolean inbound = false;
    /**
     * Written only by setCallId; confirm, onlineCheck and notification compare incoming call ids
     * against it. The callin branch writes LiveState's callId instead, not this field.
     */
    public String callId = "";
    /**
     * Lazy creation: the first call builds the handler and every later call returns that same
     * object.
     */
    public static CallEventHandler getInstance() {
        if (cheHandler == null) {
            cheHandler = new CallEventHandler();
        }
        return cheHandler;
    }

    @Override
    public final void start() {
        connected = false;
        startTime = 0L;
        client = new IMManager();
        IMCallBack callback = new IMCallBack();
        client.setCallback(callback);
    }

    @Override
    public final void setPeer(String peer) {
        // peer is static, so this assigns the class-wide value rather than a per-instance one.
        this.peer = peer;
    }

    @Override
    public final void setCallId(String callId) {
        this.callId = callId;
    }


    /**
     * An inner class, so every branch reads and writes the enclosing handler's inbound and callId
     * fields.
     */
    class IMCallBack implements ChatSession.MessageListener {
        public IMCallBack() {
        }

        @Override
        public void onResult(String action, String result) {

            switch (action) {
                case "callin": {//呼入
                    // A null parse result skips every state change and the CALLIN event.
                    CallIn callIn = GsonUtil.fromJson(result, CallIn.class);
                    if(callIn != null){
                        // A customer callin is not an invite, so a later leave takes no
                        // cancel-statistics step for it.
                        inbound = false;
                        // Only the exact platform "WEB" sets isAD; an empty or any other value
                        // clears it.
                        if(!StringUtil.isEmpty(callIn.getClientPlatform()) && callIn.getClientPlatform().equals("WEB")){
                            LiveState.getInstance().isAD = true;
                        }else{
                            LiveState.getInstance().isAD = false;
                        }
                        // The customer SDK version string is converted by changeVersion; a missing
                        // version stores -1. The same rule appears in confirm, invite and
                        // transfer.
                        if(callIn.getInnerData() != null && !StringUtil.isEmpty(callIn.getInnerData().getSdkVer())){
                            AlteVanParams.setCustomerVer(AlteVanParams.changeVersion(callIn.getInnerData().getSdkVer()));
                        }else{
                            AlteVanParams.setCustomerVer(-1);
                        }
                        // Cleared to the empty string when absent, so no id from an earlier call
                        // remains.
                        if(!StringUtil.isEmpty(callIn.getCallid())){
                            LiveState.getInstance().callId = callIn.getCallid();
                        }
                        else{
                            LiveState.getInstance().callId = "";
                        }
                        // These flags are cleared for the new call. confirm reads waitConfirm, and
                        // leave/cancel set customerHungUp back to true.
                        LiveState.getInstance().waitConfirm = false;
                        LiveState.getInstance().customerHungUp = false;
                        AlteVanParams.setImChannelType(callIn.getImChannel());
                        // Only "qq_in" turns privateRtc on; any other channel turns it off. A null
                        // rtcChannel makes this string switch throw NullPointerException.
                        switch (callIn.getRtcChannel()){
                            case "qq_in":
                                AlteVanParams.setPrivateRtc(true);
                                break;
                            default:
                                AlteVanParams.setPrivateRtc(false);
                                break;
                        }
                        AlteVanParams.setVideoChannelType(callIn.getRtcChannel());
                        LiveState.getInstance().customerId = callIn.getUid();
                        FHTellerParams.setCustomid(callIn.getUid());
                        FHCommonParams.setSec(callIn.getSec());
                        // Chat mode 3 gives video; any other mode gives audio, e.g. chatmode 1
                        // stores isVideo false and videoType "audio".
                        if (callIn.getChatmode() == 3) {
                            FHTellerParams.setIsVideo(true);
                            FHTellerParams.setVideoType("video");
                        } else {
                            FHTellerParams.setIsVideo(false);
                            FHTellerParams.setVideoType("audio");
                        }
                        // Posted after every field above is written, so a listener that reads
                        // LiveState or the params sees the new call.
                        FHTellerBack.getInstance().addCallEvent("CALL_EVENT_CALLIN", result);
                    }

                    break;
                }

                case "confirm":
                {
                    // The try only protects the log lines, and a message that did not parse is
                    // dropped after them.
                    AgreeInfo obj = GsonUtil.fromJson(result, AgreeInfo.class);
                    try {
                        FHLog.addLog("confirm:" + callId + "_____" + obj.getCallid());
                        FHLog.addLog("confirm:" + LiveState.getInstance().waitConfirm + "_____" + LiveState.getInstance().isReconnect);
                    } catch (Exception e) {

                    }
                    if (obj == null) {
                        break;
                    }
                    // The version is stored before the call-id check below, so even a confirm that
                    // is then dropped changes customerVer.
                    if (obj.getInnerData() != null && !StringUtil.isEmpty(obj.getInnerData().getSdkVer())) {
                        AlteVanParams.setCustomerVer(AlteVanParams.changeVersion(obj.getInnerData().getSdkVer()));
                    } else {
                        AlteVanParams.setCustomerVer(-1);
                    }
                    // Accepted when the message has no callid or the same one as this handler, and
                    // either a confirm is awaited or no reconnect is in progress. Example: with
                    // callId "A", a message for "B" is dropped; a message with no callid while
                    // isReconnect is true and waitConfirm false is also dropped.
                    if ((StringUtil.isEmpty(obj.getCallid()) || callId.equals(obj.getCallid())) && (LiveState.getInstance().waitConfirm || LiveState.getInstance().isReconnect == false)) {

                        // Only "ActiveX" as the teller platform sets isAD; anything else clears
                        // it.
                        if (!StringUtil.isEmpty(obj.getTellerPlatform()) && obj.getTellerPlatform().equals("ActiveX")) {
                            LiveState.getInstance().isAD = true;
                        } else {
                            LiveState.getInstance().isAD = false;
                        }
                        // The peer becomes the uid of the party that confirmed, and the session id
                        // is taken from the same message.
                        peer = obj.getUid();
                        LiveState.getInstance().setSessionId(obj.getSessionid());
                        FHLog.addLog("confirm547:" + result);
                        FHTellerBack.getInstance().addVideoCallEvent("CALL_EVENT_ANSWER", result);
                    }
                    break;
                }
                // Forwarded with the raw body and no parsing or state change.
                case "refused":
                    // 拒绝接听
                    FHTellerBack.getInstance().addVideoCallEvent("CALL_EVENT_REFUSE", result);

                    break;
                case "invite":
                    // Cleared before parsing, so even an unparsable invite drops the previous call
                    // id.
                    LiveState.getInstance().callId = "";
                    InviteInfo inviteInfo = GsonUtil.fromJson(result, InviteInfo.class);
                    if (inviteInfo != null) {
                        // Marks the session as invited, so a later leave will post cancel
                        // statistics.
                        inbound = true;
                        LiveState.getInstance().waitConfirm = false;
                        LiveState.getInstance().customerHungUp = false;
                        peer = inviteInfo.getSender();
                        FHCommonParams.setSec(inviteInfo.getSec());
                        // A server version below 280400 always gives video, whatever the chat
                        // mode; e.g. 280399 is video even with chatmode 1. From 280400 up, only
                        // chatmode 3 gives video.
                        if (FHCommonParams.getServerVersion() < 280400) {
                            FHTellerParams.setIsVideo(true);
                            FHTellerParams.setVideoType("video");
                        } else {
                            if (inviteInfo.getChatmode() == 3) {
                                FHTellerParams.setIsVideo(true);
                                FHTellerParams.setVideoType("video");
                            } else {
                                FHTellerParams.setIsVideo(false);
                                FHTellerParams.setVideoType("audio");
                            }
                        }
                        if(inviteInfo.getInnerData() != null && !StringUtil.isEmpty(inviteInfo.getInnerData().getSdkVer())){
                            AlteVanParams.setCustomerVer(AlteVanParams.changeVersion(inviteInfo.getInnerData().getSdkVer()));
                        }else{
                            AlteVanParams.setCustomerVer(-1);
                        }
                        AlteVanParams.setImChannelType(inviteInfo.getImChannel());
                        switch (inviteInfo.getRtcChannel()){
                            case "qq_in":
                                AlteVanParams.setPrivateRtc(true);
                                break;
                            default:
                                AlteVanParams.setPrivateRtc(false);
                                break;
                        }
                        AlteVanParams.setVideoChannelType(inviteInfo.getRtcChannel());
                        LiveState.getInstance().customerId = inviteInfo.getCusuid();
                        FHTellerParams.setCustomid(inviteInfo.getCusuid());
                        LiveState.getInstance().setSessionId(inviteInfo.getSessionid());
                    }
                    // Posted even when parsing failed, carrying the raw body.
                    FHTellerBack.getInstance().addCallEvent("CALL_EVENT_INVITE", result);

                    break;
                // Marks the customer as gone and posts with an empty payload, ignoring the body.
                case "cancelInvite":
                    LiveState.getInstance().customerHungUp = true;
                    FHTellerBack.getInstance().addCallEvent("CALL_EVENT_INVITE_CANCEL", "");
                    break;
                case "acceptInvite":
                    //邀请接受
                    FHTellerBack.getInstance().addVideoEvent("CALL_EVENT_INVITE_ANSWER", result);
                    break;
                case "refuseInvite": // 邀请拒绝
                    // The payload is a fixed busy message, not the message body.
                    FHTellerBack.getInstance().addVideoEvent("CALL_EVENT_INVITE_REFUSE", "该座席正忙，请您选择其他座席");

                    break;
                case "leave":
                    //会话结束
                    LiveState.getInstance().customerHungUp = true;
                    // During a reconnect the leave goes out as a video event and clears inbound,
                    // with no statistics step.
                    if (LiveState.getInstance().isReconnect) {
                        inbound = false;
                        FHTellerBack.getInstance().addVideoEvent("SESSION_EVENT_CUSTOMER_LEAVE", "客户已挂断，会话结束");
                    } else {
                        FHTellerBack.getInstance().addCallEvent("SESSION_EVENT_CUSTOMER_LEAVE", "客户已挂断，会话结束");
                        // Only after an invite or transfer is the cancel statistic posted, once;
                        // inbound is cleared first, so a repeated leave does not post it again.
                        if (inbound) {
                            inbound = false;
                            AdviserApi api = new AdviserApi();
                            api.postCancelStat(null);
                        }
                    }
                    break;
                case "close": {
                    //坐席挂断，结束会话
                    AgreeInfo obj = GsonUtil.fromJson(result, AgreeInfo.class);
                    // Both uid and the local sessionId must be non-empty, and the session ids must
                    // match, so a close for another session, or one without a session id, is
                    // dropped.
                    if (obj != null && !StringUtil.isEmpty(obj.getUid()) && !StringUtil.isEmpty(LiveState.getInstance().sessionId) && LiveState.getInstance().sessionId.equals(obj.getSessionid())) {
                        // Set only for the matching session checked above.
                        LiveState.getInstance().closed = true;
                        FHTellerBack.getInstance().addVideoEvent("SESSION_EVENT_TELLER_CLOSE", "座席已挂断，会话结束");
                    }
                    break;
                }
                // utype below 2 updates the customer's video type, 2 or 3 the teller's; any value
                // above 3 posts nothing. The same mapping is used by stopblood and startppt.
                case "startscr"://开启屏幕共享
                {
                    User bean = GsonUtil.fromJson(result, User.class);
                    if (bean != null) {
                        if (bean != null && bean.getUtype() < 2) {
                            FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_UPT_CUSTOMER_VIDEO_TYPE", "INTERACT_EVENT_SCREEN_ON");
                        } else if (bean.getUtype() == 2) {
                            FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_UPT_TELLER_VIDEO_TYPE", "INTERACT_EVENT_SCREEN_ON");
                        } else if (bean.getUtype() == 3) {
                            FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_UPT_TELLER_VIDEO_TYPE", "INTERACT_EVENT_SCREEN_ON");
                        }
                    }
                    break;
                }
                // Same utype mapping as startscr, but the posted state is PPT_OFF.
                case "stopblood"://关闭PPT同步
                {
                    User bean = GsonUtil.fromJson(result, User.class);
                    if (bean != null) {
                        if (bean != null && bean.getUtype() < 2) {
                            FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_UPT_CUSTOMER_VIDEO_TYPE", "INTERACT_EVENT_SCREEN_PPT_OFF");
                        } else if (bean.getUtype() == 2) {
                            FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_UPT_TELLER_VIDEO_TYPE", "INTERACT_EVENT_SCREEN_PPT_OFF");
                        } else if (bean.getUtype() == 3) {
                            FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_UPT_TELLER_VIDEO_TYPE", "INTERACT_EVENT_SCREEN_PPT_OFF");
                        }
                    }
                    break;
                }
                // Posts the same SCREEN_ON state as startscr.
                case "startppt"://开启类PPT同步
                {
                    User bean = GsonUtil.fromJson(result, User.class);
                    if (bean != null) {
                        if (bean != null && bean.getUtype() < 2) {
                            FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_UPT_CUSTOMER_VIDEO_TYPE", "INTERACT_EVENT_SCREEN_ON");
                        } else if (bean.getUtype() == 2) {
                            FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_UPT_TELLER_VIDEO_TYPE", "INTERACT_EVENT_SCREEN_ON");
                        } else if (bean.getUtype() == 3) {
                            FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_UPT_TELLER_VIDEO_TYPE", "INTERACT_EVENT_SCREEN_ON");
                        }
                    }
                    break;
                }
                case "updateLocation":
                    // Only the customer identity reacts; for any other identity the method returns
                    // and nothing is posted.
                    if (!AlteVanParams.getIdentity().equals("customer")) {
                        return;
                    }
                    EventBus.getDefault().post(new UiEvent("", "fh_adviser_updateLocation"));
                    break;
                // Consumed with no effect, so these actions never reach the default branch's
                // forwarding.
                case "videoon":
                    break;
                case "videooff":
                    break;
                case "videoppt":
                {
                    User r = GsonUtil.fromJson(result, User.class);
                    if (r == null) {
                        break;
                    }
                    if (r.getUtype() != 2) {
                        r.getUtype();
                    }
                    break;
                }
                case "openmute":
                // Both actions share this body; mute is true only for openmute.
                case "closemute": {
                    User muserInfo = GsonUtil.fromJson(result, User.class);
                    if (muserInfo == null || muserInfo == null || StringUtil.isEmpty(muserInfo.getUid())) {
                        break;
                    }
                    boolean mute = action.equals("openmute") == true;
                    // The extra map translates the message uid into the id that FHLiveTeller
                    // mutes. Example: openmute for "u1" mapped to "r7" calls muteRemoteAudio("r7",
                    // true); with no mapping nothing is muted.
                    String uid = (String) LiveState.getInstance().getExtraMap().get(muserInfo.getUid());
                    if (!StringUtil.isEmpty(uid)) {
                        FHLiveTeller.getInstance().muteRemoteAudio(uid, mute);
                    }
                    break;
                }
                case "catchlog":
                    //发送日志
                    EventBus.getDefault().post(new UiEvent(result, action));
                    break;
                case "network":
                    // The payload is the fixed weak-network string, not the body; offline uses the
                    // network-error string in the same way.
                    FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_RTC_ERROR", FHStringParams.fh_custom_net_weak);

                    break;
                case "queue": {
                    //相应排队信息
                    CusCallInfo bi = GsonUtil.fromJson(result, CusCallInfo.class);
                    if (bi != null) {
                        // Forwards the server's hint text. extraInfo records the name of the last
                        // progress event, and calling and busy follow the same pattern.
                        FHTellerBack.getInstance().addVideoCallEvent("CALL_EVENT_QUEUE", bi.getHintmsg());
                        LiveState.getInstance().extraInfo = "CALL_EVENT_QUEUE";
                    }
                    break;
                }
                case "calling": {
                    //振铃音
                    CusCallInfo bi = GsonUtil.fromJson(result, CusCallInfo.class);
                    if (bi != null) {
                        FHTellerBack.getInstance().addVideoCallEvent("CALL_EVENT_RING", bi.getHintmsg());
                        LiveState.getInstance().extraInfo = "CALL_EVENT_RING";
                    }
                    break;
                }
                case "busy":
                    //忙音
                    CusCallInfo bi = GsonUtil.fromJson(result, CusCallInfo.class);
                    if (bi != null) {
                        FHTellerBack.getInstance().addVideoCallEvent("CALL_EVENT_BUSY", bi.getHintmsg());
                        LiveState.getInstance().extraInfo = "CALL_EVENT_BUSY";
                    }
                    break;
                case "videotran":
                    // Both actions forward the body unchanged; String.valueOf turns a null result
                    // into "null".
                    FHTellerBack.getInstance().addTransEvent(String.valueOf(result));
                    break;
                case "tranResult":
                    FHTellerBack.getInstance().addTransEvent(String.valueOf(result));
                    break;
                case "offline":
                    FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_RTC_ERROR", FHStringParams.fh_custom_net_error);
                    break;
                case "transfer":
                    // As in invite, the call id is cleared before parsing.
                    LiveState.getInstance().callId = "";
                    InviteInfo transInfo = GsonUtil.fromJson(result, InviteInfo.class);
                    if (transInfo != null) {
                        // Like invite this marks the session as inbound, but it leaves waitConfirm
                        // as it is, records senderId instead of peer, and sets no session id.
                        inbound = true;
                        LiveState.getInstance().customerHungUp = false;
                        AlteVanParams.setImChannelType(transInfo.getImChannel());
                        switch (transInfo.getRtcChannel()){
                            case "qq_in":
                                AlteVanParams.setPrivateRtc(true);
                                break;
                            default:
                                AlteVanParams.setPrivateRtc(false);
                                break;
                        }
                        if(transInfo.getInnerData() != null && !StringUtil.isEmpty(transInfo.getInnerData().getSdkVer())){
                            AlteVanParams.setCustomerVer(AlteVanParams.changeVersion(transInfo.getInnerData().getSdkVer()));
                        }else{
                            AlteVanParams.setCustomerVer(-1);
                        }
                        AlteVanParams.setVideoChannelType(transInfo.getRtcChannel());
                        LiveState.getInstance().customerId = transInfo.getCusuid();
                        FHTellerParams.setCustomid(transInfo.getCusuid());
                        FHCommonParams.setSec(transInfo.getSec());
                        if (FHCommonParams.getServerVersion() < 280400) {
                            FHTellerParams.setIsVideo(true);
                            FHTellerParams.setVideoType("video");
                        } else {
                            if (transInfo.getChatmode() == 3) {
                                FHTellerParams.setIsVideo(true);
                                FHTellerParams.setVideoType("video");
                            } else {
                                FHTellerParams.setIsVideo(false);
                                FHTellerParams.setVideoType("audio");
                            }
                        }
                        FHTellerParams.setVideoType("video");
                        LiveState.getInstance().senderId = transInfo.getSender();

                    }
                    // Posted even when parsing failed, carrying the raw body.
                    FHTellerBack.getInstance().addCallEvent("CALL_EVENT_TRANSFER", result);
                    break;
                case "transfercancel": {
                    //转接被拒绝
                    FHTellerBack.getInstance().addVideoEvent("CALL_EVENT_TRANSFER_REFUSE", "该座席正忙，请您选择其他座席");
                }
                break;
                case "transferclose": {
                    // On the customer side, waitConfirm is set so the next confirm passes the
                    // check even while reconnecting, and the room is left with no callback. Other
                    // identities get only the call event.
                    if (AlteVanParams.getIdentity().equals("customer")) {
                        LiveState.getInstance().waitConfirm = true;
                        MeetingVideoManager.getInstance().leaveRoom((FHBusiCallBack) null);
                        FHTellerBack.getInstance().addVideoEvent("CALL_EVENT_TRANSFER_CLOSE", result);

                    } else {
                        FHTellerBack.getInstance().addCallEvent("CALL_EVENT_TRANSFER_CLOSE", result);
                    }
                    break;
                }
                case "transfersure": {
                    // Sets waitConfirm so the following confirm from the new teller is accepted
                    // even during a reconnect.
                    LiveState.getInstance().waitConfirm = true;
                    FHTellerBack.getInstance().addVideoEvent("CALL_EVENT_TRANSFER_ANSWER", result);
                }
                break;
                case "cancelTransfer": {
                    //取消转接
                    LiveState.getInstance().customerHungUp = true;
                    // Like cancelInvite, this marks the customer as gone and posts an empty
                    // payload.
                    FHTellerBack.getInstance().addCallEvent("CALL_EVENT_TRANSFER_CANCEL", "");
                }
                break;
                case "statchg": {
                    // During a reconnect, stat 2 also posts a relogin event, ahead of the state
                    // change; the state-change event itself is always posted.
                    if (LiveState.getInstance().isReconnect) {
                        StateInfo obj = GsonUtil.fromJson(result, StateInfo.class);
                        if (obj != null) {
                            if (obj.getStat() == 2) {
                                FHTellerBack.getInstance().addVideoEvent("USER_EVENT_RELOGIN", result);
                            }
                        }
                    }
                    FHTellerBack.getInstance().addEvent("USER_EVENT_STATE_CHANGE", result);
                    break;
                }
                case "changeNotice": {
                    // The body is ignored; listeners get a MsgInfo with the action as its type and
                    // empty content.
                    MsgInfo msgInfo = new MsgInfo();
                    msgInfo.setMsgType(action);
                    msgInfo.setContent("");
                    FHTellerBack.getInstance().addCallEvent("USER_EVENT_CHANGE_NOTICE", GsonUtil.toJson(msgInfo));
                    break;
                }
                case "finishInvite": {
                    // Consumed without posting anything, so it never reaches the default branch.
                    break;
                }
                case "addNotice": {
                    MsgInfo notice = new MsgInfo();
                    notice.setMsgType(action);
                    // An empty or unparsable body posts a null notice and shows no toast. A flag
                    // of 1 also shows the notice title as a toast
                    // event.
                    FHNotiInfo noticeInfo = GsonUtil.fromJson(result, FHNotiInfo.class);
                    notice.setContent(noticeInfo);
                    FHTellerBack.getInstance().addCallEvent("USER_EVENT_CHANGE_NOTICE", GsonUtil.toJson(notice));
                    if (noticeInfo != null && noticeInfo.getTostFlag() == 1) {
                        FHTellerBack.getInstance().addVideoEvent("fh_params_recordServiceError", noticeInfo.gettNoticeTitle());
                    }
                    break;
                }
                case "cusOnThePhone": {
                    // Parsed with Gson directly rather than GsonUtil; an empty body gives null and
                    // is skipped.
                    PhoneInfo phoneinfo = new Gson().fromJson(result,
                            PhoneInfo.class);
                    if (phoneinfo != null) {
                        // A message without a session id is ignored. Only "1"
                        // means the customer is on a system call, and any other value ends that
                        // state.
                        if (phoneinfo.getSessionid() != null && phoneinfo.getSessionid().equals(
                                LiveState.getInstance().sessionId)) {
                            if ("1".equals(phoneinfo.getIsphone())) {
                                FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_UPT_CUSTOMER_VIDEO_TYPE", "INTERACT_EVENT_CUSTOMER_ON_SYSTEM_PHONE");

                            } else {
                                FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_UPT_CUSTOMER_VIDEO_TYPE", "fh_params_end");
                            }
                        }
                    }
                    break;
                }
                case "downyuv":
                {
                    // The trade message is posted on EventBus with the flag true under the
                    // "downyuv" tag; a null parse posts nothing.
                    TranResult tran = GsonUtil.fromJson(result, TranResult.class);
                    if (tran != null) {
                        UiEvent ev_list = new UiEvent(tran.getTradeMessage(), true,
                                "downyuv");

                        EventBus.getDefault().post(ev_list);
                    }
                    break;
                }
                case "onlineCheck":
                    // Exceptions from parsing are caught and dropped, and the UI is told only when
                    // the check names this handler's callId.
                    try {
                        FHOnLineCheckInfo checkInfo = new Gson().fromJson(result, FHOnLineCheckInfo.class);
                        if (checkInfo != null && !StringUtil.isEmpty(checkInfo.getCallId()) && callId.equals(checkInfo.getCallId())) {
                            EventBus.getDefault().post(new UiEvent("", "fh_adviser_onlineCheck"));
                        }
                    } catch (Exception e) {
                    }
                    break;
                case "state_report": {
                    StateReport report = GsonUtil.fromJson(result, StateReport.class);
                    if (report != null) {
                        // Forwards only the report's info field.
                        FHTellerBack.getInstance().addVideoEvent("fh_params_stateReport", report.getInfo());
                    }
                    break;
                }
                case "notification": {
                    NoticeMsg noticeMsg = new Gson().fromJson(result, NoticeMsg.class);
                    // The call id must match this handler's and the text must be non-empty. The
                    // same text is then posted twice, as a queue event and as a call error; e.g. a
                    // notice "wait" for callId "A" when callId is "A" posts both.
                    if (noticeMsg != null && !StringUtil.isEmpty(noticeMsg.getCallId()) && callId.equals(noticeMsg.getCallId())
                            && !StringUtil.isEmpty(noticeMsg.getNoticeMsg())) {
                        FHTellerBack.getInstance().addVideoCallEvent("CALL_EVENT_QUEUE", noticeMsg.getNoticeMsg());
                        FHTellerBack.getInstance().addVideoCallEvent("fh_params_onCallError", noticeMsg.getNoticeMsg());
                    }
                    break;
                }
                case "custJoin":
                    // Posted to the UI with the action name and an empty body.
                    FHPEEvent.postUi(action, "");
                    break;
                default:
                    // Any unrecognised action is forwarded with its own name as the event name and
                    // the raw body.
                    FHTellerBack.getInstance().addVideoEvent(action, result);
                    break;
            }
        }

        @Override
        public void onMessage(String msg) {
            // Plain chat text arrives here rather than through onResult and is forwarded as a text
            // event with no parsing.
            FHTellerBack.getInstance().addMsgEvent("INTERACT_EVENT_TEXT", msg);
        }
    }
}
