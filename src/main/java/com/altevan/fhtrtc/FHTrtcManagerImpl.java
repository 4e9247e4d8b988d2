/*
 * Runs one audio/video session on the TRTC SDK behind the FHTrtcManager interface: it collects
 * room credentials, sets up the engine, joins and leaves rooms, and maps remote users onto a small
 * set of FHBaseSurface slots. login or joinRoom fill TrtcConfig with credentials, chosen by server
 * version. initVideo creates the shared TRTCCloud and must run before joinRoom, because nearly
 * every other method does nothing while trtcCloud is null. Remote video is bound to surfaces as
 * users join and as their sub streams come and go. Local video does not come from the SDK camera;
 * callers push raw I420 frames through sendFrameByRtc and sendSubStreamFrameByRtc. leaveRoom and
 * release destroy the shared TRTCCloud, and release also clears the singleton and listener state.
 */
package com.altevan.fhtrtc;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.altevan.fhcommon.FHBaseSurface;
import com.altevan.fhcommon.FHBusiCallBack;
import com.altevan.fhcommon.api.RtcEngine;
import com.altevan.fhcommon.api.Token;
import com.altevan.fhcommon.bean.ChatMemberInfo;
import com.altevan.fhcommon.bean.FHExtInfo;
import com.altevan.fhcommon.bean.FHFileDirUtil;
import com.altevan.fhcommon.bean.FHIMRtcParams;
import com.altevan.fhcommon.bean.FHLog;
import com.altevan.fhcommon.bean.FHNetworkProxy;
import com.altevan.fhcommon.bean.FHTellerLoginKey;
import com.altevan.fhcommon.bean.FHUInfo;
import com.altevan.fhcommon.bean.FrameData;
import com.altevan.fhcommon.bean.GsonUtil;
import com.altevan.fhcommon.bean.PrivateParam;
import com.altevan.fhcommon.params.FHCommonParams;
import com.altevan.fhcommon.params.AlteVanParams;
import com.altevan.fhcommon.utils.StringUtil;
import com.altevan.fhtrtc.config.RoomMemberRegistry;
import com.altevan.fhtrtc.config.TrtcConfig;
import com.altevan.fhtrtc.listener.AudioEffectHolder;
import com.altevan.fhtrtc.listener.TrtcEventListener;
import com.altevan.fhtrtc.bean.LoginKey;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class FHTrtcManagerImpl extends FHTrtcManager {
    /**
     * Writes the bitmap as a JPEG at quality 100, creating missing parent folders and the file
     * first; IO errors are printed and logged here and are not passed back to the caller.
     */
    protected static void saveBitmap(Bitmap bitmap, String path) {
        try {
            //新建目录
            File file = new File(path);
            // Only a missing file is created; an existing file at the path is overwritten by the
            // stream below.
            if (!file.exists()) {
                file.getParentFile().mkdirs();//创建空文件夹
                file.createNewFile();//在指定的文件夹中创建文件
            }
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            // The stream is closed only on the success path, so an exception thrown by compress or
            // flush skips the close.
            e.printStackTrace();

            Log.d("xxx", "saveBitmap: 2return");
        }

    }

    /**
     * Lazily creates the singleton under a class lock, checking twice so threads that race past
     * the first null check do not each build an instance; release sets instance back to null, so
     * the next call builds a fresh manager.
     */
    public static FHTrtcManagerImpl getInstance() {
        if (instance == null) {
            synchronized (FHTrtcManagerImpl.class) {
                if (instance == null)
                    instance = new FHTrtcManagerImpl();
            }
        }
        return instance;
    }

    /**
     * Cleared by release, so the next getInstance call builds a new manager.
     */
    private static FHTrtcManagerImpl instance;
    private FHBaseSurface mainSurface;
    private FHBaseSurface thirdSurface;
    private TRTCCloudDef.TRTCParams roomParams;
    private TRTCCloud trtcCloud;
    private Context context;
    private RtcEngine.RtcListener listener;
    private FHBaseSurface localSurface;
    /**
     * Uid whose sub stream is currently drawn inside its own surface rather than in
     * subStreamSurface; set in onUserSubStreamAvailable and cleared to "" when that stream goes
     * away.
     */
    private String subStreamUid;
    /**
     * Tracks whether the main surface's user has a sub stream on show; it is written only when the
     * event uid matches the main surface uid.
     */
    private boolean subShown = false;
    private FHBaseSurface subStreamSurface;
    /**
     * The surface the main surface's user was last moved to by setRemoteView, or null while that
     * user is in mainSurface itself; onUserSubStreamAvailable uses it to send the main user's sub
     * stream to the right place.
     */
    private FHBaseSurface currentSubSurface = null;
    private FHBaseSurface fourthSurface;
    /**
     * Latest frame handed to sendFrame while local video is not muted.
     */
    protected FrameData pendingFrame;
    String errorTag = "FH_ERROR";
    /**
     * Reused frame holders for the big and sub streams, built once in initVideo; each send only
     * swaps in the data, width and height.
     */
    private TRTCCloudDef.TRTCVideoFrame videoFrame;
    private TRTCCloudDef.TRTCVideoFrame subVideoFrame;
    /**
     * True once custom sub-stream capture and its encoder have been turned on, so
     * sendSubStreamFrameByRtc does that setup once per session; initVideo and
     * enableSubStreamCapture reset it.
     */
    private boolean subStreamCapturing = false;
    /**
     * Set by muteLocalVideo; when true, sendFrame drops frames.
     */
    private boolean localVideoMuted = false;

    /**
     * Reads SDK credentials from the login JSON into TrtcConfig, but only for server versions 1 to
     * 280404; for 0, negative or 280405 and above, joinRoom fills them from the IM RTC params
     * instead.
     */
    @Override
    public void login(String ext, String info) {
        // Versions below 280400 use the flat LoginKey format: appkey is parsed to an int, and the
        // accid and token come from a single FHUInfo.
        if (FHCommonParams.getServerVersion() > 0 && FHCommonParams.getServerVersion() < 280400) {
            LoginKey loginKey = GsonUtil.fromJson(ext, LoginKey.class);
            if (loginKey != null) {
                try {
                    // A non-numeric appkey throws and is ignored, and so is a zero value, so any
                    // earlier TrtcConfig.logLevel stays in place.
                    int sdkappid = Integer.parseInt(loginKey.getAppkey());
                    if (sdkappid != 0) {
                        TrtcConfig.logLevel = sdkappid;
                    }
                } catch (Exception ignored) {
                }
            }
            FHUInfo accidInfo = GsonUtil.fromJson(info, FHUInfo.class);
            if (accidInfo != null) {
                TrtcConfig.appKey = accidInfo.getAccid();
                TrtcConfig.appSecret = accidInfo.getToken();
            }
        } else if (FHCommonParams.getServerVersion() > 0 && FHCommonParams.getServerVersion() < 280405) {
            try {
                FHTellerLoginKey loginKey = GsonUtil.fromJson(ext, FHTellerLoginKey.class);
                if (loginKey != null && loginKey.getRtcExt() != null) {
                    FHExtInfo rtcExt = null;
                    // In private IM mode the qq_in entry is preferred and TRTC is the fallback;
                    // otherwise TRTC is always used.
                    if (AlteVanParams.isIsPrivateIM()) {
                        if (loginKey.getRtcExt().getQq_in() != null) {
                            rtcExt = loginKey.getRtcExt().getQq_in();
                        } else {
                            rtcExt = loginKey.getRtcExt().getTRTC();
                        }
                    } else {
                        rtcExt = loginKey.getRtcExt().getTRTC();
                    }
                    // Nothing is written unless the chosen entry has an sdkappid; a non-numeric
                    // value throws and is swallowed by the outer catch.
                    if (rtcExt != null && !StringUtil.isEmpty(rtcExt.getSdkappid())) {
                        TrtcConfig.logLevel = Integer.parseInt(rtcExt.getSdkappid());
                        FHUInfo accidInfo = GsonUtil.fromJson(info, FHUInfo.class);
                        if (accidInfo != null && accidInfo.getAccids() != null) {
                            if (accidInfo.getAccids().getQq() != null || accidInfo.getAccids().getQq_in() != null) {
                                // Credentials come from qq_in only in private IM mode when qq_in
                                // is present; otherwise they come from qq.
                                if (AlteVanParams.isIsPrivateIM() && accidInfo.getAccids().getQq_in() != null) {
                                    TrtcConfig.appKey = accidInfo.getAccids().getQq_in().getAccid();
                                    TrtcConfig.appSecret = accidInfo.getAccids().getQq_in().getToken();
                                } else {
                                    TrtcConfig.appKey = accidInfo.getAccids().getQq().getAccid();
                                    TrtcConfig.appSecret = accidInfo.getAccids().getQq().getToken();
                                }
                            }

                        }
                    }

                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Only stores the four slots; views are created lazily when a user is bound to a slot.
     */
    @Override
    public void setSurfaceView(FHBaseSurface mainSurfaceView, FHBaseSurface localSurfaceView, FHBaseSurface ext1SurfaceView, FHBaseSurface ext2SurfaceView) {

        this.mainSurface = mainSurfaceView;
        this.thirdSurface = ext1SurfaceView;
        this.localSurface = localSurfaceView;
        this.fourthSurface = ext2SurfaceView;
    }

    @Override
    public void setSubSurfaceView(FHBaseSurface subSurfaceView) {
        this.subStreamSurface = subSurfaceView;
    }

    public void sendPreviewFrame(FrameData frameData) {
    }

    /**
     * Moves a remote user to another surface: both of the user's renders are stopped first so the
     * SDK does not keep drawing into the old views, then the user is bound to the new surface.
     */
    @Override
    public void setRemoteView(String uid, FHBaseSurface view) {
        if (trtcCloud == null || StringUtil.isEmpty(uid) || view == null) {
            return;
        }

        trtcCloud.stopRemoteView(uid);

        trtcCloud.stopRemoteSubStreamView(uid);

        // Moving the user back to mainSurface clears the redirect; any other surface becomes the
        // place where onUserSubStreamAvailable draws that user's sub stream.
        if (view.equals(mainSurface)) {
            currentSubSurface = null;
        } else {
            currentSubSurface = view;
        }
        // The new surface shows a sub view only if this uid's sub stream is being drawn in place,
        // as recorded in subStreamUid.
        if (!StringUtil.isEmpty(subStreamUid) && uid.equals(subStreamUid)) {
            view.showSub(true);
        } else {
            view.showSub(false);
        }
        bindRemoteView(uid, view);
    }

    /**
     * Attaches a remote user's main stream to a surface, reusing the surface's TXCloudVideoView or
     * creating one, so the surface's main and sub views must be TXCloudVideoView instances.
     */
    private void bindRemoteView(String uid, FHBaseSurface view) {
        if (view == null) {
            return;
        }
        if (trtcCloud == null) {
            return;
        }
        FHLog.addLog("initsurface:" + uid);

        view.setUid(uid);
        view.setVisibility(View.VISIBLE);
        TXCloudVideoView videoView;
        // Creating the view only when none exists avoids stacking another full-size video view on
        // each rebind.
        if (view.getMainView() == null) {
            videoView = createVideoView(view.getContext());
            view.addMainView(videoView);
        } else {

            videoView = (TXCloudVideoView) view.getMainView();
        }

        // FIT mode scales the picture to fit inside the view without cropping.
        trtcCloud.setRemoteViewFillMode(uid, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
        trtcCloud.startRemoteView(uid, videoView);

        // When the surface wants a sub view, a dedicated subStreamSurface takes priority; only
        // without one is the sub stream drawn into the surface's own sub view.
        if (view.isShowSub() && subStreamSurface != null) {
            subStreamSurface.setVisibility(View.VISIBLE);
            subStreamSurface.setUid(uid);
            if (subStreamSurface.getSubView() == null) {
                videoView = createVideoViewWithBackground(subStreamSurface.getContext());
                subStreamSurface.addSubView(videoView);
            } else {
                videoView = (TXCloudVideoView) subStreamSurface.getSubView();
            }

            trtcCloud.setRemoteSubStreamViewFillMode(uid, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
            trtcCloud.startRemoteSubStreamView(uid, videoView);
        } else {
            if (view.isShowSub()) {
                if (view.getSubView() == null) {
                    videoView = createVideoViewWithBackground(view.getContext());
                    view.addSubView(videoView);
                } else {
                    videoView = (TXCloudVideoView) view.getSubView();
                }
                trtcCloud.setRemoteSubStreamViewFillMode(uid, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
                trtcCloud.startRemoteSubStreamView(uid, videoView);
            }
        }


    }

    /**
     * Builds a TXCloudVideoView that fills its FrameLayout parent.
     */
    private static TXCloudVideoView createVideoView(Context context) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TXCloudVideoView videoView = new TXCloudVideoView(context);
        videoView.setLayoutParams(lp);
        return videoView;
    }

    /**
     * Same as createVideoView but on an opaque black background, which is used for sub-stream
     * views.
     */
    private static TXCloudVideoView createVideoViewWithBackground(Context context) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TXCloudVideoView videoView = new TXCloudVideoView(context);
        videoView.setBackgroundColor(0xFF000000);
        videoView.setLayoutParams(lp);
        return videoView;
    }

    /**
     * Shows or hides a remote user's sub stream. It expects mainSurface, localSurface and
     * thirdSurface to be set and initVideo to have run, because their uids and trtcCloud are used
     * without null checks.
     */
    @Override
    public void onUserSubStreamAvailable(String uid, boolean available) {
        if (StringUtil.isEmpty(uid)) {
            return;
        }
        FHBaseSurface curSurface = null;
        // Target surface: for the main user, currentSubSurface if setRemoteView moved them,
        // otherwise mainSurface; then localSurface, then thirdSurface, checked in that order.
        if (!StringUtil.isEmpty(mainSurface.getUid()) && mainSurface.getUid().equals(uid) && currentSubSurface != null) {
            curSurface = currentSubSurface;
        } else if (!StringUtil.isEmpty(mainSurface.getUid()) && mainSurface.getUid().equals(uid) && currentSubSurface == null) {
            curSurface = mainSurface;
        } else if (!StringUtil.isEmpty(localSurface.getUid()) && localSurface.getUid().equals(uid)) {
            curSurface = localSurface;
        } else if (!StringUtil.isEmpty(thirdSurface.getUid()) && thirdSurface.getUid().equals(uid)) {
            curSurface = thirdSurface;
        } else {
            // Uids in no known slot, including the fourth surface's user, are ignored.
            return;
        }


        if (available) {

            // With a dedicated subStreamSurface, the sub stream always goes there and curSurface
            // stays unchanged.
            if (subStreamSurface != null) {
                subStreamSurface.setVisibility(View.VISIBLE);
                subStreamSurface.setUid(uid);
                TXCloudVideoView subVideoView;
                if (subStreamSurface.getSubView() == null) {
                    subVideoView = createVideoViewWithBackground(subStreamSurface.getContext());
                    subStreamSurface.addSubView(subVideoView);
                } else {
                    subVideoView = (TXCloudVideoView) subStreamSurface.getSubView();
                }

                trtcCloud.setRemoteSubStreamViewFillMode(uid, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
                trtcCloud.startRemoteSubStreamView(uid, subVideoView);
            } else {
                // Without a dedicated surface the sub stream is drawn inside curSurface, and
                // subStreamUid records this so a later setRemoteView shows the sub view on the new
                // surface. For example, if uid "u1" is in mainSurface with no redirect,
                // mainSurface gets the sub view, subShown becomes true and subStreamUid becomes
                // "u1".
                if (uid.equals(mainSurface.getUid())) {
                    subShown = available;
                }

                subStreamUid = uid;
                TXCloudVideoView view;
                if (curSurface.getSubView() == null) {
                    view = createVideoViewWithBackground(curSurface.getContext());
                    curSurface.addSubView(view);
                } else {
                    view = (TXCloudVideoView) curSurface.getSubView();
                }

                curSurface.showSub(available);
                view.setVisibility(View.VISIBLE);
                trtcCloud.setRemoteSubStreamViewFillMode(uid, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
                trtcCloud.startRemoteSubStreamView(uid, view);
            }

        } else {
            // On removal the dedicated surface is hidden and the in-place sub view is turned off,
            // whichever path showed it.
            if (subStreamSurface != null) {
                subStreamSurface.setVisibility(View.GONE);
            }
            if (uid.equals(mainSurface.getUid())) {
                subShown = available;
            }


            // Clearing the uid keeps setRemoteView from reopening a sub view for this user.
            subStreamUid = "";
            curSurface.showSub(available);

            trtcCloud.stopRemoteSubStreamView(uid);
        }

    }

    /**
     * Sets up the shared TRTCCloud and must be called before joinRoom. It selects the public or
     * private environment, routes SDK events to the listener, enables custom big-stream capture,
     * sets the speaker route, the encoder and QoS, and reports success through the callback.
     */
    @Override
    public void initVideo(Context context, RtcEngine.RtcListener listener, FHBusiCallBack callBack) {
        this.localVideoMuted = false;
        this.context = context;
        this.listener = listener;
        subStreamCapturing = false;
        try {
            String envName = "default";
            // Private RTC is used only when it is enabled and an access public key is set; the env
            // string is then a JSON object with a "trtc_env" entry listing access IPs, host and
            // key, and otherwise the env is "default".
            if (AlteVanParams.isPrivateRtc() && FHCommonParams.getPrivateParams() != null && !StringUtil.isEmpty(FHCommonParams.getPrivateParams().getAccessPubKey())) {
                PrivateParam privateParam = FHCommonParams.getPrivateParams();
                JSONArray ips = new JSONArray();
                for (String ip : privateParam.getAccessIP()) {
                    ips.put(ip);
                }
                JSONObject trtcEnvObject = new JSONObject();
                JSONObject sub = new JSONObject();
                sub.put("access_ip", ips);
                sub.put("anycast_domain", "");
                sub.put("access_host", "" + privateParam.getAccessHost());
                sub.put("access_public_key", "" + privateParam.getAccessPubKey());
                trtcEnvObject.put("trtc_env", sub);
                envName = trtcEnvObject.toString();
                FHLog.addLog("私有RTC");
            } else {
                FHLog.addLog("公有RTC");
            }
            TXLiveBase.setGlobalEnv(envName);
        } catch (Exception e) {
            // Any failure while building the private env, such as a null IP list, falls back to
            // the public "default" env.
            FHLog.addLog("私有RTC出错" + e.toString());

            TXLiveBase.setGlobalEnv("default");
        }
        // The listener comes from the TrtcEventListener singleton, so SDK callbacks reach the
        // RtcListener passed to this call.
        trtcCloud = TRTCCloud.sharedInstance(context);
        trtcCloud.setListener(TrtcEventListener.getInstance(this.listener));
        TRTCCloud.setLogLevel(1);
        TRTCCloud.setConsoleEnabled(true);
        TRTCCloud.setLogCompressEnabled(false);
        // Custom capture on the big stream means the SDK opens no camera; video exists only
        // through sendFrameByRtc.
        trtcCloud.enableCustomVideoCapture(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, true);
        trtcCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER);
        TRTCCloudDef.TRTCVideoEncParam videoEncParam = createEncParam(AlteVanParams.getVideoQuality());
        trtcCloud.setVideoEncoderParam(videoEncParam);
        TRTCCloudDef.TRTCNetworkQosParam networkQosParam = new TRTCCloudDef.TRTCNetworkQosParam();
        // The QoS preference favours smooth playback over sharpness.
        networkQosParam.controlMode = 1;
        networkQosParam.preference = TRTCCloudDef.TRTC_VIDEO_QOS_PREFERENCE_SMOOTH;

        trtcCloud.setLocalViewMirror(0);
        trtcCloud.setNetworkQosParam(networkQosParam);
        //创建数据帧
        videoFrame = createVideoFrame();

        // Both frame holders are I420 byte arrays, so the data sent later must be I420 buffers of
        // the given size.
        subVideoFrame = createVideoFrame();
        AudioEffectHolder audioEffectHolder = AudioEffectHolder.getInstance();
        // Shares the engine's audio effect manager through AudioEffectHolder so music playback can
        // use it.
        audioEffectHolder.audioEffectManager = trtcCloud.getAudioEffectManager();
        onSuccessBack(callBack, "");
    }

    /**
     * Template frame: I420 pixels held in a byte array, with a timestamp of 0.
     */
    private static TRTCCloudDef.TRTCVideoFrame createVideoFrame() {
        TRTCCloudDef.TRTCVideoFrame videoFrame = new TRTCCloudDef.TRTCVideoFrame();
        videoFrame.pixelFormat = TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_I420;
        videoFrame.timestamp = 0;
        videoFrame.bufferType = TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_BYTE_ARRAY;
        return videoFrame;
    }

    /**
     * Builds 15 fps encoder settings from a quality level; the same mapping serves the big stream
     * and the sub stream.
     */
    private static TRTCCloudDef.TRTCVideoEncParam createEncParam(int videoQuality) {
        TRTCCloudDef.TRTCVideoEncParam videoEncParam = new TRTCCloudDef.TRTCVideoEncParam();
        videoEncParam.videoFps = 15;
        // quality level -> TRTC resolution code and bitrate
        switch (videoQuality) {
            // Only levels 3, 5, 7 and 10 set a resolution and bitrate; for example 7 gives
            // resolution code 112 and bitrate 1200, while any other level keeps the
            // TRTCVideoEncParam defaults.
            case 3:
                videoEncParam.videoResolution = 108;
                videoEncParam.videoBitrate = 800;
                break;
            case 5:
                videoEncParam.videoResolution = 110;
                videoEncParam.videoBitrate = 1000;
                break;
            case 7:
                videoEncParam.videoResolution = 112;
                videoEncParam.videoBitrate = 1200;
                break;
            case 10:
                videoEncParam.videoResolution = 114;
                videoEncParam.videoBitrate = 3000;
                break;

        }

        // Orientation follows the app setting, so a portrait device can still send landscape video
        // and the reverse.
        boolean isLandscape = AlteVanParams.isLandscapeVieo();

        if (isLandscape) {
            videoEncParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE;
        } else {
            videoEncParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
        }
        return videoEncParam;
    }

    /**
     * Rotates this user's sub-stream render; setRemoteRotationView below rotates the main render.
     */
    @Override
    public void setRemoteRotation(String uid, int rotation) {
        if (trtcCloud == null || StringUtil.isEmpty(uid)) {
            return;
        }

        trtcCloud.setRemoteSubStreamViewRotation(uid, rotation);
    }

    @Override
    public void setRemoteRotationView(String uid, int rotation) {
        if (trtcCloud == null || StringUtil.isEmpty(uid)) {
            return;
        }

        trtcCloud.setRemoteViewRotation(uid, rotation);
    }

    /**
     * Returns the AudioEffectHolder singleton, as the Token type.
     */
    public Token getAudioEffectManager() {
        return AudioEffectHolder.getInstance();
    }

    @Override
    public void config(Application application) {

    }

    @Override
    public void init(Application application) {

    }

    @Override
    public void initSDK() {

    }

    /**
     * No room is created on the SDK side; the callback gets "0" at once.
     */
    @Override
    public void createRoom(String roomid, FHBusiCallBack callBack) {
        onSuccessBack(callBack, "0");
    }

    /**
     * Callback helpers that skip a null callback, so callers may pass null.
     */
    public void onSuccessBack(FHBusiCallBack callBack, String msg) {
        if (callBack == null) {
            return;
        }
        callBack.onSuccess(msg);
    }

    public void onErrorBack(FHBusiCallBack callBack, String errMsg) {
        if (callBack == null) {
            return;
        }
        callBack.onError(errMsg);
    }

    /**
     * Enters a TRTC room with the credentials in TrtcConfig. The room id must parse as an int of 0
     * or more: "123" joins room 123, while "abc", "-5" or a value too big for an int become -1 and
     * are reported as errors.
     */
    @Override
    public void joinRoom(String roomid, FHBusiCallBack callBack) {

        if (trtcCloud == null) {
            onErrorBack(callBack, "视频模块未初始化");
            return;
        }
        int roomidInt = -1;
        try {
            roomidInt = Integer.parseInt(String.valueOf(roomid));
        } catch (Exception e) {

        }
        if (roomidInt < 0) {
            onErrorBack(callBack, "roomid不能为空");
            return;
        }

        // For server version 0 or less, or 280405 and above, credentials are read here from the IM
        // RTC params; private RTC reads the qq_in entry, otherwise qq.
        if (FHCommonParams.getServerVersion() <= 0 || FHCommonParams.getServerVersion() >= 280405) {
            try {
                FHIMRtcParams imRtcParams = AlteVanParams.getFhimRtcParams();
                // An exception at any step, such as a missing qq_in entry, a missing qq entry or a
                // non-numeric sdkappid, is swallowed and leaves earlier TrtcConfig values in
                // place.
                if (imRtcParams != null && imRtcParams.getRtcExt() != null && (imRtcParams.getRtcExt().getQq_in() != null || imRtcParams.getRtcExt().getQq() != null)) {
                    if (AlteVanParams.isPrivateRtc()) {
                        TrtcConfig.logLevel = Integer.parseInt(imRtcParams.getRtcExt().getQq_in().getSdkappid());
                        TrtcConfig.appKey = imRtcParams.getRtcExt().getQq_in().getAccid();
                        TrtcConfig.appSecret = imRtcParams.getRtcExt().getQq_in().getToken();
                    } else {
                        TrtcConfig.logLevel = Integer.parseInt(imRtcParams.getRtcExt().getQq().getSdkappid());
                        TrtcConfig.appKey = imRtcParams.getRtcExt().getQq().getAccid();
                        TrtcConfig.appSecret = imRtcParams.getRtcExt().getQq().getToken();
                    }
                }
            } catch (Exception ignored) {

            }
        }


        // Local audio starts before entering, so the microphone is live as soon as the room is
        // joined.
        trtcCloud.startLocalAudio();
        roomParams = new TRTCCloudDef.TRTCParams();
        // The TrtcConfig fields map to the SDK as logLevel to sdkAppId, appKey to userId and
        // appSecret to userSig.
        roomParams.sdkAppId = TrtcConfig.logLevel;
        roomParams.userId = TrtcConfig.appKey;
        roomParams.userSig = TrtcConfig.appSecret;
        roomParams.roomId = roomidInt;

        // The local uid is the same userId used for the room, so other code can find the local
        // user in the registry.
        RoomMemberRegistry.getInstance().localUid = TrtcConfig.appKey;


        // Encryption is on only when sec is 1 and the encrypt video type is exactly "1"; the
        // native listener handle is placed into the experimental API JSON as a number.
        if (FHCommonParams.getSec() == 1 && FHCommonParams.getEncryptVideoType().equals("1")) {
            FHLog.addLog("音视频加密");
            trtcCloud.callExperimentalAPI(String.format(Locale.ENGLISH, "{\"api\":\"setEncodedDataProcessingListener\",\"params\":{\"listener\":%d}}", FHEncryptUtil.nativeGetEncodedDataListener()));
        }

        trtcCloud.enterRoom(roomParams, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
        if (localSurface != null) {
            localSurface.setUid("" + RoomMemberRegistry.getInstance().localUid);
        }
        // Success is reported as soon as enterRoom has been requested, not when the room has been
        // entered.
        onSuccessBack(callBack, "");
    }

    /**
     * Leaves the room, clears the uids of the main, third, sub-stream and fourth surfaces, and
     * destroys the shared engine, so initVideo must run again before the next joinRoom.
     */
    @Override
    public void leaveRoom(FHBusiCallBack callBack) {
        if (trtcCloud == null) {
            return;
        }

        trtcCloud.exitRoom();
        trtcCloud.startLocalAudio();

        if (mainSurface != null) {
            mainSurface.setUid("");
        }


        if (thirdSurface != null) {
            thirdSurface.setUid("");
        }
        if (subStreamSurface != null) {
            subStreamSurface.setUid("");
        }
        if (fourthSurface != null) {
            fourthSurface.setUid("");
        }
        // With trtcCloud null, later calls on this manager return early until initVideo runs
        // again.
        trtcCloud = null;
        TRTCCloud.destroySharedInstance();
        onSuccessBack(callBack, "");
    }

    /**
     * Passes the key and type to the native encoder used by the encrypted-data listener set in
     * joinRoom.
     */
    @Override
    public void setVideoKey(String key, int type) {
        FHEncryptUtil.nativeSetKey(key, type);
    }

    @Override
    public void setNetworkProxy(FHNetworkProxy networkProxy) {

    }

    /**
     * Tears down all state: it resets the audio effect holder and event-listener singletons, exits
     * the room, drops the surfaces and frame holders, destroys the SDK instance and clears the
     * manager singleton.
     */
    @Override
    public void release() {
        // currentMusicId is set to -1 before stopPlayMusic, so that call receives -1.
        AudioEffectHolder audioEffectHolder = AudioEffectHolder.getInstance();
        audioEffectHolder.currentMusicId = -1;
        if (audioEffectHolder.audioEffectManager != null && audioEffectHolder.audioEffectManager != null) {
            //停止播放
            audioEffectHolder.audioEffectManager.stopPlayMusic(audioEffectHolder.currentMusicId);

        }
        audioEffectHolder.audioEffectManager=null;
        AudioEffectHolder.instance = null;
        // Detaches the callback before dropping the singleton so a pending event cannot reach the
        // old listener.
        TrtcEventListener.getInstance(listener).callback = null;
        TrtcEventListener.instance = null;
        listener=null;
        // The engine may already be null after leaveRoom, so room and audio calls are skipped
        // then.
        if(trtcCloud!=null){
            trtcCloud.stopLocalAudio();
            trtcCloud.exitRoom();
            trtcCloud.setListener(null);
        }

        if (localSurface != null) {
            localSurface.removeAllViews();
        }
        mainSurface = null;
        thirdSurface=null;
        fourthSurface=null;

        localSurface = null;
        videoFrame = null;
        subStreamCapturing = false;
        subVideoFrame = null;
        trtcCloud=null;
        TRTCCloud.destroySharedInstance();
        // The next getInstance call builds a fresh manager, which needs setSurfaceView and
        // initVideo again.
        instance = null;
    }

    public void uptLocalView(FHBaseSurface newLocalView) {

    }

    @Override
    public void getLoginToken(FHBusiCallBack callBack) {
        if (callBack != null) {
            callBack.onSuccess("");
        }
    }

    /**
     * Keeps the frame in pendingFrame unless local video is muted.
     */
    public void sendFrame(FrameData frameData) {
        if (localVideoMuted) {
            return;
        }
        pendingFrame = frameData;
    }

    /**
     * Sends one raw I420 frame on the big stream through the reused videoFrame; it does nothing
     * before initVideo, after release or for null data.
     */
    @Override
    public void sendFrameByRtc(byte[] data, int width, int height, String timeStampString) {
        if (videoFrame == null || trtcCloud == null) {
            return;
        }
        if (data == null) {
            return;
        }
        // Only the buffer and size change per frame; format, buffer type and timestamp stay as
        // createVideoFrame set them.
        videoFrame.data = data;
        videoFrame.width = width;
        videoFrame.height = height;
        trtcCloud.sendCustomVideoData(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, videoFrame);

    }

    /**
     * Sends one I420 frame on the sub stream; it does nothing before initVideo or for null data.
     */
    @Override
    public void sendSubStreamFrameByRtc(byte[] data, int width, int height, String timeStampString) {
        if (subVideoFrame == null || trtcCloud == null) {
            return;
        }
        if (data == null) {
            return;
        }

        // The first frame after a reset turns on sub-stream capture and its encoder, using the
        // configured sub-stream level as the quality input to createEncParam.
        if (AlteVanParams.isSubStreamAvailable() && !subStreamCapturing) {
            subStreamCapturing = true;
            trtcCloud.enableCustomVideoCapture(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB, true);
            TRTCCloudDef.TRTCVideoEncParam videoEncParam = createEncParam(AlteVanParams.getSubStreamResolution());
            trtcCloud.setSubStreamEncoderParam(videoEncParam);
        }
        subVideoFrame.data = data;
        subVideoFrame.width = width;
        subVideoFrame.height = height;
        trtcCloud.sendCustomVideoData(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB, subVideoFrame);

    }

    /**
     * Turns custom sub-stream capture off and clears subStreamCapturing, so the next sub-stream
     * frame sets capture and the encoder up again.
     */
    @Override
    public void enableSubStreamCapture() {
        subStreamCapturing=false;
        if(trtcCloud==null){
            return;
        }
        trtcCloud.enableCustomVideoCapture(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB, false);

    }

    /**
     * Runs the SDK speed test with the same three TrtcConfig values used to enter a room.
     */
    public void startSpeedTest() {
        if(trtcCloud==null){
            return;
        }
        trtcCloud.startSpeedTest(TrtcConfig.logLevel, TrtcConfig.appKey, TrtcConfig.appSecret);
    }

    public void stopSpeedTest() {
        if(trtcCloud==null){
            return;
        }
        trtcCloud.stopSpeedTest();
    }

    /**
     * Records audio and video to the given path; it needs initVideo to have run, because trtcCloud
     * is used without a null check. An interval of -1 asks for no progress callbacks.
     */
    @Override
    public void startLocalRecording(String path) {
        TRTCCloudDef.TRTCLocalRecordingParams params = new TRTCCloudDef.TRTCLocalRecordingParams();
        params.filePath = path;
        params.recordType = TRTCCloudDef.TRTC_RECORD_TYPE_BOTH;
        params.interval = -1;
        trtcCloud.startLocalRecording(params);
    }

    /**
     * Also needs a live trtcCloud.
     */
    @Override
    public void stopLocalRecording() {
        trtcCloud.stopLocalRecording();
    }


    /**
     * Binds a newly joined remote member to a surface chosen from the local and remote member
     * types, then notifies the listener through onStreamStop with the member's uid.
     */
    @Override
    public void onUserJoin(ChatMemberInfo chatMemberInfo) {
        if(chatMemberInfo==null||StringUtil.isEmpty(chatMemberInfo.getAccid())){
            return;
        }



        FHLog.addLog("onUserJoin"+chatMemberInfo.getAccid());
        // Role pairs local 1 with remote 2, local 2 with remote 1, and local 3 with remote 2 may
        // take the main surface; every other pair can only take the third surface.
        if ((FHCommonParams.getMemberType() == 1 && chatMemberInfo.getMemberType() == 2) || (FHCommonParams.getMemberType() == 2 && chatMemberInfo.getMemberType() == 1) ||( FHCommonParams.getMemberType()==3&&chatMemberInfo.getMemberType()==2)) {
            // A slot is taken if it is empty or already holds this uid, which makes a repeated
            // join rebind rather than skip; if both slots are held by others, no view is bound.
            if (mainSurface != null && (StringUtil.isEmpty(mainSurface.getUid()) || chatMemberInfo.getAccid().equals(mainSurface.getUid()))) {

                trtcCloud.startLocalAudio();
                RoomMemberRegistry.getInstance().mainUid = chatMemberInfo.getAccid();
                bindRemoteView(chatMemberInfo.getAccid(), mainSurface);
            } else if (thirdSurface != null && (StringUtil.isEmpty(thirdSurface.getUid()) || chatMemberInfo.getAccid().equals(thirdSurface.getUid()))) {
                RoomMemberRegistry.getInstance().thirdUid = chatMemberInfo.getAccid();
                bindRemoteView(chatMemberInfo.getAccid(), thirdSurface);
            }
        } else {
            // Other member pairs go only to the third surface, and are not bound if it holds
            // someone else.
            if (thirdSurface != null && (StringUtil.isEmpty(thirdSurface.getUid()) || chatMemberInfo.getAccid().equals(thirdSurface.getUid()))) {
                RoomMemberRegistry.getInstance().thirdUid = chatMemberInfo.getAccid();

                bindRemoteView(chatMemberInfo.getAccid(), thirdSurface);
            }
        }

        if(listener!=null){
            listener.onStreamStop(chatMemberInfo.getAccid());
        }

    }

    /**
     * Clears every slot that holds the leaving uid, resetting its sub view and the matching
     * registry entry so the slot is empty for the next onUserJoin.
     */
    @Override
    public void onUserLeave(String uid) {
        if (StringUtil.isEmpty(uid)) {
            return;
        }
        FHLog.addLog("onUserLeave" + uid);
        if (trtcCloud == null) {
            return;
        }
        // Only the main render is stopped by this call; the sub-stream render is not stopped here.
        trtcCloud.stopRemoteView(uid);
        // Each slot is checked on its own, so a uid held by more than one slot is cleared from all
        // of them.
        if (thirdSurface != null && !StringUtil.isEmpty(thirdSurface.getUid()) && uid.equals(thirdSurface.getUid())) {
            thirdSurface.showSub(false);
            thirdSurface.setUid("");
            RoomMemberRegistry.getInstance().thirdUid = "";
        }
        if (fourthSurface != null && !StringUtil.isEmpty(fourthSurface.getUid()) && uid.equals(fourthSurface.getUid())) {
            fourthSurface.showSub(false);
            fourthSurface.setUid("");
            RoomMemberRegistry.getInstance().fourthUid = "";
        }

        if (mainSurface != null && !StringUtil.isEmpty(mainSurface.getUid()) && uid.equals(mainSurface.getUid())) {
            mainSurface.showSub(false);
            mainSurface.setUid("");
            RoomMemberRegistry.getInstance().mainUid = "";
        }
        if (subStreamSurface != null && !StringUtil.isEmpty(subStreamSurface.getUid()) && uid.equals(subStreamSurface.getUid())) {
            subStreamSurface.setVisibility(View.GONE);
            subStreamSurface.showSub(false);
            subStreamSurface.setUid("");
        }
    }

    /**
     * Only records the flag that sendFrame checks; nothing is sent to the SDK, and the call is
     * ignored before initVideo.
     */
    @Override
    public void muteLocalVideo(boolean mute) {
        if (trtcCloud == null) {
            return;
        }
        localVideoMuted = mute;
    }

    public void muteAllRemoteVideo(boolean mute) {
        if (trtcCloud == null) {
            return;
        }
        trtcCloud.muteAllRemoteVideoStreams(mute);
    }

    public void muteRemoteVideo(String uid, boolean mute) {
        if (trtcCloud == null) {
            return;
        }
        trtcCloud.muteRemoteVideoStream(uid, mute);
    }

    /**
     * Muting stops microphone capture entirely, and unmuting starts it again.
     */
    @Override
    public void muteLocalAudio(boolean mute) {
        if (trtcCloud == null) {
            return;
        }
        if (mute) {
            trtcCloud.stopLocalAudio();
        } else {
            trtcCloud.startLocalAudio();
        }
    }

    @Override
    public void muteAllRemoteAudio(boolean mute) {
        if (trtcCloud == null) {
            return;
        }
        trtcCloud.muteAllRemoteAudio(mute);
    }

    @Override
    public void muteRemoteAudio(String uid, boolean mute) {
        if (trtcCloud == null) {
            return;
        }
        FHLog.addLog("muteRemoteaudio:" + uid + "   mute:" + mute);
        trtcCloud.muteRemoteAudio(uid, mute);
    }

    /**
     * Takes a snapshot of the big stream for the user in the "Main" or "Third" slot and saves it
     * as a JPEG; any other type, or an empty slot, reports an error at once.
     */
    @Override
    public void takeSnap(String type, FHBusiCallBack callback) {
        if (trtcCloud == null) {
            return;
        }
        String takeUid;
        // The "Main" branch reads mainSurface without a null check, so setSurfaceView must have
        // run first.
        if (type.equals("Main") && !StringUtil.isEmpty(mainSurface.getUid())) {
            takeUid = mainSurface.getUid();
        } else if (type.equals("Third") && thirdSurface != null && !StringUtil.isEmpty(thirdSurface.getUid())) {
            takeUid = thirdSurface.getUid();
        } else {
            if (callback != null) {
                callback.onError("截图出错");
            }
            return;
        }
        // The snapshot completes asynchronously, so the callback fires later from the SDK's
        // listener.
        trtcCloud.snapshotVideo(takeUid, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, new TRTCCloudListener.TRTCSnapshotListener() {
            @Override
            public void onSnapshotComplete(Bitmap bitmap) {
                // A null bitmap returns without calling the callback, so the caller hears neither
                // success nor error.
                if (bitmap == null) {
                    return;
                }
                // The file name is the current epoch milliseconds in the app image folder, so
                // snapshots taken in the same millisecond share a name.
                String fileName = FHFileDirUtil.getImg(FHLog.getmContext()) + "/" + new Date().getTime() + ".jpg";
                saveBitmap(bitmap, fileName);
                if (callback != null) {
                    callback.onSuccess(fileName);
                }
            }
        });
    }


}
