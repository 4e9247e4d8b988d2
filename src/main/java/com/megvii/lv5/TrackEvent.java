package com.megvii.lv5;

import android.text.TextUtils;

import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the SDK's tracking events. An event is built only while tracking runs (failure events
 * also after it stopped), with a non-empty name that differs from the last event built; the
 * session's events are numbered by index.
 */
public class TrackEvent {
    public static volatile String project = "liveness-sdk";
    /**
     * Starts empty. Empty names are refused anyway, so any first event passes the repeat check.
     */
    public static volatile String lastEvent = "";
    public static volatile int index;
    /**
     * Once set, only events whose name contains "fail_detect" are still built.
     */
    public static volatile boolean stopped;

    public static final class Holder {
        public static final TrackEvent INSTANCE = new TrackEvent();
    }

    public static TrackEvent getInstance() {
        return Holder.INSTANCE;
    }

    /** The event numbered next in the session, or null when it is not to be recorded. */
    public JSONObject buildEvent(String event, String bizToken, int liveness) {
        return build(event, bizToken, liveness, -1);
    }

    /** The event with the given number, or null when it is not to be recorded. */
    public JSONObject buildEvent(String event, String bizToken, int liveness, int eventIndex) {
        return build(event, bizToken, liveness, eventIndex);
    }

    /** The session's profile (device, app, SDK), recorded once at its start. */
    public JSONObject buildProfileEvent(Map<String, Object> profile) {
        try {
            JSONObject object = new JSONObject();
            object.put("type", "profile_set");
            object.put("project", project);
            object.put("event_id", UUID.randomUUID().toString());
            object.put("time", System.currentTimeMillis());
            object.put("properties", new JSONObject(profile));
            return object;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static JSONObject build(String event, String bizToken, int liveness, int eventIndex) {
        // Only the name is compared with lastEvent. The same event for another bizToken or
        // liveness is also dropped when it follows directly.
        if ((stopped && (event == null || !event.contains("fail_detect"))) || TextUtils.isEmpty(event)
                || event.equals(lastEvent)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("type", "track");
            object.put("project", project);
            object.put("event_id", UUID.randomUUID().toString());
            object.put("time", System.currentTimeMillis());
            object.put("event", event);
            JSONObject properties = new JSONObject();
            properties.put("liveness", liveness);
            properties.put("biz_token", bizToken);
            // This is always 0 here.
            properties.put("try_times", 0);
            // A negative index takes the next number. A given index leaves the counter alone: with
            // the counter at 4, a given 10 is followed by 5.
            properties.put("index", eventIndex < 0 ? ++index : eventIndex);
            object.put("properties", properties);
            // Set only once the event is built, so a failed build does not block the next try of
            // the same event.
            lastEvent = event;
            return object;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
