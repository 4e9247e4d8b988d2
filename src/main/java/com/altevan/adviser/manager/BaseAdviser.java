/*
 * Drives a customer or teller video session through the server and the meeting video engine.
 * prepare resets the shared LiveState flags, and subclasses then call createSession. createSession
 * posts an open-session request, copies the reply into LiveState and the static parameter classes,
 * initialises the engine and creates the room, then stores the caller's callback in the callBack
 * field. joinRoom later posts a join-session request, runs the subclass initSession and reports
 * the session id through that field. startPreview wires the camera and surfaces into
 * MeetingVideoManager, and stopSession closes the session, sorts recordings and releases the
 * engine.
 */
package com.altevan.adviser.manager;

import android.content.Context;
import android.content.res.Configuration;
import android.view.TextureView;

import com.altevan.FHLiveSessionParams;
import com.altevan.FHParams;
import com.altevan.adviser.FHTellerParams;
import com.altevan.adviser.bean.OpenInfo;
import com.altevan.adviser.impl.AdviserApi;
import com.altevan.adviser.impl.ApiUrls;
import com.altevan.adviser.impl.CallEventHandler;
import com.altevan.adviser.impl.bean.FHTellerBack;
import com.altevan.adviser.impl.bean.LiveState;
import com.altevan.adviser.tool.FHTellerVideoCallBack;
import com.altevan.adviser.utils.RecordFileUtil;
import com.altevan.bank.bean.FHStringParams;
import com.altevan.fhcommon.FHBusiCallBack;
import com.altevan.fhcommon.FHStringCallBack;
import com.altevan.fhcommon.bean.FHAsyEvent;
import com.altevan.fhcommon.bean.FHFileDirUtil;
import com.altevan.fhcommon.bean.FHUiEvent;
import com.altevan.fhcommon.media.MediaControllerImpl;
import com.altevan.fhcommon.params.FHCommonParams;
import com.altevan.fhcommon.params.AlteVanParams;
import com.altevan.fhcommon.utils.FHPEEvent;
import com.altevan.fhcommon.utils.StringUtil;
import com.altevan.listener.MeetingVideoManager;
import com.altevan.listener.TellerEventListener;
import com.google.gson.Gson;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseAdviser {
    /**
     * Room id from the last open-session reply, read by the engine join step when it asks the
     * video manager to join.
     */
    String roomId;
    /**
     * Shared session state; subclasses set it to the LiveState singleton in their constructors,
     * and it must be set before prepare, which writes to it.
     */
    protected LiveState session;
    protected AdviserApi impl;
    /**
     * Stored only once the video room is created; joinRoom does nothing while it is null, and its
     * join result is reported through it.
     */
    FHBusiCallBack callBack;

    /**
     * Base step that subclasses call first: picks the video channel from the record channel
     * setting and marks the shared state as a meeting, not live and not yet opened. The str and
     * callBack arguments are not read here.
     */
    public void prepare(Context context, String str, FHBusiCallBack callBack) {
        AlteVanParams.setVideoChannelType(FHLiveSessionParams.getRecordVideoChannel());
        session.liveMode = false;
        session.setMeeting(true);
        session.sessionOpened = false;
    }

    /**
     * Opens a session on the server and then brings up the video room. callBack gets every failure
     * along the way, but success is not reported here; joinRoom reports it later through the
     * stored field.
     */
    protected final void createSession(String str, final Context context, final FHBusiCallBack callBack) {
        final FHBusiCallBack gson = new FHBusiCallBack() {
            @Override
            public final void onSuccess(String str) {
                // Marked opened as soon as the server answers, before the reply is checked.
                session.sessionOpened = true;
                final OpenInfo openInfo = (OpenInfo) new Gson().fromJson(str, OpenInfo.class);
                if (openInfo == null && LiveState.getInstance().checkSessionInfo) {
                    BaseAdviser.callError(callBack, FHStringParams.fh_no_session_info);
                    return;
                }
                if (!StringUtil.isEmpty(openInfo.getTimestamp())) {
                    // difference between the local clock and the server timestamp
                    long offset = 0;
                    try {
                        long currentTimeMillis = System.currentTimeMillis();
                        offset = Long.parseLong(openInfo.getTimestamp());
                        offset = currentTimeMillis - offset;
                    } catch (Exception e) {
                    }
                    // Example: local time 1000500 and server timestamp 1000000 give an offset of
                    // 500. If parsing fails the offset stays 0, and if the timestamp is empty
                    // timeOffset keeps its earlier value.
                    session.timeOffset = offset;
                }
                Configuration configuration = context.getResources().getConfiguration();
                session.setSessionId(openInfo.getSessionid());
                // status holds the chat room id parsed as an integer.
                session.status = Integer.parseInt(openInfo.getChatroomid());
                FHCommonParams.setSec(openInfo.getSec());
                // 2 is Configuration.ORIENTATION_LANDSCAPE, so the global landscape flag follows
                // the device orientation at the moment the reply arrives.
                if (configuration.orientation == 2) {
                    AlteVanParams.setLandscape(true);
                } else {
                    AlteVanParams.setLandscape(false);
                }
                session.setRoomId(openInfo.getRoomid());
                // A lost connection stops the flow with a fixed network message, after the session
                // id, room id and sec have already been stored.
                if (!FHTellerParams.isConnected()) {
                    BaseAdviser.callError(callBack, "网络异常，房间创建失败");
                    return;
                }
                BaseAdviser.this.roomId = openInfo.getRoomid();
                // Engine start is asynchronous. On success the room is created and then joined,
                // and each step reports its errors to callBack.
                MeetingVideoManager.getInstance().initEngine(context.getApplicationContext(), AlteVanParams.getVideoChannelType(), new TellerEventListener(), new FHBusiCallBack() {
                    // Joins the room held in roomId. For the qq and qq_in channels the success
                    // path does not call the outer joinRoom; the subclasses also call it on the
                    // join-success UI event.
                    private void joinRoom() {
                        MeetingVideoManager.getInstance().joinRoom(BaseAdviser.this.roomId, new FHBusiCallBack() {
                            public void onSuccess(String str) {
                                if (AlteVanParams.getVideoChannelType().equals("qq_in") || AlteVanParams.getVideoChannelType().equals("qq")) {
                                    return;
                                }
                                BaseAdviser.this.joinRoom();
                            }

                            public void onError(String str) {
                                // Join failures go to the video event stream, not to callBack.
                                FHTellerBack.getInstance().addVideoEvent("fh_params_onError", "网络异常，加入房间失败");
                            }
                        });
                    }

                    public void onSuccess(String str) {
                        MeetingVideoManager.getInstance().createRoom(openInfo.getRoomid(), new FHBusiCallBack() {
                            public void onSuccess(String str) {
                                // Storing the callback here arms joinRoom, which returns at once
                                // while the field is null.
                                BaseAdviser.this.callBack = callBack;
                                joinRoom();
                            }

                            // When the network is down the engine's message is replaced by a fixed
                            // one; otherwise it is passed through unchanged.
                            public void onError(String str) {
                                if (!FHTellerParams.isConnected()) {
                                    BaseAdviser.callError(callBack, "网络异常，房间创建失败");
                                    return;
                                }
                                BaseAdviser.callError(callBack, str);
                            }
                        });
                    }

                    // Same rule as for room creation errors.
                    public void onError(String str) {
                        if (!FHTellerParams.isConnected()) {
                            BaseAdviser.callError(callBack, "网络异常，房间创建失败");
                            return;
                        }
                        BaseAdviser.callError(callBack, str);
                    }
                });
            }

            @Override
            public final void onError(String str) {
                // A server error is passed through only when connected and its message contains
                // "("; any other message becomes a fixed network-error text.
                session.sessionOpened = false;
                if (!FHTellerParams.isConnected() || !str.contains("(")) {
                    BaseAdviser.callError(callBack, "网络异常，会话创建失败");
                    return;
                }
                BaseAdviser.callError(callBack, str);
            }
        };
        // Fields for the open request. callId is the user id followed by the current millisecond
        // time, so uid u1 at time 123456 gives u1123456.
        Map<String, String> params = FHParams.getParams();
        StringBuilder sb = new StringBuilder();
        sb.append(FHParams.getUid());
        sb.append(System.currentTimeMillis());
        params.put("callId", sb.toString());
        params.put("params", "{\"sec\":\"1\"}");
        params.put("busiId", str + "");
        params.put("sdkVer", "2.8.40641");
        params.put("sdkPlatform", "Android");
        // A server version of 0 or below, or 280400 and above, uses the configured IM type. There,
        // "all" becomes netease when video uses netease, else qq_in for private IM, else qq. Any
        // other server version gets qq.
        if (FHCommonParams.getServerVersion() <= 0 || FHCommonParams.getServerVersion() >= 280400) {
            if (AlteVanParams.getImChannelType().equals("all")) {
                if (AlteVanParams.getVideoChannelType().equals("netease")) {
                    params.put("imChannel", "netease");
                } else if (AlteVanParams.isIsPrivateIM()) {
                    params.put("imChannel", "qq_in");
                } else {
                    params.put("imChannel", "qq");
                }
            } else {
                params.put("imChannel", AlteVanParams.getImChannelType() + "");
            }
        } else {
            params.put("imChannel", "qq");
        }
        params.put("rtcChannel", AlteVanParams.getVideoChannelType() + "");
        // Customers send uType 0 with the stored session info as instId; any other identity sends
        // uType 2 with the user id. joinRoom and stopSession repeat this rule.
        if (AlteVanParams.getIdentity().equals("customer")) {
            params.put("uType", "0");
            params.put("instId", LiveState.getInstance().getSessionInfo());
        } else {
            params.put("uType", "2");
            params.put("instId", FHParams.getUid() + "");
        }
        FHParams.post(ApiUrls.OPEN_SESSION, params, new FHStringCallBack(gson));
    }

    /**
     * Null-tolerant helpers, so every path can report to an optional callback.
     */
    public static void callSuccess(FHBusiCallBack back, String str) {
        if (back != null) {
            back.onSuccess(str);
        }
    }

    public static void callError(FHBusiCallBack back, String str) {
        if (back != null) {
            back.onError(str);
        }
    }

    /**
     * Second half of session setup: posts a join-session request for the current session id. On
     * success it starts local recording when enabled, runs initSession and reports the session id
     * to the stored callback. It is reached after the engine join or from the subclasses'
     * join-success event.
     */
    protected final void joinRoom() {
        FHBusiCallBack pendingCallBack = this.callBack;
        if (pendingCallBack != null) {
            FHTellerManager.getInstance().changeCamare();
            FHBusiCallBack joinCallBack = new FHBusiCallBack() {
                public void onSuccess(String str) {
                    if (AlteVanParams.isIsRecord()) {
                        FHPEEvent.postUi("FHLiveMettingParamsstartLocalRecording", "");
                    }
                    // The subclass record request is started before the caller hears of success.
                    BaseAdviser.this.initSession();
                    BaseAdviser.callSuccess(BaseAdviser.this.callBack, LiveState.getInstance().sessionId + "");
                }

                public void onError(String str) {
                    BaseAdviser.callError(BaseAdviser.this.callBack, str);
                }
            };
            Map<String, String> params = FHParams.getParams();
            params.put("channelId", "0");
            params.put("sessionId", LiveState.getInstance().sessionId + "");
            if (AlteVanParams.getIdentity().equals("customer")) {
                params.put("uType", "0");
                params.put("instId", LiveState.getInstance().getSessionInfo());
            } else {
                params.put("uType", "2");
                params.put("instId", FHParams.getUid() + "");
            }
            FHParams.post(ApiUrls.JOIN_SESSION, params, new FHStringCallBack(joinCallBack));
        }
    }

    /**
     * Starts local capture and preview on the given view, and only when connected; otherwise
     * nothing happens. Quality, orientation and camera id are set globally first, then the manager
     * gets the session surfaces, the capture view and the media controller.
     */
    public final void startPreview(TextureView textureView) {
        if (FHTellerParams.isConnected()) {
            AlteVanParams.setVideoQuality(FHTellerParams.getRecordQuality());
            if (textureView.getContext().getResources().getConfiguration().orientation == 2) {
                AlteVanParams.setLandscape(true);
            } else {
                AlteVanParams.setLandscape(false);
            }
            MeetingVideoManager.getInstance().setSurfaces(this.session.mainSurface, this.session.smallSurface, this.session.shareSurface, this.session.previewSurface);
            MeetingVideoManager manager = MeetingVideoManager.getInstance();
            FHPEEvent.register(manager);
            manager.mCaptureView = textureView;
            manager.camera = MediaControllerImpl.getInstance();
            AlteVanParams.setCameraID(FHLiveSessionParams.getInitRecordCameraId());
            manager.camera.startAudio();
            manager.camera.startCamera(manager.mCaptureView);
            manager.camera.getCamera().setCameraId(FHLiveSessionParams.getInitRecordCameraId());
            // Listeners are attached only when the manager already holds one; otherwise audio and
            // camera run without it.
            if (manager.mLister != null) {
                manager.camera.getAudio().setListener(manager.mLister);
                manager.camera.getCamera().setListener(manager.mLister);
            }
            manager.camera.startCameraPreview();
            manager.hasStart = true;
            // The local view is attached only after the preview runs, before capture and light
            // detection begin.
            manager.attachMainView(manager.localVideo);
            manager.startFrameTask();
            manager.resumeFrameTask();
            manager.startLightDetect();
            MeetingVideoManager.getInstance().detectLight = true;
        }
    }

    /**
     * Stops local recording and clears the record flag at once, keeping the old value for the
     * close callback, then posts a close-session request. On success, netease recordings are moved
     * or deleted before the caller is told, and the peer, engine and video callback are cleared
     * after it.
     */
    public void stopSession(final FHBusiCallBack back) {
        FHPEEvent.postUi("FHLiveMettingParamsstopLocalRecording", "");
        final boolean isIsRecord = AlteVanParams.isIsRecord();
        AlteVanParams.setIsRecord(false);
        FHBusiCallBack stopCallBack = new FHBusiCallBack() {
            public void onSuccess(String str) {
                if (FHTellerParams.getRecordVideoChannel().equals("netease") && isIsRecord) {
                    RecordFileUtil.getInstance();
                    // Record subfolders under the app files dir. Sorted by name, the last one
                    // counts as the latest, and only its AV/0 folder is scanned for mp4 files:
                    // with folders a and b, only b/AV/0 is scanned.
                    List<String> recordDirs = RecordFileUtil.listSubDirs(FHFileDirUtil.getFilesDir(FHTellerParams.getmContext()) + File.separator + "record");
                    if (recordDirs.size() > 0) {
                        Collections.sort(recordDirs);
                        String latestDir = ((String) recordDirs.get(recordDirs.size() - 1)) + File.separator + "AV" + File.separator + "0";
                        RecordFileUtil.getInstance();
                        for (String path : RecordFileUtil.listFiles(FHFileDirUtil.getFilesDir(FHTellerParams.getmContext()) + File.separator + "record" + File.separator + latestDir, ".mp4")) {
                            File file = new File(path);
                            // recordings below 100 KB are discarded
                            if (file.length() < 102400) {
                                file.delete();
                            } else {
                                // Kept files go to Movies/fhrecord/<sessionId> with another .mp4
                                // appended, so x.mp4 becomes x.mp4.mp4.
                                String targetDir = FHFileDirUtil.getMovies(FHTellerParams.getmContext()) + File.separator + "fhrecord" + File.separator + BaseAdviser.this.session.sessionId;
                                RecordFileUtil.getInstance();
                                RecordFileUtil.moveFile(file.getPath(), targetDir + File.separator + file.getName() + ".mp4");
                            }
                        }
                        // Every record subfolder is removed, not only the scanned one.
                        for (String dir : recordDirs) {
                            RecordFileUtil.getInstance().deleteDir(FHFileDirUtil.getFilesDir(FHTellerParams.getmContext()) + File.separator + "record" + File.separator + dir);
                        }
                    }
                }
                BaseAdviser.callSuccess(back, str);
                CallEventHandler.getInstance().setPeer("");
                MeetingVideoManager.getInstance().release();
                FHTellerBack.getInstance().setVideoCallBack((FHTellerVideoCallBack) null);
            }

            public void onError(String str) {
                BaseAdviser.callError(back, str);
            }
        };
        Map<String, String> params = FHParams.getParams();
        params.put("sessionId", LiveState.getInstance().sessionId + "");
        if (AlteVanParams.getIdentity().equals("customer")) {
            params.put("uType", "0");
            params.put("instId", LiveState.getInstance().getSessionInfo());
        } else {
            params.put("uType", "2");
            params.put("instId", FHParams.getUid() + "");
        }
        FHParams.post(ApiUrls.CLOSE_SESSION, params, new FHStringCallBack(stopCallBack));
    }

    /**
     * EventBus handler on the main thread; subclasses override it and call it first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mainEvent(FHUiEvent event) {
        if (event != null && StringUtil.isEmpty(event.getType())) {
        }
    }

    /**
     * EventBus handler on a background thread; the customer subclass overrides it for its
     * face-check loop.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void asyEvent(FHAsyEvent event) {
        if (event != null && StringUtil.isEmpty(event.getType())) {
        }
    }

    /**
     * Subclass hook run after the join request succeeds and before the caller is told.
     */
    protected abstract void initSession();
}
