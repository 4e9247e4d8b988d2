/*
 * Keeps a loan title module as three strings: Type, DefinedName and ContentJson. The JSON text is
 * stored as given and never parsed here. Serialization relies on a computed serialVersionUID, so
 * adding or removing fields changes it.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

import java.io.Serializable;

/**贷款标题模块
 */
public class LoanTitleBean extends BaseBean implements Serializable{
    // 生活贷款标题
    private String Type;
    // 生活标题
    private String DefinedName;
    //生活贷款标题的具体内容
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
