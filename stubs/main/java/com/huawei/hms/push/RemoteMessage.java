/*
 * Stands in for HMS Core's RemoteMessage (com.huawei.hms:push, not served on a public registry): a
 * message HMS delivers to the app's HmsMessageService, made from a Bundle as the real one is. The
 * Bundle's keys are the KEY_ constants; KEY_NOTIFICATION holds a Bundle of the NOTIFICATION_ keys.
 */
package com.huawei.hms.push;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteMessage {

    public static final String KEY_DATA = "data";
    public static final String KEY_FROM = "from";
    public static final String KEY_TO = "to";
    public static final String KEY_MESSAGE_ID = "message_id";
    public static final String KEY_MESSAGE_TYPE = "message_type";
    public static final String KEY_COLLAPSE_KEY = "collapse_key";
    public static final String KEY_SENT_TIME = "sent_time";
    public static final String KEY_TTL = "ttl";
    public static final String KEY_SEND_MODE = "send_mode";
    public static final String KEY_RECEIPT_MODE = "receipt_mode";
    public static final String KEY_URGENCY = "urgency";
    public static final String KEY_ORIGINAL_URGENCY = "original_urgency";
    public static final String KEY_TOKEN = "device_token";
    public static final String KEY_NOTIFICATION = "notification";
    public static final String NOTIFICATION_TITLE = "title";
    public static final String NOTIFICATION_NOTIFY_ID = "notify_id";
    public static final String NOTIFICATION_INTENT_URI = "intent_uri";

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    Bundle toBundle() {
        return bundle;
    }

    public String getData() {
        return bundle.getString(KEY_DATA);
    }

    /**
     * The data (a JSON object) as a map; empty when there is none.
     */
    public Map<String, String> getDataOfMap() {
        Map<String, String> map = new HashMap<>();
        String data = getData();
        if (data == null) {
            return map;
        }
        try {
            JSONObject json = new JSONObject(data);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
        } catch (JSONException e) {
            // data that is not a JSON object has no entries
        }
        return map;
    }

    public String getFrom() {
        return bundle.getString(KEY_FROM);
    }

    public String getTo() {
        return bundle.getString(KEY_TO);
    }

    public String getMessageId() {
        return bundle.getString(KEY_MESSAGE_ID);
    }

    public String getMessageType() {
        return bundle.getString(KEY_MESSAGE_TYPE);
    }

    public String getCollapseKey() {
        return bundle.getString(KEY_COLLAPSE_KEY);
    }

    public long getSentTime() {
        return bundle.getLong(KEY_SENT_TIME);
    }

    public int getTtl() {
        return bundle.getInt(KEY_TTL);
    }

    public int getSendMode() {
        return bundle.getInt(KEY_SEND_MODE);
    }

    public int getReceiptMode() {
        return bundle.getInt(KEY_RECEIPT_MODE);
    }

    public int getUrgency() {
        return bundle.getInt(KEY_URGENCY);
    }

    public int getOriginalUrgency() {
        return bundle.getInt(KEY_ORIGINAL_URGENCY);
    }

    public String getToken() {
        return bundle.getString(KEY_TOKEN);
    }

    /**
     * The notification part, or null for a data message.
     */
    public Notification getNotification() {
        Bundle notification = bundle.getBundle(KEY_NOTIFICATION);
        return notification == null ? null : new Notification(notification);
    }

    public static class Notification {

        private final Bundle bundle;

        Notification(Bundle bundle) {
            this.bundle = bundle;
        }

        public String getTitle() {
            return bundle.getString(NOTIFICATION_TITLE);
        }

        public int getNotifyId() {
            return bundle.getInt(NOTIFICATION_NOTIFY_ID);
        }

        public String getIntentUri() {
            return bundle.getString(NOTIFICATION_INTENT_URI);
        }
    }
}
