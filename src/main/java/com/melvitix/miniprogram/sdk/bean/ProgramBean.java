/*
 * Holds one program's listing data together with per-user state: whether the user collected it,
 * when, and when it was last used. It implements Serializable so whole instances can be written
 * out and read back by Java serialization. The seven-argument constructor fills only the icon,
 * procSeq, name, user and the collect and use state, leaving server-side details such as
 * packagePath, procKey and versionSeq to their setters.
 */
package com.melvitix.miniprogram.sdk.bean;

import java.io.Serializable;

/**
 * 程序信息
 */
public class ProgramBean implements Serializable {

    //图标
    private String icon;
    //程序Id
    private String procSeq;
    //程序名称
    private String procName;
    //程序appSeq
    private String appSeq;
    //程序简单描述
    private String briefInfo;
    //程序详细描述
    private String detailInfo;
    //用于标识企业编号
    private String entSeq;
    //程序包的服务器路径
    private String packagePath;
    private String procKey;
    //版本Id
    private String versionSeq;
    private String loginFlag;
    //使用小程序的用户Id
    private String userId;
    //是否收藏小程序
    private boolean isCollect;
    //收藏小程序的时间
    private long collectTime;
    //上一次使用小程序的时间
    private long useTime;

    /**
     * Leaves every String field null, isCollect false and both times 0 until setters fill them.
     */
    public ProgramBean(){

    }

    /**
     * Arguments start with procSeq and then icon, though the fields are declared icon first; the
     * order matches ProgramInfoBean's seven-argument constructor. Fields not listed stay null.
     */
    public ProgramBean(String procSeq,String icon,String procName,String userId,boolean isCollect,long collectTime,long useTime){
        this.icon = icon;
        this.procSeq = procSeq;
        this.procName = procName;
        this.userId = userId;
        this.isCollect = isCollect;
        this.collectTime = collectTime;
        this.useTime = useTime;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getProcSeq() {
        return procSeq;
    }

    public void setProcSeq(String procSeq) {
        this.procSeq = procSeq;
    }

    public String getProcName() {
        return procName;
    }

    public void setProcName(String procName) {
        this.procName = procName;
    }

    public String getAppSeq() {
        return appSeq;
    }

    public void setAppSeq(String appSeq) {
        this.appSeq = appSeq;
    }

    public String getBriefInfo() {
        return briefInfo;
    }

    public void setBriefInfo(String briefInfo) {
        this.briefInfo = briefInfo;
    }

    public String getDetailInfo() {
        return detailInfo;
    }

    public void setDetailInfo(String detailInfo) {
        this.detailInfo = detailInfo;
    }

    public String getEntSeq() {
        return entSeq;
    }

    public void setEntSeq(String entSeq) {
        this.entSeq = entSeq;
    }

    public String getPackagePath() {
        return packagePath;
    }

    public void setPackagePath(String packagePath) {
        this.packagePath = packagePath;
    }

    public String getProcKey() {
        return procKey;
    }

    public void setProcKey(String procKey) {
        this.procKey = procKey;
    }

    public String getVersionSeq() {
        return versionSeq;
    }

    public void setVersionSeq(String versionSeq) {
        this.versionSeq = versionSeq;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The boolean field is itself named isCollect, so its accessors are isCollect and setCollect
     * rather than isIsCollect.
     */
    public boolean isCollect() {
        return isCollect;
    }

    /**
     * collectTime and useTime are plain longs with no unit fixed by this class; they stay 0 unless
     * set.
     */
    public long getCollectTime() {
        return collectTime;
    }

    public long getUseTime() {
        return useTime;
    }

    public void setCollect(boolean collect) {
        isCollect = collect;
    }

    public void setCollectTime(long collectTime) {
        this.collectTime = collectTime;
    }

    public void setUseTime(long useTime) {
        this.useTime = useTime;
    }

    public String getLoginFlag() {
        return loginFlag;
    }

    public void setLoginFlag(String loginFlag) {
        this.loginFlag = loginFlag;
    }

    @Override
    public String toString() {
        // Lists every field except icon, which is left out of the output entirely.
        return "ProgramBean{" +
                "appSeq='" + appSeq + '\'' +
                ", briefInfo='" + briefInfo + '\'' +
                ", detailInfo='" + detailInfo + '\'' +
                ", entSeq='" + entSeq + '\'' +
                ", procSeq='" + procSeq + '\'' +
                ", procName='" + procName + '\'' +
                ", packagePath='" + packagePath + '\'' +
                ", procKey='" + procKey + '\'' +
                ", versionSeq='" + versionSeq + '\'' +
                ", loginFlag='" + loginFlag + '\'' +
                ", userId='" + userId + '\'' +
                ", isCollect=" + isCollect +
                ", collectTime=" + collectTime +
                ", useTime=" + useTime +
                '}';
    }
}
