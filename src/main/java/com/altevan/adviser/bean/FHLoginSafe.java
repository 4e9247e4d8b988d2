/*
 * Extends FHSafe with a device code and a list of IM channel names; the getter returns the stored
 * list itself, which is null until set.
 */
package com.altevan.adviser.bean;

import com.altevan.fhcommon.bean.FHSafe;

import java.util.List;

public class FHLoginSafe extends FHSafe {
    private String deviceCode; // 设备码
    private List<String> imChannelList; //IM切换列表

    public List<String> getImChannelList() {
        return imChannelList;
    }

    public void setImChannelList(List<String> imChannelList) {
        this.imChannelList = imChannelList;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }
}
