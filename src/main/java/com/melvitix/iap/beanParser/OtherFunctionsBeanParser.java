/*
 * Turns a node of Type OtherFunctions into an OtherFunctionsBean with a title, a column count and
 * a list of OtherFunctionsSubBean entries. Each entry carries two image URLs, a title and its own
 * raw JSON as jump data. Top-level fields are set before List is read, so a node lacking List
 * still yields a bean with them filled.
 */
package com.melvitix.iap.beanParser;

import android.text.TextUtils;

import com.melvitix.iap.bean.OtherFunctionsBean;
import com.melvitix.iap.bean.OtherFunctionsSubBean;
import com.melvitix.iap.core.IBeanParser;
import com.melvitix.iap.core.PacketParser;
import com.melvitix.iap.core.bean.BaseInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherFunctionsBeanParser implements IBeanParser {
    @Override
    public boolean isBeanType(JSONObject jsonObj, BaseInfo baseInfo) {
        if (TextUtils.equals(jsonObj.optString("Type"), "OtherFunctions")) {
            return true;
        }
        return false;
    }

    @Override
    public Object parseBeanBySelf(JSONObject obj, BaseInfo baseInfo) {
        if (obj == null) {
            return null;
        }

        JSONArray array;
        JSONObject object;

        OtherFunctionsBean bean = new OtherFunctionsBean();

        try {
            array = obj.optJSONArray("List");
            bean.setType(obj.optString("Type"));
            bean.setTitle(obj.optString("Title"));
            bean.setNumColumns(obj.optString("NumColumns"));
            if (array == null) {
                return bean;
            }
            ArrayList<OtherFunctionsSubBean> list = new ArrayList<OtherFunctionsSubBean>();
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws when an entry is not an object. The catch then leaves the
                // loop before setList runs, so the bean keeps its top-level fields but gets no
                // list at all, not a partial one.
                object = array.getJSONObject(i);
                if (object != null) {
                    OtherFunctionsSubBean tmpBean = new OtherFunctionsSubBean();
                    // The first image is read from the key Imageurl and the second from ImageUrl2.
                    // Each is kept as is when it contains :// and is otherwise prefixed with the
                    // base URL.
                    if (object.optString("Imageurl").contains("://")){
                        tmpBean.setImageUrl(object.optString("Imageurl"));
                    }else {
                        tmpBean.setImageUrl(baseInfo.getBaseUrl()+object.optString("Imageurl"));
                    }
                    if (object.optString("ImageUrl2").contains("://")){
                        tmpBean.setImageUrl2(object.optString("ImageUrl2"));
                    }else {
                        tmpBean.setImageUrl2(baseInfo.getBaseUrl()+object.optString("ImageUrl2"));
                    }
                    tmpBean.setTitle(object.optString("Title"));
                    // The whole entry is kept as a JSON string, so fields not copied into the bean
                    // stay available.
                    tmpBean.setJumpData(object.toString());
                    PacketParser.parseCommonField(tmpBean, object, baseInfo);

                    list.add(tmpBean);

                }
            }
            bean.setList(list);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return bean;
    }
}
