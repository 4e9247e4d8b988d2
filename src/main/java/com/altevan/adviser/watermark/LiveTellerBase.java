/*
 * Base class for a live audio/video session SDK facade, implementing the config, session and
 * specialty interfaces by forwarding to static parameter holders, the shared LiveState singleton,
 * MeetingVideoManager and UI events posted through FHPEEvent. init or config must run first: it
 * stores the application context and server address, sets up the IM layer and, when pacInfo is
 * given, HTTP/SSL and the crash handler. After that, setSurface binds the views, and the camera,
 * screen and mute methods post named UI events and announce state changes to the other members
 * through sendVideoMsg. The release methods tear the session down, and the record methods manage
 * files under the movies directory in a "fhrecord" folder.
 */
package com.altevan.adviser.watermark;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.altevan.FHLiveCallBack;
import com.altevan.FHLiveSessionParams;
import com.altevan.FHParams;
import com.altevan.FHResource;
import com.altevan.adviser.FHTellerParams;
import com.altevan.adviser.bean.FHCrashHandler;
import com.altevan.adviser.bean.FHScreenParams;
import com.altevan.adviser.bean.FHTellerSafe;
import com.altevan.adviser.bean.User;
import com.altevan.adviser.impl.AdviserApi;
import com.altevan.adviser.impl.ApiUrls;
import com.altevan.adviser.impl.bean.FHTellerBack;
import com.altevan.adviser.impl.bean.LiveState;
import com.altevan.adviser.tool.FHAPlayer;
import com.altevan.adviser.utils.NativeLibLoader;
import com.altevan.adviser.utils.RecordFileUtil;
import com.altevan.api.FHLiveConfigApi;
import com.altevan.api.FHLiveSessionApi;
import com.altevan.api.FHLiveSpecialtyApi;
import com.altevan.bank.MResource;
import com.altevan.bean.FHPrivApiInfo;
import com.altevan.fhcommon.FHBaseSurface;
import com.altevan.fhcommon.FHBusiCallBack;
import com.altevan.fhcommon.FHStringCallBack;
import com.altevan.fhcommon.OkHttpUtils;
import com.altevan.fhcommon.bean.ChatMemberInfo;
import com.altevan.fhcommon.bean.FHFileDirUtil;
import com.altevan.fhcommon.bean.FHLog;
import com.altevan.fhcommon.bean.FHNetworkProxy;
import com.altevan.fhcommon.bean.GsonUtil;
import com.altevan.fhcommon.bean.HTTPInfo;
import com.altevan.fhcommon.bean.URLCons;
import com.altevan.fhcommon.params.FHCommonParams;
import com.altevan.fhcommon.params.AlteVanParams;
import com.altevan.fhcommon.service.FHLiveForegroundService;
import com.altevan.fhcommon.utils.FHPEEvent;
import com.altevan.fhcommon.utils.StringUtil;
import com.altevan.listener.IMManager;
import com.altevan.listener.MeetingVideoManager;
import com.google.gson.Gson;

import java.io.File;
import java.util.List;
import java.util.Map;

public abstract class LiveTellerBase implements FHLiveConfigApi, FHLiveSessionApi, FHLiveSpecialtyApi {

    protected AdviserApi presenter;
    /**
     * Session state whose activity is used as the service context on release, whose status goes
     * into chat messages, and which is marked not-in-meeting on release; it is not assigned here,
     * and releaseResources dereferences it directly.
     */
    protected LiveState tellerData;

    @Override
    public String getVersion() {
        return "2.8.40641";
    }

    @Override
    public void setLiveCallBack(FHLiveCallBack liveCallBack) {
        // The callback is kept on the FHTellerBack singleton, so it is shared by every instance of
        // this class.
        FHTellerBack.getInstance().setLiveCallBack(liveCallBack);
    }

    @Override
    public void setServiceVersion(int serviceVersion) {
        addLog("setServiceVersion：" + serviceVersion);
        FHTellerParams.setServerVersion(serviceVersion);
    }

    @Override
    public void openDebugLog(boolean open) {
        // One flag drives both the debug log switch and the general debug mode.
        FHCommonParams.setDebugLog(open);
        FHCommonParams.setIsDebug(open);
    }

    @Override
    public void setVideoResolution(int resolution) {
        addLog("setVideoResolution：" + resolution);
        AlteVanParams.setVideoQuality(resolution);
    }

    @Override
    public String getSessionId() {
        return FHTellerParams.getSessionid();
    }

    @Override
    public boolean isInSession() {
        return FHTellerParams.isMetting();
    }

    @Override
    public boolean isConnected() {
        return FHTellerParams.isConnected();
    }

    @Override
    public int getCameraType() {
        // The stored camera id is only a fallback; while MeetingVideoManager holds a live camera,
        // that camera's own id is returned instead.
        int rv = AlteVanParams.getCameraID();
        MeetingVideoManager manager = MeetingVideoManager.getInstance();
        if (manager.camera != null) {
            rv = manager.camera.getCamera().getCameraId();
        }
        return rv;
    }

    @Override
    public int getVideoResolution() {
        return AlteVanParams.getVideoQuality();
    }

    @Override
    public void releaseResources() {
        // Clears the teller-call flag so a later sendVideoMsg from a customer goes back to member
        // type 1.
        isTellerCall = false;
        addLog("releaseResources");
        //音视频通话中断
        stopLiveForegroundService(tellerData.activity);
        LiveState.getInstance().setMeeting(false);
        FHTellerBack.getInstance().setVideoCallBack(null);
        // Unlike releaseResourcesNoCancleOkhttp, this resets the whole LiveState instead of only
        // clearing its surfaces and activity.
        LiveState.getInstance().reset();
        MeetingVideoManager.getInstance().release();
        tellerData.setMeeting(false);
    }

    @Override
    public void releaseResourcesNoCancleOkhttp() {
        isTellerCall = false;
        addLog("releaseResourcesNoCancleOkhttp");
        //音视频通话中断
        stopLiveForegroundService(tellerData.activity);
        LiveState.getInstance().setMeeting(false);
        FHTellerBack.getInstance().setVideoCallBack(null);
        LiveState tell = LiveState.getInstance();

        // Drops the view and activity references by hand instead of calling reset, so all other
        // LiveState fields survive this release.
        tell.smallSurface = null;
        tell.mainSurface = null;
        tell.shareSurface = null;
        tell.previewSurface = null;
        tell.activity = null;

        MeetingVideoManager.getInstance().release();
        tellerData.setMeeting(false);
    }

    @Override
    public int init(Application application, String serverAddress, String pacInfo) {
        // An empty server address returns 1 before any state is touched; every other path returns
        // 0.
        if (StringUtil.isEmpty(serverAddress)) {
            Log.e("FH_ERROR", "init url can not null");
            return 1;//配置serverAddress地址不可为空
        }
        FHTellerParams.setmContext(application);
        FHTellerParams.setLanguage("zh");

        if (FHCommonParams.getServerVersion() > 0) {
            FHCommonParams.getServerVersion();
        }
        // Both the IM and video channel types are forced to the same fixed value on every init,
        // overwriting any earlier setting.
        AlteVanParams.setImChannelType("qq");
        AlteVanParams.setVideoChannelType("qq");

        FHLog.setmContext(application);
        FHLog.setVersion("2.8.40641");

        URLCons.setServer(serverAddress);
        IMManager manager = new IMManager();
        manager.init(application);

        // The address is logged only in URL-safe Base64 form (flag 8), not as plain text.
        addLog("init: " + Base64.encodeToString(serverAddress.getBytes(), 8));

        // Without pacInfo the method stops here, so OkHttp setup and the crash handler install
        // below are skipped entirely.
        if (StringUtil.isEmpty(pacInfo)) {
            return 0;
        }
        HTTPInfo httpInfo = GsonUtil.getBean(pacInfo, HTTPInfo.class);
        // SSL is set up only when pacInfo parses into an HTTPInfo whose pact field is non-empty; a
        // parse result of null skips it, and plain OkHttp init still runs.
        if (httpInfo != null && !StringUtil.isEmpty(httpInfo.getPact())) {
            OkHttpUtils.initSSL(application, httpInfo);
        }
        OkHttpUtils.initOkhttp();
        // closeCresh starts as true, so the crash handler is installed only if closeCrash(false)
        // was called before init.
        if (closeCresh) {
            return 0;
        }
        Thread.setDefaultUncaughtExceptionHandler(new FHCrashHandler());
        return 0;
    }

    @Override
    public void changeCameraType(int type) {
        MeetingVideoManager manager = MeetingVideoManager.getInstance();
        // With an active camera the id is changed on that camera and the method returns, leaving
        // the stored default id unchanged.
        if (manager.camera != null) {
            manager.camera.getCamera().setCameraId(type);
            return;
        }
        AlteVanParams.setCameraID(type);
    }

    @Override
    public void startCamera() {
        addLog("startCamera");
        // Marks the session as video before posting the UI event, so handlers of that event read
        // the new mode.
        FHTellerParams.setIsVideo(true);
        FHTellerParams.setVideoType("video");
        FHPEEvent.postUi("FHLiveMettingParamschangeCamera", "");
        sendVideoMsg("videoon");
        // Without a sub stream, "stopblood" is sent after "videoon"; with one, only "videoon" goes
        // out.
        if (!AlteVanParams.isSubStreamAvailable()) {
            sendVideoMsg("stopblood");
        }
    }

    @Override
    public void stopCamera() {
        FHTellerParams.setIsVideo(false);
        FHTellerParams.setVideoType("audio");
        // The audio-only placeholder image has a separate landscape variant; addJpg copies both
        // files into the image directory.
        String fileName = "fhisaudio.jpg";
        if (AlteVanParams.isLandscapeVieo()) {
            fileName = "fhisaudio_lands.jpg";
        }

        String filePath = "";
        try {
            // If resolving the image directory throws, filePath stays empty and the method returns
            // early, leaving the mode flags already switched to audio but with no UI event and no
            // "videooff" message.
            filePath = FHFileDirUtil.getImg(LiveState.getInstance().activity) + File.separator + fileName;
        } catch (Exception e) {
        }
        if (StringUtil.isEmpty(filePath)) {
            return;
        }
        addLog("stopCamera");
        FHPEEvent.postUi("FHLiveMettingParamschangeAudio", filePath);
        sendVideoMsg("videooff");
        if (!AlteVanParams.isSubStreamAvailable()) {
            sendVideoMsg("stopblood");
        }
    }

    @Override
    public void releaseCamera() {
        addLog("releaseCamera:");
        // Without a sub stream, the others are told to stop before the camera release event is
        // posted.
        if (!AlteVanParams.isSubStreamAvailable()) {
            sendVideoMsg("stopblood");
        }
        FHPEEvent.postUi("FHLiveMettingParamsreleaseCamera", "");
    }


    @Override
    public void resetCamera() {
        addLog("resetCamera:");
        // Returns the UI to the meeting view and announces video as on; stopScreen also uses this
        // path when no sub stream is available.
        FHPEEvent.postUi("FHLiveMettingParamsbackMetting", "");
        sendVideoMsg("videoon");
    }

    @Override
    public void prepareScreen() {
        addLog("perparScreen：");
        FHPEEvent.postUi("FHLiveMettingParamschangeScreen", Integer.valueOf(1001));
    }

    @Override
    public void setScreenParams(FHScreenParams params) {
        addLog("setScreenParams");
        FHPEEvent.postUi("FHLiveMettingParamsuptScreen", params);
    }

    @Override
    public void startScreen(int resultCode, Intent data) {
        addLog("startScreen");
        // Only a RESULT_OK result with non-null capture data starts sharing; anything else is
        // ignored after logging.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        FHPEEvent.postUi("FHLiveMettingParamsstartScreen", String.valueOf(resultCode), data);
        sendVideoMsg("startscr");
    }

    @Override
    public void stopScreen() {
        addLog("stopScreen");
        // With a sub stream the share is stopped in place, otherwise the camera view is restored
        // through resetCamera.
        if (FHLiveSessionParams.isSubStreamAvailable()) {
            sendVideoMsg("stopblood");
            FHPEEvent.postUi("FHLiveMettingParamsstopScreen", "");
        } else {
            resetCamera();
        }
    }

    @Override
    public void muteLocalAudio(boolean mute) {
        addLog("muteLocalAudio：" + mute);
        FHPEEvent.postUi("FHLiveMettingParamsmuteLocalAudio", Boolean.valueOf(mute));
    }

    @Override
    public void muteAllRemoteAudio(boolean mute) {
        FHPEEvent.postUi("FHLiveMettingParamsmuteAllRemoteAudio", Boolean.valueOf(mute));
    }

    @Override
    public void muteRemoteAudio(String uid, boolean mute) {
        FHPEEvent.postUi("FHLiveMettingParamsmuteRemoteAudio", uid, Boolean.valueOf(mute));
    }

    @Override
    public void pauseLocalVideo(boolean mute) {
        addLog("pauseLocalVideo：" + mute);
        FHPEEvent.postUi("FHLiveMettingParamsmuteLocalVideo", Boolean.valueOf(mute));
    }

    @Override
    public void changeSurface(FHBaseSurface surface, String userType) {
        // A userType equal to the local identity binds the local preview and skips the remote
        // lookup.
        if (userType.equals(AlteVanParams.getIdentity())) {
            FHPEEvent.postUi("FHLiveMettingParamsuptLocalView", surface);
            return;
        }
        String remoteAccid = "";
        LiveState data = LiveState.getInstance();
        // With no member list, or an empty userType, the remote view is bound to an empty account
        // id.
        if (StringUtil.isEmpty(userType) || data.chatMembers == null || data.chatMembers.length == 0) {
            FHPEEvent.postUi("FHLiveMettingParamssetRemoteView", remoteAccid, surface);
            return;
        }
        // Maps userType to a member type: "other" gives 3, "customer" keeps 2, and "teller" or any
        // other value gives 1.
        int memberType = 2;
        switch (userType) {
            case "other":
                memberType = 3;
                break;
            case "customer":
                break;
            case "teller":
            default:
                memberType = 1;
                break;
        }
        ChatMemberInfo[] chatMemberInfos = data.chatMembers;
        // The loop does not break, so when several members share the type, the last match's
        // account id wins.
        for (ChatMemberInfo info : chatMemberInfos) {
            if (info.getMemberType() == memberType) {
                remoteAccid = info.getAccid();
            }
        }

        // zego stream ids are built from the room id, optionally the account id, and the member type
        if (AlteVanParams.getVideoChannelType().equals("zego")){
            // For example, with a known server version below 280406, roomId "r9" and memberType 3,
            // the stream id is "r9_3". The account id is used only when neither the server nor the
            // customer version is older than 280406, or when the local user is the customer.
            if (FHCommonParams.getServerVersion() > 0 && FHCommonParams.getServerVersion() < 280406){
                remoteAccid = LiveState.getInstance().roomId + "_" + memberType;
            }else if (AlteVanParams.getCustomerVer() < 280406 && !AlteVanParams.getIdentity().equals("customer")){
                remoteAccid = LiveState.getInstance().roomId + "_" + memberType;
            }else {
                remoteAccid = LiveState.getInstance().roomId + "_" + remoteAccid + "_" + memberType;
            }
        }

        FHPEEvent.postUi("FHLiveMettingParamssetRemoteView", remoteAccid, surface);
    }

    @Override
    public void startPlayer(Activity context, final String path) {
        FHAPlayer.getInstance().startPlayer(path, context);
    }

    @Override
    public void stopPlayer() {
        FHAPlayer.getInstance().stopPlayer();
    }

    @Override
    public void callExperimentalAPI(FHPrivApiInfo info) {

        // A null info or empty api name fails early; the error goes to the callback only if one is
        // present.
        if (info == null || StringUtil.isEmpty(info.getApi())) {
            if (info != null && info.getCallBack() != null) {
                onErrorBack(info.getCallBack(), "callExperimentalAPI 缺少必要参数！");
            }
            return;
        }

        addLog("callExperimentalAPI：" + info.getApi());

        try {
            switch (info.getApi()) {
                // Despite the case name, this mutes or unmutes all remote audio, not one user.
                case "muteRemoteAudio":
                    FHPEEvent.postUi("FHLiveMettingParamsmuteAllRemoteAudio", Boolean.valueOf(info.getParams().isMute()));
                    break;
                case "BeforeScreen":
                    // Servers known to be older than 280401 get an immediate empty success instead
                    // of a chatroom query; an unknown version (0 or less) takes the query path.
                    if (FHCommonParams.getServerVersion() > 0 && FHCommonParams.getServerVersion() < 280401) {
                        onSuccessBack(info.getCallBack(), "");
                    } else {
                        AdviserApi.queryChatroom(info.getCallBack());
                    }
                    break;
                case "splitStart":
                    AdviserApi.queryTransaction(info.getParams().getTranid(), info.getCallBack());
                    break;
                case "splitStop":
                    AdviserApi.queryTransactionStatus(info.getParams().getTranid(), info.getCallBack());
                    break;

                case "getInviteCode":
                    // Appending "" turns a null desc, sessionId or roomId into the text "null"
                    // instead of failing.
                    String desc = info.getParams().getDesc() + "";
                    FHBusiCallBack callBack = info.getCallBack();
                    Map<String, String> params = FHParams.getParams();
                    params.put("sessionId", LiveState.getInstance().sessionId + "");
                    params.put("roomId", LiveState.getInstance().roomId + "");
                    params.put("desc", desc + "");
                    FHParams.post(ApiUrls.INVITE_CODE, params, new FHStringCallBack(callBack));
                    break;
                case "tellerFinishLastSession":
                    String uid = info.getParams().getUid();
                    FHBusiCallBack businessCallBack = info.getCallBack();
                    FHTellerSafe safe = new FHTellerSafe();
                    // String.valueOf makes a null uid the text "null" in the JSON body.
                    safe.setUid(String.valueOf(uid));
                    FHParams.postSafe(ApiUrls.FINISH_LAST_SESSION, new Gson().toJson(safe), businessCallBack);
                    // Unknown api names fall through with nothing done beyond the log line.
                    break;
            }

        } catch (Exception e) {

        }

    }

    @Override
    public void sendTextMsg(String msgText, FHBusiCallBack callBack) {
        addLog("sendTextMsg");
        // Teller and other roles send through AdviserApi with codes "1" and "2"; a customer posts
        // to the customer-message endpoint with userType "0"; any other identity sends nothing.
        if (AlteVanParams.getIdentity().equals("teller")) {
            AdviserApi.sendMessage("1", LiveState.getInstance().sessionId, msgText, callBack);
        } else if (AlteVanParams.getIdentity().equals("other")){
            AdviserApi.sendMessage("2", LiveState.getInstance().sessionId, msgText, callBack);
        } else if (AlteVanParams.getIdentity().equals("customer")){
            Map<String, String> params = FHParams.getParams();
            String sessionid = LiveState.getInstance().sessionId;
            params.put("sessionid", String.valueOf(sessionid));
            params.put("msg", String.valueOf(msgText));
            params.put("userType", "0");
            FHParams.post(ApiUrls.SEND_CUSTOMER_MSG, params, new FHStringCallBack(callBack));
        }
    }

    @Override
    public int config(Application application, String serverAddress, String pacInfo) {
        if (StringUtil.isEmpty(serverAddress)) {
            Log.e("FH_ERROR", "init url can not null");
            return 1;//配置serverAddress地址不可为空
        }
        FHTellerParams.setmContext(application);
        FHLog.setVersion("2.8.40641");
        FHTellerParams.setLanguage("zh");

        if (FHCommonParams.getServerVersion() > 0) {
            FHCommonParams.getServerVersion();
        }
        AlteVanParams.setImChannelType("qq");
        AlteVanParams.setVideoChannelType("qq");

        FHLog.setmContext(application);

        URLCons.setServer(serverAddress);
        IMManager manager = new IMManager();
        manager.config(application);

        addLog("init: " + Base64.encodeToString(serverAddress.getBytes(), 8));

        if (StringUtil.isEmpty(pacInfo)) {
            return 0;
        }
        HTTPInfo httpInfo = GsonUtil.getBean(pacInfo, HTTPInfo.class);
        if (httpInfo != null && !StringUtil.isEmpty(httpInfo.getPact())) {
            OkHttpUtils.initSSL(application, httpInfo);
        }
        OkHttpUtils.initOkhttp();
        if (closeCresh) {
            return 0;
        }
        Thread.setDefaultUncaughtExceptionHandler(new FHCrashHandler());
        return 0;
    }

    @Override
    public void setPackageName(String packageName) {
        // The same package name goes to both resource lookups, so they resolve against one
        // package.
        MResource.setPackageName(packageName);
        FHResource.getInstance().setPackageName(packageName);
    }

    @Override
    public void initSDK() {
        IMManager manager = new IMManager();
        manager.initSdks();
    }

    @Override
    public void setSurface(Activity activity, FHBaseSurface mainSurface, FHBaseSurface smallSurface,
                           FHBaseSurface shareSurface, FHBaseSurface previewSurface) {
        addLog("setSurface");
        // The activity stored here is the context that stopCamera later uses to find the image
        // directory.
        LiveState.getInstance().activity = activity;
        LiveState tell = LiveState.getInstance();
        tell.mainSurface = mainSurface;
        tell.smallSurface = smallSurface;
        tell.shareSurface = shareSurface;
        tell.previewSurface = previewSurface;
    }

    @Override
    public void uptCameraParentVidew(View view) {
        // A null view is ignored instead of being posted to the UI handlers.
        if (view == null) {
            return;
        }
        FHPEEvent.postUi("FHLiveMettingParamsuptCameraParentView", view);
    }

    protected void addLog(String line) {
        // Every entry is prefixed with "FHLiveTeller#" so the SDK log can be filtered by its
        // source.
        FHTellerParams.addLog("FHLiveTeller#" + line);
    }

    protected void toLoadYuv(Context context) {
        NativeLibLoader.getInstance(context).loadLibraries(context);
    }

    protected void addJpg() {
        // Copies four bundled assets into app storage: two audio placeholders, a font and a
        // video-stop image. Only the font's parent directory is created here.
        File file = new File(FHFileDirUtil.getImg(FHTellerParams.getmContext()) + File.separator, "fhisaudio.jpg");
        NativeLibLoader.getInstance(FHTellerParams.getmContext()).copyAsset(FHTellerParams.getmContext(), "fhisaudio.jpg", file.getAbsolutePath());
        File landsfile = new File(FHFileDirUtil.getImg(FHTellerParams.getmContext()) + File.separator, "fhisaudio_lands.jpg");
        NativeLibLoader.getInstance(FHTellerParams.getmContext()).copyAsset(FHTellerParams.getmContext(), "fhisaudio_lands.jpg", landsfile.getAbsolutePath());
        File ttf = new File(FHFileDirUtil.getDownload(FHTellerParams.getmContext()) + File.separator, "simhei.otf");
        if (!ttf.getParentFile().exists())
            ttf.getParentFile().mkdirs();
        NativeLibLoader.getInstance(FHTellerParams.getmContext()).copyAsset(FHTellerParams.getmContext(), "simhei.otf", ttf.getAbsolutePath());
        File jpgFile1 = new File(FHFileDirUtil.getImg(FHTellerParams.getmContext()) + File.separator, "videostop.jpg");
        NativeLibLoader.getInstance(FHTellerParams.getmContext()).copyAsset(FHTellerParams.getmContext(), "videostop.jpg", jpgFile1.getAbsolutePath());
    }

    public void sendVideoMsg(String typeVideo) {
        try {
            User user = new User();
            user.setUid(FHParams.getUid());
            AdviserApi api = new AdviserApi();
            // Sets utype and member type by role: teller gives 2/2, other gives 3/2, a customer in
            // a teller call gives 2/2, and any other customer gives 1/1. Unknown identities send
            // nothing.
            if (AlteVanParams.getIdentity().equals("teller")) {
                user.setUtype(2);
                api.sendChatMessage(typeVideo, tellerData.status + "", 2, new Gson().toJson(user), null);
            } else if (AlteVanParams.getIdentity().equals("other")) {
                user.setUtype(3);
                api.sendChatMessage(typeVideo, tellerData.status + "", 2, new Gson().toJson(user), null);
            } else if (AlteVanParams.getIdentity().equals("customer")) {
                if (isTellerCall) {
                    user.setUtype(2);
                    api.sendChatMessage(typeVideo, tellerData.status + "", 2, new Gson().toJson(user), null);
                } else {
                    user.setUtype(1);
                    api.sendChatMessage(typeVideo, tellerData.status + "", 1, new Gson().toJson(user), null);
                }
            }
        } catch (Exception e) {
            // Failures are only logged, so callers never see an error from these control messages.
            FHLog.addLog("sendVideoMsg ERROR:" + e.toString());
        }
    }

    /**
     * A null callback is allowed; the result is then dropped.
     */
    protected void onSuccessBack(FHBusiCallBack callBack, String response) {
        if (callBack == null) {
            return;
        }
        callBack.onSuccess(response);
    }

    protected void onErrorBack(FHBusiCallBack callBack, String response) {
        if (callBack == null) {
            return;
        }
        callBack.onError(response);
    }

    /**
     * Defaults to true, which skips installing FHCrashHandler in init and config.
     */
    private boolean closeCresh = true;

    @Override
    public void closeCrash(boolean close) {
        closeCresh = close;
    }

    protected boolean isTellerCall = false;

    @Override
    public void getTellers(String params, FHBusiCallBack businessCallBack) {
        addLog("getTellers");
        Map<String, String> serverParams = FHParams.getParams();
        // String.valueOf makes a null filter the text "null".
        serverParams.put("teller", String.valueOf(params));
        FHParams.post("/vc/teller/getTellers", serverParams, new FHStringCallBack(businessCallBack));
    }

    @Override
    public void sendCustomDataMsg(String msg, String msgType, FHBusiCallBack callBack) {
        int memberType = 0;
        // Teller and other roles send as member type 2, and everyone else as 1; the status comes
        // from the LiveState singleton, not from tellerData.
        if (AlteVanParams.getIdentity().equals("teller") || AlteVanParams.getIdentity().equals("other")) {
            memberType = 2;
        } else {
            memberType = 1;
        }
        AdviserApi.sendChatMessage(msgType, LiveState.getInstance().status + "", memberType, msg, callBack);

    }

    @Override
    public void setNetworkProxy(FHNetworkProxy proxy) {
        IMManager manager = new IMManager();
        manager.setNetworkProxy(proxy);
    }

    protected void startLiveForegroundService(Context context) {

        // Both service helpers do nothing unless a context is given and a live service is
        // registered in FHCommonParams.
        if (context == null || FHCommonParams.getFhLiveService() == null) {
            return;
        }
        Intent intent = new Intent(context, FHLiveForegroundService.class);

        // From Android 8.0 (API 26) a background start must use startForegroundService; older
        // versions use startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    protected void stopLiveForegroundService(Context context) {

        if (context == null || FHCommonParams.getFhLiveService() == null) {
            return;
        }
        Intent intent = new Intent(context, FHLiveForegroundService.class);
        context.stopService(intent);
    }

    @Override
    public List<String> searchLocalRecords() {
        RecordFileUtil fileUtil = RecordFileUtil.getInstance();
        // Lists every file under the "fhrecord" folder, across all sessions.
        List<String> list = fileUtil.getAllFiles(FHFileDirUtil.getMovies(FHTellerParams.getmContext()) + File.separator + "fhrecord");
        return list;
    }

    @Override
    public List<String> searchSessionLocalRecords(String sessionId) {
        RecordFileUtil fileUtil = RecordFileUtil.getInstance();
        // Looks only in that session's subfolder and keeps files ending in ".mp4".
        List<String> list = fileUtil.getFilesBySuffix(FHFileDirUtil.getMovies(FHTellerParams.getmContext()) + File.separator + "fhrecord" + File.separator + sessionId, ".mp4");
        return list;
    }

    @Override
    public void clearLocalRecords() {
        // Deletes through the whole "fhrecord" folder, removing the records of every session.
        RecordFileUtil.getInstance().deleteFiles(FHFileDirUtil.getMovies(FHTellerParams.getmContext()) + File.separator + "fhrecord");
    }

    @Override
    public void clearSessionLocalRecords(String sessionId) {
        RecordFileUtil.getInstance().deleteFiles(FHFileDirUtil.getMovies(FHTellerParams.getmContext()) + File.separator + "fhrecord" + File.separator + sessionId);
    }

    @Override
    public void getSessionServerRecords(String sessionId, FHBusiCallBack businessCallBack) {
        Map<String, String> serverParams = FHParams.getParams();
        // String.valueOf makes a null sessionId the text "null" in the request.
        serverParams.put("sessionId", String.valueOf(sessionId));
        FHParams.post(ApiUrls.SESSION_RECORDS, serverParams, new FHStringCallBack(businessCallBack));
    }


}
