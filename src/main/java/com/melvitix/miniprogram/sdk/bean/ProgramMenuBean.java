/*
 * Serializable holder for the four values of a program menu entry: icon, loginFlag, procName and
 * procSeq, filled by the four-argument constructor in that order or by setters.
 */
package com.melvitix.miniprogram.sdk.bean;

import java.io.Serializable;

public class ProgramMenuBean implements Serializable {

    //小程序图标
    private String icon;
    private String loginFlag;
    private String procName;
    private String procSeq;

    /**
     * All four fields stay null until set.
     */
    public ProgramMenuBean(){

    }

    public ProgramMenuBean(String icon,String loginFlag,String procName,String procSeq){
        this.icon = icon;
        this.loginFlag = loginFlag;
        this.procName = procName;
        this.procSeq = procSeq;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLoginFlag() {
        return loginFlag;
    }

    public void setLoginFlag(String loginFlag) {
        this.loginFlag = loginFlag;
    }

    public String getProcName() {
        return procName;
    }

    public void setProcName(String procName) {
        this.procName = procName;
    }

    public String getProcSeq() {
        return procSeq;
    }

    public void setProcSeq(String procSeq) {
        this.procSeq = procSeq;
    }

    @Override
    public String toString() {
        // The icon is replaced by fixed text in the output, so printing or logging this bean never
        // includes the icon data.
        return "ProgramMenuBean{" +
                "icon='太长不打印了" + '\'' +
                ", loginFlag='" + loginFlag + '\'' +
                ", procName='" + procName + '\'' +
                ", procSeq='" + procSeq + '\'' +
                '}';
    }
}
