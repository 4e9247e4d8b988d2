/*
 * Matches feed objects of type UsualLifeCharge and returns a UsualChargeBean with no other fields
 * filled.
 */
package com.melvitix.iap.beanParser;

import com.melvitix.iap.bean.UsualChargeBean;
import com.melvitix.iap.core.IBeanParser;
import com.melvitix.iap.core.bean.BaseInfo;

import org.json.JSONObject;

public class UsualChargeBeanParser implements IBeanParser {

    @Override
    public boolean isBeanType(JSONObject jsonObj, BaseInfo baseInfo)
    {
        String type = jsonObj.optString("Type");
        return "UsualLifeCharge".equals(type);
    }

    @Override
    public Object parseBeanBySelf(JSONObject jsonObj, BaseInfo baseInfo) {
        UsualChargeBean usualChargeBean = new UsualChargeBean();
        // The bean's type is taken from DefinedName, not from the Type key that isBeanType
        // matched.
        usualChargeBean.setType(jsonObj.optString("DefinedName"));

        return usualChargeBean;
    }
}
