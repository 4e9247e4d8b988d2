/*
 * Holds the data of one agreement message: identifiers for the call, user and session, the teller
 * platform, a nested FHInnerData record, an end action string and two nested parameter objects.
 * Every field is a plain private value with a matching getter and setter, so no field is checked,
 * defaulted or derived here, and any field that is never set stays null.
 */
package com.altevan.adviser.bean;

import com.altevan.bean.FHLaborParams;
import com.altevan.bean.FHReCallParams;
import com.altevan.fhcommon.bean.MsgInfo;

import java.io.Serializable;

/**
 * Extends MsgInfo, so whatever MsgInfo declares comes along with these fields; Java serialization
 * of an instance succeeds only if every non-null nested field object is itself serializable.
 */
public class AgreeInfo extends MsgInfo implements Serializable{
    private String callid;
    private String uid;
    private String sessionid;
    private String tellerPlatform;
    private FHInnerData innerData;
    private String endRearAction;
    private FHLaborParams laborParams;//劳务相关信息
    private FHReCallParams recall;//重入相关信息

    public FHInnerData getInnerData() {
        return innerData;
    }

    public void setInnerData(FHInnerData innerData) {
        this.innerData = innerData;
    }

    public String getCallid() {
        return callid;
    }

    public void setCallid(String callid) {
        this.callid = callid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getTellerPlatform() {
        return tellerPlatform;
    }

    public void setTellerPlatform(String tellerPlatform) {
        this.tellerPlatform = tellerPlatform;
    }

    public String getEndRearAction() {
        return endRearAction;
    }

    public void setEndRearAction(String endRearAction) {
        this.endRearAction = endRearAction;
    }

    public FHLaborParams getLaborParams() {
        return laborParams;
    }

    public void setLaborParams(FHLaborParams laborParams) {
        this.laborParams = laborParams;
    }

    public FHReCallParams getRecall() {
        return recall;
    }

    public void setRecall(FHReCallParams recall) {
        this.recall = recall;
    }

}
