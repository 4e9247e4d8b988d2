/*
 * Customer-side client for live video calls, kept as a single shared instance that logs in, places
 * a call or joins by invite code, opens and closes the media session, and drives server-side
 * recording. Server requests go through FHParams posts. Room setup goes through
 * MeetingVideoManager, and results come back through nested FHBusiCallBack chains. Before a call
 * request is sent, a watermark check may need the device location: fixes arrive through a
 * LocationListener, become address text on an EventBus async thread, and come back as UiEvents
 * that complete the stored pendingCallback. Call progress is shared through flags on this object
 * and through the LiveState singleton (isCalling, sessionId, callEventType, locationRequired).
 * releaseResources resets that state and drops the instance, so the next getInstance builds a new
 * client.
 */
package com.altevan.adviser.watermark;

import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Base64;
import android.view.TextureView;

import com.altevan.FHLiveClient;
import com.altevan.FHLiveSessionParams;
import com.altevan.FHParams;
import com.altevan.listener.MeetingVideoManager;
import com.altevan.listener.WaterMarkStreamBuilder;
import com.altevan.adviser.FHTellerParams;
import com.altevan.adviser.bean.CallData;
import com.altevan.adviser.bean.CusCallInfo;
import com.altevan.adviser.bean.FHBankSafe;
import com.altevan.adviser.bean.FHInnerData;
import com.altevan.adviser.bean.FHLoginSafe;
import com.altevan.adviser.impl.AdviserApi;
import com.altevan.adviser.impl.ApiUrls;
import com.altevan.adviser.impl.CallEventHandler;
import com.altevan.adviser.impl.UserInfoCallback;
import com.altevan.adviser.impl.bean.FHTellerBack;
import com.altevan.adviser.impl.bean.LiveState;
import com.altevan.adviser.manager.CustomerAdviser;
import com.altevan.bank.FHBankNotification;
import com.altevan.bank.FHBankParams;
import com.altevan.bank.FHPermission;
import com.altevan.bank.adapter.BankNotificationHandler;
import com.altevan.bank.adapter.RoomEventHandler;
import com.altevan.bank.bean.FHStringParams;
import com.altevan.bank.bean.JoinInfo;
import com.altevan.bank.operator.FHClient;
import com.altevan.bank.utils.SharedPreUtil;
import com.altevan.busi.BusiManager;
import com.altevan.bean.AnsEvent;
import com.altevan.bean.FHLaborParams;
import com.altevan.bean.FHPrivApiInfo;
import com.altevan.bean.FHReCallParams;
import com.altevan.bean.UiEvent;
import com.altevan.fhcommon.FHBusiCallBack;
import com.altevan.fhcommon.FHStringCallBack;
import com.altevan.fhcommon.bean.FHContents;
import com.altevan.fhcommon.bean.FHLog;
import com.altevan.fhcommon.bean.FHSafe;
import com.altevan.fhcommon.bean.GsonUtil;
import com.altevan.fhcommon.params.FHCommonParams;
import com.altevan.fhcommon.params.AlteVanParams;
import com.altevan.fhcommon.utils.FHPEEvent;
import com.altevan.fhcommon.utils.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端直播接口对象
 */
public class LiveCallClient extends FHLiveClient {

    /**
     * Lazily created single instance; releaseResources sets it back to null so the next
     * getInstance call constructs a new client.
     */
    private static LiveCallClient instance = null;
    private LocationManager locationManager;
    private LocationListener locationListener;
    JoinInfo joinInfo;
    FHBusiCallBack recordCallback;
    /**
     * Set true only after the watermark check has passed and the call request is about to be
     * posted. cancelCall uses it to decide whether the server must be told; closeSession and
     * failures clear it.
     */
    private boolean callInProgress = false;
    /**
     * Guards stopServerRecord against a second stop while one is pending; cleared on either
     * outcome of the stop request.
     */
    private boolean recordStopping = false;
    /**
     * Id of the location request that is waiting for its timeout; an empty string means no timeout
     * is pending. A location fix clears it, so a later timeout event that carries the old id does
     * nothing.
     */
    private String locationRequestId = "";
    /**
     * Double-checked creation: the unsynchronized null test skips the lock once an instance
     * exists, and the second test inside the lock stops two threads from each building one. The
     * return type is the base FHLiveClient.
     */
    public static FHLiveClient getInstance(){
        if (instance == null){
            synchronized (LiveCallClient.class){
                if (instance == null){
                    instance = new LiveCallClient();
                }
            }
        }
        return instance;
    }

    /**
     * 单例 私有构造函数
     */
    private LiveCallClient(){
        // presenter handles API calls; tellerData is bound here to the LiveState singleton, so the
        // getters below read that object.
        this.presenter = new AdviserApi();
        this.tellerData = LiveState.getInstance();
    }

    /**
     * 登录
     * @param uid 用户Id
     * @param utype 用户类型
     * @param callback
     */
    @Override
    public void login(String uid, int utype, String accesstoken,FHBusiCallBack callback) {
        // The uid is logged only as Base64 text. uid.getBytes() runs before the empty check below,
        // so a null uid throws here.
        addLog("登录"+Base64.encodeToString(uid.getBytes(),Base64.NO_WRAP));
        //先注册事件，公用的事件注册在一起，
        if(!EventBus.getDefault().isRegistered(this)){
            // Registration happens once for login, call and startInviteSession; without it
            // ansEvent and mainEvent would never receive the location and room events.
            EventBus.getDefault().register(this);
        }
        AdviserApi presenter = this.presenter;
        // Wrapper that forwards both outcomes unchanged to the caller's callback; it is handed to
        // UserInfoCallback together with the presenter.
        FHBusiCallBack loginCallback = new FHBusiCallBack() {
            @Override
            public void onSuccess(String data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        };
        // When uid is empty no login request is sent and the caller's callback is never invoked,
        // but BusiManager init and YUV loading below still run.
        if (!StringUtil.isEmpty(uid)) {
            FHLoginSafe safe = new FHLoginSafe();
            safe.setUid(String.valueOf(uid));
            safe.setUtype(String.valueOf(utype));
            safe.setAccesstoken(String.valueOf(accesstoken));
            safe.setAppKey("tzb");
            List<String> imChannelList = new ArrayList<>();
            // A server version of 0 or below is treated as unknown and falls through to the newer
            // multi-channel branches.
            int serverVersion = FHCommonParams.getServerVersion();
            String imChannel = "qq";
            // Servers below 280400 get only the single default channel, e.g. version 280300 yields
            // a one-entry list. With channel type "all", the list holds a public or private first
            // channel plus a second channel. Any other type is sent as its own single entry.
            if (serverVersion > 0 && FHCommonParams.getServerVersion() < 280400) {
                imChannelList.add("qq");
            } else if (AlteVanParams.getImChannelType().equals("all")) {
                if (AlteVanParams.isIsPrivateIM()) {
                    FHLog.addLog("TellerPresenter-多通道-私有IM配置");
                    imChannelList.add("qq_in");
                    imChannel = "qq_in";
                } else {
                    FHLog.addLog("TellerPresenter-多通道-公有IM配置");
                    imChannelList.add("qq");
                }
                imChannelList.add("netease");
                new StringBuilder().append(imChannel).append(",netease");
            } else {
                imChannelList.add(AlteVanParams.getImChannelType());
                new StringBuilder().append(AlteVanParams.getImChannelType());
            }
            safe.setImChannelList(imChannelList);
            String loginUrl = ApiUrls.LOGIN;
            new GsonUtil();
            // The login body is the JSON of the safe object; UserInfoCallback receives the server
            // response before the wrapper reports to the caller.
            FHParams.postSafe(loginUrl, GsonUtil.toJson(safe), new UserInfoCallback(presenter, loginCallback));
        }

        // Runs whether or not the login request was sent, using the application context stored by
        // init.
        BusiManager.getInstance().init(FHBankParams.getmContext());
        toLoadYuv(FHBankParams.getmContext());
    }

    /**
     * 登出
     * @param callback
     */
    @Override
    public void logout(FHBusiCallBack callback) {
        // Local business resources are released before the logout request is posted, so they are
        // gone even if the request fails.
        addLog("登出");
        BusiManager.getInstance().release(FHTellerParams.getmContext());
        Map<String, String> q = FHParams.getParams();
        FHParams.post(ApiUrls.LOGOUT, q, new FHStringCallBack(callback));
    }

    /**
     * 呼叫
     * @param context applicationContext
     * @param uid 用户id
     * @param chatMode 呼叫类型：1音频，3视频
     * @param businessType 业务ID
     * @param params 客户信息
     * @param extData 扩展信息
     * @param callback
     */
    @Override
    public void call(Context context, String uid, int chatMode, int businessType, String params, String extData, FHBusiCallBack callback) {
        // Packs the loose arguments into a CallData and delegates to the CallData overload;
        // chatMode 3 means video, anything else audio.
        CallData callData = new CallData(uid,chatMode,businessType,params,extData);
        call(context,callData,callback);
    }

    /**
     * 呼叫
     * @param context applicationContext
     * @param callData 呼叫参数
     * @param callback
     */
    @Override
    public void call(Context context , final CallData callData,final FHBusiCallBack callback) {
        // Rejects a second call while one is active, and rejects missing or empty params, before
        // any state changes. Both failures are reported through onErrorBack.
        if (tellerData.isCalling){
            onErrorBack(callback, "不可重复呼叫！");
            return;
        }
        if (callData == null || StringUtil.isEmpty(callData.getParams())){
            onErrorBack(callback, "请输入正确的呼叫参数！");
            return;
        }
        // The caller of call is the master customer; startInviteSession clears this flag, and
        // onRoomJoined and closeSession read it.
        tellerData.isMasterCus = true;
        // An empty call type defaults to the normal type, which later selects callMode 1 and the
        // single-session close path.
        if (StringUtil.isEmpty(callData.getCallType())){
            callData.setCallType("FH_LIVE_CALL_TYPE_NORMAL");
        }
        FHLiveSessionParams.setCallType(callData.getCallType());
        if (!StringUtil.isEmpty(callData.getBusinessType())){
            FHLiveSessionParams.setCallBusinessType(callData.getBusinessType() +"");
        }
        // Surfaces are bound and preview starts before the watermark and network steps, so the
        // local video shows while the call is being set up.
        MeetingVideoManager.getInstance().setSurfaces(tellerData.mainSurface,tellerData.smallSurface,tellerData.shareSurface,tellerData.previewSurface);
        MeetingVideoManager.getInstance().startPreview(callData.getChatMode());
        tellerData.isCalling = true;

        //先注册事件，公用的事件注册在一起，
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // Resets identity and all watermark flags so that each call decides afresh whether an
        // address watermark is needed. Because identity is set to customer here, the device check
        // in checkWaterMark takes its CUSTOMER branch.
        AlteVanParams.setIdentity("customer");
        FHCommonParams.setAddressStampFlag("0");
        FHCommonParams.setTimestampFlag("0");
        tellerData.address = "";
        WaterMarkStreamBuilder.getInstance().updateScaleForQuality();
        FHTellerParams.setShowWaterMark(false);
        LiveState.getInstance().locationRequired = "0";
        LiveState.getInstance().callEventType = null;
        // Only chatMode 3 marks the session as video; onRoomJoined later switches the media type
        // to audio when this flag is false.
        if(callData.getChatMode() == 3){
            FHTellerParams.setIsVideo(true);
            FHTellerParams.setVideoType("video");
        }else{
            FHTellerParams.setVideoType("audio");
            FHTellerParams.setIsVideo(false);
        }
        // The call request is sent only from this callback's onSuccess, so it waits until the
        // location or watermark step has finished.
        checkWaterMark(callData.getParams(), new FHBusiCallBack() {
            @Override
            public void onSuccess(String data) {
                // If cancelCall or releaseResources cleared isCalling while the watermark step was
                // pending, the call is dropped silently.
                if (!tellerData.isCalling){
                    return;
                }
                callInProgress = true;
                String uid = callData.getUid();
                int chatMode = callData.getChatMode();
                String params = callData.getParams();
                String extData = callData.getExtData();
                FHBusiCallBack callback1 = new FHBusiCallBack() {

                    @Override
                    public void onSuccess(String data) {
                        // A response that does not parse into CusCallInfo ends the call state and
                        // reports the generic HTTP error text.
                        CusCallInfo cusCallInfo = GsonUtil.fromJson(data,CusCallInfo.class);
                        if (cusCallInfo == null){
                            tellerData.isCalling = false;
                            onErrorBack(callback, FHContents.getFhLiveHttpError());
                            return;
                        }

                        addLog("call:onSuccess:" + data);
                        FHBankNotification.getInstance().init();
                        String callBackType = "CALL_EVENT_QUEUE";
                        // Maps the server success code to an event name that is returned to the
                        // caller and kept in LiveState. For example "1" becomes CALL_EVENT_RING,
                        // "4" becomes CALL_EVENT_REGAIN, and any unlisted code such as "3" stays
                        // CALL_EVENT_QUEUE. cancelCall reads the stored value.
                        if(cusCallInfo.getSucctype().equals("0")){
                            callBackType = "CALL_EVENT_BUSY";
                        }else if(cusCallInfo.getSucctype().equals("1")) {
                            callBackType = "CALL_EVENT_RING";
                        }else if(cusCallInfo.getSucctype().equals("2")) {
                            callBackType = "CALL_EVENT_QUEUE";
                        }else if(cusCallInfo.getSucctype().equals("4")) {//恢复
                            callBackType = "CALL_EVENT_REGAIN";
                        }
                        cusCallInfo.setSucctype(callBackType);
                        LiveState.getInstance().callEventType = callBackType;
                        onSuccessBack(callback, GsonUtil.toJson(cusCallInfo));
                    }

                    @Override
                    public void onError(String error) {
                        callInProgress = false;
                        tellerData.isCalling = false;
                        onErrorBack(callback, error);
                    }
                };

                // The call id is the current epoch time in milliseconds as a string. Both event
                // handlers get the same id so their notifications can be matched to this call.
                String callId = new Date().getTime()+"";
                CallEventHandler.getInstance().setCallId(callId);
                BankNotificationHandler.getInstance().setCallId(callId);

                FHBankSafe safe = new FHBankSafe();
                safe.setUid(String.valueOf(uid));
                safe.setUtype("0");
                safe.setChatmode(String.valueOf(chatMode));
                safe.setCallid(String.valueOf(callId));
                safe.setParams(String.valueOf(params));
                safe.setExtData(extData);

                // Inner data tells the server the layout: callMode 3 for the multi-customer type
                // and 1 otherwise, and streamMorphology 1 for landscape and 0 for portrait.
                FHInnerData fhInnerData = new FHInnerData();
                //默认为1 ， 为3 拉自定义流
                if(FHLiveSessionParams.getCallType().equals("FH_LIVE_CALL_TYPE_MORE_CUSTOM")){
                    fhInnerData.setCallMode("3");//多人
                }else{
                    fhInnerData.setCallMode("1");//普通
                }

                //默认为0  横向为1
                if(FHLiveSessionParams.isLandscapeVieo()){
                    fhInnerData.setStreamMorphology("1");

                }else{
                    fhInnerData.setStreamMorphology("0");

                }
                fhInnerData.setLayoutBusinessType(FHLiveSessionParams.getCallBusinessType()+"");

                safe.setInnerData(GsonUtil.toJson(fhInnerData));

                // Appending an empty string turns a null refresh token into the text "null" rather
                // than a null field.
                safe.setRefreshtoken(FHParams.getRefreshtoken()+"");
                safe.setAppKey("tzb");

                // Unlike login, the call request sends a single IM channel. Old servers get the
                // default channel. With type "all", a video channel type of the second provider
                // picks that provider; otherwise the private or public first channel is chosen by
                // the private-IM setting.
                if (FHCommonParams.getServerVersion()> 0 && FHCommonParams.getServerVersion()< 280400) {
                    safe.setImChannel("qq");
                } else {
                    //服务版本不低于280400
                    if (AlteVanParams.getImChannelType().equals("all")) {
                        if (AlteVanParams.getVideoChannelType().equals("netease")) {
                            safe.setImChannel("netease");
                        } else {
                            if(AlteVanParams.isIsPrivateIM()){
                                safe.setImChannel("qq_in");
                            }else{
                                safe.setImChannel("qq");
                            }
                        }
                    } else {
                        safe.setImChannel(AlteVanParams.getImChannelType());
                    }
                }
                // The RTC channel is always the configured video channel type, whatever IM channel
                // was chosen.
                safe.setRtcChannel(AlteVanParams.getVideoChannelType());

                FHParams.postSafe(ApiUrls.CALL, GsonUtil.toJson(safe),  callback1);
            }

            @Override
            public void onError(String error) {
                // Any watermark or location failure ends the call attempt with the fixed text
                // getAddressLocationerror, not the underlying message.
                callInProgress = false;
                tellerData.isCalling = false;
                onErrorBack(callback, "getAddressLocationerror");
            }
        });
    }

    /**
     * Decides whether the call must wait for location. If a watermark list is configured,
     * WaterMarkAdviser handles it and reports directly. Otherwise the watermark settings are
     * loaded for the institution id in params, and the result arrives either at once as "no_water"
     * or later through a location request. The callback receives only "no_water" or an error text,
     * never an address.
     */
    private void checkWaterMark(String params,final FHBusiCallBack callback){
        if(FHLiveSessionParams.getWaterMarkList() != null && FHLiveSessionParams.getWaterMarkList().size() > 0){
            WaterMarkAdviser.getInstance().dispatchWaterMarks();
            WaterMarkAdviser.getInstance().requestAddress(new FHBusiCallBack() {
                @Override
                public void onSuccess(String data) {
                    onSuccessBack(callback, data);
                }

                @Override
                public void onError(String error) {
                    onErrorBack(callback, error);
                }
            });
        }else{
            // Stored so that the waterSuccess and waterError UiEvents posted by ansEvent can
            // complete this check later; mainEvent clears it after one use.
            pendingCallback = callback;
            //检测是否需要地址水印，即是否需要获取用户位置
            try {
                JSONObject jsonObject = new JSONObject(params);
                // The institution id is read from the key accoutType; startInviteSession renames
                // its instId key to match. A missing key gives an empty string through optString.
                String instId = jsonObject.optString("accoutType");
                presenter.loadWaterStain(instId, new FHBusiCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        boolean hasAddressWaterMark = false;
                        // Servers from 1 to 280403 use the two global flags, and both must be "1".
                        // Newer or unknown versions need the watermark config's address flag set
                        // to "1" and its device list to include CUSTOMER or TELLER, matching the
                        // current identity.
                        if(FHCommonParams.getServerVersion()> 0 && FHCommonParams.getServerVersion() <= 280403){
                            if(FHCommonParams.getTimestampFlag().equals("1") && FHCommonParams.getAddressStampFlag().equals("1")){
                                hasAddressWaterMark = true;
                            }
                        }else {
                            if(FHTellerParams.getFhWaterStain()!= null && FHTellerParams.getFhWaterStain().getDevice() != null &&
                                    FHTellerParams.getFhWaterStain().getDevice().size() > 0 && !StringUtil.isEmpty(FHTellerParams.getFhWaterStain().getAddressStampFlag())
                                    && FHTellerParams.getFhWaterStain().getAddressStampFlag().equals("1")){
                                if(AlteVanParams.getIdentity().equals("customer") && FHTellerParams.getFhWaterStain().getDevice().contains("CUSTOMER")){
                                    hasAddressWaterMark = true;
                                }else if(!AlteVanParams.getIdentity().equals("customer") && FHTellerParams.getFhWaterStain().getDevice().contains("TELLER")){
                                    hasAddressWaterMark = true;
                                }
                            }
                        }
                        // Without an address watermark, the watermark text is cleared and the
                        // check succeeds at once; with one, completion waits for the location
                        // flow.
                        if(hasAddressWaterMark){
                            requestLocation(callback);
                        }else{
                            WaterMarkStreamBuilder.getInstance().updateWaterMarks("");
                            callback.onSuccess("no_water");
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // A failure to load the watermark settings still lets the call proceed
                        // without a watermark.
                        callback.onSuccess("no_water");
                    }
                });
            } catch (JSONException e) {
                // Params that are not valid JSON skip the watermark and continue the call rather
                // than failing it.
                addLog("accoutType is error");
                callback.onSuccess("no_water");
            }
        }
    }
    /**
     * 取消呼叫
     * @param callback
     */
    @Override
    public void cancelCall(final FHBusiCallBack callback) {
        // Clears isCalling first, so a watermark check still in flight ends silently, and resets
        // the call type. If the call request was never posted, success is reported locally with an
        // empty string.
        addLog("hangUp 挂断");
        tellerData.isCalling = false;
        FHLiveSessionParams.setCallType("FH_LIVE_CALL_TYPE_NORMAL");
        if(!callInProgress){
            onSuccessBack(callback,"");
            return;
        }
        callInProgress = false;
        // Once the server has answered with anything other than the queue state, for example
        // CALL_EVENT_RING, cancelling means closing the session. A queued call, or one with no
        // answer yet, is withdrawn with a cancel request instead.
        if(LiveState.getInstance().callEventType != null && !LiveState.getInstance().callEventType.equals("CALL_EVENT_QUEUE")){
            closeSession(callback);
            return;
        }
        // Clearing the id detaches notification handling from the cancelled call before the cancel
        // request is sent.
        BankNotificationHandler.getInstance().setCallId("");

        FHBusiCallBack callback1 = new FHBusiCallBack() {

            @Override
            public void onSuccess(String data) {
                onSuccessBack(callback, data);

            }

            @Override
            public void onError(String error) {
                onErrorBack(callback, error);
            }
        };
        FHSafe safe = new FHSafe();
        safe.setUid(FHParams.getUid()+"");
        safe.setRefreshtoken(FHParams.getRefreshtoken());
        safe.setAppKey("tzb");
        FHParams.postSafe(ApiUrls.CANCEL_CALL, GsonUtil.toJson(safe), callback1);

    }

    /**
     * Rotation is sent only when an available id is set; otherwise the request is logged and
     * nothing is posted.
     */
    @Override
    public void rotateSubStream(boolean rotation) {
        if(FHBankParams.getAvailableId() != null && !FHBankParams.getAvailableId().equals("")){
            FHPEEvent.postUi("FHLiveMettingParamssetRemoteRotation",FHBankParams.getAvailableId(),rotation);
        }else{
            addLog("availableId is null");
        }
    }

    /**
     * 释放资源
     */
    @Override
    public void releaseResources() {
        // Base cleanup runs first. Then call flags, location updates, notifications, EventBus
        // registration and stored callbacks are reset. Setting instance to null makes the next
        // getInstance return a fresh client.
        super.releaseResources();
        callInProgress = false;
        tellerData.isCalling = false;
        tellerData.tellerId = "";
        // Location updates are removed only when both the manager and the listener exist; both
        // fields are then nulled.
        if(locationManager != null){
            if(locationListener != null){
                locationManager.removeUpdates(locationListener);
            }
        }
        locationManager = null;
        locationListener = null;
        FHBankNotification.getInstance().cancel();
        EventBus.getDefault().unregister(this);
        FHTellerParams.setIsMetting(false);
        recordCallback = null;
        instance = null;
        pendingCallback = null;
    }

    /**
     * 初始化
     * @param application
     * @param appkey
     * @param secret
     * @return
     */
    @Override
    public int init(Application application, String appkey, String secret) {
        // Returns whatever the base init returns, after storing the application as context,
        // setting language "zh" and setting identity to customer.
        int i = super.init(application, appkey, secret);

        FHBankParams.setmContext(application);
        FHBankParams.setLanguage("zh");
        AlteVanParams.setIdentity("customer");
        return i;
    }

    /**
     * Time of the last accepted location fix, in epoch milliseconds. Starting at 1 means the first
     * fix always passes the 2000 ms gap check in the listener.
     */
    private long  lastLocationTime = 1L;
    /**
     * 开启直播
     * @param context
     * @param callback
     */
    @Override
    public void startSession(final Context context, final FHBusiCallBack callback) {
        // Camera permission is checked first, then audio. Each failure calls the callback's
        // onError directly and sends no request.
        if(!FHPermission.getInstance().hasCameraPermission(context)){
            callback.onError(FHStringParams.fh_camera_error);
            return;
        }
        //判断麦克风是否被禁用
        if(!FHPermission.getInstance().hasAudioPermission(context)){
            callback.onError(FHStringParams.fh_audio_error);
            return;
        }

        addJpg();
        // The session request's response is the join info. Success then runs initEngine and then
        // joinRoom, and the caller's callback is completed later by onRoomJoined through
        // recordCallback.
        AdviserApi.postSessionSafe(new FHBusiCallBack() {
            @Override
            public void onSuccess(String data) {
                tellerData.setMeeting(true);
                startLiveForegroundService(tellerData.activity);
                // The parsed JoinInfo is kept on the instance so that restart_video in
                // callExperimentalAPI can rejoin the same room.
                JoinInfo joinInfo = GsonUtil.fromJson(data, JoinInfo.class);
                LiveCallClient.this.joinInfo = joinInfo;
                if(joinInfo != null){
                    if(!StringUtil.isEmpty(joinInfo.getTellerUid())){
                        tellerData.tellerId = LiveCallClient.this.joinInfo.getTellerUid();
                        FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_UPT_TELLERID", LiveCallClient.this.joinInfo.getTellerUid());
                    }
                    if(!StringUtil.isEmpty(LiveCallClient.this.joinInfo.getTimestamp())){
                        // The offset is local time minus server time in milliseconds, e.g. a local
                        // time of 1000500 and a timestamp of 1000000 give 500. A timestamp that is
                        // not a number leaves the offset at 0.
                        long m = 0;
                        try{
                            long nowt = System.currentTimeMillis();
                            long timet = Long.parseLong(LiveCallClient.this.joinInfo.getTimestamp());
                            m = nowt-timet;
                        }catch (Exception e){

                        }
                        tellerData.timeOffset = m;
                    }
                    if(!StringUtil.isEmpty(LiveCallClient.this.joinInfo.getSessionid())){
                        tellerData.setSessionId(LiveCallClient.this.joinInfo.getSessionid());
                    }
                    tellerData.setRoomId(LiveCallClient.this.joinInfo.getRoomid());
                    // chatroomid must be a decimal integer string, because Integer.parseInt throws
                    // on anything else.
                    tellerData.status = Integer.parseInt(LiveCallClient.this.joinInfo.getChatroomid());

                    // The engine is started for the configured video channel type; the room is
                    // joined only after the engine reports success.
                    MeetingVideoManager.getInstance().initEngine(LiveState.getInstance().activity, AlteVanParams.getVideoChannelType(), new RoomEventHandler(), new FHBusiCallBack() {
                        @Override
                        public void onSuccess(String data) {
                            // Stored before joining so that onRoomJoined, whether it is called
                            // here or from the join-success UiEvent, can complete this caller.
                            recordCallback = callback;
                            MeetingVideoManager.getInstance().joinRoom(LiveCallClient.this.joinInfo.getRoomid(),new FHBusiCallBack(){
                                @Override
                                public void onSuccess(String s) {
                                    // For the two channel types tested here, joinRoom success does
                                    // not call onRoomJoined; in the shown code that happens
                                    // through the FHLiveMettingParamsjoinRoomSuccess UiEvent
                                    // handled in mainEvent.
                                    if(!AlteVanParams.getVideoChannelType().equals("qq_in")&&!AlteVanParams.getVideoChannelType().equals("qq"))onRoomJoined(s);
                                }

                                @Override
                                public void onError(String error) {
                                    onErrorBack(callback, error);
                                }
                            });
                        }

                        @Override
                        public void onError(String error) {
                            onErrorBack(callback, error);

                        }
                    });
                }else{
                    onErrorBack(callback, FHStringParams.fh_no_session_info);
                }
            }

            @Override
            public void onError(String error) {
                onErrorBack(callback, error);
            }
        });
    }

    /**
     * 根据邀请码开启直播
     * @param callback
     */
    @Override
    public void startInviteSession(Context context, String inviteCode, final FHBusiCallBack callback) {
        // Joins an existing multi-customer session as a non-master customer. It sets the same call
        // and watermark state as call, but always as video, and then posts the invite code.
        addLog("startSessionByInviteCode");
        // Shares the isCalling guard with call, so an active call also blocks an invite session.
        if(tellerData.isCalling){
            onErrorBack(callback, "不可重复开启会话！");
            return;
        }
        if(!FHPermission.getInstance().hasCameraPermission(context)){
            callback.onError(FHStringParams.fh_camera_error);
            return;
        }
        //判断麦克风是否被禁用
        if(!FHPermission.getInstance().hasAudioPermission(context)){
            callback.onError(FHStringParams.fh_audio_error);
            return;
        }
        // The session id is cleared before the invite response supplies a new one, so close
        // requests never carry a stale id.
        tellerData.setSessionId("");
        tellerData.isMasterCus = false;
        tellerData.isCalling = true;
        // This call type makes closeSession use the multi-session close path and onRoomJoined
        // report through the multi-joined request.
        FHLiveSessionParams.setCallType("FH_LIVE_CALL_TYPE_MORE_CUSTOM");
        MeetingVideoManager.getInstance().setSurfaces(tellerData.mainSurface,tellerData.smallSurface,tellerData.shareSurface,tellerData.previewSurface);
        MeetingVideoManager.getInstance().startPreview(3);

        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        addJpg();

        AlteVanParams.setIdentity("customer");
        FHCommonParams.setAddressStampFlag("0");
        FHCommonParams.setTimestampFlag("0");
        tellerData.address = "";
        WaterMarkStreamBuilder.getInstance().updateScaleForQuality();
        FHTellerParams.setShowWaterMark(false);
        LiveState.getInstance().locationRequired = "0";
        FHTellerParams.setIsVideo(true);
        FHTellerParams.setVideoType("video");

        FHBankNotification.getInstance().init();

        FHBusiCallBack callback1 = new FHBusiCallBack() {

            @Override
            public void onSuccess(final String data) {
                // Renaming instId to accoutType lets checkWaterMark read the institution id from
                // the invite response. Every occurrence of the substring is replaced.
                checkWaterMark(data.replace("instId","accoutType"), new FHBusiCallBack() {
                    @Override
                    public void onSuccess(String data1) {
                        // The watermark result is normally "no_water", which is not JSON, so the
                        // parse throws, is caught, and sec keeps its current value.
                        try {
                            JSONObject data2 = new JSONObject(data1);
                            FHCommonParams.setSec(data2.optInt("sec",FHCommonParams.getSec()));
                        } catch (JSONException e) {
                        }

                        tellerData.setMeeting(true);
                        startLiveForegroundService(tellerData.activity);
                        // Renames keys to the lowercase forms JoinInfo reads. The roomId step
                        // already turns chatroomId into chatroomid, e.g. chatroomId becomes
                        // chatroomid, so the third replace finds nothing to change.
                        JoinInfo joinInfo = GsonUtil.fromJson(data.replace("sessionId","sessionid").replace("roomId","roomid").replace("chatroomId","chatroomid"), JoinInfo.class);
                        LiveCallClient.this.joinInfo = joinInfo;
                        if(joinInfo != null){
                            if(!StringUtil.isEmpty(joinInfo.getTellerUid())){
                                tellerData.tellerId = LiveCallClient.this.joinInfo.getTellerUid();
                                FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_UPT_TELLERID", LiveCallClient.this.joinInfo.getTellerUid());
                            }
                            if(!StringUtil.isEmpty(LiveCallClient.this.joinInfo.getTimestamp())){
                                long m = 0;
                                try{
                                    long nowt = System.currentTimeMillis();
                                    long timet = Long.parseLong(LiveCallClient.this.joinInfo.getTimestamp());
                                    m = nowt-timet;
                                }catch (Exception e){

                                }
                                tellerData.timeOffset = m;
                            }
                            if(!StringUtil.isEmpty(LiveCallClient.this.joinInfo.getSessionid())){
                                tellerData.setSessionId(LiveCallClient.this.joinInfo.getSessionid());
                            }
                            tellerData.setRoomId(LiveCallClient.this.joinInfo.getRoomid());
                            tellerData.status = Integer.parseInt(LiveCallClient.this.joinInfo.getChatroomid());
                            MeetingVideoManager.getInstance().initEngine(LiveState.getInstance().activity, AlteVanParams.getVideoChannelType(), new RoomEventHandler(), new FHBusiCallBack() {
                                @Override
                                public void onSuccess(String data) {
                                    recordCallback = callback;
                                    MeetingVideoManager.getInstance().joinRoom(LiveCallClient.this.joinInfo.getRoomid(),new FHBusiCallBack(){
                                        @Override
                                        public void onSuccess(String s) {
                                            if(!AlteVanParams.getVideoChannelType().equals("qq_in")&&!AlteVanParams.getVideoChannelType().equals("qq"))onRoomJoined(s);
                                        }
                                        @Override
                                        public void onError(String error) {
                                            onErrorBack(callback, error);
                                        }
                                    });
                                }

                                @Override
                                public void onError(String error) {
                                    onErrorBack(callback, error);

                                }
                            });
                        }else{
                            onErrorBack(callback, FHStringParams.fh_no_session_info);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // Watermark or location failure clears isCalling and reports the fixed
                        // text getAddressLocationerror.
                        tellerData.isCalling = false;
                        onErrorBack(callback, "getAddressLocationerror");
                    }
                });
            }

            @Override
            public void onError(String error) {
                tellerData.isCalling = false;
                onErrorBack(callback, error);
            }
        };
        new ArrayList<>();
        String imChannelType = "";
        // The invite request sends the IM channels as one comma-separated string rather than a
        // list. With type "all", the second provider comes first, followed by the private or
        // public first channel.
        if (AlteVanParams.getImChannelType().equals("all")) {
            if (AlteVanParams.isIsPrivateIM()) {//判断是否私有IM
                imChannelType = "netease" + "," +  "qq_in" ;
            } else {
                imChannelType = "netease" + ",qq" ;
            }
        } else {
            imChannelType = AlteVanParams.getImChannelType();
        }
        Map<String, String> q = FHParams.getParams();
        q.put("inviteCode", String.valueOf(inviteCode));
        q.put("imChannel", String.valueOf(imChannelType));
        // The RTC channel here comes from the media manager's channel types, unlike call, which
        // uses the configured video channel type.
        q.put("rtcChannel", MeetingVideoManager.getInstance().getChannelTypes() + "");

        FHParams.postSafeNew(ApiUrls.INVITE_SESSION, q, callback1);
    }

    /**
     * Finishes the flow begun by startSession, startInviteSession or restart_video, reporting to
     * whichever callback was stored in recordCallback. It is a no-op once recordCallback is null,
     * for example after releaseResources.
     */
    private void onRoomJoined(String s) {
        if (recordCallback == null){
            return;
        }
        // An audio-only call switches media after joining, because the preview and engine may have
        // started with video.
        if(!FHTellerParams.isIsVideo()){
            FHClient.getInstance().switchMediaType("audio");
        }
        // A non-master customer in a multi-customer session reports the join through the
        // multi-joined request with the session id. The master customer, and every normal call,
        // posts the channel id s instead.
        if(FHLiveSessionParams.getCallType().equals("FH_LIVE_CALL_TYPE_MORE_CUSTOM") && !LiveState.getInstance().isMasterCus){//多人
            FHBusiCallBack getCusCusId = new FHBusiCallBack() {
                @Override
                public void onSuccess(String data) {
                    onSuccessBack(recordCallback, data);
                }

                @Override
                public void onError(String error) {
                    onErrorBack(recordCallback, error);
                }
            };
            Map<String, String> q = FHParams.getParams();
            q.put("sessionId",LiveState.getInstance().sessionId + "");
            FHParams.postSafeNew(ApiUrls.MULTI_JOINED, q, getCusCusId);
        }else{
            AdviserApi.postChannelId(s, new FHBusiCallBack() {
                @Override
                public void onSuccess(String data) {
                    onSuccessBack(recordCallback, data);
                }

                @Override
                public void onError(String error) {
                    onErrorBack(recordCallback, error);
                }
            });
        }
    }

    /**
     * 关闭会话
     * @param callback
     */
    @Override
    public void closeSession(final FHBusiCallBack callback) {
        // Clears the call flags at once, before the server answers. The request depends on the
        // call type: the normal and AI types use the single-session close, the multi-customer type
        // uses the multi-session close, and any other type returns without a request or callback.
        callInProgress = false;
        addLog("leave 结束会话");
        tellerData.isCalling = false;
        if(!FHLiveSessionParams.getCallType().equals("FH_LIVE_CALL_TYPE_NORMAL") && !FHLiveSessionParams.getCallType().equals("FH_LIVE_CALL_TYPE_AI")){
            if(FHLiveSessionParams.getCallType().equals("FH_LIVE_CALL_TYPE_MORE_CUSTOM")){
                FHBusiCallBack caLLBack = new FHBusiCallBack() {

                    @Override
                    public void onSuccess(String data) {
                        FHLiveSessionParams.setCallType("FH_LIVE_CALL_TYPE_NORMAL");
                        tellerData.setMeeting(false);
                        BankNotificationHandler.getInstance().setCallId("");
                        stopLiveForegroundService(tellerData.activity);
                        onSuccessBack(callback, data);
                    }

                    @Override
                    public void onError(String error) {
                        onErrorBack(callback, error);
                    }
                };
                // The multi-session close body is built by hand as JSON. It includes isMasterCus
                // so the server knows whether the master customer or an invited customer is
                // leaving.
                JSONObject object = null;
                String requestInfo = "";
                try {
                    object = new JSONObject();
                    object.put("refreshtoken",FHParams.getRefreshtoken()+"");
                    object.put("appKey","tzb");
                    object.put("uid",FHParams.getUid()+"");
                    object.put("sessionId",LiveState.getInstance().sessionId + "");
                    object.put("isMasterCus",LiveState.getInstance().isMasterCus + "");
                    requestInfo = object.toString();
                }catch (Exception e){

                }

                // If the JSON could not be built, requestInfo stays empty and the callback fails
                // with an empty message without any request being sent.
                if(StringUtil.isEmpty(requestInfo)){
                    caLLBack.onError("");
                }else{
                    FHParams.postSafe(ApiUrls.CLOSE_MULTI_SESSION,  requestInfo, caLLBack);
                }
            }
            return;
        }
        // On success the call type returns to normal, the meeting flag and notification call id
        // are cleared, and the foreground service stops before the caller is told.
        FHBusiCallBack caLLBack = new FHBusiCallBack() {

            @Override
            public void onSuccess(String data) {
                FHLiveSessionParams.setCallType("FH_LIVE_CALL_TYPE_NORMAL");
                tellerData.setMeeting(false);
                BankNotificationHandler.getInstance().setCallId("");
                stopLiveForegroundService(tellerData.activity);
                onSuccessBack(callback, data);
            }

            @Override
            public void onError(String error) {
                onErrorBack(callback, error);
            }
        };
        FHSafe safe = new FHSafe();
        safe.setUid(FHParams.getUid()+"");
        safe.setRefreshtoken(FHParams.getRefreshtoken());
        safe.setAppKey("tzb");
        FHParams.postSafe(ApiUrls.CLOSE_SESSION, GsonUtil.toJson(safe),caLLBack);
    }

    /**
     * 直录初始录制，预览视频
     * @param textureView
     */
    @Override
    public void initServerRecord(TextureView textureView) {
        // Servers from 1 to 280602 exclusive do not support recording; the call is only logged and
        // returns without any callback.
        if (FHCommonParams.getServerVersion() > 0 && FHCommonParams.getServerVersion() < 280602) {
            FHLog.addLog(FHCommonParams.getServerVersion()+"版本服务器不支持此功能_initRecord");
            return;
        }
        CustomerAdviser customerAdviser = CustomerAdviser.getInstance();
        customerAdviser.startPreview(textureView);
    }

    /**
     * 开始服务端录制
     *  @param context 上下文
     * @param busiId 业务Id
     * @param callback 录制回调
     */
    @Override
    public void startServerRecord(final Context context, final String busiId, final FHBusiCallBack callback){
        // Version-gated like initServerRecord but reports the failure. recordingStarted is set
        // before the asynchronous steps so a second start is refused at once; either failure
        // clears it so a retry is possible.
        if (FHCommonParams.getServerVersion() > 0 && FHCommonParams.getServerVersion() < 280602) {
            FHLog.addLog(FHCommonParams.getServerVersion()+"版本服务器不支持此功能_startRecord");
            onErrorBack(callback, FHCommonParams.getServerVersion()+"版本服务器不支持此功能_startRecord");
            return;
        }
        if (recordingStarted){
            onErrorBack(callback, "请不要重复开启录制");
            return;
        }
        recordingStarted = true;
        addJpg();
        WaterMarkAdviser.getInstance().dispatchWaterMarks();
        WaterMarkAdviser.getInstance().requestAddress(new FHBusiCallBack() {
            @Override
            public void onSuccess(String data) {
                final CustomerAdviser customerAdviser = CustomerAdviser.getInstance();
                customerAdviser.prepare(context, busiId, new FHBusiCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        onSuccessBack(callback, data);
                    }

                    @Override
                    public void onError(String error) {
                        recordingStarted = false;
                        onErrorBack(callback, error);
                    }
                });
            }

            @Override
            public void onError(String error) {
                recordingStarted = false;
                onErrorBack(callback, error);
            }
        });
    }

    /**
     * True from the start of a server recording until its stop succeeds; it is also cleared if
     * preparation fails.
     */
    private boolean recordingStarted = false;

    /**
     * 结束服务端录制
     * @param callback 录制回调
     */
    @Override
    public void stopServerRecord(final FHBusiCallBack callback){
        // Version-gated like the other recording methods; its error text reuses the startRecord
        // wording.
        if (FHCommonParams.getServerVersion() > 0 && FHCommonParams.getServerVersion() < 280602) {
            FHLog.addLog(FHCommonParams.getServerVersion()+"版本服务器不支持此功能_stopRecord");
            onErrorBack(callback, FHCommonParams.getServerVersion()+"版本服务器不支持此功能_startRecord");
            return;
        }
        // Stopping when no recording was started fails and also clears recordStopping.
        if (!recordingStarted){
            recordStopping = false;
            onErrorBack(callback, "未开启单边录制功能！");
            return;
        }
        // A stop already in flight rejects the new request instead of sending a second stop.
        if (recordStopping){
            onErrorBack(callback, "请不要频繁调接口！");
            return;
        }
        recordStopping = true;
        CustomerAdviser customerAdviser = CustomerAdviser.getInstance();
        customerAdviser.stopSession(new FHBusiCallBack() {

            @Override
            public void onSuccess(String data) {
                // Only a successful stop clears recordingStarted, so after a failed stop the
                // caller can try again. The callback is null-checked here, unlike in the start
                // path.
                recordingStarted = false;
                recordStopping = false;
                if (callback != null){
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(String error) {
                recordStopping = false;
                if (callback != null){
                    callback.onError(error);
                }
            }
        });
    }

    /**
     * Callback of the watermark check that is waiting for the waterSuccess or waterError UiEvent;
     * it is used at most once.
     */
    private FHBusiCallBack pendingCallback;

    /**
     * Dispatches named private operations after the base implementation has run. Unknown names do
     * nothing, and any exception thrown in a case is caught and dropped, so the caller may receive
     * no callback.
     */
    @Override
    public void callExperimentalAPI(FHPrivApiInfo fhPrivApiInfo) {
        super.callExperimentalAPI(fhPrivApiInfo);
        // A missing info object or empty api name returns; the error callback is invoked only when
        // a callback is present.
        if(fhPrivApiInfo == null || StringUtil.isEmpty(fhPrivApiInfo.getApi())){
            if(fhPrivApiInfo != null && fhPrivApiInfo.getCallBack() != null){
                onErrorBack(fhPrivApiInfo.getCallBack(), "callExperimentalAPI 缺少必要参数！");
                return;
            }

            return;
        }
        try{
            switch (fhPrivApiInfo.getApi()) {
                case "getCoordinate":
                    // With the flag set, the next accepted fix is returned as longitude#latitude,
                    // e.g. "116.4#39.9", instead of being geocoded into a watermark.
                    coordinateRequested = true;
                    requestLocation(fhPrivApiInfo.getCallBack());
                    break;
                case "setLanguage":
                    // The language is both saved to shared preferences under the key lanaguage and
                    // applied to the current parameters.
                    String lang = fhPrivApiInfo.getParams().getLanaguage();
                    SharedPreUtil.getInstance(fhPrivApiInfo.getParams().getContext()).saveKeyStringValue("lanaguage",lang);
                    FHBankParams.setLanguage(lang);
                    break;
                case "autoFocus":
                    // 对焦
                    FHPEEvent.postUi("FHLiveMettingParamsautoFocus", "");
                    break;
                case "cusOnThePhone":
                    // 客户接电话信号:{"isphone":"0"}
                    String isphone = fhPrivApiInfo.getParams().getIsPhone();
                    // The session id and the phone flag are posted with a null callback, so the
                    // caller gets no result.
                    Map<String, String> q = FHParams.getParams();
                    q.put("sessionid",LiveState.getInstance().sessionId + "");
                    q.put("isphone",String.valueOf(isphone));
                    FHParams.post(ApiUrls.CUSTOMER_ON_PHONE, q, new FHStringCallBack((FHBusiCallBack) null));
                    break;
                case "leaveRoom":
                    MeetingVideoManager.getInstance().leaveRoom(fhPrivApiInfo.getCallBack());
                    break;
                case "restart_video":
                    // 重启视频
                    final FHBusiCallBack callBack = fhPrivApiInfo.getCallBack();
                    // Restart leaves the room, then repeats initEngine and joinRoom with the last
                    // JoinInfo, storing this callback so onRoomJoined reports to it. Without
                    // earlier join info it fails with the no-session text.
                    if(joinInfo != null){
                        MeetingVideoManager.getInstance().leaveRoom(null);
                        MeetingVideoManager.getInstance().initEngine(LiveState.getInstance().activity, AlteVanParams.getVideoChannelType(), new RoomEventHandler(), new FHBusiCallBack() {
                            @Override
                            public void onSuccess(String data) {
                                recordCallback = callBack;
                                MeetingVideoManager.getInstance().joinRoom(joinInfo.getRoomid(),new FHBusiCallBack(){
                                    @Override
                                    public void onSuccess(String s) {
                                        if(!AlteVanParams.getVideoChannelType().equals("qq_in")&&!AlteVanParams.getVideoChannelType().equals("qq"))onRoomJoined(s);
                                    }

                                    @Override
                                    public void onError(String error) {
                                        onErrorBack(callBack, error);
                                    }
                                });
                            }

                            @Override
                            public void onError(String error) {
                                onErrorBack(callBack, error);

                            }
                        });
                    }else{
                        onErrorBack(callBack, FHStringParams.fh_no_session_info);
                    }
                    break;
            }

        }catch (Exception e){

        }
    }

    /**
     * Set by getCoordinate; it changes how the listener reports a fix and makes location failures
     * errors even when location is not required.
     */
    private boolean coordinateRequested = false;
    /**
     * True while a location request is active; ansEvent writes the resolved address into the
     * watermark only while it is set.
     */
    private boolean locating = false;
    /**
     * Callback for the current location request, used directly by the listener for coordinates and
     * failures; a later request replaces it.
     */
    private FHBusiCallBack locationCallback;

    /**
     * Starts a network-provider location request and posts a timeout event carrying a fresh
     * request id. The listener and LocationManager are built together only when no listener
     * exists. ansEvent nulls both after handling a fix, so the next request rebuilds them.
     */
    private void requestLocation(final FHBusiCallBack callback){
        try{
            locating = true;
            locationCallback = callback;
            // The id is the current epoch milliseconds as a string, so a newer request makes an
            // older timeout event no longer match.
            locationRequestId = System.currentTimeMillis()+"";
            // The timeout event is handled on an async EventBus thread that sleeps 10 seconds
            // before checking whether this id is still pending.
            EventBus.getDefault().post(new AnsEvent(locationRequestId,"fh_getLocationTime"));
            if( locationListener == null ) {
                locationListener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        locationRequestId="";
                        // Fixes less than 2000 ms after the last accepted one are ignored. For
                        // example, a fix at 5000 after one at 3500 is skipped, while one at 5600
                        // is accepted.
                        if(System.currentTimeMillis()-lastLocationTime < 2000l){
                            return;
                        }
                        lastLocationTime = System.currentTimeMillis();
                        if(location != null){
                            if(coordinateRequested){
                                coordinateRequested = false;
                                // The coordinate request is answered once, and the flag is cleared
                                // so later fixes go back to the address path.
                                locationCallback.onSuccess(location.getLongitude() + "#" +location.getLatitude());
                            }else{
                                EventBus.getDefault().post(new AnsEvent(location,"getAddressLocation"));
                            }
                        }else{
                            // A null fix is an error when location is required or coordinates were
                            // asked for; otherwise the request completes without a watermark.
                            if(LiveState.getInstance().locationRequired.equals("1") || coordinateRequested){
                                locationCallback.onError("getAddressLocationerror");
                            }else{
                                locationCallback.onSuccess("no_water");
                            }
                        }
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {

                    }

                    @Override
                    public void onProviderEnabled(String provider) {

                    }

                    @Override
                    public void onProviderDisabled(String provider) {

                    }
                };
                // Minimum time and distance of 0 ask for every update; the 2000 ms gate in the
                // listener provides the throttling.
                locationManager = (LocationManager) FHBankParams.getmContext().getSystemService(Context.LOCATION_SERVICE);
            }
            // Register for network location updates
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                    0, 0, locationListener);

        }catch (SecurityException ex){
            // SecurityException, raised when location permission is missing, reports error2; any
            // other failure reports error3. Both clear the pending id so the timeout does nothing.
            locationRequestId="";
            locating = false;
            callback.onError("getAddressLocationerror2");
        }catch (Exception e){
            locationRequestId="";
            locating = false;
            callback.onError("getAddressLocationerror3");
        }
    }
    /**
     * Runs on a background thread, so the 10-second sleep and the blocking Geocoder lookup do not
     * block the main thread. Results are posted back as UiEvents that mainEvent handles.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void ansEvent(final AnsEvent event) {
        if(event==null){
            return ;
        }
        switch (event.getType()){
            case "fh_getLocationTime":
                // After the wait, the timeout fires only if this request's id is still pending,
                // meaning no fix arrived in 10 seconds and no newer request replaced it.
                SystemClock.sleep(10000);
                if(!StringUtil.isEmpty(locationRequestId) && event.getMsg().equals(locationRequestId)){
                    locationRequestId="";
                    if(LiveState.getInstance().locationRequired.equals("1") || coordinateRequested){
                        EventBus.getDefault().post(new UiEvent("getAddressLocationerror","waterError"));
                    }else{
                        EventBus.getDefault().post(new UiEvent("no_water","waterSuccess"));
                    }
                }
                break;
            case "getAddressLocation":
                // A fix is turned into one line of administrative area, locality and sub-locality,
                // then a newline and the street or feature name when present. If no geocoder is
                // available, no result comes back, or the first result is null, the outcome event
                // is posted and the method returns.
                Location location = (Location) event.getObj();
                String  address = "";
                try{
                    Geocoder gcoder = new Geocoder(FHBankParams.getmContext(), Locale.getDefault());
                    if (!Geocoder.isPresent()) {
                        if(LiveState.getInstance().locationRequired.equals("1") || coordinateRequested){
                            EventBus.getDefault().post(new UiEvent("getAddressLocationerror","waterError"));
                        }else{
                            EventBus.getDefault().post(new UiEvent("no_water","waterSuccess"));
                        }
                        return;
                    }
                    // Asks for at most one result. An empty list makes list.get(0) throw, which
                    // the catch absorbs, so address stays empty and the empty-address branch below
                    // reports the result.
                    List<Address> list =gcoder.getFromLocation(location.getLatitude(),location.getLongitude(), 1);
                    if(list == null){
                        if(LiveState.getInstance().locationRequired.equals("1") || coordinateRequested){
                            EventBus.getDefault().post(new UiEvent("getAddressLocationerror","waterError"));
                        }else{
                            EventBus.getDefault().post(new UiEvent("no_water","waterSuccess"));
                        }
                        return;
                    }
                    Address address1 = list.get(0);
                    if(address1 == null){
                        if(LiveState.getInstance().locationRequired.equals("1") || coordinateRequested){
                            EventBus.getDefault().post(new UiEvent("getAddressLocationerror","waterError"));
                        }else{
                            EventBus.getDefault().post(new UiEvent("no_water","waterSuccess"));
                        }
                        return;
                    }
                    // String concatenation turns a null part into the text null. For example,
                    // admin "A", locality "B" and a null sub-locality give "ABnull", and the
                    // replace below reduces that to "AB".
                    if(address1.getThoroughfare() != null){
                        address =  address1.getAdminArea() + address1.getLocality() + address1.getSubLocality() + "\n" + address1.getThoroughfare();
                    }else{
                        if(address1.getFeatureName() != null){
                            address =  address1.getAdminArea() + address1.getLocality() + address1.getSubLocality() + "\n" + address1.getFeatureName();
                        }else{
                            address =  address1.getAdminArea() + address1.getLocality() + address1.getSubLocality();
                        }
                    }
                    // The watermark text is updated only while a request is active.
                    if(locating){
                        WaterMarkStreamBuilder.getInstance().updateWaterMarks(address.replace("null",""));
                    }
                }catch (Exception e){

                }finally{
                    // Updates stop once a fix has been handled, whether or not an address is
                    // resolved. Nulling the fields makes the next requestLocation build a fresh
                    // listener and manager.
                    if(locationManager != null && locationListener != null){
                        locationManager.removeUpdates(locationListener);
                    }
                    locationManager=null;
                    locationListener=null;
                }
                // This runs only when no branch above has returned, including after a caught
                // exception.
                locating=false;
                // An empty address fails or passes according to the same required-location rule as
                // the other failure branches.
                if(StringUtil.isEmpty(address)){
                    addLog("get location error : data is empty");
                    if(LiveState.getInstance().locationRequired.equals("1") || coordinateRequested){
                        EventBus.getDefault().post(new UiEvent("getAddressLocationerror","waterError"));
                    }else{
                        EventBus.getDefault().post(new UiEvent("no_water","waterSuccess"));
                    }
                    return;
                }
                // Success also posts "no_water"; the resolved address reaches the stream through
                // updateWaterMarks, not through the callback.
                EventBus.getDefault().post(new UiEvent("no_water","waterSuccess"));
                break;
        }

    }

    /**
     * 处理加入房间成功的回调
     * @param uiEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mainEvent(final UiEvent uiEvent) {
        // Runs on the main thread and completes flows started elsewhere: it finishes the room
        // join, resolves or fails the pending watermark callback, and refreshes location on
        // request.
        if(uiEvent==null){
            return ;
        }
        switch (uiEvent.getType()){
            case "FHLiveMettingParamsjoinRoomSuccess":
                onRoomJoined("0");
                break;
            case "waterSuccess":
                // The field is cleared before the callback runs, so a repeated event or a callback
                // that starts a new check cannot complete the same callback twice.
                if(pendingCallback != null){
                    FHBusiCallBack done = pendingCallback;
                    pendingCallback = null;
                    done.onSuccess("no_water");
                }
                break;
            case "waterError":
                if(pendingCallback != null){
                    FHBusiCallBack failed = pendingCallback;
                    pendingCallback = null;
                    failed.onError(uiEvent.getMsg());
                }
                break;
            // A location refresh drops any pending watermark callback, so its result events are
            // ignored. The request uses an empty callback, and the new address still updates the
            // watermark through ansEvent.
            case "fh_adviser_updateLocation":
                pendingCallback = null;
                requestLocation(new FHBusiCallBack() {
                    @Override
                    public void onSuccess(String message) {

                    }

                    @Override
                    public void onError(String error) {

                    }
                });
                break;
        }
    }

    /**
     * Posts a UI event to rotate the view of the given user id, with no check on the id.
     */
    @Override
    public void rotationSubStream(String userId, boolean rotation) {
        FHPEEvent.postUi("FHLiveMettingParamssetRotationView", userId, rotation);
    }
    /**
     * Delegates directly to AdviserApi, which reports to the given callback.
     */
    @Override
    public void onlineCallback(FHBusiCallBack callback) {
        AdviserApi.postCustomId(callback);
    }

    /**
     * These getters read fields of tellerData, the LiveState object bound in the constructor.
     */
    @Override
    public boolean isTransferArtificial() {
        return tellerData.transferArtificial;
    }

    @Override
    public FHLaborParams getLaborParams() {
        return tellerData.laborParams;
    }

    @Override
    public String getTellerId(){
        return tellerData.tellerId;
    }

    @Override
    public boolean isAiRecall() {
        return tellerData.aiRecall;
    }

    @Override
    public FHReCallParams getReCallParam() {
        return tellerData.reCallParams;
    }

    /**
     * These setters write straight to LiveState.getInstance() rather than through tellerData.
     */
    @Override
    public void setTransferArtificial(boolean b) {
        LiveState.getInstance().transferArtificial = b;
    }

    @Override
    public void setLaborParams(FHLaborParams params) {
        LiveState.getInstance().laborParams = params;
    }

    @Override
    public void setAiRecall(boolean b) {
        LiveState.getInstance().aiRecall = b;
    }

    @Override
    public void setReCallParams(FHReCallParams params) {
        LiveState.getInstance().reCallParams = params;
    }

    /**
     * Posts the confirm type with the current session id; a null session id is sent as the text
     * null because of the string concatenation.
     */
    @Override
    public void staticResourConfirm(String confirmType,FHBusiCallBack callback) {
        Map<String, String> q = FHParams.getParams();
        q.put("confirmType",String.valueOf(confirmType));
        q.put("sessionId",LiveState.getInstance().sessionId + "");
        FHParams.post(ApiUrls.STATIC_RESOURCE_CONFIRM, q, new FHStringCallBack(callback));
    }

    /*活体检测开始*/
    @Override
    public void livingCheckStart(float widthRatio,float heightRatio,float xRatio,float yRatio,String actionSequence,FHBusiCallBack callback) {
        // The face-region ratios are sent as decimal strings under the keys widthRatio,
        // heightRatio, xratio and yratio, together with the action sequence and session id.
        Map<String, String> q = FHParams.getParams();
        q.put("sessionId",LiveState.getInstance().sessionId + "");
        q.put("widthRatio", String.valueOf(widthRatio));
        q.put("heightRatio", String.valueOf(heightRatio));
        q.put("xratio", String.valueOf(xRatio));
        q.put("yratio", String.valueOf(yRatio));
        q.put("actionSequence", String.valueOf(actionSequence));
        FHParams.post(ApiUrls.LIVING_CHECK_START, q, new FHStringCallBack(callback));
    }

    /**
     * ai重播
     * @param callback
     */
    @Override
    public void aiRecall(FHBusiCallBack callback) {
        // Only the session id is sent; the response goes to the caller through FHStringCallBack.
        Map<String, String> q = FHParams.getParams();
        q.put("sessionId",LiveState.getInstance().sessionId + "");
        FHParams.post(ApiUrls.AI_RECALL, q, new FHStringCallBack(callback));
    }

    /**
     * ai转人工
     */
    @Override
    public void aiTrans(String instId,String skillId,String transBy,FHBusiCallBack callback) {
        // The institution, skill and transfer source are placed into the map as given, alongside
        // the session id.
        Map<String, String> q = FHParams.getParams();
        q.put("sessionId",LiveState.getInstance().sessionId + "");
        q.put("instId",instId);
        q.put("skillId",skillId);
        q.put("transBy",transBy);
        FHParams.post(ApiUrls.AI_TRANS, q, new FHStringCallBack(callback));
    }

    /**
     * AI 离席结束会话
     * @param callback
     */
    @Override
    public void closeSessionByAiLeave(FHBusiCallBack callback){
        // Ends the session on the server for an AI leave by posting only the session id; no local
        // state is reset here.
        Map<String, String> q = FHParams.getParams();
        q.put("sessionId",LiveState.getInstance().sessionId + "");
        FHParams.post(ApiUrls.AI_LEAVE, q, new FHStringCallBack(callback));
    }

    /**
     * Always returns 0 and does nothing with its arguments.
     */
    @Override
    public int config(Application application, String appid, String appScretrt) {
        return 0;
    }
}
