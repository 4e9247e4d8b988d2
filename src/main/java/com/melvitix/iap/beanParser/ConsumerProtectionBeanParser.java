/*
 * Parses a WaterFall node into a ConsumerProtectionBean. Header data (type, image width and
 * height, and the ShowMore flag) is copied first. Tab titles are then read from a JSON string
 * nested in Title. Finally each article in List is built into a sub-bean and sorted into one of
 * two lists by its Flag. Image, author icon and icon paths are made absolute with the base URL,
 * and each article gets a reading-count URL built from its ArticleId.
 */
package com.melvitix.iap.beanParser;

import com.melvitix.iap.bean.CPTitleBean;
import com.melvitix.iap.bean.ConsumerProtectionBean;
import com.melvitix.iap.bean.ConsumerProtectionSubBean;
import com.melvitix.iap.bean.ImageSizeBean;
import com.melvitix.iap.core.IBeanParser;
import com.melvitix.iap.core.PacketParser;
import com.melvitix.iap.core.bean.BaseInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsumerProtectionBeanParser implements IBeanParser {
    @Override
    public boolean isBeanType(JSONObject jsonObj, BaseInfo baseInfo) {
        String type = jsonObj.optString("Type");
        return "WaterFall".equals(type);
    }

    @Override
    public Object parseBeanBySelf(JSONObject obj, BaseInfo baseInfo) {
        if (obj == null) {
            return null;
        }

        ConsumerProtectionBean bean = new ConsumerProtectionBean();
        try {
            // List is fetched up front but only used after the titles are parsed, so a missing
            // List still leaves the title list set.
            JSONArray array = obj.optJSONArray("List");
            //类型  WaterFall
            bean.setType(obj.optString("Type"));
            //图片大小
            ImageSizeBean imageSizeBean = new ImageSizeBean();
            imageSizeBean.setWidth(obj.optString("Width"));
            imageSizeBean.setHeight(obj.optString("Height"));
            bean.setImageSize(imageSizeBean);

            //是否显示查看更多
            bean.setShowMore(obj.optString("ShowMore"));

            //解析标题
            ArrayList<CPTitleBean> titleList = new ArrayList<>();
            // "Title" should hold a JSON object string with a "List" array; otherwise titles
            // are skipped and the article lists are still parsed.
            JSONArray titleArray = null;
            try {
                JSONObject contentJson = new JSONObject(obj.optString("Title"));
                titleArray = contentJson.optJSONArray("List");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // titleArray is null when "Title" has no usable "List" array.
            if (titleArray != null&&!"null".equals(titleArray)) {
                JSONObject titleJsonObject;
                for (int i =0;i<titleArray.length();i++){
                    // getJSONObject throws on a non-object title entry. That reaches the outer
                    // catch, so titleList and both article lists are never set on the bean.
                    titleJsonObject =titleArray.getJSONObject(i);
                    CPTitleBean titleBean = new CPTitleBean();
                    titleBean.setTitle(titleJsonObject.optString("Title"));
                    titleBean.setFlag(titleJsonObject.optString("Flag"));
                    titleList.add(titleBean);
                }
            }
            // titleList is set even when empty, so the bean's title list is non-null once this
            // line is reached.
            bean.setTitleList(titleList);


            if (array == null) {
                return bean;
            }

            ArrayList<ConsumerProtectionSubBean> consumerList = new ArrayList<>();
            ArrayList<ConsumerProtectionSubBean> loanList = new ArrayList<>();

            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                if (jsonObject != null) {

                    ConsumerProtectionSubBean subBean = new ConsumerProtectionSubBean();
                    // Each of ImageUrl, AuthorIcon and Icon is kept as is when it contains ://,
                    // and is otherwise prefixed with the base URL, so a missing value becomes the
                    // bare base URL.
                    if (jsonObject.optString("ImageUrl").contains("://")) {
                        subBean.setImageUrl(jsonObject.optString("ImageUrl"));
                    } else {
                        subBean.setImageUrl(baseInfo.getBaseUrl() + jsonObject.optString("ImageUrl"));
                    }

                    subBean.setTitle(jsonObject.optString("Title"));
                    if (jsonObject.optString("AuthorIcon").contains("://")) {
                        subBean.setAuthorIcon(jsonObject.optString("AuthorIcon"));
                    } else {
                        subBean.setAuthorIcon(baseInfo.getBaseUrl() + jsonObject.optString("AuthorIcon"));
                    }
                    subBean.setAuthorName(jsonObject.optString("AuthorName"));
                    subBean.setArticleId(jsonObject.optString("ArticleId"));
                    // For ArticleId 42 and base B this yields B/readingQuantity?articleId=42; a
                    // missing ArticleId leaves the id empty at the end.
                    subBean.setReadingQuantityUrl(baseInfo.getBaseUrl()+"/readingQuantity?articleId="+jsonObject.optString("ArticleId"));
                    if (jsonObject.optString("Icon").contains("://")) {
                        subBean.setIcon(jsonObject.optString("Icon"));
                    } else {
                        subBean.setIcon(baseInfo.getBaseUrl() + jsonObject.optString("Icon"));
                    }
                    subBean.setCount(jsonObject.optString("Count"));
                    String flag = jsonObject.optString("Flag");
                    subBean.setFlag(flag);
                    subBean.setJumpData(jsonObject.toString());
                    PacketParser.parseCommonField(subBean,jsonObject,baseInfo);
                    // Only Flag "1" goes to the consumer list; every other value, including a
                    // missing Flag, goes to the loan list.
                    if ("1".equals(flag)) {
                        consumerList.add(subBean);
                    } else {
                        loanList.add(subBean);
                    }
                }
            }
            // Both lists are set together, possibly empty, once every entry has parsed.
            bean.setConsumerList(consumerList);
            bean.setLoanList(loanList);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }
}
