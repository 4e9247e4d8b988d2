/*
 * Matches component nodes whose Type is myAccountInfoCustom and copies their raw ContentJson
 * string and Type into an AccountAssetBean, leaving ContentJson unparsed for whatever consumes the
 * bean.
 */
package com.melvitix.iap.beanParser;

import com.melvitix.iap.bean.AccountAssetBean;
import com.melvitix.iap.core.IBeanParser;
import com.melvitix.iap.core.bean.BaseInfo;

import org.json.JSONObject;

/**
 * 自定义账户类型
 */

public class AccountAssetBeanParser implements IBeanParser {
    @Override
    public boolean isBeanType(JSONObject jsonObj, BaseInfo baseInfo) {
        // optString yields an empty string when Type is missing, so such nodes never match.
        String type = jsonObj.optString("Type");
        return "myAccountInfoCustom".equals(type);
    }

    @Override
    public Object parseBeanBySelf(JSONObject jsonObj, BaseInfo baseInfo) {
        AccountAssetBean accountAssetBean = new AccountAssetBean();

        //请求内容
        accountAssetBean.setContentJson(jsonObj.optString("ContentJson"));
        //定制功能类型
        accountAssetBean.setType(jsonObj.optString("Type"));

        return accountAssetBean;
    }
}
