/*
 * Groups five strings describing call mode, layout business type, SDK platform, SDK version and
 * stream morphology. It is nested as an object in CallIn, AgreeInfo and InviteInfo, and it
 * implements Serializable so that those Serializable beans can be serialized along with it;
 * FHBankSafe and FHBankSafeNew instead keep innerData as a plain String.
 */
package com.altevan.adviser.bean;

import java.io.Serializable;

public class FHInnerData implements Serializable {

    private String callMode;
    private String layoutBusinessType;
    private String sdkPlatform;
    private String sdkVer;
    private String streamMorphology;

    public String getCallMode() {
        return callMode;
    }

    public void setCallMode(String callMode) {
        this.callMode = callMode;
    }

    public String getStreamMorphology() {
        return streamMorphology;
    }

    public void setStreamMorphology(String streamMorphology) {
        this.streamMorphology = streamMorphology;
    }

    public String getLayoutBusinessType() {
        return layoutBusinessType;
    }

    public void setLayoutBusinessType(String layoutBusinessType) {
        this.layoutBusinessType = layoutBusinessType;
    }

    public String getSdkPlatform() {
        return sdkPlatform;
    }

    public void setSdkPlatform(String sdkPlatform) {
        this.sdkPlatform = sdkPlatform;
    }

    public String getSdkVer() {
        return sdkVer;
    }

    public void setSdkVer(String sdkVer) {
        this.sdkVer = sdkVer;
    }
}
