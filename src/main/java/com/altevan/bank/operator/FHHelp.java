/*
 * Static front over the meeting SDK: it forwards setup, room, camera, address and event calls to
 * MeetingVideoManager, IMManager, AdviserApi, AddressManager, NativeLibLoader and FHPEEvent, and
 * defines the string tags used for UI events. A usual path is setActivity, then initIM (channel
 * setup, then login), then initVideo (engine init, then room join, then a switch to video or audio
 * media), with getListener turning a caller's room listener into the engine's listener. LiveState
 * is the shared state: setActivity and getChatroomMemers write into it, and release resets it and
 * clears the AddressManager activity. Failures in the video chain are dropped by empty onError
 * handlers.
 */
package com.altevan.bank.operator;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.altevan.FHParams;
import com.altevan.adviser.FHTellerParams;
import com.altevan.adviser.bean.Ids;
import com.altevan.adviser.impl.AdviserApi;
import com.altevan.adviser.impl.bean.LiveState;
import com.altevan.bank.adapter.AddressManager;
import com.altevan.bank.bean.JoinInfo;
import com.altevan.fhcommon.FHBaseSurface;
import com.altevan.fhcommon.FHBusiCallBack;
import com.altevan.fhcommon.api.RtcEngine;
import com.altevan.fhcommon.bean.ChatMemberInfo;
import com.altevan.fhcommon.params.FHCommonParams;
import com.altevan.fhcommon.params.AlteVanParams;
import com.altevan.fhcommon.utils.FHPEEvent;
import com.altevan.fhcommon.utils.StringUtil;
import com.altevan.listener.IMManager;
import com.altevan.listener.MeetingVideoManager;
import com.altevan.listener.WaterMarkStreamBuilder;
import com.altevan.adviser.utils.NativeLibLoader;
import com.google.gson.Gson;

/**
 * The class has no fields except constants; the state its methods change lives in LiveState,
 * FHCommonParams, AddressManager and the MeetingVideoManager singleton.
 */
@Deprecated
public class FHHelp {
    /**
     * Each constant whose value starts with FHLiveMettingParams is the event prefix below followed
     * by an action name, for example AUTO_FOCUS is event plus autoFocus; the other strings are
     * bare tags.
     */
    public static final String AUTO_FOCUS = "FHLiveMettingParamsautoFocus";
    public static final String BACK_METTING = "FHLiveMettingParamsbackMetting";
    public static final String CHANGE_CAMERA = "FHLiveMettingParamschangeCamera";
    public static final String CHANGE_PPT = "FHLiveMettingParamschangePPT";
    public static final String CHANGE_SCREEN = "FHLiveMettingParamschangeScreen";
    public static final String ERROR_MSG_SHOW_POP = "error_msg_show_pop";
    public static final String FH_AUTO_BACK = "fh_auto_back";
    public static final String FH_BACK_METTING = "backMetting";
    public static final String FH_CALL_TELLER = "call_teller";
    public static final String FH_CHANGE_AUDIO = "changeAudio";
    public static final String FH_CHANGE_PPT = "changePPT";
    public static final String FH_CHANGE_SCREEN = "changeScreen";
    public static final String FH_CHANGE_VIDEO = "changeVideo";
    public static final String FH_CLOSE_PHONE = "fh_close_phone";
    public static final String FH_CLOSE_VIDEO = "closeVideo";
    public static final String FH_CONTINUE_CALL = "fhContinueCall";
    public static final String FH_FINISH_VIDEO = "finishVideo";
    public static final String FH_FLOAT_ACTIVITY_BACK = "float_activity_back";
    public static final String FH_GET_WATER_STAIN = "getWaterStain";
    public static final String FH_INIT_CALL = "initCall";
    public static final String FH_INIT_LIVE = "initLive";
    public static final String FH_INIT_VIDEO = "initVideo";
    public static final String FH_MIN_LIVE = "fhMinLive";
    public static final String FH_MUTE_LOCAL_AUDIO = "muteLocalAudio";
    public static final String FH_MUTE_LOCAL_VIDEO = "muteLocalVideo";
    public static final String FH_MUTE_REMOTE_AUDIO = "muteRemoteAudio";
    public static final String FH_NEW_NOTI = "newNotification";
    public static final String FH_NOTI = "notification";
    public static final String FH_ON_HOME_BACK = "onHomeBack";
    public static final String FH_ON_QUIT = "onQuit";
    public static final String FH_ON_USER_JOIN = "onUserJoined";
    public static final String FH_ON_USER_LEAVE = "onUserLeave";
    public static final String FH_PHONE_STATE = "fh_phone_state";
    /**
     * Phone states are plain ints, 0 idle, 1 calling and 2 on, so nothing in this class rejects
     * any other value.
     */
    public static final int FH_PHONE_STATE_CALLING = 1;
    public static final int FH_PHONE_STATE_IDLE = 0;
    public static final int FH_PHONE_STATE_ON = 2;
    public static final String FH_QUIT = "quit";
    public static final String FH_RELOGIN = "reLogin";
    public static final String FH_REMOVE_FLOAT = "removeFloat";
    public static final String FH_RESTART = "restart_bank";
    public static final String FH_ROTATION_AVAILABLE = "fh_rotation_available";
    public static final String FH_SEND_MSG = "sendMsg";
    public static final String FH_SWITCH_CAMERA = "switchCamera";
    public static final String FH_TELLER_CLOSE_VIDEO = "tellerCloseVideo";
    public static final String FH_UPT_CALL_TYPE = "uptCallType";
    public static final String FH_UPT_TELLER_ID = "upt_teller_id";
    public static final String FH_UPT_TELLER_STATUS = "uptTellerStatus";
    public static final String FH_UPT_VIDEO_QUALITY = "uptVideoQuality";
    public static final String FH_UPT_VIDEO_TYPE = "uptVideoType";
    public static final String FH_VIDEO_1ST_FRAME = "1st_frame";
    public static final String FH_VIDEO_AUTO_FOCUS_CAMERA = "fh_auto_focus";
    public static final String FH_VIDEO_SWITCH_SURFACE = "switchSurface";
    public static final String INIT_VIDEO = "FHLiveMettingParamsinitVideo";
    public static final String MUTE_ALL_REMOTE_AUDIO = "FHLiveMettingParamsmuteAllRemoteAudio";
    public static final String MUTE_LOCAL_AUDIO = "FHLiveMettingParamsmuteLocalAudio";
    public static final String MUTE_LOCAL_VIDEO = "FHLiveMettingParamsmuteLocalVideo";
    public static final String ON_USER_JOIN = "FHLiveMettingParamsonUserJoin";
    public static final String ON_USER_LEAVE = "FHLiveMettingParamsonUserLeave";
    public static final String ON_USER_SUBSTREAM = "FHLiveMettingParamsonUserSubStream";
    public static final String ON_USER_SUBSTREAM_AVAILABLE = "FHLiveMettingParamsonUserSubStreamAvailable";
    public static final String SET_REMOTE_MAIN_VIEW = "FHLiveMettingParamssetRemoteMainView";
    public static final String SET_REMOTE_ROTATION = "FHLiveMettingParamssetRemoteRotation";
    public static final String SET_REMOTE_VIEW = "FHLiveMettingParamssetRemoteView";
    public static final String START_SCREEN = "FHLiveMettingParamsstartScreen";
    public static final String SWITCH_CAMERA = "FHLiveMettingParamsswitchCamera";
    public static final String TAKE_SNAP = "FHLiveMettingParamstakeSnap";
    public static final String TELLER_VIDEO_TYPE = "tellerVideoType";
    public static final String UPT_CAMERA_PARENT_VIEW = "FHLiveMettingParamsuptCameraParentView";
    public static final String UPT_LOCAL_VIEW = "FHLiveMettingParamsuptLocalView";
    public static final String UPT_SCREEN = "FHLiveMettingParamsuptScreen";
    public static final String VIDEO_EVENT_ERROR = "video_event_error";
    /**
     * Shared prefix of the FHLiveMettingParams tags; TAKE_SNAP, for one, equals this value
     * followed by takeSnap.
     */
    public static final String event = "FHLiveMettingParams";

    /**
     * The work is done by the NativeLibLoader instance for this context; nothing is returned, so a
     * caller cannot tell from here whether the copy succeeded.
     */
    public static void copyAssetsToDst(Context context, String srcPath, String dstPath) {
        NativeLibLoader.getInstance(context).copyAsset(context, srcPath, dstPath);
    }

    /**
     * Asks the server for a chat room's members and acts on them in the callback: it records the
     * current user's member type, posts a join event for the member whose accid matches, and
     * caches the full list in LiveState.
     */
    public static void getChatroomMemers(String roomid, final String accid) {
        // roomid is a String, so String.valueOf resolves to the Object overload and a null roomid
        // is sent as the text null rather than failing.
        new AdviserApi().postChatroomId(String.valueOf(roomid), new FHBusiCallBack() {
            @Override
            public final void onSuccess(String data) {
                // Gson returns null for null or empty input; the check below then skips all work,
                // leaving earlier LiveState data in place.
                Ids ids = new Gson().fromJson(data, Ids.class);
                if (ids != null && ids.getData() != null && ids.getData().length > 0) {
                    // The member whose accid equals the logged-in user's accid sets the shared
                    // member type; if several match, the last one in the array wins.
                    for (ChatMemberInfo member : ids.getData()) {
                        // A member with a null accid is skipped.
                        if (member.getAccid() != null && member.getAccid().equals(FHParams.getUaccid())) {
                            FHCommonParams.setMemberType(member.getMemberType());
                        }
                    }
                    // Every member whose accid equals the given accid is posted with a tag equal
                    // to ON_USER_JOIN, so UI subscribers see one join event per match.
                    for (ChatMemberInfo member2 : ids.getData()) {
                        if (member2.getAccid() != null && member2.getAccid().equals(accid)) {
                            if (member2 == null || StringUtil.isEmpty(member2.getAccid())) {
                                return;
                            }
                            FHPEEvent.postUi("FHLiveMettingParamsonUserJoin", member2);
                        }
                    }
                    // The cached member list is replaced only when the response has at least one
                    // member; an empty result keeps the old list.
                    LiveState.getInstance().chatMembers = ids.getData();
                }
            }

            @Override
            public final void onError(String msg) {
            }
        });
    }

    public static MeetingVideoManager getFHLiveMettingManager() {
        return MeetingVideoManager.getInstance();
    }

    /**
     * A new AdviserApi is built on every call, so callers do not share an instance.
     */
    public static AdviserApi getTellerPresenter() {
        return new AdviserApi();
    }

    /**
     * The IMManager created here is not kept, so any later call works on a different instance.
     */
    public static void initRTC(Application context) {
        new IMManager().init(context);
    }

    /**
     * joinInfo and lisenter are used only inside callbacks, so a null joinInfo surfaces later, as
     * an exception in the join step, not at this call.
     */
    public static void initVideo(Activity activity, final JoinInfo joinInfo, final AlteVanRoomLisenter lisenter) {
        MeetingVideoManager.getInstance().initEngine(activity.getApplicationContext(), AlteVanParams.getVideoChannelType(), getListener(lisenter), new FHBusiCallBack() {
            @Override
            public final void onSuccess(String data) {
                // The room is joined only after the engine reports a successful init, which makes
                // the join depend on initEngine finishing first.
                MeetingVideoManager.getInstance().joinRoom(joinInfo.getRoomid(), new FHBusiCallBack() {
                    @Override
                    public final void onSuccess(String data2) {
                        // The media type is read from FHTellerParams when the join succeeds, not
                        // when initVideo is called, so a change made in between is honoured.
                        if (FHTellerParams.isIsVideo()) {
                            FHClient.getInstance().switchMediaType("video");
                        } else {
                            FHClient.getInstance().switchMediaType("audio");
                        }
                    }

                    @Override
                    public final void onError(String msg) {
                    }
                });
            }

            @Override
            public final void onError(String msg) {
            }
        });
    }

    /**
     * Wraps a room listener as an RtcListener, forwarding each callback to the room listener's
     * plain name (onReady is onEnterRoom, onStreamStart is onUserJoin, ...); listener must be
     * non-null or every callback throws.
     */
    public static RtcEngine.RtcListener getListener(final AlteVanRoomLisenter listener) {
        // The pairing is fixed in this block, so a change on either interface must be matched
        // here: onStreamStop goes to onUserJoinSuccess, onSubStreamStart to onUserLeave, onError2
        // to onLocalQuality, onRemoteRotation to onNetworkQuality, onRemoteVideoMuted to
        // onUserAudioAvailable, onSubStreamStop to onFirstVideoFrame and onUserLeft to onError.
        return new RtcEngine.RtcListener() {
            @Override
            public final void onStreamStart(String userId) {
                listener.onUserJoin(userId);
            }

            @Override
            public final void onStreamStop(String userId) {
                listener.onUserJoinSuccess(userId);
            }

            @Override
            public final void onSubStreamStart(String userId) {
                listener.onUserLeave(userId);
            }

            @Override
            public final void onReady() {
                listener.onEnterRoom();
            }

            @Override
            public final void onRemoteAudioMuted(String userId, boolean isEnabled) {
                listener.onUserSubStream(userId, isEnabled);
            }

            @Override
            public final void onError2(int qualityScore) {
                listener.onLocalQuality(qualityScore);
            }

            @Override
            public final void onRemoteRotation(String userId, int qualityScore) {
                listener.onNetworkQuality(userId, qualityScore);
            }

            @Override
            public final void onRemoteVideoMuted(String userId, boolean isEnabled) {
                listener.onUserAudioAvailable(userId, isEnabled);
            }

            @Override
            public final void onSubStreamStop(String userId) {
                listener.onFirstVideoFrame(userId);
            }

            @Override
            public final void onUserLeft(String errmsg) {
                listener.onError(errmsg);
            }
        };
    }

    public static void leaveRoom() {
        // The null callback means the outcome of leaving is not reported back to the caller.
        MeetingVideoManager.getInstance().leaveRoom((FHBusiCallBack) null);
    }

    public static void reStartCamera() {
        MeetingVideoManager.getInstance().resumeCamera();
    }

    public static void releaseFHLiveMettingManager() {
        MeetingVideoManager.getInstance().release();
    }

    public static String getForceUseAddress() {
        return AddressManager.getForceUseAddress();
    }

    /**
     * Both LiveState and AddressManager keep this activity until release runs, so the two calls
     * should be paired to let the activity go.
     */
    public static void setActivity(Activity activity) {
        LiveState.getInstance().activity = activity;
        AddressManager.setActivity(activity);
    }

    public static void setForceUseAddress(String forceUseAddress) {
        AddressManager.setForceUseAddress(forceUseAddress);
    }

    /**
     * Surfaces are passed on in this fixed order of close-up, room, other and PPT, so swapping
     * arguments swaps which view shows which stream.
     */
    public static void setSurfaceView(FHBaseSurface closeUpSurfaceView, FHBaseSurface roomSurfaceView, FHBaseSurface otherSurfaceView, FHBaseSurface pptSurfaceView) {
        MeetingVideoManager.getInstance().setSurfaces(closeUpSurfaceView, roomSurfaceView, otherSurfaceView, pptSurfaceView);
    }

    /**
     * Resets LiveState and clears the AddressManager activity, undoing setActivity; the
     * MeetingVideoManager engine is released separately through releaseFHLiveMettingManager.
     */
    public static void release() {
        LiveState.getInstance().reset();
        AddressManager.setActivity((Activity) null);
    }

    public static void initIM(Context context, String redirectAddress, final String userId, String token, final FHBusiCallBack callBack) {
        IMManager manager = new IMManager();
        // Channels are set up before login, with the user status listener taken from LiveState, so
        // that status changes during login have a listener to reach.
        manager.initChannels(context, redirectAddress, LiveState.getInstance().getUserStatusListener());
        // callBack is dereferenced only on completion, so a null one fails inside the login
        // callback rather than at this call.
        manager.login(userId, token, new FHBusiCallBack() {
            @Override
            public final void onSuccess(String paramString) {
                callBack.onSuccess(paramString);
            }

            @Override
            public final void onError(String msg) {
                callBack.onError(msg);
            }
        });
    }

    public static void toLoadYuv(Context context) {
        NativeLibLoader.getInstance(context).loadLibraries(context);
    }

    /**
     * Stores the text in LiveState.permissionTip, which OverlayPermissionImpl posts as its error
     * message when the overlay check or request fails.
     */
    public static void setMsgPhone(String retMsg) {
        LiveState.permissionTip = retMsg;
    }

    /**
     * The address string is handed on unchanged for WaterMarkStreamBuilder to turn into
     * watermarks.
     */
    public static void setAddress(String addresses) {
        WaterMarkStreamBuilder.getInstance().updateWaterMarks(addresses);
    }

    /**
     * The postUi overloads are picked at compile time: a String third argument calls the String
     * version, and any other object calls the Object version.
     */
    public static void postUi(String tag, String content, Object any) {
        FHPEEvent.postUi(tag, content, any);
    }

    public static void postUi(String tag, String any) {
        FHPEEvent.postUi(tag, any);
    }

    public static void postUi(String tag, Object any) {
        FHPEEvent.postUi(tag, any);
    }

    /**
     * Same engine init and room join as initVideo, but no media-type switch follows and the join
     * result is not observed.
     */
    public static void restartVideo(Activity activity, final JoinInfo joinInfo, AlteVanRoomLisenter alteVanRoomLisenter) {
        MeetingVideoManager.getInstance().initEngine(activity.getApplicationContext(), AlteVanParams.getVideoChannelType(), getListener(alteVanRoomLisenter), new FHBusiCallBack() {
            @Override
            public final void onSuccess(String data) {
                MeetingVideoManager.getInstance().joinRoom(joinInfo.getRoomid(), (FHBusiCallBack) null);
            }

            @Override
            public final void onError(String msg) {
            }
        });
    }
}
