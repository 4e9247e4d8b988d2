/*
 * Keeps a logout module's Type, DefinedName and raw ContentJson as strings. Unlike LogoutBean, it
 * has no image, background or jumpData fields and does not implement Serializable, and no field is
 * checked when set.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

/**
 * 登出模块
 */
public class LoginOutBean extends BaseBean {
    // 模块类型
    private String Type;
    // 模块名称
    private String DefinedName;
    /**
     * 具体内容
     */
    private String ContentJson;
    public void setType(String type) {
        Type = type;
    }

    public void setDefinedName(String definedName) {
        DefinedName = definedName;
    }

    public void setContentJson(String contentJson) {
        ContentJson = contentJson;
    }

    public String getType() {
        return Type;
    }

    public String getDefinedName() {
        return DefinedName;
    }
    public String getContentJson() {
        return ContentJson;
    }


}
