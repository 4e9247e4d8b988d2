/*
 * Claims nodes whose Type is "Chart". parseBeanBySelf returns a new LineChartBean on every call
 * without reading any field of the node.
 */
package com.melvitix.iap.beanParser;

import com.melvitix.iap.bean.LineChartBean;
import com.melvitix.iap.core.IBeanParser;
import com.melvitix.iap.core.bean.BaseInfo;

import org.json.JSONObject;

public class LineChartBeanParser implements IBeanParser {
    @Override
    public boolean isBeanType(JSONObject rootData, BaseInfo baseInfo) {
        return "Chart".equals(rootData.optString("Type"));
    }

    @Override
    public Object parseBeanBySelf(JSONObject rootData, BaseInfo baseInfo) {
        // TODO 折线图Bean解析
        return new LineChartBean();
    }
}
