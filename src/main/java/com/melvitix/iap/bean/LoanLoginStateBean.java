/*
 * Stores a loan login-state module as Type, DefinedName and a ContentJson string that stays
 * unparsed. All three start as null and change only through their setters. The class is
 * Serializable with no explicit serialVersionUID, so changing its fields changes the computed one.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

import java.io.Serializable;

/**
 * 贷款登录模块
 */
public class LoanLoginStateBean extends BaseBean implements Serializable{
    // 登录
    private String Type;
    // 生活标题
    private String DefinedName;
    //贷款具体内容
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
