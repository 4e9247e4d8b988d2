/*
 * Matches feed objects of type My_PersonalInfo and builds a UserInfoBean carrying that type and a
 * background image path.
 */
package com.melvitix.iap.beanParser;

import com.melvitix.iap.bean.UserInfoBean;
import com.melvitix.iap.core.IBeanParser;
import com.melvitix.iap.core.bean.BaseInfo;

import org.json.JSONObject;

public class UserInfoBeanParser implements IBeanParser {
    //name 为 My_PersonalInfo
    @Override
    public boolean isBeanType(JSONObject jsonObj, BaseInfo baseInfo) {
        String name = jsonObj.optString("Type");
        return "My_PersonalInfo".equals(name);
    }

    @Override
    public Object parseBeanBySelf(JSONObject jsonObj, BaseInfo baseInfo) {
        UserInfoBean userInfoBean = new UserInfoBean();
        userInfoBean.setType(jsonObj.optString("Type"));
        // The relative BgImageUrl is appended to the base URL as is, with no separator added.
        String path = baseInfo.getBaseUrl() + jsonObj.optString("BgImageUrl");
        userInfoBean.setTitleBgBottomPath(path);
        return userInfoBean;
    }
}
