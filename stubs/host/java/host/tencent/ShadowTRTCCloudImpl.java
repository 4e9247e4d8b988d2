package host.tencent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stands in for the TRTC engine (TRTCCloudImpl), its device and network part: entering a room
 * asks the local server (/vc/rtc/enter, which checks the app id, user and signature) and reports
 * onEnterRoom; the other users in the room (polled from /vc/rtc/members) are reported entering
 * with their audio, video and first frame, and leaving. Custom video frames, remote views, audio
 * mutes, the experimental API calls and local recordings are kept for what asks after them
 * (current()); a recording writes its file.
 */
@Implements(className = "com.tencent.liteav.trtc.TRTCCloudImpl", isInAndroidSdk = false)
public class ShadowTRTCCloudImpl {
    private static volatile ShadowTRTCCloudImpl current;

    private volatile TRTCCloudListener listener;
    private volatile String roomId;
    private volatile String userId;
    private volatile Thread poller;
    private final Set<String> remoteUsers = new LinkedHashSet<>();
    private final Map<Integer, TRTCCloudDef.TRTCVideoFrame> lastFrames = new HashMap<>();
    private final Map<Integer, Integer> frameCounts = new HashMap<>();
    private final Map<String, TXCloudVideoView> remoteViews = new LinkedHashMap<>();
    private final Map<String, TXCloudVideoView> remoteSubViews = new LinkedHashMap<>();
    private final Set<String> mutedRemoteAudio = new LinkedHashSet<>();
    private boolean allRemoteAudioMuted;
    private boolean localAudio;
    private String experimentalApi = "";
    private String recordingPath;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void __constructor__(Context context, boolean shared) {
        current = this;
    }

    /**
     * The engine made last.
     */
    public static ShadowTRTCCloudImpl current() {
        return current;
    }

    @Resetter
    public static void reset() {
        if (current != null) {
            current.stopPolling();
        }
        current = null;
    }

    @Implementation
    protected void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("sdkappid", String.valueOf(params.sdkAppId));
        form.put("roomid", String.valueOf(params.roomId));
        form.put("userid", params.userId);
        form.put("usersig", params.userSig);
        final JSONObject reply = Net.post("/vc/rtc/enter", form, 5000);
        if (!Net.ok(reply)) {
            final String message = reply.optString("errMsg");
            Net.onMain(new Runnable() {
                @Override
                public void run() {
                    TRTCCloudListener target = listener;
                    if (target != null) {
                        target.onError(-3319, message, null);
                        target.onEnterRoom(-3319);
                    }
                }
            });
            return;
        }
        roomId = String.valueOf(params.roomId);
        userId = params.userId;
        final long elapsed = Math.max(1, reply.optLong("elapsed", 1));
        Net.onMain(new Runnable() {
            @Override
            public void run() {
                TRTCCloudListener target = listener;
                if (target != null) {
                    target.onEnterRoom(elapsed);
                }
            }
        });
        startPolling();
    }

    @Implementation
    protected void exitRoom() {
        stopPolling();
        if (roomId != null) {
            Map<String, String> form = new LinkedHashMap<>();
            form.put("roomid", roomId);
            form.put("userid", userId);
            Net.post("/vc/rtc/exit", form, 5000);
            roomId = null;
            synchronized (remoteUsers) {
                remoteUsers.clear();
            }
            Net.onMain(new Runnable() {
                @Override
                public void run() {
                    TRTCCloudListener target = listener;
                    if (target != null) {
                        target.onExitRoom(0);
                    }
                }
            });
        }
    }

    private void startPolling() {
        stopPolling();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (poller == Thread.currentThread()) {
                    Map<String, String> form = new LinkedHashMap<>();
                    form.put("roomid", String.valueOf(roomId));
                    form.put("userid", String.valueOf(userId));
                    JSONObject reply = Net.post("/vc/rtc/members", form, 5000);
                    JSONArray members = reply.optJSONArray("members");
                    if (Net.ok(reply) && members != null && poller == Thread.currentThread()) {
                        Set<String> now = new LinkedHashSet<>();
                        for (int i = 0; i < members.length(); i++) {
                            now.add(members.optString(i));
                        }
                        now.remove(userId);
                        update(now);
                    }
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "RtcRoom-" + roomId);
        thread.setDaemon(true);
        poller = thread;
        thread.start();
    }

    private void stopPolling() {
        poller = null;
    }

    private void update(Set<String> now) {
        synchronized (remoteUsers) {
            for (final String user : now) {
                if (remoteUsers.add(user)) {
                    Net.onMain(new Runnable() {
                        @Override
                        public void run() {
                            TRTCCloudListener target = listener;
                            if (target != null) {
                                target.onUserEnter(user);
                                target.onUserAudioAvailable(user, true);
                                target.onUserVideoAvailable(user, true);
                                // Always reports 640x360 here, whatever frames the remote user
                                // sends; TRTC reports the real size of the first frame.
                                target.onFirstVideoFrame(user, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, 640, 360);
                            }
                        }
                    });
                }
            }
            for (final String user : new LinkedHashSet<>(remoteUsers)) {
                if (!now.contains(user)) {
                    remoteUsers.remove(user);
                    Net.onMain(new Runnable() {
                        @Override
                        public void run() {
                            TRTCCloudListener target = listener;
                            if (target != null) {
                                target.onUserExit(user, 0);
                            }
                        }
                    });
                }
            }
        }
    }

    @Implementation
    protected void sendCustomVideoData(int streamType, TRTCCloudDef.TRTCVideoFrame frame) {
        synchronized (lastFrames) {
            TRTCCloudDef.TRTCVideoFrame copy = new TRTCCloudDef.TRTCVideoFrame();
            copy.data = frame.data == null ? null : frame.data.clone();
            copy.width = frame.width;
            copy.height = frame.height;
            copy.pixelFormat = frame.pixelFormat;
            lastFrames.put(streamType, copy);
            Integer count = frameCounts.get(streamType);
            frameCounts.put(streamType, count == null ? 1 : count + 1);
        }
    }

    /**
     * The last custom frame sent on the stream type (null when none).
     */
    public TRTCCloudDef.TRTCVideoFrame lastFrame(int streamType) {
        synchronized (lastFrames) {
            return lastFrames.get(streamType);
        }
    }

    public int frameCount(int streamType) {
        synchronized (lastFrames) {
            Integer count = frameCounts.get(streamType);
            return count == null ? 0 : count;
        }
    }

    public String roomId() {
        return roomId;
    }

    public String userId() {
        return userId;
    }

    @Implementation
    protected void startRemoteView(String uid, TXCloudVideoView view) {
        remoteViews.put(uid, view);
    }

    @Implementation
    protected void stopRemoteView(String uid) {
        remoteViews.remove(uid);
    }

    @Implementation
    protected void startRemoteSubStreamView(String uid, TXCloudVideoView view) {
        remoteSubViews.put(uid, view);
    }

    @Implementation
    protected void stopRemoteSubStreamView(String uid) {
        remoteSubViews.remove(uid);
    }

    /**
     * The view a remote user's video is shown in (null when it is not shown).
     */
    public TXCloudVideoView remoteView(String uid) {
        return remoteViews.get(uid);
    }

    @Implementation
    protected void startLocalAudio() {
        localAudio = true;
    }

    @Implementation
    protected void startLocalAudio(int quality) {
        localAudio = true;
    }

    @Implementation
    protected void stopLocalAudio() {
        localAudio = false;
    }

    public boolean localAudio() {
        return localAudio;
    }

    @Implementation
    protected void muteRemoteAudio(String uid, boolean mute) {
        if (mute) {
            mutedRemoteAudio.add(uid);
        } else {
            mutedRemoteAudio.remove(uid);
        }
    }

    @Implementation
    protected void muteAllRemoteAudio(boolean mute) {
        allRemoteAudioMuted = mute;
    }

    public boolean remoteAudioMuted(String uid) {
        return allRemoteAudioMuted || mutedRemoteAudio.contains(uid);
    }

    @Implementation
    protected String callExperimentalAPI(String json) {
        experimentalApi = json;
        return "";
    }

    /**
     * The last experimental API call (JSON).
     */
    public String experimentalApi() {
        return experimentalApi;
    }

    /**
     * A remote user's picture: there is no remote video here, so it is a plain grey picture of the
     * size the room reports for remote videos.
     */
    @Implementation
    protected void snapshotVideo(final String uid, int streamType, final TRTCCloudListener.TRTCSnapshotListener snapshotListener) {
        Net.onMain(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                if (remoteUsers.contains(uid)) {
                    bitmap = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.GRAY);
                }
                snapshotListener.onSnapshotComplete(bitmap);
            }
        });
    }

    /**
     * Starts a recording: the file is made at once, as the engine does when it starts writing.
     */
    @Implementation
    protected void startLocalRecording(TRTCCloudDef.TRTCLocalRecordingParams params) {
        recordingPath = params.filePath;
        try {
            File file = new File(params.filePath);
            file.getParentFile().mkdirs();
            file.createNewFile();
        } catch (Exception e) {
            recordingPath = null;
        }
    }

    @Implementation
    protected void stopLocalRecording() {
        recordingPath = null;
    }

    public String recordingPath() {
        return recordingPath;
    }

    @Implementation
    protected TXAudioEffectManager getAudioEffectManager() {
        return null;
    }

    @Implementation
    protected void enableCustomVideoCapture(int streamType, boolean enable) {
    }

    /**
     * Audio routing, encoder, QoS, mirror, fill mode and rotation settings are ignored here. TRTC
     * applies them to its capture, encoding and rendering.
     */
    @Implementation
    protected void setAudioRoute(int route) {
    }

    @Implementation
    protected void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
    }

    @Implementation
    protected void setSubStreamEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
    }

    @Implementation
    protected void setLocalViewMirror(int mirror) {
    }

    @Implementation
    protected void setNetworkQosParam(TRTCCloudDef.TRTCNetworkQosParam param) {
    }

    @Implementation
    protected void setRemoteViewFillMode(String uid, int mode) {
    }

    @Implementation
    protected void setRemoteSubStreamViewFillMode(String uid, int mode) {
    }

    @Implementation
    protected void setRemoteViewRotation(String uid, int rotation) {
    }

    @Implementation
    protected void setRemoteSubStreamViewRotation(String uid, int rotation) {
    }

    /**
     * Video mutes are not kept, unlike audio mutes. TRTC stops pulling the muted streams.
     */
    @Implementation
    protected void muteAllRemoteVideoStreams(boolean mute) {
    }

    @Implementation
    protected void muteRemoteVideoStream(String uid, boolean mute) {
    }

    /**
     * Ignored in this stub, unlike TRTC, which tests the network and reports the results through
     * onSpeedTest.
     */
    @Implementation
    protected void startSpeedTest(int sdkAppId, String userId, String userSig) {
    }

    @Implementation
    protected void stopSpeedTest() {
    }
}
