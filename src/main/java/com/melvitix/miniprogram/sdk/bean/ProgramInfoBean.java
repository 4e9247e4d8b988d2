/*
 * Carries one program's full record: package location and key, several version fields, several
 * status fields, audit info, creation and update times kept as strings, name and icon, plus
 * per-user state for collection and last use. Unlike ProgramBean it is not Serializable. Three
 * constructors fill none, a subset, or all of the fields, after which everything goes through
 * getters and setters. DisplayProgramAdapter reads only icon and procName from it when building
 * rows.
 */
package com.melvitix.miniprogram.sdk.bean;

public class ProgramInfoBean {

    //小程序包的服务器路径
    private String packagePath;
    //程序序列ID
    private String procSeq;
    private String procKey;
    //程序描述
    private String description;
    //灰度状态
    private String grayStatus;
    //编译状态
    private String compileStatus;
    //更新时间
    private String updateTime;
    //用户名
    private String userName;
    //审核状态
    private String examineStatus;
    //在线版本
    private String onlineVersion;
    //版本序列ID
    private String versionSeq;
    //授权版本
    private String authVersion;
    //体验版本
    private String trialVersion;
    //创建时间
    private String createTime;
    //版本号
    private String versionNo;
    //审核支持信息
    private String auditSupInfo;
    //发布状态
    private String publishStatus;
    //程序名称
    private String procName;
    //图标（base64编码）
    private String icon;
    /**
     * Set together with the collect and use state by both constructors that take arguments.
     */
    private String userId;
    //是否收藏小程序
    private boolean isCollect;
    //收藏小程序的时间
    private long collectTime;
    //上一次使用小程序的时间
    private long useTime;

    /**
     * Leaves every String null, isCollect false and both times 0; callers fill it through setters.
     */
    public ProgramInfoBean(){

    }

    /**
     * Short form for per-user records: only procSeq, icon, procName, userId and the collect and
     * use state are set, and every other field stays null. Its argument order matches
     * ProgramBean's seven-argument constructor, so both can be built from the same values.
     */
    public ProgramInfoBean(String procSeq,String icon,String procName,String userId,boolean isCollect,long collectTime,long useTime){
        this.procSeq = procSeq;
        this.procName = procName;
        this.icon = icon;
        this.userId = userId;
        this.isCollect = isCollect;
        this.collectTime = collectTime;
        this.useTime = useTime;
    }

    /**
     * Fills all 23 fields, with arguments in exactly the field declaration order: the seventeen
     * server-side Strings first, then procName, icon, userId and the three collect and use values.
     * Adjacent String arguments swapped by mistake still compile, so the order must be checked at
     * each call.
     */
    public ProgramInfoBean(String packagePath, String procSeq, String procKey, String description, String grayStatus,
                           String compileStatus, String updateTime, String userName, String examineStatus, String onlineVersion,
                           String versionSeq, String authVersion, String trialVersion, String createTime, String versionNo,
                           String auditSupInfo, String publishStatus,String procName,String icon,String userId,
                           boolean isCollect,long collectTime,long useTime) {
        this.packagePath = packagePath;
        this.procSeq = procSeq;
        this.procKey = procKey;
        this.description = description;
        this.grayStatus = grayStatus;
        this.compileStatus = compileStatus;
        this.updateTime = updateTime;
        this.userName = userName;
        this.examineStatus = examineStatus;
        this.onlineVersion = onlineVersion;
        this.versionSeq = versionSeq;
        this.authVersion = authVersion;
        this.trialVersion = trialVersion;
        this.createTime = createTime;
        this.versionNo = versionNo;
        this.auditSupInfo = auditSupInfo;
        this.publishStatus = publishStatus;
        this.procName = procName;
        this.icon = icon;
        this.userId = userId;
        this.isCollect = isCollect;
        this.collectTime = collectTime;
        this.useTime = useTime;
    }

    public String getPackagePath() {
        return packagePath;
    }

    public void setPackagePath(String packagePath) {
        this.packagePath = packagePath;
    }

    /**
     * procSeq, procName and icon appear under the same names in ProgramBean, ProgramMenuBean and
     * ScanInfoBean.
     */
    public String getProcSeq() {
        return procSeq;
    }

    public void setProcSeq(String procSeq) {
        this.procSeq = procSeq;
    }

    public String getProcKey() {
        return procKey;
    }

    public void setProcKey(String procKey) {
        this.procKey = procKey;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGrayStatus() {
        return grayStatus;
    }

    public void setGrayStatus(String grayStatus) {
        this.grayStatus = grayStatus;
    }

    public String getCompileStatus() {
        return compileStatus;
    }

    public void setCompileStatus(String compileStatus) {
        this.compileStatus = compileStatus;
    }

    /**
     * updateTime, like createTime, is kept as a String with no format enforced here, while
     * collectTime and useTime are longs.
     */
    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getExamineStatus() {
        return examineStatus;
    }

    public void setExamineStatus(String examineStatus) {
        this.examineStatus = examineStatus;
    }

    public String getOnlineVersion() {
        return onlineVersion;
    }

    public void setOnlineVersion(String onlineVersion) {
        this.onlineVersion = onlineVersion;
    }

    public String getVersionSeq() {
        return versionSeq;
    }

    public void setVersionSeq(String versionSeq) {
        this.versionSeq = versionSeq;
    }

    public String getAuthVersion() {
        return authVersion;
    }

    public void setAuthVersion(String authVersion) {
        this.authVersion = authVersion;
    }

    public String getTrialVersion() {
        return trialVersion;
    }

    public void setTrialVersion(String trialVersion) {
        this.trialVersion = trialVersion;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    public String getAuditSupInfo() {
        return auditSupInfo;
    }

    public void setAuditSupInfo(String auditSupInfo) {
        this.auditSupInfo = auditSupInfo;
    }

    public String getPublishStatus() {
        return publishStatus;
    }

    public void setPublishStatus(String publishStatus) {
        this.publishStatus = publishStatus;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The field is named isCollect, so the accessor pair is isCollect and setCollect.
     */
    public boolean isCollect() {
        return isCollect;
    }

    public void setCollect(boolean collect) {
        isCollect = collect;
    }

    /**
     * Stays 0 unless a constructor or setCollectTime sets it; this class fixes no unit for it.
     */
    public long getCollectTime() {
        return collectTime;
    }

    public void setCollectTime(long collectTime) {
        this.collectTime = collectTime;
    }

    public long getUseTime() {
        return useTime;
    }

    public void setUseTime(long useTime) {
        this.useTime = useTime;
    }

    public String getProcName() {
        return procName;
    }

    public void setProcName(String procName) {
        this.procName = procName;
    }

    /**
     * Returns the raw icon string; DisplayProgramAdapter decodes only values that contain a comma,
     * using the part after the first one.
     */
    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Prints every field including the full icon string, so the output grows with the icon's
     * length.
     */
    @Override
    public String toString() {
        return "ProgramInfoBean{" +
                "packagePath='" + packagePath + '\'' +
                ", procSeq='" + procSeq + '\'' +
                ", procKey='" + procKey + '\'' +
                ", description='" + description + '\'' +
                ", grayStatus='" + grayStatus + '\'' +
                ", compileStatus='" + compileStatus + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", userName='" + userName + '\'' +
                ", examineStatus='" + examineStatus + '\'' +
                ", onlineVersion='" + onlineVersion + '\'' +
                ", versionSeq='" + versionSeq + '\'' +
                ", authVersion='" + authVersion + '\'' +
                ", trialVersion='" + trialVersion + '\'' +
                ", createTime='" + createTime + '\'' +
                ", versionNo='" + versionNo + '\'' +
                ", auditSupInfo='" + auditSupInfo + '\'' +
                ", publishStatus='" + publishStatus + '\'' +
                ", procName='" + procName + '\'' +
                ", userId='" + userId + '\'' +
                ", isCollect=" + isCollect +
                ", collectTime=" + collectTime +
                ", useTime=" + useTime +
                ", icon='" + icon + '\'' +
                '}';
    }
}
