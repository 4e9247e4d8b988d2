/*
 * Wraps the adviser HTTP endpoints as calls that build a parameter map, send it through FHParams,
 * and hand the reply to the caller's FHBusiCallBack, usually wrapped in FHStringCallBack.
 * Session-bound calls read sessionId, callId, senderId or customerId from the LiveState singleton
 * at call time, so those values must be set before the call. The instance methods chain more
 * callbacks: login runs through TellerPresenterLoginCallback and a key-info callback to the IM
 * login, changeToBusy records a state event, and both uploads delete the local file when the
 * request ends. loadWaterStain writes its outcome into shared FHTellerParams, FHCommonParams and
 * LiveState fields before it reports success.
 */
package com.altevan.adviser.impl;

import com.altevan.FHParams;
import com.altevan.adviser.FHTellerParams;
import com.altevan.adviser.bean.FHTellerSafeNew;
import com.altevan.adviser.bean.FHWaterStain;
import com.altevan.adviser.impl.bean.LiveState;
import com.altevan.fhcommon.FHBusiCallBack;
import com.altevan.fhcommon.FHStringCallBack;
import com.altevan.fhcommon.OkHttpUtils;
import com.altevan.fhcommon.bean.FHLog;
import com.altevan.fhcommon.bean.GsonUtil;
import com.altevan.fhcommon.bean.URLCons;
import com.altevan.fhcommon.okhttp.callback.StringCallback;
import com.altevan.fhcommon.params.FHCommonParams;
import com.altevan.fhcommon.params.AlteVanParams;
import com.altevan.fhcommon.utils.StringUtil;
import com.altevan.listener.WaterMarkStreamBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Adviser 类 HTTP 接口调用类
 */
public final class AdviserApi {

    private String cachedValue = "";
    private Map<String, Integer> retryCounts = new HashMap<>();

    /**
     * Null-safe error relay shared by the callback classes in this package; a null callback drops
     * the message.
     */
    static void notifyError(FHBusiCallBack back, String msg) {
        if (back == null) {
            return;
        }
        back.onError(msg);
    }

    /**
     * 上报客户 id
     *
     * @param back 回调到调用者
     */
    public static void postCustomId(FHBusiCallBack back) {
        // getParams supplies the common request fields and customId is added to them; string
        // concatenation sends a null uid as the text "null" instead of failing.
        Map<String, String> params = FHParams.getParams();
        params.put("customId", "" + FHParams.getUid());
        FHParams.post(ApiUrls.CUSTOM_ID, params, new FHStringCallBack(back));
    }

    /**
     * 上报 chatRoomId(IM 聊天消息群组 id)
     *
     * @param chatroomid 会话聊天 IM 群组 ID
     * @param back       回调到调用者
     */
    public static void postChatroomId(String chatroomid, FHBusiCallBack back) {
        Map<String, String> params = FHParams.getParams();
        // Because of the "" + prefix, a null chatroom id is posted as the text "null", not left
        // out.
        params.put("chatroomid", "" + chatroomid);
        FHParams.post(ApiUrls.CHATROOM_ID, params, new FHStringCallBack(back));
    }

    /**
     * 传送自定义消息
     *
     * @param userType  用户类型
     * @param sessionid 会话 id
     * @param msg       消息内容
     * @param back      回调到调用者
     */
    public static void sendMessage(String userType, String sessionid, String msg,
                                   FHBusiCallBack back) {
        Map<String, String> maps = FHParams.getParams();
        maps.put("sessionid", "" + sessionid);
        maps.put("msg", "" + msg);
        // flag is always sent as the text "true", whatever the other arguments are.
        maps.put("flag", "true");
        maps.put("userType", "" + userType);
        FHParams.post(ApiUrls.SEND_MESSAGE, maps, new FHStringCallBack(back));
    }

    /**
     * 发送聊天消息
     *
     * @param msgid      消息id
     * @param chatroomid 聊天id
     * @param type       消息类型
     * @param msg        消息内容
     */
    public static void sendChatMessage(String msgid, String chatroomid, int type, String msg, FHBusiCallBack callBack) {
        Map<String, String> maps = FHParams.getParams();
        maps.put("utype", "" + type);// 0:客户，2:座席
        maps.put("chatroomid", "" + chatroomid);// 会话chatroomid
        maps.put("msgtype", "" + msgid);// 聊天消息id
        maps.put("content", "" + msg);
        // Every field goes through string concatenation, so a null message or chatroom id reaches
        // the server as "null".
        FHParams.post(ApiUrls.SEND_CHAT_MESSAGE, maps, new FHStringCallBack(callBack));
    }

    /**
     * 获取水印配置
     *
     * @param type 		上报的 instid
     * @param back 		回调到调用者
     */
    public final void loadWaterStain(String type, final FHBusiCallBack back) {
        // Runs before the request is sent, so it happens even when the configuration fetch fails.
        WaterMarkStreamBuilder.getInstance().updateScaleForQuality();

        Map<String, String> maps = FHParams.getParams();
        maps.put("instid", "" + type);
        FHParams.post(ApiUrls.WATER_STAIN, maps, new FHStringCallBack(new FHBusiCallBack() {

            @Override
            public void onSuccess(String result) {
                // A parse failure leaves waterStainInfo null; the three flags then keep "0" and
                // null is stored as the water stain, so both version branches below end with the
                // mark turned off.
                FHWaterStain waterStainInfo = GsonUtil.fromJson(result, FHWaterStain.class);

                // Each flag defaults to "0" and keeps that value when the reply omits the field or
                // sends it empty.
                String addressStampFlag = "0";
                String timestampFlag = "0";
                String forceUseAddress = "0";

                if (waterStainInfo != null) {
                    addressStampFlag = StringUtil.isEmpty(waterStainInfo.getAddressStampFlag()) ? "0" : waterStainInfo.getAddressStampFlag();
                    timestampFlag = StringUtil.isEmpty(waterStainInfo.getTimestampFlag()) ? "0" : waterStainInfo.getTimestampFlag();
                    forceUseAddress = StringUtil.isEmpty(waterStainInfo.getForceUseAddress()) ? "0" : waterStainInfo.getForceUseAddress();
                }

                // The bean and the stamp flags are published first, and the decision below reads
                // them back through the shared getters rather than the local variables.
                FHTellerParams.setFhWaterStain(waterStainInfo);
                FHCommonParams.setAddressStampFlag(addressStampFlag);
                FHCommonParams.setTimestampFlag(timestampFlag);
                LiveState.getInstance().locationRequired = forceUseAddress;

                //显示是否有水印
                if (FHCommonParams.getServerVersion() > 0 && FHCommonParams.getServerVersion() <= 280403) {
                    if (FHCommonParams.getAddressStampFlag().equals("1") || FHCommonParams.getTimestampFlag().equals("1")) {
                        FHTellerParams.setShowWaterMark(true);
                    } else {
                        FHTellerParams.setShowWaterMark(false);
                    }
                } else {
                    // The mark shows only when the device list names this side (CUSTOMER for the
                    // customer identity, TELLER for any other identity) and one source is on:
                    // address stamp, time stamp, characters flag "1" with non-empty characters, or
                    // image flag "1" with a non-empty image. A null or empty device list keeps it
                    // off.
                    boolean setShowWaterMark = false;

                    if (FHTellerParams.getFhWaterStain() != null
                            && FHTellerParams.getFhWaterStain().getDevice() != null
                            && FHTellerParams.getFhWaterStain().getDevice().size() > 0) {
                        if (AlteVanParams.getIdentity().equals("customer")
                                && FHTellerParams.getFhWaterStain().getDevice().contains("CUSTOMER")) {
                            // Example: customer identity, device list holding CUSTOMER, both stamp
                            // flags "0", charactersFlag "1" but empty characters; that source does
                            // not count, so the mark stays off unless the image source holds.
                            if (FHCommonParams.getAddressStampFlag().equals("1")
                                    || FHCommonParams.getTimestampFlag().equals("1")
                                    || (waterStainInfo.getCharactersFlag() != null && waterStainInfo.getCharactersFlag().equals("1") && !StringUtil.isEmpty(waterStainInfo.getCharacters()))
                                    || (waterStainInfo.getImageFlag() != null && waterStainInfo.getImageFlag().equals("1") && !StringUtil.isEmpty(waterStainInfo.getImage()))) {

                                setShowWaterMark = true;
                            }
                        } else if (!AlteVanParams.getIdentity().equals("customer")
                                && FHTellerParams.getFhWaterStain().getDevice().contains("TELLER")) {
                            if (FHCommonParams.getAddressStampFlag().equals("1")
                                    || FHCommonParams.getTimestampFlag().equals("1")
                                    || (waterStainInfo.getCharactersFlag() != null && waterStainInfo.getCharactersFlag().equals("1") && !StringUtil.isEmpty(waterStainInfo.getCharacters()))
                                    || (waterStainInfo.getImageFlag() != null && waterStainInfo.getImageFlag().equals("1") && !StringUtil.isEmpty(waterStainInfo.getImage()))) {

                                setShowWaterMark = true;
                            }
                        }
                    }

                    FHTellerParams.setShowWaterMark(setShowWaterMark);
                }
                // The caller hears of success only after every shared flag above is set, so it can
                // read them inside its own onSuccess.
                if (back != null) {
                    back.onSuccess(result);
                }
            }

            @Override
            public void onError(String result) {
                // On error none of the shared water-mark state is touched, so it keeps whatever
                // the last successful load stored.
                if (back != null) {
                    back.onError(result);
                }
            }
        }));
    }

    /**
     * 上报用户类型、会话 id 与 refreshtoken
     *
     * @param type 用户类型
     * @param back 回调到调用者
     */
    public static void postTellerSafe(String type, FHBusiCallBack back) {
        // Unlike the map-based calls, this one posts a JSON body serialized from the bean through
        // postSafe, with uid and session id taken from shared state.
        FHTellerSafeNew fhtsn = new FHTellerSafeNew();
        fhtsn.setUid("" + FHParams.getUid());
        fhtsn.setUserType(String.valueOf(type));
        fhtsn.setSessionId("" + LiveState.getInstance().sessionId);
        fhtsn.setRefreshtoken(FHParams.getRefreshtoken());
        fhtsn.setAppKey("tzb");
        FHParams.postSafe(ApiUrls.TELLER_SAFE, GsonUtil.toJson(fhtsn), back);
    }


    /**
     * 上报会话 id
     *
     * @param back 回调到调用者
     */
    public static void postSessionSafe(FHBusiCallBack back) {
        // postSafeNew takes the caller's callback directly instead of an FHStringCallBack wrapper.
        Map<String, String> params = FHParams.getParams();
        params.put("sessionid", "" + LiveState.getInstance().sessionId);
        FHParams.postSafeNew(ApiUrls.SESSION_SAFE, params, back);
    }

    /**
     * 查询交易
     *
     * @param transactionNo 交易id
     * @param back          回调到调用者
     */
    public static void queryTransaction(String transactionNo, FHBusiCallBack back) {
        // 查询接口需要服务端版本不低于 280400
        if (FHCommonParams.getServerVersion() > 0 && FHCommonParams.getServerVersion() < 280400) {
            // Only a positive version below 280400 is rejected; 0 or less is not treated as too
            // old. Example: 280399 reports the incompatibility message with no network call, while
            // 280400 sends the query. A null callback just returns.
            if (back != null) {
                back.onError("服务端版本不兼容");
            }
            return;
        }

        Map<String, String> params = FHParams.getParams();
        params.put("sessionid", "" + LiveState.getInstance().sessionId);
        // String.valueOf turns a null transaction number into the text "null".
        params.put("tranid", String.valueOf(transactionNo));
        FHParams.post(ApiUrls.QUERY_TRANSACTION, params, new FHStringCallBack(back));
    }

    /**
     * 获取交易状态
     *
     * @param transactionNo transactionNo
     * @param back          回调到调用者
     */
    public static void queryTransactionStatus(String transactionNo, FHBusiCallBack back) {
        // 查询接口需要服务端版本不低于 280400
        if (FHCommonParams.getServerVersion() > 0 && FHCommonParams.getServerVersion() < 280400) {
            // Same version gate as queryTransaction: only a positive version under 280400 stops
            // the request.
            if (back != null) {
                back.onError("服务端版本不兼容");
            }
            return;
        }

        Map<String, String> params = FHParams.getParams();
        params.put("sessionid", "" + LiveState.getInstance().sessionId);
        params.put("tranid", String.valueOf(transactionNo));
        FHParams.post(ApiUrls.QUERY_TRANSACTION_STATUS, params, new FHStringCallBack(back));
    }

    /***
     *  更新 Timeout
     * @param timeout 超时标记
     * @param back    回调
     */
    public static void postTimeout(boolean timeout, FHBusiCallBack back) {
        Map<String, String> params = FHParams.getParams();
        params.put("sessionid", "" + LiveState.getInstance().sessionId);
        // The boolean goes out as the text "true" or "false".
        params.put("timeout", String.valueOf(timeout));
        FHParams.postSafeNew(ApiUrls.TIMEOUT, params, back);
    }

    /**
     * 回复办理
     *
     * @param msgType 消息类型
     * @param status  上报为 timeout 参数
     * @param back    回调到调用者
     */
    public static void replyTransfer(String msgType, boolean status, FHBusiCallBack back) {
        // Posts to a literal path rather than an ApiUrls constant; the sender and customer ids are
        // read from LiveState when the call is made.
        Map<String, String> params = FHParams.getParams();
        params.put("sender", "" + LiveState.getInstance().senderId);
        params.put("cusuid", "" + LiveState.getInstance().customerId);
        params.put("msgType", String.valueOf(msgType));
        params.put("timeout", String.valueOf(status));
        FHParams.postSafeNew("/vc/teller/replyTransfer", params, back);
    }

    /**
     * 上报 channelId
     *
     * @param channelId channelId
     * @param back      回调到调用者
     */
    public static void postChannelId(String channelId, FHBusiCallBack back) {
        Map<String, String> params = FHParams.getParams();
        params.put("channelid", String.valueOf(channelId));
        params.put("sessionid", "" + LiveState.getInstance().sessionId);
        FHParams.postSafeNew(ApiUrls.CHANNEL_ID, params, back);
    }

    /**
     * 拒绝接听
     *
     * @param timeout  超时标记
     * @param transfer 转接标记
     * @param back     回调到调用者
     */
    public static void refuseAnswer(boolean timeout, boolean transfer, FHBusiCallBack back) {
        Map<String, String> params = FHParams.getParams();
        params.put("timeout", String.valueOf(timeout));
        params.put("transfer", String.valueOf(transfer));
        // The call id is read from LiveState when this runs, not captured earlier.
        params.put("callid", "" + LiveState.getInstance().callId);
        FHParams.postSafeNew("/vc/teller/stat/refuseanswer", params, back);
    }

    /**
     * 上报取消
     *
     * @param back 回调到调用者
     */
    public static void postCancelStat(FHBusiCallBack back) {
        // A null map is passed instead of getParams, so none of the common parameters are added by
        // this method.
        FHParams.post("/vc/teller/stat/cancel", null, new FHStringCallBack(back));
    }

    /**
     * 查询会话 chatroomid
     *
     * @param back 回调到调用者
     */
    public static void queryChatroom(FHBusiCallBack back) {
        Map<String, String> params = FHParams.getParams();
        params.put("chatroomid", "" + LiveState.getInstance().status);
        FHParams.post(ApiUrls.QUERY_CHATROOM, params, new FHStringCallBack(back));
    }


    /**
     * 上报 IM 通道类型
     */
    public static void postMessageType(String type) {
        Map<String, String> params = FHParams.getParams();
        params.put("sessionid", "" + LiveState.getInstance().sessionId);
        params.put("type", String.valueOf(type));
        // The cast tells the compiler which constructor receives the bare null; the reply is not
        // passed on to anyone.
        FHParams.post(ApiUrls.MESSAGE_TYPE, params, new FHStringCallBack((FHBusiCallBack) null));
    }

    /**
     * 座席登录：uid、密码与验证码加密上报，之后同客户登录一样取 key 信息并登录 IM
     *
     * @param uid         座席 id
     * @param pwd         密码
     * @param code        验证码
     * @param accesstoken 访问令牌
     * @param back        回调到调用者
     */
    public final void login(String uid, String pwd, String code, String accesstoken, FHBusiCallBack back) {
        // Starts from an empty HashMap rather than getParams, so only the fields put below are
        // sent.
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(uid));
        params.put("pwd", String.valueOf(pwd));
        params.put("code", "" + code);
        params.put("accesstoken", String.valueOf(accesstoken));
        params.put("utype", "2");
        params.put("appKey", "tzb");
        params.put("imChannelList", AlteVanParams.getImChannelType());
        // On success TellerPresenterLoginCallback stores uid and tokens and fetches key info,
        // which leads to the IM login; the caller's callback is reached at the end of that chain
        // or at the first error.
        FHParams.postSafeNew(ApiUrls.LOGIN, params, new TellerPresenterLoginCallback(this, back));
    }

    /**
     * 座席置忙
     *
     * @param back 回调到调用者
     */
    public final void changeToBusy(FHBusiCallBack back) {
        // The state callback records a USER_EVENT_STATE_CHANGE event before passing the reply on.
        FHParams.post("/vc/teller/stat/busy", null, new FHStringCallBack(new TellerPresenterStateCallback(this, back)));
    }

    /**
     * 上传转接时的图片，上传后删除本地文件
     *
     * @param path 图片路径
     * @param back 回调到调用者
     */
    public final void uploadTransferImage(String path, FHBusiCallBack back) {
        // The File is built straight from the path; the upload callback deletes it after either
        // outcome.
        File file = new File(path);
        OkHttpUtils.postFile().url(uploadUrl("/vc/teller/upload/transfer")).file(file).tag("altevan").build()
                .execute(new TellerPresenterUploadCallback(this, file, back));
    }

    /**
     * 上传会话中的图片，上传后删除本地文件
     *
     * @param path 图片路径
     * @param back 回调到调用者
     */
    public final void uploadSessionImage(String path, FHBusiCallBack back) {
        // Same flow as uploadTransferImage, but to the session path and with the session upload
        // callback.
        File file = new File(path);
        OkHttpUtils.postFile().url(uploadUrl("/vc/teller/upload/session")).file(file).tag("altevan").build()
                .execute(new TellerPresenterSessionUploadCallback(this, file, back));
    }

    /**
     * A file body leaves no room for form fields, so who uploads for which session goes in the
     * query string.
     */
    private static String uploadUrl(String path) {
        // uid and sessionid are appended as they are, with no encoding. Example: server base S,
        // uid 7 and session s1 give S/vc/teller/upload/session?uid=7&sessionid=s1.
        return URLCons.getServer() + path + "?uid=" + FHParams.getUid() + "&sessionid=" + LiveState.getInstance().sessionId;
    }

    /**
     * 日志上传的结果只记日志
     */
    public static final class UploadCallback extends StringCallback {
        final AdviserApi api;

        public UploadCallback(AdviserApi api) {
            this.api = api;
        }

        @Override
        public void onResponse(String response, int id) {
            // The reply text is only logged; no caller is notified.
            FHLog.addLog("[日志上传] " + response);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // Failures are logged together with the exception text and go no further.
            FHLog.addLog("[日志上传] [error] " + e);
        }
    }

}
