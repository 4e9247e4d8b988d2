/*
 * Connects an RTC engine to local capture. It picks an engine, may fetch and decrypt a video
 * session key, starts camera or audio-only capture, and pushes processed frames into the engine.
 * The capture listeners only store the latest main and sub frames. A Timer task running every 66
 * ms crops those frames to an aspect ratio, scales them to a target width, mirrors front-camera
 * frames for local display, adds watermarks and sends them. UI events arriving at mainEvent drive
 * remote views, muting, recording, screen and slide sharing, snapshots and face capture. The
 * expected order is setSurfaces, then initEngine (which leads to startSession and the preview),
 * then createRoom or joinRoom, then leaveRoom or release.
 */
package com.altevan.listener;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.altevan.FHLiveSessionParams;
import com.altevan.FHLiveTeller;
import com.altevan.FHParams;
import com.altevan.adviser.FHTellerParams;
import com.altevan.adviser.bean.FHScreenParams;
import com.altevan.adviser.impl.AdviserApi;
import com.altevan.adviser.impl.ApiUrls;
import com.altevan.adviser.impl.bean.FHTellerBack;
import com.altevan.adviser.impl.bean.LiveState;
import com.altevan.adviser.manager.FHTellerManager;
import com.altevan.bank.bean.SessionKey;
import com.altevan.bank.utils.DateUtil;
import com.altevan.bean.GsonUtil;
import com.altevan.fhcommon.FHBaseSurface;
import com.altevan.fhcommon.FHBusiCallBack;
import com.altevan.fhcommon.FHStringCallBack;
import com.altevan.fhcommon.api.CipherProvider;
import com.altevan.fhcommon.api.FrameCapture;
import com.altevan.fhcommon.api.MediaController;
import com.altevan.fhcommon.api.RtcEngine;
import com.altevan.fhcommon.bean.ChatMemberInfo;
import com.altevan.fhcommon.bean.FHFileDirUtil;
import com.altevan.fhcommon.bean.FHLog;
import com.altevan.fhcommon.bean.FHUiEvent;
import com.altevan.fhcommon.bean.FrameData;
import com.altevan.fhcommon.bean.URLCons;
import com.altevan.fhcommon.media.MediaControllerImpl;
import com.altevan.fhcommon.params.FHCommonParams;
import com.altevan.fhcommon.params.AlteVanParams;
import com.altevan.fhcommon.render.VideoRenderer;
import com.altevan.fhcommon.utils.CryptoUtil;
import com.altevan.fhcommon.utils.FHPEEvent;
import com.altevan.fhcommon.utils.StringUtil;
import com.altevan.fhcommon.utils.YuvUtil;
import com.altevan.adviser.watermark.WaterMarkManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Process-wide singleton. It holds the engine, the capture controller, the display surfaces and
 * the flags shared by the main-thread event handler and the Timer thread that runs FrameTask.
 */
public class MeetingVideoManager extends AbstractManagerLoader {

    /**
     * Created lazily by getInstance. release sets it back to null once the manager has been marked
     * initialised, so the next getInstance builds a fresh object.
     */
    private static MeetingVideoManager instance;
    /**
     * Chosen in initEngine. It stays null when the channel type is not recognised or its module is
     * disabled; init is then false and the room calls report an error.
     */
    private RtcEngine mediaEngine;
    /**
     * Draws processed local frames. Every attachMainView call replaces it with a new instance, and
     * it is cleared on leave and released on release.
     */
    private VideoRenderer videoRenderer;
    public MediaController camera;
    /**
     * A cancelled Timer cannot be reused and a TimerTask can be scheduled only once, so
     * startFrameTask creates both anew each time.
     */
    private Timer timer;
    private FrameTask task;
    /**
     * True while the task is scheduled. FrameTask.run returns at once when it is false, and
     * startFrameTask and resumeFrameTask both return early when it is true.
     */
    private boolean taskFlag = false;
    /**
     * Set by the muteLocalVideo event. While true, the frame listener drops new frames, so
     * mFrameData and mFrameSub keep their last value and the timer task keeps processing that
     * stored frame.
     */
    private boolean fHDLPMute = false;

    /**
     * remoteVideo's uid identifies the main remote user for setRemoteMainView. subVideo and
     * screenVideo are only passed on to the engine.
     */
    private FHBaseSurface remoteVideo;
    /**
     * Hosts the capture preview. A null value stops startPreview, attachMainView and local
     * rendering in FrameTask.
     */
    public FHBaseSurface localVideo;
    private FHBaseSurface subVideo;
    private FHBaseSurface screenVideo;
    /**
     * A 1x1 TextureView used as the camera target. The visible local picture is drawn by
     * videoRenderer from processed frames instead.
     */
    public TextureView mCaptureView;

    /**
     * Callback for a pending local snapshot. FrameTask reports the JPEG path to it when the take
     * request is served.
     */
    private FHBusiCallBack fhBusiCallBack = null;
    /**
     * Receives the server reply to the face-info upload made in the getFaceInfo event.
     */
    public FHBusiCallBack faceInfoCallBack;
    /**
     * Latest main-stream and sub-stream frames, written by the capture listener and read on the
     * timer thread. Each tick uses whatever reference is current at that moment.
     */
    private FrameData mFrameData;
    private FrameData mFrameSub;

    /**
     * One-shot flag. A takeSnap event whose resolved type is Local sets it; the next frame
     * processed while init and open3 are true is written as a JPEG and the flag is cleared.
     */
    private boolean take = false;
    /**
     * Set by startPreview and cleared by release. startSession reads it to choose between only
     * re-attaching listeners and building the surfaces and preview itself.
     */
    public boolean hasStart = false;
    /**
     * True while screen or slide content is shared on the sub stream. processSubFrame sends frames
     * only while it holds.
     */
    private boolean subFlag = false;
    /**
     * Set once initVideo succeeds. Frames are sent to the engine, and snapshots served, only after
     * that.
     */
    private boolean open3 = false;
    /**
     * Camera id applied in startPreview. releaseCamera saves the current id here so the next
     * preview reopens the same camera.
     */
    int cameraId = 1;
    /**
     * True when initEngine found an engine. createRoom, joinRoom and frame sending all check it.
     */
    private boolean init = false;
    public FrameCapture.FrameListener mLister;
    /**
     * Marks that releaseCamera stopped the camera. resumeCamera then restarts the whole preview
     * instead of only reopening the camera.
     */
    private boolean release = false;
    /**
     * PNG bytes of the last face capture. They are written on the timer thread and read by the
     * getFaceInfo event on the main thread.
     */
    private byte[] faceinfo;
    /**
     * Request flag. The next camera-sourced main frame is captured as a face image and the flag is
     * cleared.
     */
    public boolean faceCaptureRequested = false;
    /**
     * Enables the brightness report in processMainFrame; release clears it.
     */
    public boolean detectLight = false;
    /**
     * Counts processed main frames, including repeated ones. It is only used to space out
     * brightness sampling.
     */
    int frameCount = 0;
    private AdviserApi adviserApi = new AdviserApi();

    /**
     * Runs on the main thread and dispatches on the event type; unknown types are ignored. Each
     * case casts obj to the type it expects, so a sender passing another type causes a
     * ClassCastException. Most cases dereference mediaEngine or camera without checks, so these
     * events need initEngine and startPreview to have run first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mainEvent(FHUiEvent event) {
        if (event == null || StringUtil.isEmpty(event.getType()))
            return;
        switch (event.getType()) {
            case "FHLiveMettingParamssetRemoteMainView":
                // Binds the main remote user, found by remoteVideo's uid, to the surface carried
                // in the event.
                mediaEngine.setRemoteView(remoteVideo.getUid(), (FHBaseSurface) event.getObj());
                break;
            case "FHLiveMettingParamssetRemoteView":
                // An empty uid is ignored rather than passed to the engine.
                if(StringUtil.isEmpty(event.getMsg()))
                    break;
                mediaEngine.setRemoteView(event.getMsg(), (FHBaseSurface) event.getObj());
                break;
            case "FHLiveMettingParamsonUserJoin":
                mediaEngine.onUserJoin((ChatMemberInfo) event.getObj());
                break;
            case "FHLiveMettingParamsonUserLeave":
                mediaEngine.onUserLeave(event.getMsg());
                break;
            case "FHLiveMettingParamsonUserSubStreamAvailable":
                mediaEngine.onUserSubStreamAvailable(event.getMsg(), (boolean) event.getObj());
                break;
            case "FHLiveMettingParamsmuteLocalAudio":
                mediaEngine.muteLocalAudio((boolean) event.getObj());
                break;
            case "FHLiveMettingParamsmuteRemoteAudio":
                mediaEngine.muteRemoteAudio(event.getMsg(), (boolean) event.getObj());
                break;
            case "FHLiveMettingParamsbackMetting":
                // Returning to the meeting unmutes local video, then reopens the camera or
                // restarts the preview as resumeCamera decides.
                FHTellerManager.getInstance().muteLocalVideo(false);
                resumeCamera();
                break;
            case "FHLiveMettingParamsuptLocalView":
                // Clears the current renderer before attachMainView replaces it with a new one
                // bound to the given surface.
                videoRenderer.clear();
                attachMainView((FHBaseSurface) event.getObj());
                break;
            case "FHLiveMettingParamsstartLocalRecording":
                // Recordings are written to movies/fhrecord/sessionId/millis.mp4. The session
                // directory is created first so the path exists before recording starts.
                File audioDir = new File(FHFileDirUtil.getMovies(FHTellerParams.getmContext()) + File.separator + "fhrecord" + File.separator + LiveState.getInstance().sessionId);
                if (!audioDir.exists()) {
                    audioDir.mkdirs();
                }
                mediaEngine.startLocalRecording(FHFileDirUtil.getMovies(FHTellerParams.getmContext()) + File.separator + "fhrecord" + File.separator + LiveState.getInstance().sessionId + File.separator + System.currentTimeMillis() + ".mp4");
                break;
            case "FHLiveMettingParamsstopLocalRecording":
                mediaEngine.stopLocalRecording();
                break;
            case "FHLiveMettingParamsmuteAllRemoteAudio":
                mediaEngine.muteAllRemoteAudio((boolean) event.getObj());
                break;
            case "FHLiveMettingParamssetRotationView":
                if ((boolean) event.getObj()) {
                    // true maps to rotation value 3 and false to 0, as in the rotation case below.
                    mediaEngine.setRemoteRotationView(event.getMsg(), 3);
                } else {
                    mediaEngine.setRemoteRotationView(event.getMsg(), 0);
                }
                break;
            case "FHLiveMettingParamssetRemoteRotation":
                // For zego on a server version from 1 to 280600 the rotation is applied to the
                // remote view. Otherwise, including a version of 0 or less, it is applied to the
                // remote stream.
                if (FHCommonParams.getServerVersion() > 0 && FHCommonParams.getServerVersion() < 280601 && AlteVanParams.getVideoChannelType().equals("zego")) {
                    if ((boolean) event.getObj()) {
                        mediaEngine.setRemoteRotationView(event.getMsg(), 3);
                    } else {
                        mediaEngine.setRemoteRotationView(event.getMsg(), 0);
                    }
                } else {
                    if ((boolean) event.getObj()) {
                        mediaEngine.setRemoteRotation(event.getMsg(), 3);
                    } else {
                        mediaEngine.setRemoteRotation(event.getMsg(), 0);
                    }
                }
                break;
            case "FHLiveMettingParamsmuteLocalVideo":
                // The same flag gates the frame listener created in setSurfaces, so muting also
                // freezes the stored frames.
                fHDLPMute = (boolean) event.getObj();
                mediaEngine.muteLocalVideo(fHDLPMute);
                break;
            case "FHLiveMettingParamsstopScreen":
                // With a sub stream, sharing ran beside the camera: subFlag is cleared, sub
                // capture is re-enabled and main is posted. Without one, the camera is resumed.
                camera.getScreen().stop();
                if (AlteVanParams.isSubStreamAvailable()) {
                    subFlag = false;
                    mediaEngine.enableSubStreamCapture();
                    AdviserApi.postMessageType("main");
                } else {
                    resumeCamera();
                }
                break;
            case "FHLiveMettingParamsstartScreen":
                // With a sub stream, subFlag lets processSubFrame send the screen and aux is
                // posted. The video type becomes screen either way. msg must be a decimal result
                // code or parseInt throws.
                if (AlteVanParams.isSubStreamAvailable()) {
                    subFlag = true;
                    AdviserApi.postMessageType("aux");
                }
                FHTellerParams.setVideoType("screen");
                camera.onScreenCaptureResult(Integer.parseInt(event.getMsg()), (Intent) event.getObj());
                break;
            case "FHLiveMettingParamschangeScreen":
                // obj must be an Integer, and the activity used for the capture request comes from
                // LiveState.
                camera.requestScreenCapture(LiveState.getInstance().activity,(int)event.getObj());
                break;
            case "FHLiveMettingParamschangeCamera":
                camera.startCameraPreview();
                break;
            case "FHLiveMettingParamschangeAudio":
                camera.playAudio(event.getMsg());
                break;
            case "FHLiveMettingParamschangePPT":
                if (AlteVanParams.isSubStreamAvailable()) {
                    subFlag = true;
                    AdviserApi.postMessageType("aux");
                }
                camera.playPpt(event.getMsg());
                break;
            case "FHLiveMettingParamsstopPPT":
                // Mirrors stopScreen: sub-stream sharing switches back to main, otherwise the
                // camera is resumed.
                camera.getPpt().stop();
                if (AlteVanParams.isSubStreamAvailable()) {
                    subFlag = false;
                    mediaEngine.enableSubStreamCapture();
                    AdviserApi.postMessageType("main");
                } else {
                    resumeCamera();
                }
                break;
            case "FHLiveMettingParamstakeSnap":
                // Resolves whose picture is wanted relative to this device's identity. Local means
                // the device's own stream and is served by FrameTask; any other type goes to the
                // engine. For example, identity customer with msg teller gives Main, and identity
                // teller with msg teller gives Local. Any msg other than teller, other or customer
                // passes through unchanged.
                String type = "Third";
                switch (event.getMsg()) {
                    case "teller":
                        if (AlteVanParams.getIdentity().equals("teller"))
                            type = "Local";
                        else if (AlteVanParams.getIdentity().equals("other"))
                            type = "Third";
                        else
                            type = "Main";
                        break;
                    case "other":
                        if (AlteVanParams.getIdentity().equals("other"))
                            type = "Local";
                        else if (AlteVanParams.getIdentity().equals("teller"))
                            type = "Third";
                        else
                            type = "Main";
                        break;
                    case "customer":
                        if (AlteVanParams.getIdentity().equals("customer"))
                            type = "Local";
                        else
                            type = "Main";
                        break;
                    default:
                        type = event.getMsg();
                        break;
                }
                if (type.equals("Local")) {
                    // A local snapshot is taken from the processed, watermarked frame in
                    // FrameTask, not from the engine.
                    take = true;
                    fhBusiCallBack = (FHBusiCallBack) event.getObj();
                } else {
                    mediaEngine.takeSnap(type, (FHBusiCallBack) event.getObj());
                }
                break;
            case "FHLiveMettingParamstakeSnapCamera":
                // Returns early before startPreview or startSession has created camera; otherwise
                // the callback is stored on the controller.
                if(camera == null) {
                    return;
                }
                camera.setCallback((FHBusiCallBack) event.getObj());
                break;
            case "FHLiveMettingParamsuptCameraParentView":
                // Adds a fresh 1x1 TextureView to the given parent and makes it the camera preview
                // target. obj must be a ViewGroup, and localVideo must be set because its context
                // is used.
                ViewGroup localVideoFrame = (ViewGroup) event.getObj();
                TextureView localPreview = new TextureView(localVideo.getContext());
                ViewGroup.LayoutParams layoutParamz = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParamz.width = 1;
                layoutParamz.height = 1;
                localPreview.setLayoutParams(layoutParamz);
                localPreview.setVisibility(View.VISIBLE);
                localVideoFrame.addView(localPreview);
                camera.getCamera().setPreviewView(localPreview);
                break;
            case "FHLiveMettingParamsreleaseCamera":
                // Saves the camera id and stops the camera, then hands the placeholder image path
                // to playAudio, as startPreview does in audio-only mode. The release flag makes
                // resumeCamera rebuild the preview.
                release = true;
                cameraId = camera.getCamera().getCameraId();
                camera.getCamera().stop();
                String path = "";
                try {
                    String audioTmp = "";
                    audioTmp = "fhisaudio.jpg";
                    if(AlteVanParams.isLandscapeVieo()) {
                        audioTmp = "fhisaudio_lands.jpg";
                    }
                    // If resolving the image directory throws, path stays empty and playAudio
                    // receives an empty string.
                    path = FHFileDirUtil.getImg(LiveState.getInstance().activity) +File.separator + audioTmp;
                }catch (Exception e) {

                }
                camera.playAudio(path);
                break;
            case "FHLiveMettingParamsswitchCamera":
                camera.getCamera().switchCamera();
                break;
            case "FHLiveMettingParamsautoFocus":
                camera.getCamera().autoFocus();
                break;
            case "FHLiveMettingParamsuptScreen":
                FHScreenParams fhScreenParams = (FHScreenParams) event.getObj();
                // obj must be an FHScreenParams. Its crop region, output size and rotation go
                // straight to the screen source.
                camera.getScreen().setCaptureRegion(fhScreenParams.getX(), fhScreenParams.getY(), fhScreenParams.getCropWidth(), fhScreenParams.getCropHeight(), fhScreenParams.getWidth(), fhScreenParams.getHeight(), fhScreenParams.getRotaAngle());
                break;
            case "FHLiveMettingParamsgetFaceInfo":
                // faceinfo is filled by processMainFrame, which posts this event after a face
                // capture.
                byte[] mZImage = faceinfo;
                FHBusiCallBack fcb = faceInfoCallBack;
                String url = URLCons.getServer() + "/vc/trtcAdapter/getIaiSign";
                JSONObject jSONObject = new JSONObject();
                try {
                    // If encoding throws, the exception is swallowed and the JSON is posted
                    // without an image field.
                    jSONObject.put("image","data:image/png;base64,"+ Base64.encodeToString(mZImage,Base64.NO_WRAP));
                }catch (Exception e) {

                }
                // The reply goes to faceInfoCallBack as read at the start of this case.
                FHParams.postString(url, "" + jSONObject.toString(), fcb);
                break;
        }
    }

    /**
     * Lazy creation with a double check. The second null test inside the lock stops two callers
     * that both passed the first test from building two instances.
     */
    public static MeetingVideoManager getInstance() {
        if (instance == null) {
            synchronized (MeetingVideoManager.class) {
                if (instance == null) {
                    instance = new MeetingVideoManager();
                }
            }
        }
        return instance;
    }

    /**
     * Lists the RTC modules the loader found, comma-separated, in the order netease, zego, qq,
     * qq_in; the trtc module contributes two names. For example, netease and trtc present give
     * netease,qq,qq_in, and no module gives an empty string.
     */
    public final String getChannelTypes() {
        // Refreshes the availability flags read below.
        loadRtcManagers();
        String videoChannelType = "";
        if (nrtcAvailable) {
            videoChannelType = "netease";
        }
        if (zegoAvailable) {
            if (StringUtil.isEmpty(videoChannelType)) {
                videoChannelType = "zego";
            } else {
                videoChannelType += ",zego";
            }
        }
        if (trtcAvailable) {
            if (StringUtil.isEmpty(videoChannelType)) {
                videoChannelType = "qq,qq_in";
            } else {
                videoChannelType += ",qq,qq_in";
            }
        }
        return videoChannelType;
    }

    /**
     * Stores the four surfaces, gives localVideo a new 1x1 capture preview, and creates the frame
     * listener that startPreview and startSession attach to the capture sources. Calling it again
     * replaces mLister, so the sources must be re-attached afterwards, as startPreview does.
     */
    public final void setSurfaces(FHBaseSurface remoteVideo, FHBaseSurface localVideo, FHBaseSurface subVideo, FHBaseSurface screenVideo) {
        this.remoteVideo = remoteVideo;
        this.localVideo = localVideo;
        this.subVideo = subVideo;
        this.screenVideo = screenVideo;
        // The capture view is kept at 1x1 pixel so it takes up no visible space.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = 1;
        layoutParams.height = 1;
        if (this.localVideo != null) {
            // Any earlier capture view is removed from localVideo first, so only one preview is
            // attached.
            if (mCaptureView != null) {
                this.localVideo.removeAllViews();
                mCaptureView = null;
            }
            mCaptureView = new TextureView(
                    this.localVideo.getContext());
            mCaptureView.setLayoutParams(layoutParams);
            this.localVideo.setPreview(mCaptureView);
        }
        // The callbacks only store references. All processing happens on the timer thread, which
        // reads the newest stored frame each tick.
        mLister = new FrameCapture.FrameListener() {
            @Override
            public void onLocalFrame(FrameData data) {
                if (fHDLPMute)
                    return;
                mFrameData = data;
            }

            @Override
            public void onRemoteFrame(FrameData data) {
                if (fHDLPMute)
                    return;
                mFrameSub = data;
            }

        };
    }

    /**
     * Starts audio and the camera on the capture view and attaches the frame listener. Code 3 then
     * opens the camera preview; any other code switches to audio-only mode with a placeholder
     * image. It ends by attaching the local view and scheduling the frame task, and does nothing
     * when setSurfaces supplied no local surface.
     */
    public final void startPreview(int code) {
        if (localVideo == null)
            return;
        release = false;
        // The preview set by setSurfaces must be a TextureView or this cast throws.
        mCaptureView = (TextureView) localVideo.getPreview();
        camera = MediaControllerImpl.getInstance();
        AlteVanParams.setCameraID(FHLiveSessionParams.getInitVideoCameraId());
        camera.startAudio();
        camera.startCamera(mCaptureView);
        // The stored id is applied first, then cameraId is reset to the session's initial id. A
        // restart after releaseCamera reopens the camera that was in use, while later starts use
        // the initial one.
        camera.getCamera().setCameraId(cameraId);
        cameraId = FHLiveSessionParams.getInitVideoCameraId();
        if (mLister != null) {
            camera.getAudio().setListener(mLister);
            camera.getCamera().setListener(mLister);
        }
        if (code == 3) {
            camera.startCameraPreview();
        } else {
            // Audio-only mode: these flags make resumeCamera restart later in the same mode.
            FHTellerParams.setIsVideo(false);
            FHTellerParams.setVideoType("audio");
           String path = "";
            try {
                String audioTmp = "";
                audioTmp = "fhisaudio.jpg";
                if(AlteVanParams.isLandscapeVieo()) {
                    audioTmp = "fhisaudio_lands.jpg";
                }
                path = FHFileDirUtil.getImg(LiveState.getInstance().activity) +File.separator + audioTmp;
            }catch (Exception e) {

            }
            camera.playAudio(path);
        }
        hasStart = true;
        attachMainView(localVideo);
        // startFrameTask only builds the timer and task and resumeFrameTask schedules it. Both do
        // nothing while the task is already running.
        startFrameTask();
        resumeFrameTask();
    }


    /**
     * Selects the engine for channelType, then either starts the session directly or first fetches
     * an encrypted video session key. On servers from 1 to 280399 only zego and qq are recognised,
     * so netease never gets an engine. On newer servers, or a version of 0 or less, netease and qq
     * or qq_in also need their LiveState enabled flag.
     */
    public final void initEngine(Context context, String channelType, RtcEngine.RtcListener listener, FHBusiCallBack fhBusiCallBack) {
        // 选择要使用的自定义功能模块回调接口
        if (FHCommonParams.getServerVersion() > 0 && FHCommonParams.getServerVersion() < 280400) {
            switch (channelType) {
                case "netease":
                    break;
                case "zego":
                    mediaEngine = findZegoManager();
                    break;
                case "qq":
                    mediaEngine = findTrtcManager();
                    break;
            }
        } else {
            switch (channelType) {
                case "netease":
                    if(LiveState.getInstance().neteaseEnabled) {
                        mediaEngine = findNrtcManager();
                    }
                    break;
                case "zego":
                    mediaEngine = findZegoManager();
                    break;
                case "qq":
                case "qq_in":
                    if(LiveState.getInstance().trtcEnabled) {
                        mediaEngine = findTrtcManager();
                    }
            }
        }
        // Without an engine the callback receives an error and nothing else happens.
        init = mediaEngine != null;
        if (!init) {
            notifyError(fhBusiCallBack, "未加载音视频模块");
            return;
        }
        // The sub surface is set before the branch so both the direct path and the key path have
        // it.
        mediaEngine.setSubSurfaceView(FHLiveSessionParams.getSubSurface());
        // No key exchange happens when the configured channel type is zego, when sec is not 1, or
        // when the encrypt video type is not the string 1.
        if (AlteVanParams.getVideoChannelType().equals("zego")
                || FHCommonParams.getSec() != 1 || !FHCommonParams.getEncryptVideoType().equals("1")) {
            startSession(context, listener, fhBusiCallBack);
            return;
        }
        // Looked up by class name and may be null. When it is null, the cipher steps below log the
        // failure and use an empty string.
        CipherProvider cipherProvider = (CipherProvider) getApiByName("com.altevan.fhtrtc.FHEncryptUtil");
        // A fresh token for this request. It is encrypted and sent as cnonce, and it is reused
        // below when decrypting the returned session key.
        String token = CryptoUtil.generateToken();
        String asymmetricKey;
        // An asymmetric setting of 0 uses FHParams.getRsa. Any other value uses the cipher
        // provider, except for netease, which starts the session without a key.
        if (FHTellerParams.getAsymmetricEncryption() == 0) {
            asymmetricKey = FHParams.getRsa(token);
        } else {
            if (AlteVanParams.getVideoChannelType().equals("netease")) {
                startSession(context, listener, fhBusiCallBack);
                return;
            }
            if (cipherProvider != null) {
                asymmetricKey = cipherProvider.getSm2Cipher(FHCommonParams.getPublicKey(), token);
            } else {
                FHLog.addLog("加密失败，未获取到工具类");
                asymmetricKey = "";
            }
        }
        new AdviserApi();
        FHBusiCallBack fhBusiCallBack1 = new FHBusiCallBack() {
            @Override
            public void onSuccess(String msg) {
                SessionKey sessionKey = GsonUtil.getBean(msg, SessionKey.class);
                if (sessionKey != null && !StringUtil.isEmpty(sessionKey.getSessionkey())) {
                    String videoSessionKey = sessionKey.getSessionkey();
                    if (FHTellerParams.getSymmetricEncryption() == 0) {
                        // The AES key material is token + snonce + sessionId from index 8 onward.
                        // sessionId must therefore have at least 8 characters, or substring
                        // throws.
                        videoSessionKey = CryptoUtil.aesDecrypt(token + sessionKey.getSnonce() + LiveState.getInstance().sessionId.substring(8), videoSessionKey);
                    } else {
                        if (cipherProvider != null) {
                            videoSessionKey = cipherProvider.getSm4VideoKey(videoSessionKey, token, sessionKey.getSnonce(), LiveState.getInstance().sessionId);
                        } else {
                            FHLog.addLog("加密失败，未获取到工具类");
                            videoSessionKey = "";
                        }
                    }
                    // The key is set on the engine before startSession, so the session starts with
                    // encryption configured.
                    mediaEngine.setVideoKey(videoSessionKey, FHTellerParams.getSymmetricEncryption());
                    startSession(context, listener, fhBusiCallBack);
                } else {
                    // A reply without a session key is passed to the caller as the error message.
                    notifyError(fhBusiCallBack, msg);
                }
            }

            @Override
            public void onError(String msg) {
                notifyError(fhBusiCallBack, msg);
            }
        };
        // The request carries the session id, the encrypted token as cnonce, and the customer id.
        // The reply is handled by fhBusiCallBack1 above.
        Map params = FHParams.getParams();
        params.put("sessionId", "" + LiveState.getInstance().sessionId);
        params.put("cnonce", String.valueOf(asymmetricKey));
        params.put("cusuid", "" + LiveState.getInstance().customerId);
        FHParams.post(ApiUrls.videoSessionKey, params, new FHStringCallBack(fhBusiCallBack1));
    }

    // 开启预览并监听帧回调，同时开启转码任务
    private void startSession(Context context, RtcEngine.RtcListener listener, FHBusiCallBack fhBusiCallBack) {
        // Registers for events and marks the loader initialised before login, so release later
        // does its full teardown even if login fails.
        FHPEEvent.register(this);
        markInitialized();
        // Everything below runs only after the engine returns a login token; a failure at that
        // step goes straight to the caller.
        mediaEngine.getLoginToken(new FHBusiCallBack() {
            @Override
            public void onSuccess(String msg) {
                camera = MediaControllerImpl.getInstance();
                // If startPreview already ran, only the listener is re-attached to the controller.
                // Otherwise surfaces are taken from LiveState and a video preview is started here.
                if (hasStart) {
                    camera.getAudio().setListener(mLister);
                    camera.getCamera().setListener(mLister);
                } else {
                    setSurfaces(LiveState.getInstance().mainSurface, LiveState.getInstance().smallSurface, LiveState.getInstance().shareSurface, LiveState.getInstance().previewSurface);
                    startPreview(3);
                }
                // The page and screen sources take the frame listener setSurfaces made.
                camera.setFrameListener(mLister);
                camera.startPpt();
                camera.startScreen(context);
                // The engine receives the same surfaces, so remote streams render into them.
                mediaEngine.setSurfaceView(remoteVideo, localVideo, subVideo, screenVideo);
                mediaEngine.initVideo(context, listener, new FHBusiCallBack() {
                    @Override
                    public void onSuccess(String msg) {
                        // From here on FrameTask sends frames to the engine and serves local
                        // snapshots.
                        open3 = true;
                        notifySuccess(fhBusiCallBack, "");
                    }

                    @Override
                    public void onError(String msg) {
                        notifyError(fhBusiCallBack, msg);
                    }
                });
            }

            @Override
            public void onError(String msg) {
                notifyError(fhBusiCallBack, msg);
            }
        });
    }

    /**
     * Reopens capture after an interruption. After releaseCamera the whole preview restarts in
     * video or audio mode. Otherwise the camera restarts on the same capture view, keeping its
     * current id, and FHLiveTeller starts or stops the camera to match the video flag. Does
     * nothing until camera and the capture view exist.
     */
    public final void resumeCamera() {
        if (camera != null) {
            if (mCaptureView != null) {
                if(release) {
                    release = false;
                    startPreview(FHTellerParams.isIsVideo() ? 3 : 1);
                    return;
                }
                // The id is read before startCamera and restored after it, so the restart does not
                // switch to another camera.
                int id = camera.getCamera().getCameraId();
                camera.startCamera(mCaptureView);
                camera.getCamera().setCameraId(id);
                if(FHTellerParams.isIsVideo()) {
                    FHLiveTeller.getInstance().startCamera();
                } else {
                    FHLiveTeller.getInstance().stopCamera();
                }
            }

        }
    }

    /**
     * Needs a non-null callback when no engine is loaded, because the error is reported on it
     * directly.
     */
    public final void createRoom(String roomId, FHBusiCallBack fhBusiCallBack) {
        if (!init) {
            fhBusiCallBack.onError("未加载音视频模块");
            return;
        }
        mediaEngine.createRoom(roomId, fhBusiCallBack);
    }

    /**
     * Same as createRoom, but a null callback is allowed when no engine is loaded.
     */
    public final void joinRoom(String roomId, FHBusiCallBack fhBusiCallBack) {
        if (!init) {
            if (fhBusiCallBack != null) {
                fhBusiCallBack.onError("未加载音视频模块");
            }
            return;
        }
        mediaEngine.joinRoom(roomId, fhBusiCallBack);
    }

    /**
     * Stops sending frames, leaves the room, clears the local renderer and releases capture. It
     * then rebuilds the surfaces from LiveState and restarts a video preview, so the local camera
     * stays live after leaving.
     */
    public final void leaveRoom(FHBusiCallBack fhBusiCallBack) {
        //  停止转码
        stopFrameTask();
        if (mediaEngine != null)
            mediaEngine.leaveRoom(fhBusiCallBack);
        if (videoRenderer != null)
            videoRenderer.clear();
        if (camera != null) {
            camera.release();
        }

        // The mute flag is reset so the new listener stores frames again.
        fHDLPMute = false;
        setSurfaces(LiveState.getInstance().mainSurface, LiveState.getInstance().smallSurface, LiveState.getInstance().shareSurface, LiveState.getInstance().previewSurface);
        startPreview(3);
    }


    /**
     * A null callback is ignored, so callers may pass optional callbacks.
     */
    public static void notifyError(FHBusiCallBack callback, String errorMsg) {
        if (callback == null)
            return;
        callback.onError(errorMsg);
    }

    public static void notifySuccess(FHBusiCallBack callback, String msg) {
        if (callback == null)
            return;
        callback.onSuccess(msg);
    }

    /**
     * Always tears down the engine, renderer and capture. It unregisters events and clears the
     * listener, views and singleton only if markInitialized had run in startSession; otherwise the
     * same instance and surfaces remain for the next use.
     */
    public final void release() {
        AlteVanParams.setLandscapeVieo(false);
        open3 = false;
        stopFrameTask();
        fHDLPMute = false;
        hasStart = false;
        if (mediaEngine != null) {
            mediaEngine.release();
        }
        if (videoRenderer != null) {
            videoRenderer.clear();
            videoRenderer.release();
        }
        detectLight = false;
        videoRenderer = null;
        if (camera != null) {
            camera.release();
        }
        // Before initialisation nothing was registered, so the remaining teardown is skipped.
        if (!this.initialized) {
            return;
        }
        FHPEEvent.unRegister(this);
        mLister = null;
        mCaptureView = null;
        remoteVideo = null;
        localVideo = null;
        subVideo = null;
        screenVideo = null;
        // getInstance will build a new manager next time.
        instance = null;
    }

    /**
     * Turns on the brightness report (USER_EVENT_DETECT_LIGHT) of the camera frames.
     */
    public final void startLightDetect() {
        // Read on the timer thread. Sampling starts at the next main frame whose count modulo 45
        // is 5.
        detectLight = true;
    }

    /**
     * 创建转码定时任务
     */
    public final void startFrameTask() {
        // A scheduled task is left untouched. Otherwise any old timer and task are cancelled and
        // new ones are made, but nothing is scheduled until resumeFrameTask runs.
        if (taskFlag) {
            return;
        }
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        if (task != null) {
            task.cancel();
        }

       task =  new FrameTask();
    }

    /**
     * 继续转码任务
     */
    public final void resumeFrameTask() {
        if (taskFlag || timer == null || task == null) {
            return;
        }
        taskFlag = true;
        // Fixed-rate 66 ms period, about 15 runs a second, with the first run after 66 ms. With
        // fixed-rate scheduling, Timer runs late executions in quick succession to catch up.
        timer.scheduleAtFixedRate(task, 66, 66);
    }

    /**
     * 停止转码任务
     */
    private void stopFrameTask() {
        // The flag is cleared first, so a run that starts before cancel takes effect returns at
        // once.
        taskFlag = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /**
     * 定时任务
     */
    final class FrameTask extends TimerTask {

        /**
         * The main frame is processed every tick. The sub frame is processed only while a sub
         * stream is available and sharing is on.
         */
        @Override
        public void run() {
            if (!taskFlag)
                return;
            processMainFrame();
            if (AlteVanParams.isSubStreamAvailable() && subFlag) {
                processSubFrame();
            }
        }

        /**
         * Pipeline for the newest main frame: crop to the configured ratio, scale to the quality's
         * target width, render locally, run the optional brightness and face capture, add
         * watermarks, then take any snapshot and send. Any exception silently drops this tick. An
         * unchanged mFrameData is processed and sent again on every tick.
         */
        private void processMainFrame() {
            try {
                if (mFrameData != null && mFrameData.getData() != null && mFrameData.getData().length > 0) {
                    // Later steps use this local reference, so a listener update during the tick
                    // cannot mix two frames.
                    FrameData frameData = mFrameData;
                    byte[] data = frameData.getData();
                    String from = frameData.getFrom();
                    int w = frameData.getWidth();
                    int h = frameData.getHeigth();
                    //判断所需的比例
                    int hRatio = 16;
                    int vRatio = 9;
                    switch (AlteVanParams.getQualityCropRatio()) {
                        case 0:
                            hRatio = 16;
                            vRatio = 9;
                            break;
                        case 1:
                            if (AlteVanParams.isLandscapeVieo()) {
                                hRatio = 9;
                                vRatio = 16;
                            } else {
                                hRatio = 16;
                                vRatio = 9;
                            }
                            break;
                        case 2:
                            if (AlteVanParams.isLandscapeVieo()) {
                                hRatio = 3;
                                vRatio = 4;
                            } else {
                                hRatio = 4;
                                vRatio = 3;
                            }
                            break;
                        case 3:
                            hRatio = 16;
                            vRatio = 9;
                            break;
                        case 4:
                            hRatio = 1;
                            vRatio = 1;
                            break;
                    }
                    // A frame that already has width/height = vRatio/hRatio skips cropping.
                    if (w * hRatio != h * vRatio) { // 裁剪处理
                        int realWidth = w;
                        int realHeight = h;
                        // Example with 16 and 9 and a 1280x720 frame: 1280*16 > 720*9, so unitSize
                        // = 720/16 = 45, made even to 44, which gives a 396x704 crop. srcX =
                        // (1280-396)/2 = 442 and srcY = (720-704)/2 = 8, which centres it.
                        if (realWidth * hRatio > h * vRatio) {// 按高度
                            int unitSize = realHeight / hRatio;
                            // unitSize and the offsets are kept even because the I420 chroma
                            // planes have half resolution in each direction, so odd sizes or
                            // offsets would not line up with them.
                            if (unitSize % 2 == 1) {
                                unitSize--;
                            }
                            realHeight = unitSize * hRatio;
                            realWidth = unitSize * vRatio;
                        } else {// 按宽度
                            int unitSize = realWidth / vRatio;
                            if (unitSize % 2 == 1) {
                                unitSize--;
                            }
                            realHeight = unitSize * hRatio;
                            realWidth = unitSize * vRatio;
                        }

                        int srcX = (w - realWidth) / 2;
                        int srcY = (h - realHeight) / 2;
                        if (srcX % 2 == 1) {
                            srcX--;
                        }
                        if (srcY % 2 == 1) {
                            srcY--;
                        }
                        // An I420 buffer holds width*height luma bytes plus a quarter of that for
                        // each of the two chroma planes, hence the factor 3/2.
                        byte[] tmpAdjustYUV = new byte[realWidth * realHeight * 3 / 2];
                        YuvUtil.cropYUV(data, w, h, tmpAdjustYUV, realWidth, realHeight, srcX, srcY);
                        data = tmpAdjustYUV;
                        w = realWidth;
                        h = realHeight;
                    }
                    int aimWidth;

                    // Target width per quality level, larger in landscape; unlisted levels use
                    // 540.
                    switch (AlteVanParams.getVideoQuality()) {
                        case 3:
                            if (AlteVanParams.isLandscapeVieo()) {// 横屏
                                aimWidth = 640;
                            } else {// 竖屏
                                aimWidth = 360;
                            }
                            break;
                        case 5:
                            aimWidth = 540;
                            if (AlteVanParams.isLandscapeVieo()) {// 横屏
                                aimWidth = 960;
                            }
                            break;
                        case 7:
                            if (AlteVanParams.isLandscapeVieo()) {// 横屏
                                aimWidth = 1280;
                            } else {// 竖屏
                                aimWidth = 720;
                            }
                            break;
                        case 10:
                            if (AlteVanParams.isLandscapeVieo()) {// 横屏
                                aimWidth = 1920;
                            } else {// 竖屏
                                aimWidth = 1080;
                            }
                            break;
                        default:
                            aimWidth = 540;
                            break;
                    }
                    boolean needCompress = w != aimWidth;
                    int aimHeight = h;
                    if (needCompress) {
                        // Guards the division below; a frame with a zero size is skipped for this
                        // tick.
                        if (w == 0 || h == 0 || aimWidth == 0) {
                            return;
                        }
                        // The height keeps the aspect ratio using integer division. For example,
                        // the 396x704 crop at quality 7 in portrait gives aimWidth 720 and
                        // aimHeight 720*704/396 = 1280.
                        aimHeight = aimWidth * h / w;
                        byte[] tmpAdjustYUV = new byte[aimWidth * aimHeight * 3 / 2];
                        YuvUtil.compressYUV(data, w, h, tmpAdjustYUV, aimWidth, aimHeight, 0);
                        data = tmpAdjustYUV;
                    } else {
                        aimWidth = w;
                    }
                    // Local rendering needs a local surface and a renderer from attachMainView. It
                    // does not change the data that is sent.
                    if(localVideo!=null) {
                        FrameData fd = new FrameData(from, data, aimWidth, aimHeight);
                        if (videoRenderer != null && fd.getData() != null) {
                            // Front-camera frames are mirrored only for local display. The
                            // mirrored copy is built without the source tag, and the data sent
                            // later is not mirrored.
                            if (fd.getFrom().equals("from_camera_front")) {
                                byte tmp[] = new byte[fd.getData().length];
                                YuvUtil.yuvi420Mirror(fd.getData(), fd.getWidth(), fd.getHeigth(), tmp);
                                fd = new FrameData(tmp, fd.getWidth(), fd.getHeigth());
                            }
                            fd.setDataLength(fd.getData().length);
                            videoRenderer.drawFrame(fd);
                        }
                    }

                    frameCount++;
                    //检测光强度
                    if (detectLight && frameCount % 45 == 5 && from.startsWith("from_camera")) {
                        long count = 0;//亮度均值
                        long frameSize = aimHeight * aimWidth;//图像尺寸
                        float lengths = (float) (frameSize * 1.5);//I420编码格式数据长度
                        // Sampling runs only when the buffer is exactly I420-sized. For example,
                        // 720x1280 gives frameSize 921600 and 92160 samples of every tenth luma
                        // byte, and the mean is their sum divided by 92160.
                        if (Math.abs(data.length - lengths) < 0.00001f) {//检测编码方式
                            long tmp = 0;
                            for (int k = 0; k < frameSize; k += 10) {//每10个像素进行采样
                                tmp += data[k] & 0xFF;
                            }
                            count = tmp / (frameSize / 10);//均值计算
                            FHTellerBack.getInstance().addVideoEvent("USER_EVENT_DETECT_LIGHT", String.valueOf(count));
                        }
                    }
                    // One camera frame is scaled to 320x180, or 180x320 in portrait, written as a
                    // JPEG, re-encoded as PNG into faceinfo, and the getFaceInfo event is posted
                    // so the main thread uploads it.
                    if (faceCaptureRequested && from.startsWith("from_camera")) {
                        faceCaptureRequested = false;
                        //进行获取人脸逻辑
                        int faceWidth = 320;
                        int faceHeight = 180;
                        if(!AlteVanParams.isLandscapeVieo()) {//手机方向
                            faceWidth = 180;
                            faceHeight = 320;
                        }
                        byte[] tmpByte = new byte[faceWidth * faceHeight * 3 / 2];
                        YuvUtil.compressYUV(data, aimWidth, aimHeight, tmpByte, faceWidth, faceHeight, 0);
                        String filePath = FHFileDirUtil.getImg(FHTellerParams.getmContext()) + File.separator + "face_tmp.jpg";
                        YuvUtil.YUV420ToJPEG(tmpByte, faceWidth, faceHeight, filePath);
                        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        faceinfo = out.toByteArray();
                        FHPEEvent.postUi("FHLiveMettingParamsgetFaceInfo", "");
                    }
                    //加水印
                    if(initialized) {
                        WaterMarkStreamBuilder waterMarkStreamBuilder = WaterMarkStreamBuilder.getInstance();
                        byte[] dataC = new byte[aimWidth * aimHeight * 3 / 2];
                        if(FHLiveSessionParams.getWaterMarkList() != null && FHLiveSessionParams.getWaterMarkList().size() > 0) {//统一处理
                            data = WaterMarkManager.getInstance().apply(data, aimWidth, aimHeight, dataC);
                        } else if(FHTellerParams.isShowWaterMark()) {//旧版处理
                            waterMarkStreamBuilder.pendingInfos.clear();
                            waterMarkStreamBuilder.pendingInfos.addAll(waterMarkStreamBuilder.textInfos);
                            //时间戳
                            if (FHCommonParams.getTimestampFlag().equals("1")) {
                                // The time shown is the current time minus LiveState's offset,
                                // prefixed with the session's time string.
                                String timeM = FHLiveSessionParams.getTimeStr() + DateUtil.formatByTimeZone(System.currentTimeMillis()-LiveState.getInstance().timeOffset);
                                if (waterMarkStreamBuilder.defaultScale == 13.0) {
                                    waterMarkStreamBuilder.updateScaleForQuality();
                                }
                                waterMarkStreamBuilder.pendingInfos.add(0, waterMarkStreamBuilder.buildTextInfo(timeM, waterMarkStreamBuilder.textScale, waterMarkStreamBuilder.lineHeight, waterMarkStreamBuilder.scale * 12.0));
                            }
                            if (waterMarkStreamBuilder.pendingInfos != null && waterMarkStreamBuilder.pendingInfos.size() > 0) {
                                // The text is drawn with the simhei.otf font from the download
                                // directory into dataC, which then replaces data.
                                YuvUtil.water(FHFileDirUtil.getDownload(FHTellerParams.getmContext()) + File.separator + "simhei.otf", data, aimWidth, aimHeight, waterMarkStreamBuilder.pendingInfos, dataC);
                                data = dataC;
                            }
                        }
                    }
                    // Until the engine and video are initialised, frames are rendered locally, but
                    // no snapshot is taken and nothing is sent.
                    if (!init || !open3) {
                        return;
                    }

                    // The snapshot is taken from the scaled, watermarked frame and named with the
                    // current millis inside the image directory.
                    if (take) {
                        take = false;
                        String path = FHFileDirUtil.getImg(FHLog.getmContext()) + File.separator + System.currentTimeMillis()+ ".jpg";
                        File f = new File(FHFileDirUtil.getImg(FHLog.getmContext()));
                        if(!f.exists()) {
                            f.mkdirs();
                        }
                        YuvUtil.YUV420ToJPEG(data, aimWidth, aimHeight, path);
                        notifySuccess(fhBusiCallBack, path);
                    }
                    if (mediaEngine != null) {
                        // from tells the engine which source produced the frame.
                        mediaEngine.sendFrameByRtc(data, aimWidth, aimHeight,from);
                    }
                }
            } catch (Exception e) {
            }
        }

        // 辅流帧的裁剪、压缩、水印与发送
        private void processSubFrame() {
            // Applies the same crop, scale and watermark steps as the main frame, but uses the sub
            // stream resolution and WaterMarkBuilder. It has no local render, brightness, face or
            // snapshot step.
            try {
                // The sub stream is checked again here against FHLiveSessionParams, in addition to
                // the AlteVanParams check made by the caller.
                if (FHLiveSessionParams.isSubStreamAvailable() && subFlag) {
                    if (mFrameSub != null && mFrameSub.getData() != null && mFrameSub.getData().length > 0) {
                        FrameData frameData = mFrameSub;
                        byte[] data = frameData.getData();
                        String from = frameData.getFrom();
                        int w = frameData.getWidth();
                        int h = frameData.getHeigth();
                        //判断所需的比例
                        int hRatio = 16;
                        int vRatio = 9;
                        // Unlisted crop ratio values, including 0 and 3, and case 1 in portrait
                        // keep 16 and 9, as in the main path.
                        switch (AlteVanParams.getQualityCropRatio()) {
                            case 1:
                                if (AlteVanParams.isLandscapeVieo()) {
                                    hRatio = 9;
                                    vRatio = 16;
                                }
                                break;
                            case 2:
                                if (AlteVanParams.isLandscapeVieo()) {
                                    hRatio = 3;
                                    vRatio = 4;
                                } else {
                                    hRatio = 4;
                                    vRatio = 3;
                                }
                                break;
                            case 4:
                                hRatio = 1;
                                vRatio = 1;
                                break;
                        }
                        if (w * hRatio != h * vRatio) { // 裁剪处理
                            int realWidth = w;
                            int realHeight = h;
                            if (realWidth * hRatio > h * vRatio) {// 按高度
                                int unitSize = realHeight / hRatio;
                                if (unitSize % 2 == 1) {
                                    unitSize--;
                                }
                                realHeight = unitSize * hRatio;
                                realWidth = unitSize * vRatio;
                            } else {// 按宽度
                                int unitSize = realWidth / vRatio;
                                if (unitSize % 2 == 1) {
                                    unitSize--;
                                }
                                realHeight = unitSize * hRatio;
                                realWidth = unitSize * vRatio;
                            }

                            int srcX = (w - realWidth) / 2;
                            int srcY = (h - realHeight) / 2;
                            if (srcX % 2 == 1) {
                                srcX--;
                            }
                            if (srcY % 2 == 1) {
                                srcY--;
                            }
                            byte[] tmpAdjustYUV = new byte[realWidth * realHeight * 3 / 2];
                            YuvUtil.cropYUV(data, w, h, tmpAdjustYUV, realWidth, realHeight, srcX, srcY);
                            data = tmpAdjustYUV;
                            w = realWidth;
                            h = realHeight;
                        }
                        int aimWidth;

                        // The target width comes from the sub stream resolution instead of the
                        // video quality.
                        switch (AlteVanParams.getSubStreamResolution()) {
                            case 3:
                                if (AlteVanParams.isLandscapeVieo()) {// 横屏
                                    aimWidth = 640;
                                } else {// 竖屏
                                    aimWidth = 360;
                                }
                                break;
                            case 5:
                                aimWidth = 540;
                                if (AlteVanParams.isLandscapeVieo()) {// 横屏
                                    aimWidth = 960;
                                }
                                break;
                            case 7:
                                if (AlteVanParams.isLandscapeVieo()) {// 横屏
                                    aimWidth = 1280;
                                } else {// 竖屏
                                    aimWidth = 720;
                                }
                                break;
                            case 10:
                                if (AlteVanParams.isLandscapeVieo()) {// 横屏
                                    aimWidth = 1920;
                                } else {// 竖屏
                                    aimWidth = 1080;
                                }
                                break;
                            default:
                                aimWidth = 540;
                                break;
                        }
                        boolean needCompress = w != aimWidth;
                        int aimHeight = h;
                        if (needCompress) {
                            if (w == 0 || h == 0 || aimWidth == 0) {
                                return;
                            }
                            aimHeight = aimWidth * h / w;
                            byte[] tmpAdjustYUV = new byte[aimWidth * aimHeight * 3 / 2];
                            YuvUtil.compressYUV(data, w, h, tmpAdjustYUV, aimWidth, aimHeight, 0);
                            data = tmpAdjustYUV;
                        } else {
                            aimWidth = w;
                        }
                        //加水印
                        if(initialized) {
                            WaterMarkBuilder waterMarkStreamBuilder = WaterMarkBuilder.getInstance();
                            byte[] dataC = new byte[aimWidth * aimHeight * 3 / 2];
                            if(FHLiveSessionParams.getWaterMarkList() != null && FHLiveSessionParams.getWaterMarkList().size() > 0) {//统一处理
                                data = WaterMarkManager.getInstance().apply(data, aimWidth, aimHeight, dataC);
                            } else if(FHTellerParams.isShowWaterMark()) {//旧版处理
                                waterMarkStreamBuilder.pendingInfos.clear();
                                waterMarkStreamBuilder.pendingInfos.addAll(waterMarkStreamBuilder.textInfos);
                                //时间戳
                                if (FHCommonParams.getTimestampFlag().equals("1")) {
                                    String timeM = FHLiveSessionParams.getTimeStr() + DateUtil.formatByTimeZone(System.currentTimeMillis()-LiveState.getInstance().timeOffset);
                                    if (waterMarkStreamBuilder.defaultScale == 13.0) {
                                        waterMarkStreamBuilder.updateScaleForQuality();
                                    }
                                    waterMarkStreamBuilder.pendingInfos.add(0, waterMarkStreamBuilder.buildTextInfo(timeM, waterMarkStreamBuilder.textScale, waterMarkStreamBuilder.lineHeight, waterMarkStreamBuilder.scale * 12.0));
                                }
                                if (waterMarkStreamBuilder.pendingInfos != null && waterMarkStreamBuilder.pendingInfos.size() > 0) {
                                    YuvUtil.water(FHFileDirUtil.getDownload(FHTellerParams.getmContext()) + File.separator + "simhei.otf", data, aimWidth, aimHeight, waterMarkStreamBuilder.pendingInfos, dataC);
                                    data = dataC;
                                }
                            }
                        }
                        // subFlag is checked again because the event thread may have cleared it
                        // during this tick.
                        if (init && open3) {
                            if (mediaEngine != null && subFlag) {
                                mediaEngine.sendSubStreamFrameByRtc(data, aimWidth, aimHeight, from);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Creates a new renderer and a full-size TextureView on the given surface, replacing any
     * previous main view, and copies localVideo's uid onto it. FrameTask's processed frames are
     * drawn there. Returns early when localVideo is unset, leaving the old renderer in place.
     */
    public final void attachMainView(FHBaseSurface localVideoFrame) {
        if (this.localVideo == null)
            return;


        videoRenderer = new VideoRenderer();

        localVideoFrame.setUid("" + this.localVideo.getUid());
        localVideoFrame.setVisibility(View.VISIBLE);
        if (localVideoFrame.getMainView() != null) {
            localVideoFrame.removeView(localVideoFrame.getMainView());
        }

        // initialize local view
        TextureView localPreview = createFullScreenView(localVideoFrame.getContext());
        localVideoFrame.addMainView(localPreview);
        videoRenderer.setTextureView(localPreview);
    }

    /**
     * Match-parent size, so the rendered local video fills its container.
     */
    private static TextureView createFullScreenView(Context context) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        TextureView localPreview = new TextureView(context);
        localPreview.setLayoutParams(layoutParams);
        return localPreview;
    }

}
