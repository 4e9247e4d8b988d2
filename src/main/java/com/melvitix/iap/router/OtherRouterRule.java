/*
 * A fallback rule that accepts every object and only logs a debug message, opening nothing.
 */
package com.melvitix.iap.router;

import android.content.Context;
import android.os.Bundle;

import com.elsario.base.tool.LogU;

import org.json.JSONObject;

/**
 * 其他不符合跳转规则的情况
 */
public class OtherRouterRule implements IRouterRule{
    @Override
    public boolean rule(JSONObject jb) {
        // Accepts any input, including objects with no route keys.
        return true;
    }

    @Override
    public void handleRoute(Context context, JSONObject jb, Bundle bundle) {
        LogU.d("未配置路由,实体类里没有路由数据报文所需字段Url/FeedUrl/ExtUrl/AppUrl,故不执行任何打开动作");
    }
}
