/*
 * Receives signalling messages from an IMManager chat session and turns each one into UI or call
 * events on the FHTellerBack singleton, along with updates to the shared LiveState and
 * FHBankParams. A caller gets the single instance, stores the active call id with setCallId, and
 * then calls init, which creates the IMManager and registers a listener. cancel later detaches
 * that listener. Plain text passes straight through, while keyed results are dispatched in
 * onResult by key, some only after the JSON payload is parsed and matched against the stored
 * callId or teller id. One key uploads a local log file over HTTP instead of raising an event.
 */
package com.altevan.bank.adapter;

import com.altevan.FHLiveTeller;
import com.altevan.FHParams;
import com.altevan.adviser.FHTellerParams;
import com.altevan.adviser.bean.AgreeInfo;
import com.altevan.adviser.bean.FHLoadLogInfo;
import com.altevan.adviser.bean.FHOnLineCheckInfo;
import com.altevan.adviser.impl.AdviserApi;
import com.altevan.adviser.impl.AdviserApi.UploadCallback;
import com.altevan.adviser.impl.ApiUrls;
import com.altevan.adviser.impl.bean.FHTellerBack;
import com.altevan.adviser.impl.bean.LiveState;
import com.altevan.bank.FHBankNotification;
import com.altevan.bank.FHBankParams;
import com.altevan.bank.bean.CallInfo;
import com.altevan.adviser.bean.User;
import com.altevan.bank.operator.FHClient;
import com.altevan.bean.FHReCallParams;
import com.altevan.bean.NoticeMsg;
import com.altevan.bean.UiEvent;
import com.altevan.fhcommon.OkHttpUtils;
import com.altevan.fhcommon.bean.FHFileDirUtil;
import com.altevan.fhcommon.bean.GsonUtil;
import com.altevan.fhcommon.bean.URLCons;
import com.altevan.fhcommon.params.AlteVanParams;
import com.altevan.fhcommon.utils.StringUtil;
import com.altevan.listener.IMManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

/**
 * Shared notification handler. Its callId field filters the onlineCheck, confirm and notification
 * messages. While callId is still empty, onlineCheck and notification payloads that carry a
 * non-empty id never match.
 */
public final class BankNotificationHandler extends FHBankNotification {
    /**
     * Created lazily by getInstance and null until the first call.
     */
    private static BankNotificationHandler instance = null;
    private static String defaultText = "";
    private IMManager eventSource;
    /**
     * Id of the current call, written by setCallId. It starts as an empty string rather than null,
     * so the callId.equals calls in onResult do not run on null before an id is set.
     */
    public String callId = "";

    /**
     * Returns the one shared instance and creates it on first use. Later calls return the same
     * object, so callId and eventSource are shared by every caller.
     */
    public static BankNotificationHandler getInstance() {
        if (instance == null) {
            instance = new BankNotificationHandler();
        }
        return instance;
    }

    /**
     * Replaces the stored call id without any check. A null here would make the later
     * callId.equals comparisons in onResult throw.
     */
    @Override
    public void setCallId(String id) {
        this.callId = id;
    }

    /**
     * Each call builds a fresh IMManager and registers a new listener, replacing the eventSource
     * reference. cancel clears the callback only on the manager currently referenced.
     */
    @Override
    public void init() {
        eventSource = new IMManager();
        // The listener's two methods are the only way in from the chat session: onMessage for
        // plain text and onResult for keyed commands with a JSON string payload.
        eventSource.setCallback(new com.altevan.fhcommon.api.ChatSession.MessageListener() {

            @Override
            public void onMessage(String s) {
                // Text is forwarded unchanged as INTERACT_EVENT_TEXT, with no parsing or
                // filtering.
                FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_TEXT", s);
            }

            @Override
            public void onResult(String key, String jsonobj) {
                // Dispatches on the message key, and keys not listed are ignored. A return inside
                // a case leaves onResult at once, which acts like break because nothing follows
                // the switch.
                switch (key) {
                    case "transferclose":
                        // A transfer close is reported twice, first as a generic notification and
                        // then as CALL_EVENT_TRANSFER_CLOSE, both with the key itself as payload.
                        FHTellerBack.getInstance().addVideoEvent("notification", key);
                        FHTellerBack.getInstance().addVideoEvent("CALL_EVENT_TRANSFER_CLOSE", key);
                        break;
                    case "scrStart":
                        // String.valueOf turns a null payload into the text "null" instead of
                        // passing null on. The same holds for the other cases that use it.
                        FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_SCREEN_START", String.valueOf(jsonobj));//共享屏幕开启
                        break;
                    case "scrStop":
                        FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_SCREEN_STOP", String.valueOf(jsonobj));//共享屏幕关闭
                        break;
                    case "livingCheck":
                        FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_LIVING_CHECK", jsonobj);//进行活体检测
                        break;
                    case "livingCheckResult":
                        FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_LIVING_CHECK_RESULT", jsonobj);//活体检测结果
                        break;
                    // Only a user with utype 2 changes the customer video type. For example, a
                    // payload with utype 2 raises INTERACT_EVENT_UPT_CUSTOMER_VIDEO_TYPE with
                    // "video", while any other utype, or a payload that does not parse, raises
                    // nothing.
                    case "videoon":
                        if (jsonobj != null) {
                            User user = com.altevan.bean.GsonUtil.fromJson(jsonobj, User.class);
                            if (user != null) {
                                if (user.getUtype() == 2) {
                                    FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_UPT_CUSTOMER_VIDEO_TYPE", "video");                                }
                            }
                        }
                        break;
                    // Uses the same utype 2 filter as videoon but reports "audio", so the two keys
                    // switch the customer video type between these two values.
                    case "videooff":
                        if (jsonobj != null) {
                            User user = com.altevan.bean.GsonUtil.fromJson(jsonobj, User.class);
                            if (user != null) {
                                if (user.getUtype() == 2) {
                                    FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_UPT_CUSTOMER_VIDEO_TYPE", "audio");
                                }
                            }
                        }
                        break;
                    // Each card or face prompt raises the same pair: a trans_show_card_hint event
                    // carrying the raw key, then a specific INTERACT event with an empty payload.
                    case "bank_card": //展示银行卡
                        FHTellerBack.getInstance().addVideoEvent("trans_show_card_hint", key);
                        FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_BANK_CARD", "");
                        break;
                    case "idcard_face": //展示身份证正面
                        FHTellerBack.getInstance().addVideoEvent("trans_show_card_hint", key);
                        FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_IDCARD_FACE", "");
                        break;
                    case "idcard_nationalEmblem"://展示身份证反面
                        FHTellerBack.getInstance().addVideoEvent("trans_show_card_hint", key);
                        FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_IDCARD_NATIONAL_EMBLEM", "");
                        break;
                    case "close_card"://关闭页面
                        FHTellerBack.getInstance().addVideoEvent("trans_show_card_hint", key);
                        FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_CLOSE_CARD", "");
                        break;
                    case "face_fount"://人脸识别
                        FHTellerBack.getInstance().addVideoEvent("trans_show_card_hint", key);
                        FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_FACE_RECOGNITION", "");
                        break;
                    case "updateLocation"://更新位置，仅客户端处理
                        // Messages of this kind are handled only by the customer identity. Every
                        // other identity drops them. The literal comes first in the comparison, so
                        // a null identity from AlteVanParams would throw here.
                        if (!AlteVanParams.getIdentity().equals("customer"))
                            return;
                        // This key alone posts through the default EventBus instead of
                        // FHTellerBack, using an empty first argument and a fixed event name.
                        EventBus.getDefault().post(new UiEvent("", "fh_adviser_updateLocation"));
                        break;
                    case "onlineCheck":
                        // Any exception from parsing or from the callback is caught and dropped,
                        // so a malformed payload ends this case with no effect.
                        try {
                            FHOnLineCheckInfo fhOnLineCheckInfo = new Gson().fromJson(jsonobj, FHOnLineCheckInfo.class);
                            // onlineCallback fires only when the parsed payload carries a
                            // non-empty callId equal to the stored one. For example, with a stored
                            // "A", payloads carrying "B" or no id are dropped.
                            if (fhOnLineCheckInfo == null)
                                return;
                            if (StringUtil.isEmpty(fhOnLineCheckInfo.getCallId()))
                                return;
                            if (!callId.equals(fhOnLineCheckInfo.getCallId())) {
                                return;
                            }
                            // The client's online callback is called with null as its argument.
                            FHClient.getInstance().onlineCallback(null);
                        } catch (Exception e) {

                        }
                        break;
                    // Both mute keys share one path, and the payload names the user whose remote
                    // audio changes.
                    case "closemute":
                    case "openmute":
                        // A payload that does not parse leaves this case with no change.
                        User userjson = com.altevan.bean.GsonUtil.fromJson(jsonobj, User.class);
                        if (userjson == null) {
                            return;
                        }
                        if (userjson == null) {
                            return;
                        }
                        if (!StringUtil.isEmpty(userjson.getUid())) {
                            // mute is true only for openmute, so closemute passes false. The
                            // user's uid is mapped to a stream id through LiveState's extra map,
                            // and nothing happens when the uid or the mapped stream id is empty.
                            boolean mute = key.equals("openmute");
                            // A uid missing from the map gives null here, and the cast expects
                            // each value stored in the map to be a String.
                            String streamid = (String) LiveState.getInstance().getExtraMap().get(userjson.getUid());
                            if (!StringUtil.isEmpty(streamid)) {
                                FHLiveTeller.getInstance().muteRemoteAudio(streamid, mute);
                            }
                        }
                        break;
                    // Four keys, covering two uploads and two quality changes, raise the same
                    // uptVideoQuality event. Only the key, passed as the payload, tells them
                    // apart.
                    case "snap_ic"://用户上传身份证
                    case "snap_head"://用户上传头像
                    case "lowvideo"://视频清晰度变低
                    case "highvideo"://视频清晰度变高
                        FHTellerBack.getInstance().addVideoEvent("uptVideoQuality", key);
                        break;
                    // The three call-progress cases share one pattern: parse CallInfo, stamp a
                    // succtype code, then send uptCallType and a specific call event with the
                    // object serialized again. The codes are queue "2", calling "1" and busy "0".
                    case "queue"://提示排队
                        CallInfo queueCallInfo = com.altevan.bean.GsonUtil.fromJson(jsonobj, CallInfo.class);
                        if (queueCallInfo != null) {
                            queueCallInfo.setSucctype("2");
                            FHTellerBack.getInstance().addVideoCallEvent("uptCallType", com.altevan.bean.GsonUtil.toJson(queueCallInfo));
                            FHTellerBack.getInstance().addVideoCallEvent("CALL_EVENT_QUEUE", com.altevan.bean.GsonUtil.toJson(queueCallInfo));
                        }
                        break;
                    case "calling"://座席振铃提示
                        CallInfo callingCallInfo = com.altevan.bean.GsonUtil.fromJson(jsonobj, CallInfo.class);
                        if (callingCallInfo != null) {
                            callingCallInfo.setSucctype("1");
                            FHTellerBack.getInstance().addVideoCallEvent("uptCallType", com.altevan.bean.GsonUtil.toJson(callingCallInfo));
                            FHTellerBack.getInstance().addVideoCallEvent("CALL_EVENT_RING", com.altevan.bean.GsonUtil.toJson(callingCallInfo));
                        }
                        break;
                    case "busy"://提示座席繁忙
                        CallInfo callInfo = com.altevan.bean.GsonUtil.fromJson(jsonobj, CallInfo.class);
                        if (callInfo != null) {
                            callInfo.setSucctype("0");
                            FHTellerBack.getInstance().addVideoCallEvent("uptCallType", com.altevan.bean.GsonUtil.toJson(callInfo));
                            FHTellerBack.getInstance().addVideoCallEvent("CALL_EVENT_BUSY", com.altevan.bean.GsonUtil.toJson(callInfo));
                        }
                        break;
                    case "confirm"://座席接听
                        // An empty or unparsable payload is dropped with no event. A confirm with
                        // no callid is accepted for any call;
                        // one with a callid must match the stored callId.
                        AgreeInfo confirmParam = com.altevan.bean.GsonUtil.fromJson(jsonobj, AgreeInfo.class);
                        if (confirmParam == null)
                            return;
                        if (StringUtil.isEmpty(confirmParam.getCallid()) || callId.equals(confirmParam.getCallid())) {
                            // Answering clears any labor hand-off recorded by an earlier close, so
                            // that state does not carry into the call being answered.
                            LiveState.getInstance().labor = false;
                            LiveState.getInstance().laborParams = null;
                            // The isAD (ActiveX) flag is true only when tellerPlatform is exactly
                            // "ActiveX". A missing platform resets the flag to false.
                            if (!StringUtil.isEmpty(confirmParam.getTellerPlatform()) && confirmParam.getTellerPlatform().equals("ActiveX")) {
                                LiveState.getInstance().isAD = true;
                            } else {
                                LiveState.getInstance().isAD = false;
                            }
                            //记录sessionid
                            FHBankParams.setSessionid(confirmParam.getSessionid());
                            LiveState.getInstance().setSessionId(confirmParam.getSessionid());
                            //通知页面 更新对应坐席id
                            FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_UPT_TELLERID", confirmParam.getUid());
                            // The tellerId recorded here is what the close case compares against,
                            // so a close from any other teller uid is ignored.
                            LiveState.getInstance().tellerId = confirmParam.getUid();
                            // The notification is sent on both the call channel and the video
                            // channel. CALL_EVENT_ANSWER follows with the bare session id.
                            FHTellerBack.getInstance().addVideoCallEvent("notification", key + "#" + confirmParam.getSessionid());
                            FHTellerBack.getInstance().addVideoEvent("notification", key + "#" + confirmParam.getSessionid());
                            FHTellerBack.getInstance().addVideoEvent("CALL_EVENT_ANSWER", confirmParam.getSessionid());
                        }
                        break;
                    case "refused"://座席拒接
                        // A refusal is not checked against any payload and is reported only on the
                        // call channel.
                        FHTellerBack.getInstance().addVideoCallEvent("notification", key);
                        FHTellerBack.getInstance().addVideoCallEvent("CALL_EVENT_REFUSE", key);
                        break;
                    // Board annotation keys map to true/false pairs. startcomment and endcomment
                    // set the board state, openpen and closepen set the note state, and
                    // pausecomment and resumecomment set the pause state.
                    case "pausecomment":
                        FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_UPT_BOARD_PAUSECOMMENT", "true");
                        break;
                    case "startcomment"://提示批注
                        FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_UPT_BOARD_STATE", "true");
                        break;
                    case "openpen"://提示批注
                        FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_UPT_BOARD_NOTE_STATE", "true");
                        break;
                    case "closepen"://提示批注
                        FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_UPT_BOARD_NOTE_STATE", "false");
                        break;
                    case "endcomment"://提示批注
                        FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_UPT_BOARD_STATE", "false");
                        break;
                    case "resumecomment":
                        FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_UPT_BOARD_PAUSECOMMENT", "false");
                        break;
                    // The web, function, whiteboard, resource, subtitle and tip cases pass the raw
                    // JSON payload through unparsed, so the receiver of each event does any
                    // parsing.
                    case "displayWeb"://显示网页
                        FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_DISPLAY_WEB", jsonobj);
                        break;
                    case "hideResource"://隐藏网页：
                        FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_HIDE_WEB", "");
                        break;
                    case "functionSelect": //功能选择
                        FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_FUNCTION_SELECT", jsonobj);
                        break;
                    case "TXWhiteBoardExt": //腾讯白板
                        FHTellerBack.getInstance().addVideoEvent("TXWhiteBoardExt", jsonobj);
                        break;
                    case "resource": //展示资源
                        FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_PUSH", jsonobj);
                        break;
                    case "SUBTITLES": //字幕提示
                        FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_SUBTITLES", jsonobj);
                        break;
                    case "SHOW_TIP": //显示提示
                        FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_SHOW_TIP", jsonobj);
                        break;
                    case "HIDE_TIP": //隐藏提示
                        FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_HIDE_TIP", jsonobj);
                        break;
                    case "notification":
                        // Gson's fromJson returns null for a null or empty payload, and the next
                        // check stops on that.
                        NoticeMsg noticeMsg = new Gson().fromJson(jsonobj, NoticeMsg.class);
                        if (noticeMsg == null)
                            return;
                        // The notice must carry a non-empty callId equal to the stored one and
                        // non-empty text, or nothing is raised.
                        if (StringUtil.isEmpty(noticeMsg.getCallId()))
                            return;
                        if (!callId.equals(noticeMsg.getCallId())) {
                            return;
                        }
                        if (StringUtil.isEmpty(noticeMsg.getNoticeMsg()))
                            return;
                        // The text is reported first as onCallError. It is then wrapped in a new
                        // CallInfo whose succtype is the literal CALL_EVENT_QUEUE and whose
                        // hintmsg is the notice, and sent in the same two-event form as the queue
                        // case.
                        FHTellerBack.getInstance().addVideoCallEvent("onCallError", noticeMsg.getNoticeMsg());
                        CallInfo cancelCallInfo = new CallInfo();
                        cancelCallInfo.setSucctype("CALL_EVENT_QUEUE");
                        cancelCallInfo.setHintmsg(noticeMsg.getNoticeMsg());
                        FHTellerBack.getInstance().addVideoCallEvent("uptCallType", com.altevan.bean.GsonUtil.toJson(cancelCallInfo));
                        FHTellerBack.getInstance().addVideoCallEvent("CALL_EVENT_QUEUE", com.altevan.bean.GsonUtil.toJson(cancelCallInfo));
                        break;
                    case "close":
                        // A close is acted on only when it comes from the teller recorded by
                        // confirm. The payload uid and the stored tellerId must both be non-empty
                        // and equal.
                        AgreeInfo closeParam = com.altevan.bean.GsonUtil.fromJson(jsonobj, AgreeInfo.class);
                        if (closeParam == null)
                            return;
                        if (StringUtil.isEmpty(closeParam.getUid()))
                            return;
                        if (StringUtil.isEmpty(LiveState.getInstance().tellerId))
                            return;
                        if (!closeParam.getUid().equals(LiveState.getInstance().tellerId)) {
                            return;
                        }
                        // endRearAction chooses the follow-up. "labor" with params stores labor
                        // state and clears recall. "recall" with a recall object stores recall
                        // state and clears labor. Anything else, including labor or recall without
                        // their params, clears both.
                        if (!StringUtil.isEmpty(closeParam.getEndRearAction())
                                && closeParam.getEndRearAction().equals("labor")
                                && closeParam.getLaborParams() != null) {
                            LiveState.getInstance().labor = true;
                            LiveState.getInstance().laborParams = closeParam.getLaborParams();
                            LiveState.getInstance().recall = false;
                            LiveState.getInstance().reCallParams = null;
                        } else if (!StringUtil.isEmpty(closeParam.getEndRearAction())
                                && closeParam.getEndRearAction().equals("recall")
                                && closeParam.getRecall() != null) {
                            LiveState.getInstance().recall = true;
                            FHReCallParams fhReCallParam = closeParam.getRecall();
                            // The recall param makes a round trip through JSON so that
                            // lastSessionId can be added. For example, param {"a":1} with session
                            // S1 becomes {"a":1,"lastSessionId":"S1"} and is stored back as a
                            // string.
                            JsonParser jsonParser = new JsonParser();
                            JsonObject fhRecallParams = jsonParser.parse(com.altevan.bean.GsonUtil.toJson(fhReCallParam.getParam())).getAsJsonObject();
                            if (fhRecallParams != null) {
                                fhRecallParams.addProperty("lastSessionId", closeParam.getSessionid());
                                fhReCallParam.setParam(com.altevan.bean.GsonUtil.toJson(fhRecallParams));
                            }
                            LiveState.getInstance().reCallParams = fhReCallParam;
                            LiveState.getInstance().labor = false;
                            LiveState.getInstance().laborParams = null;
                        } else {
                            //""、null都走这
                            FHBankParams.setEndRearAction(closeParam.getEndRearAction() + "");
                            LiveState.getInstance().labor = false;
                            LiveState.getInstance().laborParams = null;
                            LiveState.getInstance().recall = false;
                            LiveState.getInstance().reCallParams = null;
                        }
                        // Every close that passes the teller check ends with SESSION_EVENT_CLOSE,
                        // whichever follow-up was chosen.
                        FHTellerBack.getInstance().addVideoEvent("SESSION_EVENT_CLOSE", "座席已挂断，会话结束");
                        break;
                    case "startppt"://开始远程PPT
                        // The first event carries utype as text. utype then decides which video
                        // type changes: below 2 the customer's, 2 or 3 the teller's. Above 3 only
                        // the first event is sent.
                        User st = com.altevan.bean.GsonUtil.fromJson(jsonobj, User.class);
                        FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_PPT_ON", st.getUtype() + "");
                        if (st.getUtype() < 2) {
                            FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_UPT_CUSTOMER_VIDEO_TYPE", "INTERACT_EVENT_SCREEN_ON");
                        } else if (st.getUtype() == 2) {
                            FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_UPT_TELLER_VIDEO_TYPE", "INTERACT_EVENT_SCREEN_ON");
                            //开始同屏
                        } else if (st.getUtype() == 3) {
                            FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_UPT_TELLER_VIDEO_TYPE", "INTERACT_EVENT_SCREEN_ON");
                            //开始同屏
                        }
                        break;
                    case "stopblood"://关闭远程ppt
                        // Mirrors startppt with the PPT-off event names. For example, utype 1
                        // updates the customer video type and utype 3 updates the teller's.
                        User st2 = com.altevan.bean.GsonUtil.fromJson(jsonobj, User.class);
                        FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_SCREEN_PPT_OFF", st2.getUtype() + "");
                        if (st2.getUtype() < 2) {
                            FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_UPT_CUSTOMER_VIDEO_TYPE", "INTERACT_EVENT_SCREEN_PPT_OFF");
                        } else if (st2.getUtype() == 2) {
                            FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_UPT_TELLER_VIDEO_TYPE", "INTERACT_EVENT_SCREEN_PPT_OFF");
                        } else if (st2.getUtype() == 3) {
                            FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_UPT_TELLER_VIDEO_TYPE", "INTERACT_EVENT_SCREEN_PPT_OFF");
                        }
                        break;
                    case "startscr"://开始普通同屏
                        // Same utype split as startppt, except that the first event here is
                        // INTERACT_EVENT_SCREEN_ON.
                        User st3 = com.altevan.bean.GsonUtil.fromJson(jsonobj, User.class);
                        FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_SCREEN_ON", st3.getUtype() + "");
                        if (st3.getUtype() < 2) {
                            FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_UPT_CUSTOMER_VIDEO_TYPE", "INTERACT_EVENT_SCREEN_ON");
                        } else if (st3.getUtype() == 2) {
                            FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_UPT_TELLER_VIDEO_TYPE", "INTERACT_EVENT_SCREEN_ON");
                        } else if (st3.getUtype() == 3) {
                            FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_UPT_TELLER_VIDEO_TYPE", "INTERACT_EVENT_SCREEN_ON");
                        }
                        break;
                    case "videotran"://视频穿脱状态及屏幕同步
                        // The only case routed to addTransEvent. It carries the payload as text.
                        FHTellerBack.getInstance().addTransEvent(String.valueOf(jsonobj));
                        break;
                    case "pause"://暂停会话
                        // Both pause and regain report the raw key as uptTellerStatus before their
                        // own pause or resume event.
                        FHTellerBack.getInstance().addVideoEvent("uptTellerStatus", key);
                        FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_PAUSE", String.valueOf(jsonobj));
                        break;
                    case "regain"://恢复会话
                        FHTellerBack.getInstance().addVideoEvent("uptTellerStatus", key);
                        FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_RESUME", String.valueOf(jsonobj));
                        break;
                    case "catchlog":
                        // Uploads one local log file on request. The path is the payload's logTime
                        // plus ".txt" inside the log directory, so logTime "abc" gives
                        // <logDir>/abc.txt.
                        AdviserApi adviserApi = new AdviserApi();
                        FHLoadLogInfo fhLoadLogInfo = GsonUtil.fromJson(jsonobj, FHLoadLogInfo.class);
                        if (fhLoadLogInfo != null) {
                            String logDir = FHFileDirUtil.getLog(FHTellerParams.getmContext());
                            String logpath = logDir + "/" + fhLoadLogInfo.getLogTime() + ".txt";
                            File file = new File(logpath);
                            // The upload runs only when the file exists and its canonical path
                            // lies inside the log directory, so a logTime whose ../ segments
                            // resolve outside that directory is skipped.
                            if(isWithinDir(new File(logDir + "/"), file) && file.exists()){
                                // The query string carries the user id, an app key and the
                                // payload's dirName, joined with "&".
                                StringBuffer params = new StringBuffer("");
                                params = params.append("uid=" + FHParams.getUid())
                                        .append("&appKey=" + "YOUR_APP_KEY")
                                        .append("&dirName=" + fhLoadLogInfo.getDirName());
                                String url = URLCons.getServer() + ApiUrls.LOG_UPLOAD + "?" + params.toString();
                                // The multipart upload goes through OkHttpUtils and reports to an
                                // UploadCallback built on the AdviserApi created above. Nothing
                                // here waits for or reads the result.
                                OkHttpUtils.postFile()
                                        .url(url)
                                        .file(file)
                                        .build()
                                        .execute(new UploadCallback(adviserApi));
                            }
                        }
                        break;
                    case "upscalecomment":
                        FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_UPT_BOARD_UPSCALECOMMENT", String.valueOf(jsonobj));//放大批注
                        break;
                }
            }
        });
    }

    /**
     * Compares canonical paths, which resolve "." and ".." segments. A separator is added to the
     * base so that /data/log does not accept /data/log2/x.txt. An IOException while resolving
     * returns false, which skips the upload.
     */
    private static boolean isWithinDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Detaches the listener by setting the callback to null, while the IMManager stays referenced.
     * Before init, eventSource is still null and nothing happens.
     */
    @Override
    public void cancel() {
        if (eventSource != null) {
            eventSource.setCallback(null);
        }
    }
}
