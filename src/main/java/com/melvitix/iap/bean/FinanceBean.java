/*
 * Stores a finance module as three strings, Type, DefinedName and ContentJson, with plain getters
 * and setters. ContentJson stays raw text with no parsing or validation here, and an unset field
 * reads back as null.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

import java.io.Serializable;

public class FinanceBean extends BaseBean implements Serializable {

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
