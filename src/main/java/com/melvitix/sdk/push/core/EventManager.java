package com.melvitix.sdk.push.core;

import android.content.Context;
import android.os.Bundle;

import com.melvitix.sdk.push.bean.CommandMessage;
import com.melvitix.sdk.push.bean.NotificationMessage;
import com.melvitix.sdk.push.bean.PushEntity;
import com.melvitix.sdk.push.helper.MessageHelper;
import com.melvitix.sdk.push.tools.PushLogTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where every channel (the app's own WebSocket and the vendor plug-ins) hands what it received:
 * the event's type and a Bundle of the channel's fields become the SDK's message beans, passed on
 * to the app's receiver by MessageHelper.
 */
public class EventManager {

    private static final String TAG = "EventManager";

    /** A pass-through message; Bundle: data (message JSON), msgId or messageId, appId, senderId, platform (byte). */
    public static final int TYPE_MESSAGE = 1;
    /** A notification the vendor shows (Huawei); Bundle: data, msgId, title. */
    public static final int TYPE_NOTIFICATION = 2;
    /** A notification arrived; Bundle: data, messageId, notifyTitle. */
    public static final int TYPE_ARRIVED = 3;
    /** A notification the user opened; Bundle: data, msgId or messageId, title or notifyTitle. */
    public static final int TYPE_CLICKED = 4;
    /** A vendor registration result; Bundle: token, platform (name). */
    public static final int TYPE_COMMAND = 5;

    public static void onEvent(Context context, int type, Bundle extras) {
        if (context == null || extras == null) {
            PushLogTools.w(TAG, "event " + type + " without context or data");
            return;
        }
        PushLogTools.i(TAG, "on event " + type + " : " + extras);
        switch (type) {
            case TYPE_MESSAGE:
                MessageHelper.sendCustomMessage(context, pushEntity(extras));
                break;
            case TYPE_NOTIFICATION:
            case TYPE_ARRIVED:
                MessageHelper.onNotifyMessageArrived(context, notificationMessage(extras));
                break;
            case TYPE_CLICKED:
                MessageHelper.onNotifyMessageOpened(context, notificationMessage(extras));
                break;
            case TYPE_COMMAND:
                CommandMessage commandMessage = new CommandMessage();
                commandMessage.token = extras.getString("token");
                commandMessage.platform = extras.getString("platform");
                MessageHelper.onCommandResult(context, commandMessage);
                break;
            default:
                PushLogTools.w(TAG, "unknown event type " + type);
        }
    }

    private static PushEntity pushEntity(Bundle extras) {
        PushEntity entity = new PushEntity();
        entity.data = extras.getString("data");
        entity.msgId = messageId(extras);
        entity.appId = extras.getString("appId");
        entity.senderId = extras.getString("senderId");
        entity.platform = extras.getByte("platform");
        entity.rootData = json(extras).toString();
        return entity;
    }

    private static NotificationMessage notificationMessage(Bundle extras) {
        NotificationMessage message = new NotificationMessage();
        message.notificationContent = extras.getString("data");
        message.msgId = messageId(extras);
        message.title = extras.containsKey("title") ? extras.getString("title") : extras.getString("notifyTitle");
        return message;
    }

    /**
     * The plug-ins name the id msgId (a String, or an int for notifications) or messageId (Xiaomi).
     */
    private static String messageId(Bundle extras) {
        Object id = extras.containsKey("msgId") ? extras.get("msgId") : extras.get("messageId");
        return id == null ? null : String.valueOf(id);
    }

    private static JSONObject json(Bundle extras) {
        JSONObject json = new JSONObject();
        for (String key : extras.keySet()) {
            try {
                json.put(key, JSONObject.wrap(extras.get(key)));
            } catch (JSONException e) {
                PushLogTools.e(TAG, "root data " + key + " : " + e.getMessage());
            }
        }
        return json;
    }
}
