/*
 * Wraps the analytics SDK. Each method logs the event name, builds a new property map and passes
 * it to one CSIIAnalysisApi call. Every map sets $url, $title, eventName and pageTitle. addEvent
 * and addEventClick send a custom event under logId, addEventView records a page view, and
 * addEventDuration records a page leave with a duration.
 */
package com.elsario.base.buriedpoint;

import android.content.Context;

import com.melvitix.csiiburypointsdk.core.CSIIAnalysisApi;
import com.elsario.base.tool.LogU;

import java.util.HashMap;

public class BuriedPointUtil {
    public static void addEvent(Context context,String logId,String eventName,String page){

        LogU.d("BuriedPointUtil","addEvent:" + eventName);
        LogU.d("BuriedPointUtil","logId:" + logId);

        HashMap<String,Object> map = new HashMap<>();
        map.put("$url",page);
        map.put("$title",eventName);
        map.put("pageId",logId);
        map.put("eventName",eventName);
        map.put("pageTitle",eventName);
        CSIIAnalysisApi.track(context,logId,map);

    }

    /**
     * Unlike the other methods, the map carries no pageId entry, and the SDK call gets null as its
     * second argument.
     */
    public static void addEventView(Context context,String logId,String eventName,String referredPage){
        LogU.d("BuriedPointUtil","addEventView:" + eventName);

        HashMap<String,Object> map = new HashMap<>();
        map.put("$url",referredPage);
        map.put("$title",eventName);
        map.put("eventName",eventName);
        map.put("pageTitle",eventName);
        CSIIAnalysisApi.pageView(context, null, map);
    }

    public static void addEventDuration(Context context,String logId,String eventName,String referredPage,String eventTime){
        LogU.d("BuriedPointUtil","addEventDuration:" + eventName);

        //事件持续时长
        HashMap<String,Object> map = new HashMap<>();
        map.put("$url",referredPage);
        map.put("$title",eventName);
        map.put("pageId",logId);
        map.put("eventName",eventName);
        map.put("pageTitle",eventName);
        // eventTime must be decimal digits: Long.valueOf("1500") gives 1500. Null, empty or
        // non-numeric text throws NumberFormatException before anything is sent.
        CSIIAnalysisApi.pageLeave(context, Long.valueOf(eventTime), map);
    }

    /**
     * Unlike addEvent, pageTitle comes from its own argument instead of repeating eventName, and
     * three extra fields describe the tapped control.
     */
    public static void addEventClick(Context context,String logId,String eventName,String pageTitle,String controlType,String controlText,String controlBelongToPage,String page){
        LogU.d("BuriedPointUtil","addEventClick:" + eventName);

        HashMap<String,Object> map = new HashMap<>();
        map.put("$url",page);
        map.put("$title",eventName);
        map.put("pageTitle",pageTitle);
        map.put("eventName",eventName);
        map.put("pageId",logId);
        map.put("controlType",controlType);
        map.put("controlText",controlText);
        map.put("controlBelongToPage",controlBelongToPage);

        CSIIAnalysisApi.track(context,logId,map);
    }

}
