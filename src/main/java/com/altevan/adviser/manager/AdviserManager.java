/*
 * Runs the invited teller's side of a session: accepting or declining an invitation, joining the
 * session, and closing it. When acceptCall accepts, it posts an EventBus UiEvent tagged
 * fh_adviser_getWaterStain whose callback then posts the current session id to the watermark URL.
 * When it declines, it posts a timeout through AdviserApi. startSession passes the join work to
 * OpenSessionCallBack, which reads and writes the same LiveState through the public session field.
 * closeSession posts the close request and, on success, clears the meeting flag, the call peer and
 * the video manager. Every result reaches the caller through the null-tolerant notifySuccess and
 * notifyError helpers.
 */
package com.altevan.adviser.manager;

import android.content.Context;

import com.altevan.FHParams;
import com.altevan.adviser.FHTellerParams;
import com.altevan.adviser.bean.User;
import com.altevan.adviser.impl.AdviserApi;
import com.altevan.adviser.impl.ApiUrls;
import com.altevan.adviser.impl.CallEventHandler;
import com.altevan.adviser.impl.bean.FHTellerBack;
import com.altevan.adviser.impl.bean.LiveState;
import com.altevan.bean.UiEvent;
import com.altevan.fhcommon.FHBusiCallBack;
import com.altevan.fhcommon.bean.FHContents;
import com.altevan.fhcommon.params.AlteVanParams;
import com.altevan.fhcommon.utils.StringUtil;
import com.altevan.listener.MeetingVideoManager;
import com.google.gson.Gson;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AdviserManager {
    /**
     * Public so that OpenSessionCallBack can read closed and write status, timeOffset and the room
     * id while the session opens.
     */
    public LiveState session = LiveState.getInstance();
    private AdviserApi handler = new AdviserApi();

    private static AdviserManager instance;

    /**
     * Creates the instance on the first call under the class lock; later calls return that same
     * object.
     */
    public static AdviserManager getInstance() {
        if (instance == null) {
            synchronized (AdviserManager.class) {
                if (instance == null) {
                    instance = new AdviserManager();
                }
            }
        }
        return instance;
    }

    public final void acceptCall(final boolean accepted, boolean stopInviterRingtone, final FHBusiCallBack callBack) {
        if (accepted) {
            // Refuses at once when the session has already ended, so the identity is not changed
            // and no event or request is posted.
            if (session.closed) {
                notifyError(callBack, "接听失败，此会话已结束");
                return;
            }
            AlteVanParams.setIdentity("other");
            EventBus.getDefault().post(new UiEvent("", new FHBusiCallBack() {
                @Override
                public final void onSuccess(String str) {
                    Map params = FHParams.getParams();
                    // The session id is put into the params before the empty check, but the
                    // request only goes out when the id is non-empty; otherwise the caller gets
                    // the network-abnormal message.
                    params.put("sessionid", "" + LiveState.getInstance().sessionId);
                    if (StringUtil.isEmpty(LiveState.getInstance().sessionId)) {
                        if (callBack != null) {
                            callBack.onError(FHContents.getFhLiveInternetAbnormal());
                        }
                        return;
                    }
                    // The watermark request reports its outcome straight to the caller's callback;
                    // nothing more happens on this path after it.
                    FHParams.postSafeNew(ApiUrls.waterStainUrl, params, callBack);
                }

                @Override
                public final void onError(String str) {
                    // A required watermark ("1") also posts a timeout on watermark failure, without
                    // a callback.
                    if (LiveState.getInstance().waterStainRequired.equals("1")) {
                        AdviserApi.postTimeout(false, null);
                    }
                    notifyError(callBack, str);
                }
            }, "fh_adviser_getWaterStain"));
        } else {
            // Declining skips the closed check and the event; postTimeout gets the ringtone flag
            // and the caller's callback.
            AdviserApi.postTimeout(stopInviterRingtone, callBack);
        }
    }

    /**
     * 被邀请的座席接受后加入会话：取会话信息，初始化音视频并加入房间（OpenSessionCallBack）
     */
    public final void startSession(Context context, FHBusiCallBack callBack) {
        AdviserApi.postSessionSafe(new OpenSessionCallBack(this, callBack, context));
    }

    public final void closeSession(final FHBusiCallBack callBack) {
        // Screen-share sessions first send a "stopblood" chat message carrying session.status and
        // the current uid as a JSON User with utype 3, with no callback, before the close request.
        if (FHTellerParams.getVideoType().equals("screen")) {
            final User user = new User();
            user.setUid(FHParams.getUid());
            new AdviserApi();
            user.setUtype(3);
            AdviserApi.sendChatMessage("stopblood", "" + session.status, 2, "" + new Gson().toJson(user), null);
        }

        final FHBusiCallBack sessionCallBack = new FHBusiCallBack() {
            @Override
            public final void onSuccess(String str) {
                // The meeting flag, the call peer and the video manager are reset before the
                // caller hears of success; the video callback is removed only after the caller's
                // onSuccess has run.
                session.setMeeting(false);
                LiveState session2 = LiveState.getInstance();
                session2.isMeeting = false;
                CallEventHandler.getInstance().setPeer("");
                MeetingVideoManager.getInstance().release();
                notifySuccess(callBack, str);
                FHTellerBack.getInstance().setVideoCallBack(null);
            }

            @Override
            public final void onError(String str) {
                // On failure only the error is forwarded, and the meeting flag, the peer and the
                // video engine stay as they were.
                notifyError(callBack, str);
            }
        };

        Map params = FHParams.getParams();
        params.put("sessionid", "" + LiveState.getInstance().sessionId);
        // Closing always posts the close request, whether or not the screen-share message was sent
        // first.
        FHParams.postSafeNew(ApiUrls.closeSessionUrl, params, sessionCallBack);
    }

    /**
     * Returns without doing anything when the callback is null; OpenSessionCallBack also uses this
     * helper and notifyError.
     */
    public static void notifySuccess(FHBusiCallBack callBack, String str) {
        if (callBack == null) {
            return;
        }
        callBack.onSuccess(str);
    }

    public static void notifyError(FHBusiCallBack callBack, String str) {
        if (callBack == null) {
            return;
        }
        callBack.onError(str);
    }

}
