package com.melvitix.csiiburypointsdk.base;

import org.json.JSONObject;

/**
 * Data to Be Collected
 */
public class CollectData {

    protected String eventName;
    protected JSONObject eventData;

    /**
     * The type is left null until it is set; the getter supplies the default.
     */
    protected CollectType collectType;
    protected JSONObject extraData;

    /**
     * Get Collection Type
     *
     * @return CollectType
     */
    public CollectType getCollectType() {
        // A missing type is reported as TRACK, so callers never get null.
        return collectType == null ? CollectType.TRACK : collectType;
    }

    /**
     * Get Event Body
     *
     * @return JSONObject
     */
    public JSONObject getEventData() {
        return eventData;
    }

    /**
     * Get Event Name
     *
     * @return eventName
     */
    public String getEventName() {
        return eventName;
    }

    /**
     * Get Extended Field Data
     *
     * @return JSONObject
     */
    public JSONObject getExtraData() {
        return extraData;
    }

    /**
     * Set Collection Type
     *
     * @param eventType CollectType
     * @return 当前对象
     */
    public CollectData setCollectType(CollectType eventType) {
        // Setters return this so calls can be chained.
        this.collectType = eventType;
        return this;
    }

    /**
     * Set Collecting EventData
     *
     * @param eventData JSONObject
     * @return 当前对象
     */
    public CollectData setEventData(JSONObject eventData) {
        this.eventData = eventData;
        return this;
    }

    /**
     * Set Collecting EventName
     *
     * @param eventName eventName
     * @return 当前对象
     */
    public CollectData setEventName(String eventName) {
        this.eventName = eventName;
        return this;
    }

    /**
     * Set Collecting ExtraData
     *
     * @param extraData JSONObject
     * @return 当前对象
     */
    public CollectData setExtraData(JSONObject extraData) {
        this.extraData = extraData;
        return this;
    }

}
