/*
 * Carries ten String values for a scanned code and the program it refers to: the code, its type
 * and qrCode, the creation time, procSeq, procVersionSeq, procName, icon, loginFlag and appStatus.
 * It is Serializable and has only the default constructor, so every value comes in through
 * setters. All accessors hand back the stored value unchanged except getIcon, which turns a
 * missing icon into an empty string.
 */
package com.melvitix.miniprogram.sdk.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 小程序扫码解析成功之后返回的数据
 */
public class ScanInfoBean implements Serializable {

    private String code;
    private String codeType;
    private String qrCode;
    private String createTime;
    private String procSeq;
    private String loginFlag;
    private String appStatus;
    private String procVersionSeq;
    private String procName;
    private String icon;

    /**
     * Null and "" both come back as "", so callers can use String methods on the result without a
     * null check.
     */
    public String getIcon() {
        //小程序无图标时也显示空字符串
        if (TextUtils.isEmpty(icon)){
            return "";
        }
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getProcName() {
        return procName;
    }

    public void setProcName(String procName) {
        this.procName = procName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCodeType() {
        return codeType;
    }

    public void setCodeType(String codeType) {
        this.codeType = codeType;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getProcSeq() {
        return procSeq;
    }

    public void setProcSeq(String procSeq) {
        this.procSeq = procSeq;
    }

    public String getLoginFlag() {
        return loginFlag;
    }

    public void setLoginFlag(String loginFlag) {
        this.loginFlag = loginFlag;
    }

    public String getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(String appStatus) {
        this.appStatus = appStatus;
    }

    public String getProcVersionSeq() {
        return procVersionSeq;
    }

    public void setProcVersionSeq(String procVersionSeq) {
        this.procVersionSeq = procVersionSeq;
    }

    @Override
    public String toString() {
        // Reads the icon field directly rather than through getIcon(), so an unset icon prints as
        // null here.
        return "ScanInfoBean{" +
                "code='" + code + '\'' +
                ", codeType='" + codeType + '\'' +
                ", qrCode='" + qrCode + '\'' +
                ", createTime='" + createTime + '\'' +
                ", procSeq='" + procSeq + '\'' +
                ", loginFlag='" + loginFlag + '\'' +
                ", appStatus='" + appStatus + '\'' +
                ", procVersionSeq='" + procVersionSeq + '\'' +
                ", procName='" + procName + '\'' +
                ", icon='" + icon + '\'' +
                '}';
    }
}
