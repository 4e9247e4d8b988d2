package com.melvitix.iap.beanParser;

import com.melvitix.iap.bean.ArticlesBean;
import com.melvitix.iap.bean.LeftIconBean;
import com.melvitix.iap.core.IBeanParser;
import com.melvitix.iap.core.PacketParser;
import com.melvitix.iap.core.bean.BaseInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticlesBeanParser implements IBeanParser {
    @Override
    public boolean isBeanType(JSONObject jsonObj, BaseInfo baseInfo) {
        //组件名称
        String compoentName = jsonObj.optString("Type");
        return "Articles".equals(compoentName);
    }

    @Override
    public Object parseBeanBySelf(JSONObject json, BaseInfo baseInfo) {

        ArticlesBean articlesBean = new ArticlesBean();

        //组件类型
        articlesBean.setType(json.optString("Type"));
        // has() is true for an explicit null, so a "List" that is not an array makes optJSONArray
        // return null and the loop is skipped.
        if (json.has("List")) {
            ArrayList<LeftIconBean> leftIconBeans = new ArrayList<>();
            JSONArray jsonArray = json.optJSONArray("List");
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                // A non-object entry gives optJSONObject null and is skipped.
                JSONObject item = jsonArray.optJSONObject(i);
                if (item != null) {
                    leftIconBeans.add(parseLeftIcon(baseInfo, item));
                }
            }
            articlesBean.setList(leftIconBeans);
        }
        return articlesBean;
    }

    /**
     * 解析资讯，图标，标题信息
     *
     * @param baseInfo baseInfo
     * @param json     json
     * @return LeftIconBean
     */
    public static LeftIconBean parseLeftIcon(BaseInfo baseInfo, JSONObject json) {
        LeftIconBean leftIconBean = new LeftIconBean();
        //图片地址
        if (json.optString("ImageUrl").contains("://")) {
            leftIconBean.setImageUrl(json.optString("ImageUrl"));
        } else {
            leftIconBean.setImageUrl(baseInfo.getBaseUrl() + json.optString("ImageUrl"));
        }
        //副标题
        if (json.has("SubTitle")) {
            leftIconBean.setSubTitle(json.optString("SubTitle"));
        }
        //标题
        if (json.has("Title")) {
            leftIconBean.setTitle(json.optString("Title"));
        }
        //功能类型
        if (json.has("Type")) {
            leftIconBean.setType(json.optString("Type"));
        }

        PacketParser.parseCommonField(leftIconBean, json, baseInfo);
        return leftIconBean;
    }
}
