/*
 * Implements RtcEngine.RtcListener by turning engine callbacks into named events. Most callbacks
 * go to FHTellerBack.addVideoEvent with a plain string or a Gson-encoded bean, and some also go to
 * the UI through FHPEEvent.postUi or EventBus. onStreamStart is the only one that does network
 * work: it fetches the chatroom members for LiveState's roomId and updates shared state
 * (LiveState's uid-to-accid map and chatMembers, and FHCommonParams' member type) before
 * announcing the joining user.
 */
package com.altevan.bank.adapter;

import android.text.TextUtils;

import com.altevan.FHParams;
import com.altevan.adviser.FHTellerParams;
import com.altevan.adviser.bean.FHAudioAvailable;
import com.altevan.adviser.bean.FHNetworkQuality;
import com.altevan.adviser.bean.Ids;
import com.altevan.adviser.impl.AdviserApi;
import com.altevan.adviser.impl.bean.FHTellerBack;
import com.altevan.adviser.impl.bean.LiveState;
import com.altevan.bank.FHBankParams;
import com.altevan.bank.bean.FHStringParams;
import com.altevan.bean.UiEvent;
import com.altevan.fhcommon.FHBusiCallBack;
import com.altevan.fhcommon.api.RtcEngine;
import com.altevan.fhcommon.bean.ChatMemberInfo;
import com.altevan.fhcommon.bean.GsonUtil;
import com.altevan.fhcommon.params.FHCommonParams;
import com.altevan.fhcommon.params.AlteVanParams;
import com.altevan.fhcommon.utils.FHPEEvent;
import com.altevan.fhcommon.utils.StringUtil;
import com.google.gson.Gson;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 房间回调
 */
public final class RoomEventHandler implements RtcEngine.RtcListener {


    // 本地网络质量，大于2时提示网络较弱
    @Override
    public final void onError2(int errorCode) {
        // With errorCode 3 a weak-network event is added before the two quality events; with 2 or
        // less only the quality events are added.
        if (errorCode > 2) {
            String weakNet = FHStringParams.fh_net_weak;
            FHTellerBack.getInstance().addVideoEvent("weakNet", weakNet);
        }
        // An empty uid in FHNetworkQuality marks this as the local quality, whereas
        // onRemoteRotation fills in the remote uid.
        FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_NETWORK_QUALITY_ARRAY", GsonUtil.toJson(new FHNetworkQuality("", errorCode)));
        FHTellerBack.getInstance().addVideoEvent("fh_params_localQuality", String.valueOf(errorCode));

    }

    // 拉取房间成员，更新 uid 与 accid 的对应关系，并通知该用户加入
    @Override
    public final void onStreamStart(final String accid) {
        // Prefixing with "" turns roomId into the String that postChatroomId takes; the callbacks
        // run whenever the request completes.
        new AdviserApi().postChatroomId("" + LiveState.getInstance().roomId, new FHBusiCallBack() {
            @Override
            public void onSuccess(String data) {

                // If the parse gives null, no data or an empty array, nothing in LiveState or
                // FHCommonParams is changed.
                Ids ids = new Gson().fromJson(data, Ids.class);
                if (ids != null && ids.getData() != null && ids.getData().length > 0) {
                    Map<String, String> extraMap = LiveState.getInstance().getExtraMap();
                    ChatMemberInfo[] datas = ids.getData();
                    // Every member is mapped uid to accid, and a repeated uid keeps the last
                    // accid. The member type is taken from the entry whose accid equals the
                    // logged-in account. A member with a null accid is not compared.
                    for (ChatMemberInfo info : datas) {
                        extraMap.put(info.getUid(), info.getAccid());
                        if (info.getAccid() != null && info.getAccid().equals(FHParams.getUaccid())) {
                            FHCommonParams.setMemberType(info.getMemberType());
                        }
                    }

                    // Posts onUserJoin for each member whose accid equals the accid argument. If
                    // that argument is "" and a member also has "", the early return ends
                    // onSuccess, and chatMembers is not saved.
                    ChatMemberInfo[] newDatas = ids.getData();
                    for (ChatMemberInfo info : newDatas) {
                        if (info.getAccid() != null && info.getAccid().equals(accid)) {
                            if (info == null || StringUtil.isEmpty(info.getAccid())) {
                                return;
                            }
                            FHPEEvent.postUi("FHLiveMettingParamsonUserJoin", info);
                        }

                    }
                    //保存通话中的成员信息
                    LiveState.getInstance().chatMembers = ids.getData();
                }
            }

            @Override
            public void onError(String errorMsg) {
                // On failure only an onError event with the message is added, and the stored
                // member state keeps its earlier values.
                FHTellerBack.getInstance().addVideoEvent("onError", errorMsg);
            }
        });
    }

    @Override
    public final void onStreamStop(String uid) {
        // The uid is forwarded unchanged under this event name.
        FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_USER_JOIN", uid);
    }

    @Override
    public final void onSubStreamStart(String uid) {
        // The uid goes both to the teller event stream and, as onUserLeave, to the UI.
        FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_USER_LEAVE", uid);
        FHPEEvent.postUi("FHLiveMettingParamsonUserLeave", uid);
    }

    // qq 及 qq_in 通道下额外通知加入房间成功
    @Override
    public final void onReady() {
        // A null channel type would throw NullPointerException. For "qq" or "qq_in",
        // joinRoomSuccess is posted with data "0" before the local-join event; other channels get
        // only the local-join event with the current session id.
        if (AlteVanParams.getVideoChannelType().equals("qq_in") || AlteVanParams.getVideoChannelType().equals("qq")) {
            EventBus.getDefault().post(new UiEvent("0", "FHLiveMettingParamsjoinRoomSuccess"));
        }
        FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_LOCAL_USER_JOIN", FHTellerParams.getSessionid());

    }

    @Override
    public final void onRemoteAudioMuted(String uid, boolean muted) {
        // A null or empty uid is ignored completely. Otherwise, uid "u1" with muted true records
        // "u1" as the available id, then adds "u1#_#true" and "true" and posts the UI event.
        if (!StringUtil.isEmpty(uid)) {
            FHBankParams.setAvailableId(uid);
            FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_ONUSER_SUBSTREAM_AVAILABLE", uid + "#_#" + muted);
            FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_SUBSTREAM_AVAILABLE", muted + "");
            FHPEEvent.postUi("FHLiveMettingParamsonUserSubStreamAvailable", uid, muted);
        }
    }


    @Override
    public final void onRemoteRotation(String uid, int level) {
        // The same FHNetworkQuality JSON is added under two event names.
        FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_NETWORK_QUALITY_ARRAY", GsonUtil.toJson(new FHNetworkQuality(uid, level)));
        FHTellerBack.getInstance().addVideoEvent("fh_params_remoteQuality", GsonUtil.toJson(new FHNetworkQuality(uid, level)));
    }

    @Override
    public final void onRemoteVideoMuted(String uid, boolean muted) {
        // uid and flag are encoded together as FHAudioAvailable JSON.
        FHTellerBack.getInstance().addVideoEvent("fh_params_onUserAudioAvailable", GsonUtil.toJson(new FHAudioAvailable(uid, muted)));
    }


    // 第一次接收到远端用户的视频数据回调
    @Override
    public final void onSubStreamStop(String uid) {
        // String.valueOf turns a null uid into "null" instead of throwing.
        FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_FIRST_FRAME", String.valueOf(uid));
    }

    @Override
    public void onUserLeft(String uid) {
        // Any of these error codes means joining the room timed out. Otherwise the uid text itself
        // is reported as the error.
        if (!TextUtils.isEmpty(uid) && (uid.contains("-3301") || uid.contains("-3316") || uid.contains("-3317") || uid.contains("-3318")
                || uid.contains("-3319") || uid.contains("-3320") || uid.contains("-3308") || uid.contains("-100013"))) {
            // A null or empty uid skips the code check and is reported unchanged by the else
            // branch. Matching is by substring, so "err -3316" gets the fixed message while
            // "-3302" is reported as it is.
            FHTellerBack.getInstance().addVideoEvent("onError", "\u52a0\u5165\u623f\u95f4\u8d85\u65f6\uff0c\u8bf7\u91cd\u65b0\u547c\u53eb");
        } else {
            FHTellerBack.getInstance().addVideoEvent("onError", uid);
        }
    }


}
