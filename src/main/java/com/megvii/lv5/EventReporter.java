package com.megvii.lv5;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The session's tracking events, sent with the delta package: events of the running session,
 * and extraEvents of a start that was turned away while one ran. sdkLog is the session's log as
 * MegLiveManager.getSDKLog hands it out.
 */
public class EventReporter {
    public static JSONArray events = new JSONArray();
    public static String eventsString = "";
    public static JSONArray extraEvents = new JSONArray();
    public static String extraEventsString = "";
    /**
     * Volatile so getSDKLog can read it without taking the class lock.
     */
    public static volatile String sdkLog = "";

    /** Records an event of the session; null (an event not to be recorded) is skipped. */
    public static synchronized void addEvent(JSONObject event) {
        if (event == null) {
            return;
        }
        events.put(event);
        // Rebuilt on every recorded event, so sdkLog always holds the full list as text.
        sdkLog = events.toString();
    }

    /** Records an event of a turned-away start. */
    public static synchronized void addExtraEvent(JSONObject event) {
        // Unlike addEvent, this leaves sdkLog unchanged.
        if (event != null) {
            extraEvents.put(event);
        }
    }

    /** The session's events as JSON text ("[]" when none). */
    public static synchronized String getEvents() {
        if (events != null && events.length() > 0) {
            eventsString = events.toString();
            return eventsString;
        }
        // Returns a fresh empty array, and eventsString keeps its last value when there are no
        // events.
        return new JSONArray().toString();
    }
}
