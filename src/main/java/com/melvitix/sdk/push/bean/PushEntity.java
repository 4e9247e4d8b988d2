package com.melvitix.sdk.push.bean;

/**
 * A pass-through message as EventManager hands it to MessageHelper: the message JSON (data), its
 * ids, the platform it came on (a PushType code) and everything the channel delivered (rootData,
 * JSON).
 */
public class PushEntity {

    public String data;
    public String msgId;
    public String appId;
    public String senderId;
    public byte platform;
    public String rootData;

    @Override
    public String toString() {
        return "PushEntity{data='" + data + "', msgId='" + msgId + "', appId='" + appId + "', senderId='" + senderId
                + "', platform=" + platform + ", rootData='" + rootData + "'}";
    }
}
