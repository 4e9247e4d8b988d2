/*
 * Routes a teller's login, call, invite, transfer and session requests either to HTTP endpoints or
 * to one of three session managers. The sessionType field records which manager owns the current
 * session: call sets "valet" (CallManager), while answering or refusing a call or transfer sets
 * "bankTeller" (AdviserManager2), and answering or refusing an invite sets "bankOther"
 * (AdviserManager). startSession and closeSession dispatch on that field. closeSession then moves
 * it into lastSessionType and clears it, so a repeated close still reaches the manager that owned
 * the session. Most network-bound methods first check FHTellerParams.isConnected() and report a
 * failure through the callback, and the server-record methods are gated by the server version.
 */
package com.altevan.adviser.watermark;

import android.content.Context;
import android.view.TextureView;

import com.altevan.FHLiveSessionParams;
import com.altevan.FHLiveTeller;
import com.altevan.FHParams;
import com.altevan.listener.IMManager;
import com.altevan.adviser.FHTellerParams;
import com.altevan.adviser.bean.CallData;
import com.altevan.adviser.impl.AdviserApi;
import com.altevan.adviser.impl.ApiUrls;
import com.altevan.adviser.impl.CallEventHandler;
import com.altevan.adviser.impl.LocationManager2;
import com.altevan.adviser.impl.bean.LiveState;
import com.altevan.adviser.impl.bean.LoginInfo;
import com.altevan.adviser.manager.AdviserManager;
import com.altevan.adviser.manager.AdviserManager2;
import com.altevan.adviser.manager.CallManager;
import com.altevan.adviser.manager.TellerAdviser;
import com.altevan.bank.FHBankParams;
import com.altevan.busi.BusiManager;
import com.altevan.fhcommon.FHBusiCallBack;
import com.altevan.fhcommon.FHStringCallBack;
import com.altevan.fhcommon.bean.AnsEvent;
import com.altevan.fhcommon.bean.FHContents;
import com.altevan.fhcommon.bean.FHFileDirUtil;
import com.altevan.fhcommon.bean.FHLog;
import com.altevan.fhcommon.params.FHCommonParams;
import com.altevan.fhcommon.params.AlteVanParams;
import com.altevan.fhcommon.utils.FHPEEvent;
import com.altevan.fhcommon.utils.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 接口实现类
 */
public class TellerController extends FHLiveTeller {
    /**
     * Empty means no session owner has been chosen; startSession then returns silently without
     * invoking its callback, and closeSession falls back to lastSessionType.
     */
    private String sessionType = "";
    /**
     * Written only by closeSession, which sets it to the type being closed, and cleared by
     * startSession, so it is non-empty only between a close and the next start.
     */
    private String lastSessionType = "";

    private static TellerController instance;

    /**
     * Creates the controller under a class lock on first use and returns that same object on later
     * calls.
     */
    public static TellerController getInstance() {
        if (null == instance) {
            synchronized (TellerController.class) {
                if (null == instance) {
                    instance = new TellerController();

                }
            }
        }
        return instance;
    }

    /**
     * These three values are the only ones startSession and closeSession recognise; any other
     * sessionType dispatches to no manager.
     */
    private final String valetType = "valet";
    private final String bankTellerType = "bankTeller";
    private final String bankOtherType = "bankOther";


    /**
     * presenter and tellerData are fields inherited from FHLiveTeller; every request path below
     * depends on them, so they are set before anything else.
     */
    public TellerController() {
        presenter = new AdviserApi();
        tellerData = LiveState.getInstance();
        // Answers the managers' fh_adviser_getWaterStain before a call is taken or a session opened.
        WaterMarkAdviser.getInstance();
    }

    /**
     * Clears extraInfo and the meeting flag before the request, so stale values never survive a
     * new login. On success it records the credentials in LiveState, starts the call event handler
     * and location tracking, and only then reports success.
     */
    @Override
    public void login(final String uid, final String pwd, String code, String accesstoken, final FHBusiCallBack callBack) {
        addLog("login");

        BusiManager.getInstance().init(FHTellerParams.getmContext());

        tellerData.extraInfo = "";
        tellerData.setMeeting(false);
        presenter.login(uid, pwd, code, accesstoken, new FHBusiCallBack() {
            @Override
            public void onSuccess(String msg) {
                AlteVanParams.setIdentity("teller");
                LoginInfo loginInfo = new LoginInfo();
                loginInfo.uid = uid;
                loginInfo.pwd = pwd;
                loginInfo.code = code;
                LiveState.getInstance().loginInfo = loginInfo;
                CallEventHandler.getInstance().start();
                // The same "assets2sd" event is posted twice, once as the fhcommon AnsEvent and
                // once as com.altevan.bean.AnsEvent, so subscribers of either class receive it.
                EventBus.getDefault().post(new AnsEvent("", "assets2sd"));
                // 每5秒执行一次的定时任务
                LocationManager2.getInstance().startLocation();
                EventBus.getDefault().post(new com.altevan.bean.AnsEvent("", "assets2sd"));
                onSuccessBack(callBack, "");
            }

            @Override
            public void onError(String reason) {
                onErrorBack(callBack, reason);
            }
        });
        // Runs as soon as the request is issued, without waiting for its result, so it executes
        // even when login fails.
        toLoadYuv(FHTellerParams.getmContext());
    }

    /**
     * Delegates with an empty code and the fixed literal "accestoken" as the access token.
     */
    @Override
    public void login(String userName, String password, FHBusiCallBack callBack) {
        login(userName, password, "", "accestoken", callBack);
    }

    /**
     * Location tracking and IM are shut down before the server is told, so both stop even if the
     * logout request fails.
     */
    @Override
    public void logout(final FHBusiCallBack callBack) {
        addLog("logout");
        LocationManager2.getInstance().stopLocation();
        new IMManager().logout();

        Map<String, String> params = FHParams.getParams();
        FHParams.post(ApiUrls.LOGOUT, params, new FHStringCallBack(new FHBusiCallBack() {
            @Override
            public void onSuccess(String msg) {
                onSuccessBack(callBack, "");
            }

            @Override
            public void onError(String reason) {
                onErrorBack(callBack, reason);
            }
        }));

        // Called right after the request is issued rather than in its callback, so BusiManager is
        // released whatever the server answers.
        BusiManager.getInstance().release(FHTellerParams.getmContext());
    }

    /**
     * 0 posts the ready path, 1 the leave path, 2 goes through presenter.changeToBusy and 3 posts
     * the offline URL. Any other value posts nothing and never invokes the callback.
     */
    @Override
    public void changeTellerState(int state, FHBusiCallBack callBack) {
        if (!FHTellerParams.isConnected()) {
            onErrorBack(callBack, FHContents.getFhLiveInternetAbnormal());
            return;
        }
        addLog("changeTellerState：" + state);
        switch (state) {
            case 0:
                FHParams.post("/vc/teller/stat/ready", null, new FHStringCallBack(callBack));
                break;
            case 1:
                FHParams.post("/vc/teller/stat/leave", null, new FHStringCallBack(callBack));
                break;
            case 2:
                presenter.changeToBusy(callBack);
                break;
            case 3:
                FHParams.post(ApiUrls.STATE_OFFLINE, null, new FHStringCallBack(callBack));
                break;
        }
    }

    /**
     * Does not set sessionType itself, so call, answerCall, answerInvite or answerTransfer must
     * run first. An empty type or a null context returns with no callback invoked.
     */
    @Override
    public void startSession(Context context, FHBusiCallBack callBack) {
        addLog("startSession");
        if (StringUtil.isEmpty(sessionType)) {
            return;
        }
        if (null == context) {
            return;
        }
        if (!FHTellerParams.isConnected()) {
            onErrorBack(callBack, FHContents.getFhLiveInternetAbnormal());
            return;
        }
        // Clearing this marks the start of a new session, so a later closeSession with an empty
        // sessionType no longer targets the previous session's manager.
        lastSessionType = "";
        addJpg();
        // The foreground service uses tellerData.activity, not the context argument, so that
        // activity must already be set.
        startLiveForegroundService(tellerData.activity);
        if (sessionType.equals(valetType)) {
            CallManager.getInstance().startSession(context, callBack);
        }
        if (sessionType.equals(bankTellerType)) {
            AdviserManager2.getInstance().startSession(context, callBack);
        }
        if (sessionType.equals(bankOtherType)) {
            AdviserManager.getInstance().startSession(context, callBack);
        }
    }

    /**
     * For example, after answerCall sets "bankTeller", the first close calls
     * AdviserManager2.endSession, copies "bankTeller" into lastSessionType and clears sessionType.
     * A second close takes the first branch and calls endSession again. If both fields are empty,
     * only the flags are reset and the callback is never invoked.
     */
    @Override
    public void closeSession(FHBusiCallBack callBack) {
        tellerData.calling = false;
        if (StringUtil.isEmpty(sessionType)) {
            addLog("closeSessionAgain");
            if (lastSessionType.equals(valetType)) {
                CallManager.getInstance().endCall(callBack);
            }
            if (lastSessionType.equals(bankTellerType)) {
                AdviserManager2.getInstance().endSession(callBack);
            }
            if (lastSessionType.equals(bankOtherType)) {
                AdviserManager.getInstance().closeSession(callBack);
            }
        } else {
            addLog("closeSession" + sessionType);
            if (sessionType.equals(valetType)) {
                CallManager.getInstance().endCall(callBack);
            }
            if (sessionType.equals(bankTellerType)) {
                AdviserManager2.getInstance().endSession(callBack);
            }
            if (sessionType.equals(bankOtherType)) {
                AdviserManager.getInstance().closeSession(callBack);
            }
            // customerId is cleared only on the first close of a session, not on a repeated one.
            tellerData.customerId = "";
            lastSessionType = sessionType;
            sessionType = "";
        }
        // Runs on every path, undoing the "fh_params_ppt" type set by startPPT.
        FHTellerParams.setVideoType("video");
    }

    @Override
    public void call(Context context, String uid, int chatMode, int queueId, String businessType, String getInfo, FHBusiCallBack callBack) {
        call(context, new CallData(uid, chatMode, queueId, businessType, getInfo), callBack);
    }

    /**
     * Checks run in this order: connectivity, then tellerCalling, then calling, and the first
     * failure is the one reported. calling stays true until cancelCall or closeSession clears it,
     * which blocks a second call.
     */
    @Override
    public void call(Context context, CallData callData, FHBusiCallBack callBack) {
        addLog("call：" + tellerData.calling);
        if (!FHTellerParams.isConnected()) {
            onErrorBack(callBack, FHContents.getFhLiveInternetAbnormal());
            return;
        }
        if (tellerData.tellerCalling) {
            onErrorBack(callBack, "不可重复呼叫座席！");
            return;
        }
        if (tellerData.calling) {
            onErrorBack(callBack, "不可重复呼叫！");
            return;
        }
        tellerData.calling = true;
        isTellerCall = true;
        sessionType = valetType;
        CallManager.getInstance().call(context, callData, callBack);
    }

    /**
     * calling is cleared at once, but isTellerCall and sessionType are cleared only if the cancel
     * succeeds. A failed cancel therefore leaves "valet" in place for a later closeSession.
     */
    @Override
    public void cancelCall(final FHBusiCallBack callBack) {
        addLog("cancelCall");
        FHBusiCallBack fhBusiCallBackUI = new FHBusiCallBack() {
            @Override
            public void onSuccess(String msg) {
                isTellerCall = false;
                sessionType = "";
                callBack.onSuccess(msg);
            }

            @Override
            public void onError(String reason) {
                callBack.onError(reason);
            }
        };
        tellerData.calling = false;
        CallManager.getInstance().resetSessionFlag();
        CallManager.getInstance().cancelCall(fhBusiCallBackUI);
    }

    /**
     * Forwards the flag to the UI together with FHBankParams.getAvailableId() to choose which
     * remote stream rotates.
     */
    @Override
    public void rotateSubStream(boolean flag) {
        FHPEEvent.postUi("FHLiveMettingParamssetRemoteRotation", FHBankParams.getAvailableId(), flag);
    }

    /**
     * Sets "bankTeller" before accepting, so the following startSession and closeSession go to
     * AdviserManager2.
     */
    @Override
    public void answerCall(FHBusiCallBack callBack) {
        if (!FHTellerParams.isConnected()) {
            onErrorBack(callBack, "网络异常，接听失败");
            return;
        }
        sessionType = bankTellerType;
        addLog("answerCall");
        AdviserManager2.getInstance().acceptCall(true, false, callBack);
    }

    /**
     * The type is set even though the call is refused, so a closeSession afterwards still targets
     * AdviserManager2.
     */
    @Override
    public void refuseCall(boolean refusePush, FHBusiCallBack callBack) {
        if (!FHTellerParams.isConnected()) {
            onErrorBack(callBack, "网络异常，拒绝来电失败");
            return;
        }
        sessionType = bankTellerType;
        addLog("refuseCall");
        AdviserManager2.getInstance().acceptCall(false, refusePush, callBack);
    }

    /**
     * Sends sender, receiver, customer, description, chat mode, session and account to the invite
     * endpoint. The "" + concatenations and String.valueOf turn null values into the text "null"
     * rather than failing. sessionType is not changed here.
     */
    @Override
    public void inviteTeller(String uid, int chatMode, String callData, FHBusiCallBack callBack) {
        addLog("inviteTeller");
        if (!FHTellerParams.isConnected()) {
            onErrorBack(callBack, FHContents.getFhLiveInternetAbnormal());
            return;
        }
        Map<String, String> params = FHParams.getParams();
        params.put("sender", "" + FHParams.getUid());
        params.put("receiver", String.valueOf(uid));
        params.put("cusuid", "" + LiveState.getInstance().customerId);
        params.put("desc", String.valueOf(callData));
        params.put("chatmode", String.valueOf(chatMode));
        params.put("sessionid", "" + LiveState.getInstance().sessionId);
        params.put("account", "" + FHParams.getUaccid());
        FHParams.postSafeNew(ApiUrls.INVITE_TELLER, params, callBack);
    }

    /**
     * Sets "bankOther" so session start and close go to AdviserManager; the true/false pair means
     * accept without the refuse-push flag.
     */
    @Override
    public void answerInvite(FHBusiCallBack callBack) {
        if (!FHTellerParams.isConnected()) {
            onErrorBack(callBack, "网络异常，接听失败");
            return;
        }
        sessionType = bankOtherType;
        addLog("answerInvite");
        AdviserManager.getInstance().acceptCall(true, false, callBack);
    }

    /**
     * Like refuseCall, this sets the owner even when declining, here "bankOther".
     */
    @Override
    public void refuseInvite(boolean refusePush, FHBusiCallBack callBack) {
        if (!FHTellerParams.isConnected()) {
            onErrorBack(callBack, "网络异常，拒绝邀请失败");
            return;
        }
        sessionType = bankOtherType;
        addLog("refuseInvite");
        AdviserManager.getInstance().acceptCall(false, refusePush, callBack);
    }

    /**
     * Leaves sessionType unchanged; the transfer stays under the current owner.
     */
    @Override
    public void transferTeller(String uid, int chatMode, String callData, FHBusiCallBack callBack) {
        addLog("transferTeller");
        if (!FHTellerParams.isConnected()) {
            onErrorBack(callBack, FHContents.getFhLiveInternetAbnormal());
            return;
        }
        AdviserManager2.getInstance().transferTeller(uid, chatMode, callData, callBack);
    }

    /**
     * Accepting a transfer makes AdviserManager2 the owner, the same as answering a direct call.
     */
    @Override
    public void answerTransfer(FHBusiCallBack callBack) {
        if (!FHTellerParams.isConnected()) {
            onErrorBack(callBack, "网络异常，接听失败");
            return;
        }
        sessionType = bankTellerType;
        addLog("answerTransfer");
        AdviserManager2.getInstance().transfer(true, false, callBack);
    }

    @Override
    public void refuseTransfer(boolean refusePush, FHBusiCallBack callBack) {
        if (!FHTellerParams.isConnected()) {
            onErrorBack(callBack, "网络异常，拒绝转接失败");
            return;
        }
        sessionType = bankTellerType;
        addLog("refuseTransfer");
        AdviserManager2.getInstance().transfer(false, refusePush, callBack);
    }

    /**
     * On success the caller's callback receives the result of AdviserManager2.endSession, not that
     * of the transfer-close request. sessionType and lastSessionType are left unchanged.
     */
    @Override
    public void transferCloseEndSession(final FHBusiCallBack callBack) {
        addLog("transferCloseEndSession");
        if (!FHTellerParams.isConnected()) {
            onErrorBack(callBack, FHContents.getFhLiveInternetAbnormal());
            return;
        }
        AdviserManager2.getInstance();
        AdviserManager2.transferCloseEndSession(new FHBusiCallBack() {
            @Override
            public void onSuccess(String msg) {
                AdviserManager2.getInstance().endSession(callBack);
            }

            @Override
            public void onError(String reason) {
                onErrorBack(callBack, reason);
            }
        });
    }

    /**
     * isLeave is sent as its decimal string; there is no connectivity check, unlike most requests
     * here.
     */
    @Override
    public void finishSummary(int isLeave, FHBusiCallBack callBack) {
        addLog("finishSummary");
        Map<String, String> params = FHParams.getParams();
        params.put("isLeave", String.valueOf(isLeave));
        FHParams.post(ApiUrls.FINISH_SUMMARY, params, new FHStringCallBack(callBack));
    }


    /**
     * Type 1 uploads a transfer image; any other value, including 0 or a negative number, uploads
     * a session image.
     */
    @Override
    public void uploadImage(int type, String imagePath, FHBusiCallBack callBack) {
        if (!FHTellerParams.isConnected()) {
            onErrorBack(callBack, FHContents.getFhLiveInternetAbnormal());
            return;
        }
        if (type == 1) {
            presenter.uploadTransferImage(imagePath, callBack);
        } else {
            presenter.uploadSessionImage(imagePath, callBack);
        }
    }


    /**
     * Reads FHTellerParams rather than tellerData.customerId, so the customerId that closeSession
     * clears does not affect this value.
     */
    @Override
    public String getCustomerId() {
        return FHTellerParams.getCustomid();
    }

    /**
     * Mutes local audio and shows the videostop.jpg image from the image directory. The server is
     * then notified with a null callback, so the result of that request is ignored.
     */
    @Override
    public void pauseSession() {
        muteLocalAudio(true);
        FHPEEvent.postUi("FHLiveMettingParamschangeAudio", FHFileDirUtil.getImg(FHTellerParams.getmContext()) + File.separator + "videostop.jpg");
        Map<String, String> params = FHParams.getParams();
        params.put("sessionid", "" + LiveState.getInstance().sessionId);
        FHParams.post(ApiUrls.PAUSE_SESSION, params, new FHStringCallBack((FHBusiCallBack) null));
    }

    /**
     * Restores the camera according to FHTellerParams.isIsVideo() instead of the state before the
     * pause; like pauseSession, it ignores the server reply.
     */
    @Override
    public void resumeSession() {
        muteLocalAudio(false);
        if (FHTellerParams.isIsVideo()) {
            startCamera();
        } else {
            stopCamera();
        }
        Map<String, String> params = FHParams.getParams();
        params.put("sessionid", "" + LiveState.getInstance().sessionId);
        FHParams.post(ApiUrls.RESUME_SESSION, params, new FHStringCallBack((FHBusiCallBack) null));
    }

    /**
     * The "fh_params_ppt" video type set here stays in place until closeSession resets it, because
     * stopPPT does not change it.
     */
    @Override
    public void startPPT(String pptUrl) {
        addLog("changePPT");
        FHTellerParams.setVideoType("fh_params_ppt");
        FHPEEvent.postUi("FHLiveMettingParamschangePPT", pptUrl);

        sendVideoMsg("startppt");
    }

    @Override
    public void stopPPT() {
        addLog("stopPPT:");
        sendVideoMsg("stopblood");
        FHPEEvent.postUi("FHLiveMettingParamsstopPPT", "");
    }

    @Override
    public void screenShot(String remoteId, FHBusiCallBack callBack) {
        addLog("screenShot:    type:" + remoteId);
        FHPEEvent.postUi("FHLiveMettingParamstakeSnap", remoteId, callBack);
    }

    @Override
    public void takeSnapCamera(FHBusiCallBack callBack) {
        FHPEEvent.postUi("FHLiveMettingParamstakeSnapCamera", callBack);
    }

    /**
     * A server version of 0 or less passes the check. For example, 280402 logs and returns, while
     * 280403 starts the preview.
     */
    @Override
    public void initServerRecord(TextureView textureView) {
        if (FHCommonParams.getServerVersion() > 0 && FHCommonParams.getServerVersion() < 280403) {
            FHLog.addLog(FHCommonParams.getServerVersion() + "版本服务器不支持此功能_initRecord");
            return;
        }
        TellerAdviser.getInstance().startPreview(textureView);
    }

    /**
     * When the version check fails, the callback is never invoked, so callers get no result.
     */
    @Override
    public void startServerRecord(Context context, String sessionid, FHBusiCallBack callBack) {
        if (FHCommonParams.getServerVersion() > 0 && FHCommonParams.getServerVersion() < 280403) {
            FHLog.addLog(FHCommonParams.getServerVersion() + "版本服务器不支持此功能_startRecord");
            return;
        }
        TellerAdviser.getInstance().prepare(context, sessionid, callBack);
    }

    @Override
    public void stopServerRecord(FHBusiCallBack callBack) {
        if (FHCommonParams.getServerVersion() > 0 && FHCommonParams.getServerVersion() < 280403) {
            FHLog.addLog(FHCommonParams.getServerVersion() + "版本服务器不支持此功能_stopRecord");
            return;
        }
        TellerAdviser.getInstance().stopSession(callBack);
    }

    /**
     * Only stores the flag in AlteVanParams; nothing is started or stopped here.
     */
    @Override
    public void startLocalRecod(boolean isRecord) {
        AlteVanParams.setIsRecord(isRecord);
    }

    @Override
    public void setReceiver(String uid) {
        tellerData.receiver = uid;
    }

    @Override
    public void startSplitRecord(String sessionid, FHBusiCallBack callBack) {
        AdviserApi.queryTransaction(sessionid, callBack);
    }

    @Override
    public void stopSplitRecord(String sessionid, FHBusiCallBack callBack) {
        AdviserApi.queryTransactionStatus(sessionid, callBack);
    }

    /**
     * Older servers are reported as able to share without any query. For example, 280400 succeeds
     * at once, while 0 or 280401 queries the chatroom.
     */
    @Override
    public void checkCanShareScreen(FHBusiCallBack callBack){
        if (FHCommonParams.getServerVersion() > 0 && FHCommonParams.getServerVersion() < 280401) {
            onSuccessBack(callBack, "");
            return;
        }
        AdviserApi.queryChatroom(callBack);
    }

    /**
     * Maps each of five event names to a short type, for example "INTERACT_EVENT_IDCARD_FACE" to
     * "idcard_face", then sends both the type and the original name. An empty or unknown name gets
     * the same error message.
     */
    @Override
    public void sendCardFrameDataMsg(String cardType, FHBusiCallBack callBack) {
        if (StringUtil.isEmpty(cardType)) {
            onErrorBack(callBack, "请输入正确的卡框类型信息!");
            return;
        }
        String type="";
        switch (cardType) {
            case "INTERACT_EVENT_BANK_CARD":
                type= "bank_card";
                break;
            case "INTERACT_EVENT_CLOSE_CARD":
                type= "close_card";
                break;
            case "INTERACT_EVENT_IDCARD_FACE":
                type= "idcard_face";
                break;
            case "INTERACT_EVENT_IDCARD_NATIONAL_EMBLEM":
                type= "idcard_nationalEmblem";
                break;
            case "INTERACT_EVENT_FACE_RECOGNITION":
                type= "face_fount";
                break;
        }
        if(StringUtil.isEmpty(type)){
            onErrorBack(callBack, "请输入正确的卡框类型信息!");
            return;
        }
        sendCustomDataMsg(type, cardType, callBack);
    }

    /**
     * Stored in FHLiveSessionParams, where the session code reads it later; nothing is applied to
     * a live stream here.
     */
    @Override
    public void setSubStreamResolution(int subStreamResolution) {
        FHLiveSessionParams.setSubStreamResolution(subStreamResolution);
    }

    @Override
    public void startInviteSession(Context context, String roomId, FHBusiCallBack callBack) {

    }

    @Override
    public void closeSessionByAiLeave(FHBusiCallBack callBack) {

    }

    /**
     * The map starts empty rather than from FHParams.getParams(), so the parameters built here
     * hold only uid. A null uid is sent as "null".
     */
    @Override
    public void forceFinishLastSession(String uid, FHBusiCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(uid));
        FHParams.post(ApiUrls.FINISH_LATEST_SESSION, params, new FHStringCallBack(callBack));
    }
}
