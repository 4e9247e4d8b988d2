/*
 * Adapts the bank SDK's FHClient interface onto the FHLiveClient singleton, and most methods
 * simply forward their arguments to one FHLiveClient call. Features without a dedicated
 * FHLiveClient method are sent through callExperimentalAPI as an FHPrivApiInfo that carries an
 * action name, optional FHPrivApiParams and an optional callback. A few UI actions are not sent to
 * the client at all; they are posted as tagged UI events through FHPEEvent for a subscriber to
 * carry out. init wires tellerListener into FHTellerBack, the same object RoomEventHandler feeds
 * with addVideoEvent, so teller call events come back here and are re-posted on EventBus.
 */
package com.altevan.bank.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.altevan.FHLiveClient;
import com.altevan.FHLiveSessionParams;
import com.altevan.adviser.FHTellerParams;
import com.altevan.adviser.impl.AdviserApi;
import com.altevan.adviser.impl.bean.FHTellerBack;
import com.altevan.adviser.impl.bean.LiveState;
import com.altevan.adviser.tool.FHTellerLisenter;
import com.altevan.bank.FHBankCallBack;
import com.altevan.bank.FHSurfaceView;
import com.altevan.bank.MResource;
import com.altevan.bank.operator.FHClient;
import com.altevan.bean.FHPrivApiInfo;
import com.altevan.bean.FHPrivApiParams;
import com.altevan.bean.UiEvent;
import com.altevan.fhcommon.FHBaseSurface;
import com.altevan.fhcommon.FHBusiCallBack;
import com.altevan.fhcommon.bean.FHLog;
import com.altevan.fhcommon.utils.FHPEEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * SDK实现类
 */
public class BankClientImpl extends FHClient {
    /**
     * The single adapter instance, created lazily by getInstance and cleared by release.
     */
    private static BankClientImpl instance = null;


    /**
     * Double-checked creation: the outer null test skips the lock once an instance exists, and the
     * inner test stops two threads that both saw null from each building an instance.
     */
    public static BankClientImpl getInstance() {
        if (instance == null) {
            synchronized (BankClientImpl.class) {
                if (instance == null) {
                    instance = new BankClientImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Receives teller events once init has registered it with FHTellerBack; it has no effect
     * before then.
     */
    private FHTellerLisenter tellerListener = new FHTellerLisenter() {
        @Override
        public void onEvent(final String leaveType, final String uid) {
            // Only the network-status type is handled, and the uid text is forwarded unchanged as
            // the event value; other types are ignored, and a null leaveType would throw
            // NullPointerException from the string switch.
            switch (leaveType) {
                case "INTERACT_EVENT_NETWORK_STATUS":
                    if (uid.equals("true")) {
                        FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_NETWORK_STATUS", uid);
                    } else {
                        FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_NETWORK_STATUS", uid);
                    }
                    break;
            }
        }

        @Override
        public void onCallEvent(String type, String data) {
            FHTellerParams.addLog("FHTellerLisenter#onCallEvent   type:" + type + "   data:" + data);
            // The type is prefixed to form the UiEvent tag, so type "3" with data "x" is posted as
            // tag "appEvent_3" carrying "x".
            EventBus.getDefault().post(new UiEvent(data, "appEvent_" + String.valueOf(type)));
        }
    };

    private boolean enabled = true;
    private final AdviserApi memberApi = new AdviserApi();
    private LiveState session = LiveState.getInstance();


    /**
     * Private so that getInstance is the only way to obtain the adapter.
     */
    private BankClientImpl() {
    }


    @Override
    public void setPackageName(String packageName) {
        MResource.setPackageName(packageName);
    }

    @Override
    public void init(Application application, String appid) {
        // Same as the three-argument init with an empty app key.
        init(application, appid, "");
    }

    @Override
    public void init(Application application, String appid, String appKey) {
        // Registers the teller listener, then initializes the live client with the app id and key.
        FHTellerBack.getInstance().setLisenter(tellerListener);
        FHLiveClient.getInstance().init(application, appid, appKey);
    }

    @Override
    public void configZegoServerAddress(String address) {
    }

    @Override
    public void configZegoIntranet(boolean intranet) {

    }

    @Override
    public void login(String account, int memberType, String token, FHBusiCallBack cb) {
        FHLiveClient.getInstance().login(account, memberType, token, cb);
    }

    @Override
    public void logout(String loginAccid) {
        FHLiveClient.getInstance().logout(null);
    }

    @Override
    public void call(String sessionId, int serviceType, int mediaType, String custAccid, String busiAccid, final FHBusiCallBack back) {
        FHLiveClient.getInstance().call(null, sessionId, serviceType, mediaType, custAccid, busiAccid, back);
    }

    @Override
    public void hangUp(final FHBusiCallBack cb) {
        FHLiveClient.getInstance().cancelCall(cb);
    }

    @Override
    public void leave(final FHBusiCallBack cb) {
        FHLiveClient.getInstance().closeSession(cb);
    }

    @Override
    public void startShareScreen(int requestCode, Intent data) {
        FHLiveClient.getInstance().startScreen(requestCode, data);
    }

    @Override
    public void stopShareScreen() {
        FHLiveClient.getInstance().stopScreen();
    }

    @Override
    public void uptCameraParentVidew(View view) {
        FHLiveClient.getInstance().uptCameraParentVidew(view);
    }

    @Override
    public void switchMediaType(String mediaType) {

        // A null mediaType throws NullPointerException. "video" starts the camera, "audio" stops
        // it so only audio is sent, "screen" only prepares screen sharing, and any other value
        // does nothing.
        if (mediaType.equals("video")) {
            FHLiveClient.getInstance().startCamera();
        } else if (mediaType.equals("audio")) {
            FHLiveClient.getInstance().stopCamera();
        } else if (mediaType.equals("screen")) {
            FHLiveClient.getInstance().prepareScreen();
        }
    }

    @Override
    public void switchCamera() {
        // Logged as a user action and handed to the UI layer as an event instead of being called
        // on FHLiveClient.
        logUserAction("switchCamera");
        FHPEEvent.postUi("FHLiveMettingParamsswitchCamera", "");
    }

    @Override
    public int getCameraId() {
        return FHLiveClient.getInstance().getCameraType();
    }

    @Override
    public void setMute(boolean isMute) {
        FHLiveClient.getInstance().muteLocalAudio(isMute);
    }

    @Override
    public void sendTextMessage(String text) {
        FHLiveClient.getInstance().sendTextMsg(text, null);
    }

    @Override
    public void writeLog(String log) {
        FHLog.addLog(log);
    }

    @Override
    public void configVideoResolution(int resolution) {
        FHLiveClient.getInstance().setVideoResolution(resolution);
    }

    @Override
    public void rotationSubStream(boolean rotate) {
        FHLiveClient.getInstance().rotateSubStream(rotate);
    }


    @Override
    public void rotationSubStream(String subStreamName, boolean rotate) {
        FHLiveClient.getInstance().rotationSubStream(subStreamName, rotate);
    }

    @Override
    public void pauseLocalVideoStream(boolean pause) {
        FHLiveClient.getInstance().pauseLocalVideo(pause);
    }

    /**
     * 设置语言
     */
    @Override
    public void setLanguage(Context context, String lang) {
        // Language and context travel together in one params object under the "setLanguage"
        // action, with no callback, so no result is reported.
        FHPrivApiParams params = new FHPrivApiParams();
        params.setLanaguage(lang);
        params.setContext(context);
        FHLiveClient.getInstance().callExperimentalAPI(new FHPrivApiInfo("setLanguage", params, null));
    }

    @Override
    public void uptSysLanguage(String lang) {
    }

    @Override
    public void openDebugLog(boolean open) {
        FHLiveClient.getInstance().openDebugLog(open);
    }

    @Override
    public String getVersion() {
        return FHLiveClient.getInstance().getVersion();
    }

    @Override
    public String getSessionId() {
        return FHLiveClient.getInstance().getSessionId();
    }

    @Override
    public void leaveRoom(final FHBusiCallBack cb) {
        // Unlike leave, which calls closeSession, this sends the experimental "leaveRoom" action
        // and reports through cb.
        FHLiveClient.getInstance().callExperimentalAPI(new FHPrivApiInfo("leaveRoom", null, cb));
    }

    @Override
    public void getCoordinate(final FHBusiCallBack cb) {
        FHLiveClient.getInstance().callExperimentalAPI(new FHPrivApiInfo("getCoordinate", null, cb));
    }

    @Override
    public void startVideo(final FHBusiCallBack cb) {
        // Starts the session on whatever activity LiveState holds at the time of the call.
        FHLiveClient.getInstance().startSession(LiveState.getInstance().activity, cb);
    }

    @Override
    public void restartVideo(final FHBusiCallBack cb) {
        FHLiveClient.getInstance().callExperimentalAPI(new FHPrivApiInfo("restart_video", null, cb));
    }

    @Override
    public void changeSurface(FHBaseSurface fhBaseSurface) {
        logUserAction("changeSurface");
        // Posts the surface as the new remote main view through a UI event; changeRemoteSurface
        // instead calls the client directly for a given uid.
        FHPEEvent.postUi("FHLiveMettingParamssetRemoteMainView", fhBaseSurface);
    }

    @Override
    public void changeRemoteSurface(FHBaseSurface view, String uid) {
        FHLiveClient.getInstance().changeSurface(view, uid);
    }

    @Override
    public void release() {
        // The instance is cleared before resources are released, so a later getInstance builds a
        // new adapter whose listener is only registered once init runs again.
        instance = null;
        FHLiveClient.getInstance().releaseResources();
    }

    @Override
    public void setSurface(Activity activity, FHSurfaceView local, FHSurfaceView remote, FHSurfaceView screenShare, FHSurfaceView subStream) {
        FHLiveClient.getInstance().setSurface(activity, local, remote, screenShare, subStream);
    }

    @Override
    public void switchSurface(FHSurfaceView subMainView, FHSurfaceView subBehindView) {
    }

    @Override
    public void autoFocus() {
        // No params and no callback, so the caller gets no result for the focus request.
        FHLiveClient.getInstance().callExperimentalAPI(new FHPrivApiInfo("autoFocus", null, null));
    }

    @Override
    public String getLocalizableStr(String key) {
        // Returns null for every key.
        return null;
    }

    /**
     * 静音远端流
     * true: mute ; false: unmute
     */
    @Override
    public void muteRemoteAudio(boolean isMute) {
        FHPrivApiParams params = new FHPrivApiParams();
        params.setMute(isMute);
        // The mute flag is carried in FHPrivApiParams: true mutes the remote audio and false
        // unmutes it.
        FHLiveClient.getInstance().callExperimentalAPI(new FHPrivApiInfo("muteRemoteAudio", params, null));
    }


    @Override
    public void backLive() {
        FHLiveClient.getInstance().resetCamera();
    }

    /**
     * 用户操作Log记录前缀
     */
    private static void logUserAction(String info) {
        // Adds a fixed prefix to the message so that user actions can be told apart in FHLog.
        FHLog.addLog("[\u7528\u6237\u64cd\u4f5c] " + info);
    }

    /**
     * 设置视频对话回调
     */
    @Override
    public void setVideoCallBack(FHBankCallBack fhBankCallBack) {
        // FHTellerBack keeps this callback, and it is the same object that tellerListener and
        // RoomEventHandler report their video events to.
        FHTellerBack.getInstance().setVideoCallBack(fhBankCallBack);
    }

    @Override
    public void closeCrash(boolean isClose) {
        FHLiveClient.getInstance().closeCrash(isClose);
    }

    @Override
    public void cusOnThePhone(String onThePhone) {
        FHPrivApiParams params = new FHPrivApiParams();
        params.setIsPhone(onThePhone);
        // The on-the-phone flag is passed on as a string, exactly as given.
        FHLiveClient.getInstance().callExperimentalAPI(new FHPrivApiInfo("cusOnThePhone", params, null));
    }

    @Override
    public void splitStart(String subStreamName, FHBusiCallBack cb) {
        // The sub-stream name is carried in the params' tranid field; splitStop builds the same
        // params and differs only in the action name.
        FHPrivApiParams params = new FHPrivApiParams();
        params.setTranid(subStreamName);
        FHLiveClient.getInstance().callExperimentalAPI(new FHPrivApiInfo("splitStart", params, cb));
    }

    @Override
    public void splitStop(String subStreamName, FHBusiCallBack cb) {
        FHPrivApiParams params = new FHPrivApiParams();
        params.setTranid(subStreamName);
        FHLiveClient.getInstance().callExperimentalAPI(new FHPrivApiInfo("splitStop", params, cb));
    }

    @Override
    public void setArm64(boolean isArm64) {
        // Stored statically on FHLiveSessionParams rather than on the client instance.
        FHLiveSessionParams.setArm64(isArm64);
    }

    @Override
    public void setServerVersion(int serverVersion) {
        FHLiveClient.getInstance().setServiceVersion(serverVersion);
    }

    @Override
    public void onlineCallback(FHBusiCallBack cb) {
        FHLiveClient.getInstance().onlineCallback(cb);
    }
}
