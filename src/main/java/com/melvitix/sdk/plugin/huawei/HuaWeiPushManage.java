/*
 * Adapts Huawei push to the SDK's ThirdPartyApi contract: the lifecycle and query methods forward
 * to the shared HuaWeiHelper singleton, while the two clear-notification calls do nothing.
 * Incoming pushes arrive through onMessage, which flattens a RemoteMessage into a Bundle with a
 * JSON "data" payload and raises event type 1 on EventManager. Notification taps arrive through
 * showNotifyMessage, which pulls the data string out of the notification's intent URI and raises
 * event type 2. Both events carry the platform byte from getRomType.
 */
package com.melvitix.sdk.plugin.huawei;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvitix.sdk.plugin.huawei.helper.HuaWeiHelper;
import com.melvitix.sdk.push.ThirdPartyApi;
import com.melvitix.sdk.push.core.EventManager;
import com.melvitix.sdk.push.tools.PushLogTools;
import com.huawei.hms.push.RemoteMessage;

import java.net.URISyntaxException;
import java.util.Map;

import org.json.JSONObject;

/**
 * @desc: 华为推送
 */
public class HuaWeiPushManage extends ThirdPartyApi {

    private static final String TAG = "HuaWeiPushManage";

    /**
     * Holder idiom: the instance is created when this nested class is first initialized, which the
     * JVM does once, on the first getInstance call.
     */
    private static class HuaWeiPushManageImpl{
        private static final HuaWeiPushManage huaWeiPushManage = new HuaWeiPushManage();
    }

    public static HuaWeiPushManage getInstance() {
        return HuaWeiPushManageImpl.huaWeiPushManage;
    }

    @Override
    public void init(Context context) {
        HuaWeiHelper.getInstance().init(context);
    }

    @Override
    public String getToken(Context context) {
        return HuaWeiHelper.getInstance().getToken();
    }

    /**
     * Left empty, so clearing notifications through this adapter has no effect.
     */
    @Override
    public void clearAllNotification(Context context) {

    }

    @Override
    public void clearNotification(Context context, int id) {

    }

    @Override
    public boolean isSupport(Context context) {
        return HuaWeiHelper.getInstance().isSupport(context);
    }

    @Override
    public byte getRomType(Context context) {
        return HuaWeiHelper.getInstance().getRomType();
    }

    @Override
    public void register(Context context, Bundle extras) {
        HuaWeiHelper.getInstance().register(context, extras);
    }

    @Override
    public void stopPush(Context context) {
        HuaWeiHelper.getInstance().stopPush(context);
    }

    @Override
    public boolean getPushState(Context context) {
        return HuaWeiHelper.getInstance().getPushState(context);
    }

    @Override
    public String getAppKey(Context context) {
        return HuaWeiHelper.getInstance().getAppKey(context);
    }

    /**
     * The context is ignored; the value is whatever appId HuaWeiHelper has cached from the
     * manifest, the AGConnect config or Honor meta-data, or null.
     */
    @Override
    public String getAppId(Context context) {
        return HuaWeiHelper.getInstance().getAppId();
    }

    @Override
    public boolean isNeedClearToken(Context context) {
        return HuaWeiHelper.getInstance().isNeedClearToken(context);
    }

    @Override
    public String getRomName() {
        return "huawei";
    }

    /**
     * The message fields are read for this log before any null check, so the message must be
     * non-null.
     */
    public void onMessage(Context context, RemoteMessage mRemoteMessage) {
        PushLogTools.i(TAG, "on message getCollapseKey: " + mRemoteMessage.getCollapseKey() +
                "\n getData: " + mRemoteMessage.getData() +
                "\n getFrom: " + mRemoteMessage.getFrom() +
                "\n getTo: " + mRemoteMessage.getTo() +
                "\n getMessageId: " + mRemoteMessage.getMessageId() +
                "\n getMessageType: " + mRemoteMessage.getMessageType() +
                "\n getSendTime: " + mRemoteMessage.getSentTime() +
                "\n getTtl: " + mRemoteMessage.getTtl() +
                "\n getSendMode: " + mRemoteMessage.getSendMode() +
                "\n getReceiptMode: " + mRemoteMessage.getReceiptMode() +
                "\n getOriginalUrgency: " + mRemoteMessage.getOriginalUrgency() +
                "\n getUrgency: " + mRemoteMessage.getUrgency() +
                "\n getToken: " + mRemoteMessage.getToken());
        try {
            // Top-level extras carry msgId, message, appId and senderId; the content JSON collects
            // message, extras, contentType, title and notifyId and is attached as the "data"
            // string at the end.
            Bundle extras = new Bundle();
            if (mRemoteMessage != null) {
                JSONObject content = new JSONObject();
                String msgId = mRemoteMessage.getMessageId();
                if (!TextUtils.isEmpty(msgId)) {
                    extras.putString("msgId", msgId);
                }

                if (!TextUtils.isEmpty(mRemoteMessage.getData())) {
                    content.put("message", mRemoteMessage.getData());
                    extras.putString("message", mRemoteMessage.getData());
                }

                if (mRemoteMessage.getData() != null) {
                    // Each map entry becomes a JSON field and the object is stored as a string, so
                    // "extras" is nested JSON text, e.g. the map {k=v} becomes the string
                    // {"k":"v"}.
                    Map<String, String> data = mRemoteMessage.getDataOfMap();
                    if (data == null || data.isEmpty()) {
                        PushLogTools.d(TAG, "data is null");
                    }
                    JSONObject extrasJson = new JSONObject();
                    for (Map.Entry<String, String> entry : data.entrySet()) {
                        extrasJson.put(entry.getKey(), entry.getValue());
                    }
                    content.put("extras", extrasJson.toString());
                }

                String appId = HuaWeiPushManage.getInstance().getAppId(context);
                if (!TextUtils.isEmpty(appId + "")) {
                    extras.putString("appId", HuaWeiPushManage.getInstance().getAppId(context));
                }

                String messageType = mRemoteMessage.getMessageType();
                if (!TextUtils.isEmpty(messageType)) {
                    content.put("contentType", messageType);
                }

                String senderId = mRemoteMessage.getFrom();
                if (!TextUtils.isEmpty(senderId)) {
                    extras.putString("senderId", senderId);
                }

                RemoteMessage.Notification notification = mRemoteMessage.getNotification();
                if (notification != null) {
                    String title = notification.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        content.put("title", title);
                    }
                    int notifyId = notification.getNotifyId();
                    if (!TextUtils.isEmpty(notifyId+"")) {
                        content.put("notifyId", notifyId);
                    }
                }

                // platform goes in as a byte, and event type 1 is raised only if every step above
                // succeeded; any exception, such as a JSONException, is logged and no event is
                // sent.
                extras.putByte("platform", HuaWeiPushManage.getInstance().getRomType(context));
                extras.putString("data", content.toString());
                EventManager.onEvent(context, 1, extras);
            }
        } catch (Exception e) {
            PushLogTools.e(TAG, "push manage on message error : " + e.getMessage());
        }
    }

    /**
     * A tap is reported only when the intent URI parses and yields a non-empty data string;
     * otherwise nothing is sent.
     */
    public void showNotifyMessage(Context context, RemoteMessage.Notification mNotification) {
        if (mNotification == null) {
            return;
        }
        try {
            String uriString = mNotification.getIntentUri();
            PushLogTools.i(TAG, "intent uri : " + uriString);
            if (!TextUtils.isEmpty(uriString)) {
                // A malformed URI throws URISyntaxException, which is printed and dropped below,
                // so no event is raised.
                Intent innerIntent = Intent.parseUri(uriString, 0);
                Intent ins = new Intent(innerIntent);
                String dataString = ins.getDataString();
                PushLogTools.i(TAG, "data string : " + dataString);
                if (TextUtils.isEmpty(dataString)) {
                    return;
                }
                Bundle extras = new Bundle();
                extras.putByte("platform", HuaWeiPushManage.getInstance().getRomType(context));
                extras.putString("title", mNotification.getTitle());
                // msgId holds the int notify id here, while onMessage stores the message id string
                // under the same key.
                extras.putInt("msgId", mNotification.getNotifyId());
                extras.putString("data", dataString);
                EventManager.onEvent(context, 2, extras);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }
}
