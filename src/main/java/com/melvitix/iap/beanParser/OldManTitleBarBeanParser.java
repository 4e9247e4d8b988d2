/*
 * Matches a UserDefined node named OldManVersionPageTitle, parses its ContentJson string and
 * builds an OldManTitleBean of three image URLs. parseBeanBySelf returns null on every path, so
 * callers collecting parsed beans get nothing for this node. When ContentJson is missing or
 * malformed, the bean is not posted either.
 */
package com.melvitix.iap.beanParser;

import android.text.TextUtils;

import com.melvitix.iap.bean.OldManTitleBean;
import com.melvitix.iap.core.IBeanParser;
import com.melvitix.iap.core.bean.BaseInfo;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class OldManTitleBarBeanParser implements IBeanParser {
    @Override
    public boolean isBeanType(JSONObject json, BaseInfo baseInfo) {
        if (TextUtils.equals(json.optString("Type"),"UserDefined")&&
                TextUtils.equals(json.optString("DefinedName"),"OldManVersionPageTitle")){
            return true;
        }
        return false;
    }

    @Override
    public Object parseBeanBySelf(JSONObject obj, BaseInfo baseInfo) {
        if (obj == null) {
            return null;
        }
        JSONObject object;

        try {
            object = new JSONObject(obj.optString("ContentJson"));

            OldManTitleBean bean = new OldManTitleBean();
            // Each path is appended to the base URL as is, so a missing key, read as an empty
            // string, yields the bare base URL.
            bean.setTitleBgUrl(baseInfo.getBaseUrl()+object.optString("TitleBgUrl"));
            bean.setTitleLogoUrl(baseInfo.getBaseUrl()+object.optString("TitleLogoImgUrl"));
            bean.setRightButtonUrl(baseInfo.getBaseUrl()+object.optString("ScanImgUrl"));

            // the title bar is delivered by sticky event instead of being returned
            EventBus.getDefault().postSticky(bean);

        }catch (JSONException e){
            e.printStackTrace();
        }


        return null;
    }

}
