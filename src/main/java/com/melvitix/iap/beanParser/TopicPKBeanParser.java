/*
 * Recognises feed objects whose Type is TopicList and turns them into a TopicPKBean holding one
 * TopicPKSubBean per debate topic in the List array. Each sub bean gets its flags, titles, days
 * left and IDs copied from the entry, and an icon URL prefixed with the base URL. When both side
 * counts are present, it also gets a total participant count and the right side's share as a
 * percentage.
 */
package com.melvitix.iap.beanParser;

import com.melvitix.iap.bean.TopicPKBean;
import com.melvitix.iap.bean.TopicPKSubBean;
import com.melvitix.iap.core.IBeanParser;
import com.melvitix.iap.core.bean.BaseInfo;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TypeName:TopicList
 */
public class TopicPKBeanParser implements IBeanParser {
    @Override
    public boolean isBeanType(JSONObject jsonObj, BaseInfo baseInfo) {
        String name = jsonObj.optString("Type");
        return "TopicList".equals(name);
    }

    @Override
    public Object parseBeanBySelf(JSONObject jsonObj, BaseInfo baseInfo) {
        if (jsonObj == null) {
            return null;
        }
        TopicPKBean bean = new TopicPKBean();
        try {
            bean.setType(jsonObj.optString("Type"));
            bean.setTitle(jsonObj.optString("Title"));
            bean.setId(jsonObj.optString("Id"));
            bean.setBaseUrl(baseInfo.getBaseUrl());
            JSONArray jsonArray = jsonObj.optJSONArray("List");
            // Without a List array the bean is returned with its header fields only and no topic
            // list set.
            if (jsonArray == null) {
                return bean;
            }
            ArrayList<TopicPKSubBean> list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject == null) {
                    continue;
                }
                TopicPKSubBean subBean = new TopicPKSubBean();
                subBean.setHot(jsonObject.optBoolean("IsHot"));
                subBean.setTopicTitle(jsonObject.optString("TopicTitle"));
                subBean.setEnd(jsonObject.optBoolean("IsEnd"));
                subBean.setMidIcon(baseInfo.getBaseUrl() + jsonObject.optString("MidIcon"));
                // getString throws JSONException for a missing key; the catch below then ends the
                // whole loop, and the bean is returned without its topic list.
                String left = jsonObject.getString("Left");//正方人数
                String right = jsonObject.getString("Right");//反方人数
                // Both counts must be present and not the text "null"; otherwise the count and
                // percentage stay unset.
                if (left != null && !"null".equals(left) && right != null && !"null".equals(right)) {
                    // The counts are parsed as integers, so a non-integer value throws
                    // NumberFormatException, which the JSONException catch does not handle.
                    String total = String.valueOf(Integer.valueOf(left) + Integer.valueOf(right));
                    subBean.setPeopleCount(total);
                    BigDecimal lBD = new BigDecimal(Double.valueOf(left));
                    BigDecimal rBD = new BigDecimal(Double.valueOf(right));
                    BigDecimal tBD = new BigDecimal(total);
                    int tInt = tBD.intValue();
                    // With a zero total, continue skips the remaining setters and list.add, so
                    // that entry is left out of the list.
                    if (tInt == 0) {
                        continue;
                    }
                    // Example: Left "1" and Right "3" give total "4"; 3/4 rounded half-up to two
                    // places is 0.75, stored as 75.0.
                    subBean.setSupportPercent(rBD.divide(tBD, 2, BigDecimal.ROUND_HALF_UP).doubleValue() * 100);
                }
                // The feed's "support" side is the left one (正方, IsUserSupport), the app's the
                // right one, so the titles cross over as in TopicPKComponent.
                subBean.setSupportBtnTitle(jsonObject.optString("NotSupportBtnTitle"));
                subBean.setNotSupportBtnTitle(jsonObject.optString("SupportBtnTitle"));
                subBean.setLeftDay(jsonObject.optInt("LeftDay"));
                subBean.setUserTake(jsonObject.optBoolean("IsUserTake"));
                subBean.setUserSupportLeft(jsonObject.optBoolean("IsUserSupport"));
                subBean.setTopicId(jsonObject.optString("TopicId"));
                subBean.setLinkId(jsonObject.optString("LinkId"));
                list.add(subBean);
            }
            bean.setTopicPKList(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bean;
    }
}
