package com.melvitix.miniprogram.sdk.bean;

/**
 * An entry of the share sheet: its icon resource and label.
 */
public class SharePeopleBean {
    private int icon;
    private String name;

    public SharePeopleBean(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
