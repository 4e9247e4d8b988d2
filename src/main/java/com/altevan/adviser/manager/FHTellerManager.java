/*
 * Forms the public teller facade, and nearly every method passes its work straight to the
 * FHLiveTeller singleton, sometimes remapping arguments on the way. A few paths go elsewhere:
 * handover goes to AdviserManager2 and cancel goes to AdviserApi. Camera switching and
 * main-surface changes are posted as UI events through FHPEEvent, callbacks are stored in
 * FHTellerBack, and the network proxy goes to IMManager. According to the init docs, init must run
 * before the other calls. Calls that are traced go through addLog with an "FHTellerVideo#" prefix.
 */
package com.altevan.adviser.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.TextureView;
import android.view.View;

import com.altevan.FHLiveTeller;
import com.altevan.adviser.FHTellerParams;
import com.altevan.adviser.bean.CallData;
import com.altevan.adviser.bean.FHScreenParams;
import com.altevan.adviser.impl.AdviserApi;
import com.altevan.adviser.impl.bean.FHTellerBack;
import com.altevan.adviser.impl.bean.LiveState;
import com.altevan.adviser.tool.FHTellerLisenter;
import com.altevan.adviser.tool.FHTellerVideoCallBack;
import com.altevan.bean.FHPrivApiInfo;
import com.altevan.bean.FHPrivApiParams;
import com.altevan.fhcommon.FHBaseSurface;
import com.altevan.fhcommon.FHBusiCallBack;
import com.altevan.fhcommon.bean.FHContents;
import com.altevan.fhcommon.bean.FHNetworkProxy;
import com.altevan.fhcommon.utils.FHPEEvent;
import com.altevan.fhcommon.utils.StringUtil;
import com.altevan.listener.IMManager;

import java.util.List;

public class FHTellerManager {

    private boolean enabled = true;
    private AdviserApi sessionHandler = new AdviserApi();
    private LiveState session = LiveState.getInstance();

    /**
     * Creates the instance on the first call under the class lock; later calls return that same
     * object.
     */
    public static FHTellerManager getInstance() {
        if (instance == null) {
            synchronized (FHTellerManager.class) {
                if (instance == null) {
                    instance = new FHTellerManager();
                }
            }
        }
        return instance;
    }

    private static FHTellerManager instance;

    /**
     * 初始化用户客户端，项目必须初始化，否则无法使用后续接口
     *
     * @param application
     * @param url
     * @param lisenter
     */
    public void init(Application application, String url, FHTellerLisenter lisenter) {
        // The two-argument form is the same as passing an empty config string.
        init(application, url,"", lisenter);
    }


    /**
     * 初始化用户客户端，项目必须初始化，否则无法使用后续接口
     *
     * @param application
     * @param url
     * @param config  初始化配置
     * @param lisenter
     */
    public void init(Application application, String url,String config, FHTellerLisenter lisenter) {
        // An empty url stops everything: the listener is not stored and FHLiveTeller is not
        // initialised.
        if (StringUtil.isEmpty(url)) {
            Log.e("FH_ERROR", "init url can not null");
            return;
        }
        // The listener is stored in FHTellerBack before the engine init starts.
        FHTellerBack.getInstance().setLisenter(lisenter);
        FHLiveTeller.getInstance().init(application, url,config);
    }

    public void setNetworkProxy(FHNetworkProxy networkProxy) {
        // Each call builds a new IMManager only to pass the proxy along.
        new IMManager().setNetworkProxy(networkProxy);
    }

    public void login(String uid, String pwd, String pushToken, FHBusiCallBack callBack) {
        // The fourth argument is always the literal "accestoken", whatever the caller passes.
        FHLiveTeller.getInstance().login(uid, pwd, pushToken, "accestoken", callBack);
    }

    public void logout(FHBusiCallBack callBack) {
        FHLiveTeller.getInstance().logout(callBack);
    }

    public void openDebug(boolean isDebug) {
        FHLiveTeller.getInstance().openDebugLog(isDebug);
    }

    public void closeCrash(boolean isClose) {
        FHLiveTeller.getInstance().closeCrash(isClose);
    }

    public void initRecord(TextureView localVideo) {
        FHLiveTeller.getInstance().initServerRecord(localVideo);
    }

    public void startRecord(Context context, String tellerId, FHBusiCallBack callBack) {
        FHLiveTeller.getInstance().startServerRecord(context, tellerId, callBack);
    }

    public void stopRecord(FHBusiCallBack callBack) {
        FHLiveTeller.getInstance().stopServerRecord(callBack);
    }

    public List<String> searchLocalRecording() {
        return FHLiveTeller.getInstance().searchLocalRecords();
    }

    public List<String> searchSessionRecording(String sessionId) {
        return FHLiveTeller.getInstance().searchSessionLocalRecords(sessionId);
    }

    public void clearLocalRecording() {
        FHLiveTeller.getInstance().clearLocalRecords();
    }

    public void clearSessionRecording(String sessionId) {
        FHLiveTeller.getInstance().clearSessionLocalRecords(sessionId);
    }

    public void call(Context context, CallData data, FHBusiCallBack callBack) {
        FHLiveTeller.getInstance().call(context, data.getUid(), data.getUtype(), data.getChatMode(), data.getParams(), data.getExtData(), callBack);
    }

    public void quit(FHBusiCallBack callBack) {
        FHLiveTeller.getInstance().cancelCall(callBack);
    }

    /**
     * isLister matters only when the call is refused; accepting ignores it.
     */
    public void replyCallin(boolean isAccept, boolean isLister, FHBusiCallBack callBack) {
        if (isAccept) {
            FHLiveTeller.getInstance().answerCall(callBack);
        } else {
            FHLiveTeller.getInstance().refuseCall(isLister, callBack);
        }
    }


    /**
     * Follows the same rule as replyCallin: the transfer is answered or refused, and isLister
     * reaches only the refusal.
     */
    public void replyTransfer(boolean isAccept, boolean isLister, FHBusiCallBack callBack) {
        if (isAccept) {
            FHLiveTeller.getInstance().answerTransfer(callBack);
        } else {
            FHLiveTeller.getInstance().refuseTransfer(isLister, callBack);
        }
    }

    /**
     * Follows the same accept or refuse split for an invitation from another teller.
     */
    public void replyInvite(boolean isAccept, boolean isLister, FHBusiCallBack callBack) {
        if (isAccept) {
            FHLiveTeller.getInstance().answerInvite(callBack);
        } else {
            FHLiveTeller.getInstance().refuseInvite(isLister, callBack);
        }
    }

    public void transfer(String tellerId, String serverModel, String countQueue, FHBusiCallBack callBack) {
        // countQueue is parsed as a decimal int (for example "3" becomes 3) and is passed before
        // serverModel; a non-numeric string throws NumberFormatException before any request is
        // made.
        FHLiveTeller.getInstance().transferTeller(tellerId, Integer.parseInt(countQueue), serverModel, callBack);
    }

    public void handover(FHBusiCallBack callBack) {
        addLog("handover");
        // Fails fast through the callback when offline, so AdviserManager2 is never prepared.
        if (!FHTellerParams.isConnected()) {
            onErrorBack(callBack, FHContents.getFhLiveInternetAbnormal());
            return;
        }
        AdviserManager2.getInstance();
        // After the connectivity check passes, the handover itself goes through the static
        // AdviserManager2.handover with the caller's callback.
        AdviserManager2.handover(callBack);
    }

    public void sendVideoMsg(String s) {
        FHLiveTeller.getInstance().sendVideoMsg(s);
    }

    public void setReceiver(String receiver) {
        FHLiveTeller.getInstance().setReceiver(receiver);
    }

    public void invite(String tellerId, String serverModel, FHBusiCallBack callBack) {
        // The second argument of inviteTeller is always 3 here.
        FHLiveTeller.getInstance().inviteTeller(tellerId, 3, serverModel, callBack);
    }

    public void startVideo(Context context, FHBusiCallBack busiCallBack) {
        FHLiveTeller.getInstance().startSession(context, busiCallBack);
    }

    public void closeVideo(FHBusiCallBack callBack) {
        FHLiveTeller.getInstance().closeSession(callBack);
    }

    public void pauseVideo() {
        FHLiveTeller.getInstance().pauseSession();
    }

    public void resumeVideo() {
        FHLiveTeller.getInstance().resumeSession();
    }

    public void uptTellerStatus(int tellerState, FHBusiCallBack callBack) {
        // Only state 10 maps to engine state 0; every other value, such as 5, maps to 1.
        if (tellerState == 10) {
            FHLiveTeller.getInstance().changeTellerState(0, callBack);
        } else {
            FHLiveTeller.getInstance().changeTellerState(1, callBack);
        }
    }

    /**
     * Check-out and check-in use the same state call with 3 and 2, alongside the 0 and 1 that
     * uptTellerStatus sends.
     */
    public void tellerCheckOut(FHBusiCallBack callBack) {
        FHLiveTeller.getInstance().changeTellerState(3, callBack);
    }

    public void tellerCheckIn(FHBusiCallBack callBack) {
        FHLiveTeller.getInstance().changeTellerState(2, callBack);
    }

    public void finishSettle(String summary, FHBusiCallBack callBack) {
        // summary must be a decimal int string, such as "2" becoming 2; anything else throws
        // NumberFormatException.
        FHLiveTeller.getInstance().finishSummary(Integer.parseInt(summary), callBack);
    }

    public void cancel(FHBusiCallBack callBack) {
        addLog("cancel");
        // Cancelling goes through AdviserApi, not FHLiveTeller.
        AdviserApi.postCancelStat(callBack);
    }

    public void getTellers(String count, FHBusiCallBack callBack) {
        FHLiveTeller.getInstance().getTellers(count, callBack);
    }

    public void uploadImg(String path, FHBusiCallBack callBack) {
        // uploadImg sends type 1 and uploadSessionImg sends type 2; otherwise the two are
        // identical.
        FHLiveTeller.getInstance().uploadImage(1, path, callBack);
    }

    public void uploadSessionImg(String path, FHBusiCallBack callBack) {
        FHLiveTeller.getInstance().uploadImage(2, path, callBack);
    }

    public void tellerFinishLastSession(String uid, FHBusiCallBack callBack) {
        FHPrivApiParams params = new FHPrivApiParams();
        params.setUid(uid);
        // This call has no dedicated engine method; it goes through callExperimentalAPI by name,
        // with the uid as its only parameter.
        FHLiveTeller.getInstance().callExperimentalAPI(new FHPrivApiInfo("tellerFinishLastSession", params, callBack));
    }

    public void sendMsg(String s, FHBusiCallBack callBack) {
        FHLiveTeller.getInstance().sendTextMsg(s, callBack);
    }

    public void splitStart(String tellerId, FHBusiCallBack callBack) {
        FHLiveTeller.getInstance().startSplitRecord(tellerId, callBack);
    }

    public void splitStop(String tellerId, FHBusiCallBack callBack) {
        FHLiveTeller.getInstance().stopSplitRecord(tellerId, callBack);
    }

    public void BeforeScreen(FHBusiCallBack callBack) {
        FHLiveTeller.getInstance().checkCanShareScreen(callBack);
    }

    /**
     * 设置音视频相关回调
     *
     * @param callBack
     */
    public void setVideoCallBack(FHTellerVideoCallBack callBack) {
        addLog("setVideoCallBack");
        // FHTellerBack holds a single video callback; closing a session in AdviserManager sets it
        // back to null.
        FHTellerBack.getInstance().setVideoCallBack(callBack);
    }

    public void setSurface(Activity context, FHBaseSurface leaView, FHBaseSurface revView, FHBaseSurface sharedView, FHBaseSurface pintrLocalVie) {
        FHLiveTeller.getInstance().setSurface(context, leaView, revView, sharedView, pintrLocalVie);
    }

    public void uptCameraParentVidew(View parentViewView) {
        FHLiveTeller.getInstance().uptCameraParentVidew(parentViewView);
    }

    public void changeSurface(FHBaseSurface remoteMainView) {
        addLog("changeSurface");
        // The new main view travels as a UI event rather than a direct engine call, so the switch
        // happens wherever that event is handled.
        FHPEEvent.postUi("FHLiveMettingParamssetRemoteMainView", remoteMainView);
    }

    public void changeRemoteSurface(FHBaseSurface surface,String identity) {
        FHLiveTeller.getInstance().changeSurface(surface, identity);
    }

    public void uptLocalView(FHBaseSurface surface) {
        // Uses the identity currently held in FHTellerParams as the target for the local view.
        FHLiveTeller.getInstance().changeSurface(surface, FHTellerParams.getIdentity());
    }

    public void changeCamare() {
        // changeCamare starts the camera and changeAudio stops it; OpenSessionCallBack calls
        // changeAudio after joining a call that is not video.
        FHLiveTeller.getInstance().startCamera();
    }

    public void changeAudio() {
        FHLiveTeller.getInstance().stopCamera();
    }

    public void changeScreen(boolean off) {
        FHLiveTeller.getInstance().prepareScreen();
    }

    public void changePPT(String path) {
        // changePPT and uptPPT both call startPPT with the path, so they behave the same.
        FHLiveTeller.getInstance().startPPT(path);
    }

    public void uptPPT(String path) {
        FHLiveTeller.getInstance().startPPT(path);
    }

    public void uptScreen(int isPublishScreen, int y, int x, int screenVideoWidth, int screenVideoHeight, int screenTop, int screenBitrate) {
        // The seven ints go into FHScreenParams in the order received; note that y comes before x.
        FHLiveTeller.getInstance().setScreenParams(new FHScreenParams(
                isPublishScreen,
                y,
                x,
                screenVideoWidth,
                screenVideoHeight,
                screenTop,
                screenBitrate
        ));
    }

    public void uptScreen(FHScreenParams params) {
        FHLiveTeller.getInstance().setScreenParams(params);
    }

    public void startScreen(int resultCode, Intent data) {
        FHLiveTeller.getInstance().startScreen(resultCode, data);
    }

    public void kickOut() {
    }

    public void switchCamera() {
        addLog("switchCamera");
        // The switch is posted as a UI event with an empty payload, not called on the engine.
        FHPEEvent.postUi("FHLiveMettingParamsswitchCamera", "");
    }

    public void muteLocalVideo(boolean off) {
        FHLiveTeller.getInstance().pauseLocalVideo(off);
    }

    public void muteLocalAudio(boolean off) {
        FHLiveTeller.getInstance().muteLocalAudio(off);
    }

    /**
     * 回到会场，重置摄像头
     */
    public void backMetting() {
        FHLiveTeller.getInstance().resetCamera();
    }

    /**
     * 截图接口
     *
     * @param callBack
     */
    public void takeSnap(String path, FHBusiCallBack callBack) {
        FHLiveTeller.getInstance().screenShot("customer", callBack);
    }

    public void takeSnapCamera(FHBusiCallBack callBack) {
        FHLiveTeller.getInstance().takeSnapCamera(callBack);
    }

    /**
     * 释放本地资源
     */
    public void release() {
        FHLiveTeller.getInstance().releaseResources();
    }

    /**
     * Both helpers return quietly on a null callback; handover uses onErrorBack for its offline
     * failure.
     */
    public void onSuccessBack(FHBusiCallBack callBack, String str) {
        if (callBack == null) {
            return;
        }
        callBack.onSuccess(str);
    }

    public void onErrorBack(FHBusiCallBack callBack, String str) {
        if (callBack == null) {
            return;
        }
        callBack.onError(str);
    }

    private static void addLog(String content) {
        // A call like addLog("cancel") writes "FHTellerVideo#cancel".
        FHTellerParams.addLog("FHTellerVideo#" + content);
    }

    public void sendCustomDataMsg(String key, String data) {
        // No callback is passed, so the outcome of sending the data message is not reported.
        FHLiveTeller.getInstance().sendCustomDataMsg(key, data, null);
    }
}
