/*
 * Mutable parameter holder for a private API call. It keeps uid and tranid strings, a lanaguage
 * string, an Android Context, a mute flag, an isPhone string and a description. Unlike most beans
 * here it does not implement Serializable, and it keeps the Context reference exactly as given.
 */
package com.altevan.bean;

import android.content.Context;

public class FHPrivApiParams {
    private String uid;
    private String tranid;
    private String lanaguage;
    private Context context;
    /**
     * Defaults to false, and its accessors are isMute and setMute, so bean-style tools see this
     * property under the name mute.
     */
    private boolean isMute;
    /**
     * Held as a String despite its is- prefix, so callers pass and compare text here, not a
     * boolean.
     */
    private String isPhone;
    private String desc;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTranid() {
        return tranid;
    }

    public void setTranid(String tranid) {
        this.tranid = tranid;
    }

    public String getLanaguage() {
        return lanaguage;
    }

    public void setLanaguage(String lanaguage) {
        this.lanaguage = lanaguage;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public boolean isMute() {
        return isMute;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }

    public String getIsPhone() {
        return isPhone;
    }

    public void setIsPhone(String isPhone) {
        this.isPhone = isPhone;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
