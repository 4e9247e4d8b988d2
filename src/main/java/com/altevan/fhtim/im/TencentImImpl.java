/*
 * Drives the Tencent IM SDK for the app. init configures and starts the SDK once, login2 signs in
 * with credentials chosen by server version, and incoming messages are routed to a
 * ChatSession.MessageListener set through setCallback. Credentials and the SDK app id pass through
 * static TimingState fields: sdkName holds the account id, sdkVersion the token, retryCount the
 * parsed sdkappid, and startTime the server time of the last successful login. init must run
 * before login2, since the SDK and the message listener are set up there. logout2 tears down the
 * listeners and the SDK and clears initialized so init can run again.
 */
package com.altevan.fhtim.im;

import android.content.Context;

import com.altevan.fhcommon.FHBusiCallBack;
import com.altevan.fhcommon.api.ChatSession;
import com.altevan.fhcommon.bean.FHExtInfo;
import com.altevan.fhcommon.bean.FHIMRtcParams;
import com.altevan.fhcommon.bean.FHLog;
import com.altevan.fhcommon.bean.FHTellerLoginKey;
import com.altevan.fhcommon.bean.FHUInfo;
import com.altevan.fhcommon.bean.GsonUtil;
import com.altevan.fhcommon.bean.MsgInfo;
import com.altevan.fhcommon.bean.PrivateParam;
import com.altevan.fhcommon.params.FHCommonParams;
import com.altevan.fhcommon.params.AlteVanParams;
import com.altevan.fhcommon.utils.StringUtil;
import com.altevan.fhtim.FHTimManager;
import com.altevan.fhtim.timing.TimingState;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMTextElem;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

public class TencentImImpl extends FHTimManager {

    /**
     * Caller's login callback, kept only until one login result is reported and then set to null,
     * so a later SDK callback finds nothing to fire.
     */
    private FHBusiCallBack callback;
    /**
     * State listener from init; it is told onStart when the account is kicked offline and onStop
     * when its signature expires.
     */
    ChatSession.StateListener listener;
    /**
     * Created on the first init, added to the message manager on each init, and removed and
     * cleared by logout2.
     */
    private V2TIMAdvancedMsgListener messageListener;
    /**
     * Connection listener passed to initSDK; built once and reused until logout2 clears it.
     */
    private V2TIMSDKListener sdkListener;

    // 腾讯IM：登录、监听消息的接收

    // 定义static变量
    private static TencentImImpl instance;

    /**
     * 单例模式， 加入synchronized锁，保证线程安全。避免多个线程同时访问时创建多个实例
     */
    public static TencentImImpl getInstance() {
        // 双重校验锁
        if (instance == null) {
            synchronized (TencentImImpl.class) {
                if (instance == null) {
                    instance = new TencentImImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Stores info and callback first, because the retry in loginCallback.onError calls login2
     * again with loginInfo and the stored callback.
     */
    @Override
    public final void login2(final String info, final FHBusiCallBack callback) {
        loginInfo = info;
        this.callback = callback;
        // Three credential paths by server version: below 280400 the info JSON carries accid and
        // token directly, below 280405 they sit under accids, and otherwise they come from
        // AlteVanParams, falling back to accids when neither qq_in nor qq is present there. A
        // version of 0 or less takes the last path.
        if (FHCommonParams.getServerVersion() > 0 && FHCommonParams.getServerVersion() < 280400) {
            // A null parse result reports an error and stops; no login is attempted.
            FHUInfo fhuInfo = GsonUtil.fromJson(info, FHUInfo.class);
            if (fhuInfo == null) {
                if (callback != null) {
                    callback.onError("未获取到账号信息！");
                }
                return;
            }
            // sdkName is later compared with each text message's sender to skip messages this
            // account sent itself.
            TimingState.sdkName = fhuInfo.getAccid();
            TimingState.sdkVersion = fhuInfo.getToken();
            // 登录
            V2TIMManager.getInstance().login(TimingState.sdkName, TimingState.sdkVersion, loginCallback);
        } else if (FHCommonParams.getServerVersion() > 0 && FHCommonParams.getServerVersion() < 280405) {
            loginWithAccounts(info, callback);
        } else {
            try {
                // Any exception thrown in this path is caught and ends login2 without a callback.
                FHIMRtcParams fhimRtcParams = AlteVanParams.getFhimRtcParams();
                if (fhimRtcParams == null || fhimRtcParams.getImExt() == null || (fhimRtcParams.getImExt().getQq_in() == null && fhimRtcParams.getImExt().getQq() == null)) {
                    loginWithAccounts(info, callback);
                    return;
                }
                // In private IM mode qq_in is read when present; otherwise qq is used.
                if (AlteVanParams.isIsPrivateIM() && fhimRtcParams.getImExt().getQq_in() != null) {
                    TimingState.sdkName = fhimRtcParams.getImExt().getQq_in().getAccid();
                    TimingState.sdkVersion = fhimRtcParams.getImExt().getQq_in().getToken();
                } else {
                    TimingState.sdkName = fhimRtcParams.getImExt().getQq().getAccid();
                    TimingState.sdkVersion = fhimRtcParams.getImExt().getQq().getToken();
                }
                // Zeroing startTime makes the message listener drop everything until onSuccess
                // records the new server time.
                TimingState.startTime = 0;
                V2TIMManager.getInstance().login(TimingState.sdkName, TimingState.sdkVersion, loginCallback);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Reads credentials from the accids block of info; in private IM mode a present qq_in replaces
     * qq, so the check below and the login both use it.
     */
    private void loginWithAccounts(String info, FHBusiCallBack callback) {
        FHUInfo fhuInfo = GsonUtil.fromJson(info, FHUInfo.class);
        if (AlteVanParams.isIsPrivateIM() && fhuInfo != null && fhuInfo.getAccids() != null && fhuInfo.getAccids().getQq_in() != null) {
            fhuInfo.getAccids().setQq(fhuInfo.getAccids().getQq_in());
        }
        if (fhuInfo == null || fhuInfo.getAccids() == null || fhuInfo.getAccids().getQq() == null) {
            if (callback != null) {
                callback.onError("未获取到账号信息！");
            }
        } else {
            TimingState.sdkName = fhuInfo.getAccids().getQq().getAccid();
            TimingState.sdkVersion = fhuInfo.getAccids().getQq().getToken();
            // 登录
            V2TIMManager.getInstance().login(TimingState.sdkName, TimingState.sdkVersion, loginCallback);
        }
    }

    /**
     * Last info passed to login2, reused by the single retry.
     */
    private String loginInfo = "";
    // 首次登录失败时重试一次
    private boolean loggingIn = false;
    /**
     * Shared by every login path: on failure it retries once, and on the second failure it reports
     * "message(code)", e.g. code 5 with message "x" gives "x(5)".
     */
    private V2TIMCallback loginCallback = new V2TIMCallback() {

        @Override
        public void onSuccess() {
            FHLog.addLog(logTag + "登录成功：");
            // Messages stamped before this server time are dropped by onRecvNewMessage, e.g. with
            // startTime 1000 a message stamped 999 is ignored and one stamped 1000 is passed on.
            TimingState.startTime = V2TIMManager.getInstance().getServerTime();
            loggingIn = false;
            if (callback != null) {
                callback.onSuccess("");
            }
            callback = null;
        }

        @Override
        public void onError(int i, String s) {
            FHLog.addLog(logTag + "登录失败：" + i + s);
            // First failure: flag the retry and run login2 again with the same info and callback;
            // the retry's own failure lands in the else branch.
            if (!loggingIn) {
                loggingIn = true;
                login2(loginInfo, callback);
            } else {
                // Resetting the flag lets a later, separate login call retry once again.
                loggingIn = false;
                if (callback != null) {
                    callback.onError(s + "(" + i + ")");
                }
                callback = null;
            }
        }
    };

    @Override
    public final void logout2() {
        // Zeroed before logging out so the message listener drops anything arriving during
        // teardown.
        TimingState.startTime = 0;
        // Both outcomes run the same teardown, so initialized, the listeners and the SDK are reset
        // whether or not the logout itself succeeds.
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onError(int i, String s) {
                initialized = false;
                sdkListener = null;
                if (messageListener != null) {
                    V2TIMManager.getMessageManager().removeAdvancedMsgListener(messageListener);
                    messageListener = null;
                }
                V2TIMManager.getInstance().unInitSDK();
            }

            @Override
            public void onSuccess() {
                initialized = false;
                sdkListener = null;
                if (messageListener != null) {
                    V2TIMManager.getMessageManager().removeAdvancedMsgListener(messageListener);
                    messageListener = null;
                }
                V2TIMManager.getInstance().unInitSDK();
            }
        });
    }

    /**
     * Receiver for text messages (onMessage) and typed system messages (onResult); while it is
     * null, incoming messages are not forwarded.
     */
    protected ChatSession.MessageListener imCallback = null;
    /**
     * Prefix for the login log lines.
     */
    private String logTag = "新FHNimImpl";
    /**
     * Set at the end of init and cleared by logout2; while true, init returns at once.
     */
    private boolean initialized = false;

    @Override
    public final void setCallback(ChatSession.MessageListener imCallback) {
        this.imCallback = imCallback;
    }

    /**
     * Sets TimingState.retryCount from the sdkappid in info: in private IM mode qq_in is used when
     * present, otherwise TRTC; an empty value or any parse error leaves the previous value
     * untouched.
     */
    private static void parseSdkAppId(String info) {
        try {
            FHTellerLoginKey imParams = GsonUtil.fromJson(info, FHTellerLoginKey.class);
            if (imParams == null || imParams.getImExt() == null) {
                return;
            }
            FHExtInfo fhExtInfo;
            if (AlteVanParams.isIsPrivateIM()) {
                if (imParams.getImExt().getQq_in() != null) {
                    fhExtInfo = imParams.getImExt().getQq_in();
                } else {
                    fhExtInfo = imParams.getImExt().getTRTC();
                }
            } else {
                fhExtInfo = imParams.getImExt().getTRTC();
            }
            if (fhExtInfo != null && !StringUtil.isEmpty(fhExtInfo.getSdkappid())) {
                TimingState.retryCount = Integer.parseInt(fhExtInfo.getSdkappid());
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Forwards one system message as (type, content). Nothing is sent without a receiver or with
     * an empty type, content is logged only when debug mode is on, and a null content arrives as
     * the text "null".
     */
    private void notifySystemMessage(String type, String content) {
        if (imCallback == null) {
            return;
        }
        if (StringUtil.isEmpty(type)) {
            return;
        }
        if (FHCommonParams.isIsDebug()) {
            FHLog.addLog("[系统消息] " + type + "_" + content);
        } else {
            FHLog.addLog("[系统消息] " + type);
        }
        imCallback.onResult(type, String.valueOf(content));
    }

    /**
     * Returns early for a null context, an empty info or when already initialized. Otherwise it
     * resolves the SDK app id by server version, sets up private servers when needed, starts the
     * SDK and registers the listeners.
     */
    @Override
    public final void init(Context context, final String info, final ChatSession.StateListener listener) {
        if (context == null) {
            return;
        }
        if (StringUtil.isEmpty(info) || initialized) {
            return;
        }
        // 解析登录信息
        if (FHCommonParams.getServerVersion() > 0 && FHCommonParams.getServerVersion() < 280400) {
            // Below 280400 the app id is the info's appkey; a zero or unparseable value keeps the
            // previous TimingState.retryCount.
            FHTellerLoginKey imParams = GsonUtil.fromJson(info, FHTellerLoginKey.class);
            if (imParams != null) {
                try {
                    int sdkAppId = Integer.parseInt(imParams.getAppkey());
                    if (sdkAppId != 0) {
                        TimingState.retryCount = sdkAppId;
                    }
                } catch (Exception ignored) {
                }
            }
        } else if (FHCommonParams.getServerVersion() > 0 && FHCommonParams.getServerVersion() < 280405) {
            // Below 280405 the app id comes from the imExt block of info.
            parseSdkAppId(info);
        } else {
            try {
                // Otherwise AlteVanParams is preferred, and it also fills sdkName and sdkVersion;
                // without a qq_in or qq entry there, info is parsed as in the middle branch.
                FHIMRtcParams fhimRtcParams = AlteVanParams.getFhimRtcParams();
                if (fhimRtcParams == null || fhimRtcParams.getImExt() == null || (fhimRtcParams.getImExt().getQq_in() == null && fhimRtcParams.getImExt().getQq() == null)) {
                    parseSdkAppId(info);
                } else if (AlteVanParams.isIsPrivateIM() && fhimRtcParams.getImExt().getQq_in() != null) {
                    TimingState.retryCount = Integer.parseInt(fhimRtcParams.getImExt().getQq_in().getSdkappid());
                    TimingState.sdkName = fhimRtcParams.getImExt().getQq_in().getAccid();
                    TimingState.sdkVersion = fhimRtcParams.getImExt().getQq_in().getToken();
                } else {
                    TimingState.retryCount = Integer.parseInt(fhimRtcParams.getImExt().getQq().getSdkappid());
                    TimingState.sdkName = fhimRtcParams.getImExt().getQq().getAccid();
                    TimingState.sdkVersion = fhimRtcParams.getImExt().getQq().getToken();
                }
            } catch (Exception ignored) {
            }
        }
        // Stored before initSDK, so SDK callbacks arriving during init can already reach it.
        this.listener = listener;
        // 创建init配置信息
        V2TIMSDKConfig config = new V2TIMSDKConfig();
        // 指定 log 输出级别
        config.setLogLevel(3);
        // In private IM mode the SDK is pointed at one custom server: the intranet address and
        // port, or the outer ones, depending on isImIntranet.
        if (AlteVanParams.isIsPrivateIM()) {
            PrivateParam param = FHCommonParams.getPrivateParams();
            if (param != null && !StringUtil.isEmpty(param.getImAddress()) && !StringUtil.isEmpty(param.getImPort())) {
                try {
                    ServerAddress serverAddress = new ServerAddress();
                    if (AlteVanParams.isImIntranet()) {
                        serverAddress.host = param.getImAddress();
                        // A non-numeric port throws here and is logged by the catch below, so no
                        // custom server is set.
                        serverAddress.port = Integer.valueOf(param.getImPort());
                        FHLog.addLog("内网--私有IM配置:" + param.getImPort());
                    } else {
                        serverAddress.host = param.getImOutAddress();
                        serverAddress.port = Integer.valueOf(param.getImOutPort());
                        FHLog.addLog("外网--私有IM配置:" + param.getImOutPort());
                    }
                    List<ServerAddress> serverList = new ArrayList<>();
                    serverList.add(serverAddress);
                    // Serialized with the short field names from the SerializedName annotations, a
                    // and b.
                    ServerConfig serverConfig = new ServerConfig();
                    serverConfig.appKey = "0436072212664e6c679fb34eb3504f25a9425b7ec781c5c2038dd86cb9ad628fbbd249104a85e20c40a80689441dc0166b";
                    serverConfig.servers = serverList;
                    V2TIMManager.getInstance().callExperimentalAPI("setCustomServerInfo", GsonUtil.toJson(serverConfig), new V2TIMValueCallback<Object>() {
                        @Override
                        public void onError(int code, String msg) {
                        }

                        @Override
                        public void onSuccess(Object result) {
                        }
                    });
                } catch (Exception e) {
                    FHLog.addLog("私有IM配置出错" + e.toString());
                }
            } else {
                FHLog.addLog("公有IM配置出错");
            }
        } else {
            FHLog.addLog("公有IM配置");
        }
        // Reused across init calls until logout2 clears it, so the same listener object is handed
        // to initSDK again.
        if (sdkListener == null) {
            // 创建监听器
            sdkListener = new V2TIMSDKListener() {
                // 实现 V2TIMSDKListener 中定义的各种回调接口
                @Override
                public void onConnecting() {
                    super.onConnecting();
                }

                @Override
                public void onConnectSuccess() {
                    super.onConnectSuccess();
                }

                @Override
                public void onConnectFailed(int code, String error) {
                    super.onConnectFailed(code, error);
                }

                // Being kicked offline is reported to the state listener as onStart.
                @Override
                public void onKickedOffline() {
                    super.onKickedOffline();
                    FHLog.addLog("IM被其他终端踢下线");
                    if (TencentImImpl.this.listener != null) {
                        TencentImImpl.this.listener.onStart();
                    }
                }

                // An expired user signature is reported to the state listener as onStop.
                @Override
                public void onUserSigExpired() {
                    super.onUserSigExpired();
                    FHLog.addLog("IM用户签名过期");
                    if (TencentImImpl.this.listener != null) {
                        TencentImImpl.this.listener.onStop();
                    }
                }

                @Override
                public void onSelfInfoUpdated(V2TIMUserFullInfo fullInfo) {
                    super.onSelfInfoUpdated(fullInfo);
                }
            };
        }
        // TimingState.retryCount holds the app id resolved above; if no branch set it, its earlier
        // value is used.
        V2TIMManager.getInstance().initSDK(context, TimingState.retryCount, config, sdkListener);

        if (messageListener == null) {
            messageListener = new V2TIMAdvancedMsgListener() {
                @Override
                public void onRecvNewMessage(V2TIMMessage msg) {
                    super.onRecvNewMessage(msg);
                    try {
                        // Nothing is delivered before a successful login has set startTime, and
                        // nothing stamped earlier than that time.
                        if (TimingState.startTime <= 0 || msg.getTimestamp() < TimingState.startTime) {
                            return;
                        }
                        int elemType = msg.getElemType();
                        // TIM_TEXT_ELEM，表示这是一条文本消息
                        if (elemType == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
                            V2TIMTextElem elem = msg.getTextElem();
                            // 忽略自己发送的消息
                            if (!msg.getSender().equals(TimingState.sdkName)) {
                                // 处理文本消息
                                String content = elem.getText() + "";
                                if (imCallback != null) {
                                    if (FHCommonParams.isIsDebug()) {
                                        FHLog.addLog("[系统消息] Text_" + content);
                                    } else {
                                        FHLog.addLog("[系统消息] Text");
                                    }
                                    imCallback.onMessage(content);
                                }
                            }
                        } else if (elemType == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                            // TIM_CUSTOM_ELEM，表示这是一条自定义消息
                            V2TIMCustomElem elem = msg.getCustomElem();
                            // Empty custom payloads are skipped, but such messages are still
                            // marked read below.
                            if (elem.getData() != null && elem.getData().length > 0) {
                                // One-to-one custom messages carry MsgInfo JSON; group custom
                                // messages are passed through raw as type TXWhiteBoardExt.
                                if (StringUtil.isEmpty(msg.getGroupID())) {
                                    try {
                                        // The payload bytes are decoded with the platform default
                                        // charset.
                                        MsgInfo msgInfo = new Gson().fromJson(new String(elem.getData()), MsgInfo.class);
                                        if (msgInfo != null && msgInfo.getMsgType() != null) {
                                            String content = "";
                                            try {
                                                // A non-string content makes the cast throw, and the
                                                // content is then serialized back to JSON, e.g. an
                                                // object content becomes its JSON text.
                                                content = (String) msgInfo.getContent();
                                            } catch (Exception e) {
                                                content = new Gson().toJson(msgInfo.getContent());
                                            }
                                            // onUserJoin messages are dropped here.
                                            if (!msgInfo.getMsgType().equals("onUserJoin")) {
                                                notifySystemMessage(msgInfo.getMsgType(), String.valueOf(content));
                                            }
                                        }
                                    } catch (Exception e) {
                                        FHLog.addLog("[系统消息] [error] " + e.toString());
                                    }
                                } else {
                                    try {
                                        notifySystemMessage("TXWhiteBoardExt", new String(elem.getData()));
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                        // 消息已读回执
                        // 如果是单聊消息，调用 markC2CMessageAsRead 发送 C2C 单聊已读回执
                        if (StringUtil.isEmpty(msg.getGroupID())) {
                            // Runs for every one-to-one message that got past the time check,
                            // whatever its type, including text sent by this account.
                            V2TIMManager.getMessageManager().markC2CMessageAsRead(msg.getUserID(), new V2TIMCallback() {
                                @Override
                                public void onSuccess() {
                                    FHLog.addLog("[系统消息] 置为已读状态成功");
                                }

                                @Override
                                public void onError(int i, String s) {
                                    FHLog.addLog("[系统消息] 置为已读状态失败");
                                }
                            });
                        }
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList) {
                    super.onRecvC2CReadReceipt(receiptList);
                    // Only the number of receipts is logged.
                    FHLog.addLog("[系统消息] 已读回执" + receiptList.size());
                }

                @Override
                public void onRecvMessageRevoked(String msgID) {
                    super.onRecvMessageRevoked(msgID);
                }
            };
        }
        // Added on every init that gets this far; the initialized flag stops a second add until
        // logout2 removes it.
        V2TIMManager.getMessageManager().addAdvancedMsgListener(messageListener);
        initialized = true;
    }

}
