/*
 * Turns RTC engine callbacks into app events: most record a tagged video event on the FHTellerBack
 * singleton, and some also post UI events through FHPEEvent or EventBus. onStreamStart is the only
 * callback that does network work. It asks AdviserApi for chatroom members using the current
 * LiveState status. The reply updates the LiveState uid-to-accid map and the local member type,
 * posts a join event for the member whose accid equals the callback argument, and stores the
 * member array in LiveState. Each other callback only forwards its arguments, sometimes as Gson
 * JSON, under a fixed event tag.
 */
package com.altevan.listener;

import android.text.TextUtils;

import com.altevan.FHParams;
import com.altevan.adviser.FHTellerParams;
import com.altevan.adviser.bean.FHAudioAvailable;
import com.altevan.adviser.bean.FHNetworkQuality;
import com.altevan.adviser.bean.Ids;
import com.altevan.adviser.impl.AdviserApi;
import com.altevan.adviser.impl.bean.FHTellerBack;
import com.altevan.adviser.impl.bean.LiveState;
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

public final class TellerEventListener implements RtcEngine.RtcListener {
    @Override
    public final void onStreamStart(String accid) {
        // The status is turned into a string by concatenation. The request runs asynchronously, so
        // LiveState changes only when a callback below runs.
        new AdviserApi().postChatroomId("" + LiveState.getInstance().status, new FHBusiCallBack() {
            @Override
            public final void onSuccess(String result) {
                // A null result, a null data array or an empty array each leave LiveState
                // unchanged, because the nested checks below skip all updates.
                Ids ids = new Gson().fromJson(result, Ids.class);

                if (ids != null) {
                    if (ids.getData() != null) {
                        if (ids.getData().length > 0) {
                            // A later member with the same uid replaces the accid an earlier one
                            // put into the map.
                            Map<String, String> memberMap = LiveState.getInstance().getExtraMap();

                            ChatMemberInfo[] members = ids.getData();
                            for (ChatMemberInfo member : members) {
                                memberMap.put(member.getUid(), member.getAccid());
                                // A member with a null accid is not compared, so it never sets
                                // the member type.
                                if (member.getAccid() != null && member.getAccid().equals(FHParams.getUaccid())) {
                                    // If several members carry the local accid, the last one's
                                    // member type is the one kept.
                                    FHCommonParams.setMemberType(member.getMemberType());
                                }
                            }

                            // This is a second pass over the same array, made after the map and
                            // member type are already updated.
                            ChatMemberInfo[] joinedMembers = ids.getData();
                            for (ChatMemberInfo member : joinedMembers) {
                                if (member.getAccid() != null && member.getAccid().equals(accid)) {
                                    // If both the callback accid and a member accid are "", they
                                    // match, and the return then skips storing chatMembers below.
                                    if (member == null || StringUtil.isEmpty(member.getAccid())) {
                                        return;
                                    }

                                    // Each matching member posts its own join event, so duplicate
                                    // accids post more than once.
                                    FHPEEvent.postUi("FHLiveMettingParamsonUserJoin", member);
                                }
                            }

                            // This runs only after both loops finish without returning.
                            LiveState.getInstance().chatMembers = ids.getData();
                        }
                    }
                }
            }

            @Override
            public final void onError(String message) {
                // A failed request only records the message and leaves LiveState unchanged.
                FHTellerBack.getInstance().addVideoEvent("fh_params_onError", message);
            }
        });
    }

    @Override
    public final void onStreamStop(String newUserId) {
        FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_USER_JOIN", newUserId);
    }

    @Override
    public final void onSubStreamStart(String userId) {
        FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_USER_LEAVE", userId);
        // Unlike onStreamStop, this also notifies the UI besides recording the event.
        FHPEEvent.postUi("FHLiveMettingParamsonUserLeave", userId);
    }

    @Override
    public final void onReady() {

        // Only the "qq_in" and "qq" channel types post the join-success UI event. The EventBus
        // post and the local-join record below happen for every type.
        if (AlteVanParams.getVideoChannelType().equals("qq_in") ||
                AlteVanParams.getVideoChannelType().equals("qq")) {
            FHPEEvent.postUi("FHLiveMettingParamsjoinRoomSuccess", "FHLiveMettingParamsjoinRoomSuccess");
        }

        EventBus.getDefault().post(new UiEvent("0", true, "fh_adviser_createRoomSuccess"));

        FHTellerBack tellerBack = FHTellerBack.getInstance();
        // The local join is recorded against the current session id, not against a user id.
        String sessionId = FHTellerParams.getSessionid();
        tellerBack.addVideoEvent("INTERACT_EVENT_LOCAL_USER_JOIN", sessionId);
    }

    @Override
    public final void onRemoteAudioMuted(String userId, boolean b) {
        // Ids that StringUtil.isEmpty rejects post nothing.
        if (!StringUtil.isEmpty(userId)) {
            FHPEEvent.postUi("FHLiveMettingParamsonUserSubStreamAvailable", userId, b);
        }

    }

    @Override
    public final void onError2(int quality) {
        // The same local quality is recorded twice: as JSON with an empty user id under the shared
        // quality tag, and as a bare number, for example 3 becomes "3".
        FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_NETWORK_QUALITY_ARRAY", GsonUtil.toJson(new FHNetworkQuality("", quality)));

        FHTellerBack.getInstance().addVideoEvent("fh_params_localQuality", String.valueOf(quality));
    }

    @Override
    public final void onRemoteRotation(String userId, int quality) {
        FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_NETWORK_QUALITY_ARRAY", GsonUtil.toJson(new FHNetworkQuality(userId, quality)));

        // Both records carry identical JSON built from the same user id and quality.
        FHTellerBack.getInstance().addVideoEvent("fh_params_remoteQuality", GsonUtil.toJson(new FHNetworkQuality(userId, quality)));
    }

    @Override
    public final void onRemoteVideoMuted(String userId, boolean isOpen) {
        // The user id and flag are serialized together as one JSON value.
        FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_MUTE_AVALABLE", GsonUtil.toJson(new FHAudioAvailable(userId, isOpen)));
    }

    @Override
    public final void onSubStreamStop(String userId) {
        // A null userId is recorded as the text "null", because String.valueOf on a null object
        // returns it.
        FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_FIRST_FRAME", String.valueOf(userId));
    }

    @Override
    public final void onUserLeft(String userId) {
        // Any of these error codes means joining the room timed out
        if (!TextUtils.isEmpty(userId) && (userId.contains("-3301") ||
                userId.contains("-3316") ||
                userId.contains("-3317") ||
                userId.contains("-3318") ||
                userId.contains("-3319") ||
                userId.contains("-3320") ||
                userId.contains("-3308") ||
                userId.contains("-100013"))) {
            // contains matches substrings, so a message holding "-33010" also counts here because
            // it includes "-3301".
            FHTellerBack.getInstance().addVideoEvent("fh_params_onError", "加入房间超时，请重新呼叫");
        } else {
            // Any other message, including an empty one, is recorded unchanged as the error text.
            FHTellerBack.getInstance().addVideoEvent("fh_params_onError", userId);
        }
    }
}
