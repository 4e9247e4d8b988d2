/*
 * Has the same three-string shape as FinanceBean: Type, DefinedName and a raw ContentJson string.
 * The class only stores and returns these values. It is Serializable with no declared
 * serialVersionUID, so the JVM computes one from the class layout.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

import java.io.Serializable;

public class FinanceListBean extends BaseBean implements Serializable {
    /**
     * 理财列表
     */
    private String Type;

    private String DefinedName;

    private String ContentJson;

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getDefinedName() {
        return DefinedName;
    }

    public void setDefinedName(String definedName) {
        DefinedName = definedName;
    }

    public String getContentJson() {
        return ContentJson;
    }

    public void setContentJson(String contentJson) {
        ContentJson = contentJson;
    }

}
