/*
 * Copies the fields of a homeSavingCustom node (title, product name, deposit rate and raw
 * ContentJson) into a DepositBean without further parsing.
 */
package com.melvitix.iap.beanParser;

import com.melvitix.iap.bean.DepositBean;
import com.melvitix.iap.core.IBeanParser;
import com.melvitix.iap.core.bean.BaseInfo;

import org.json.JSONObject;

/**
 * 自定义存款
 */

public class DepositBeanParser implements IBeanParser {

    @Override
    public boolean isBeanType(JSONObject jsonObj, BaseInfo baseInfo) {
        return "homeSavingCustom".equals(jsonObj.optString("Type"));
    }

    @Override
    public Object parseBeanBySelf(JSONObject jsonObj, BaseInfo baseInfo) {
        DepositBean depositBean = new DepositBean();

        //类型
        depositBean.setType(jsonObj.optString("Type"));
        //组件名称
        depositBean.setType(jsonObj.optString("DefinedName"));
        //标题
        depositBean.setTitle(jsonObj.optString("Title"));
        //产品名称
        depositBean.setProductName(jsonObj.optString("ProductName"));
        //存款利率
        depositBean.setDepositRate(jsonObj.optString("DepositRate"));
        //请求内容
        depositBean.setContentJson(jsonObj.optString("ContentJson"));

        // Because the type is set twice, the returned bean carries DefinedName as its type.
        // DepositRate stays the string that was sent, with no numeric check.
        return depositBean;
    }
}
