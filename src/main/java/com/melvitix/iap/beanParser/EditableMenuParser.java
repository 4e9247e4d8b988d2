/*
 * Recognises nodes whose Type is EditableMenu; parsing such a node produces no bean, because
 * parseBeanBySelf returns null.
 */
package com.melvitix.iap.beanParser;

import com.melvitix.iap.core.IBeanParser;
import com.melvitix.iap.core.bean.BaseInfo;

import org.json.JSONObject;

public class EditableMenuParser implements IBeanParser {
    @Override
    public boolean isBeanType(JSONObject jsonObj, BaseInfo baseInfo) {
        return jsonObj.has("Type") && "EditableMenu".equals(jsonObj.optString("Type"));
    }

    @Override
    public Object parseBeanBySelf(JSONObject jsonObj, BaseInfo baseInfo) {
        return null;
    }
}
