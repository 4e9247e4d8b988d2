/*
 * Decides routing for entities that carry a "FeedUrl" key. Any object with that key matches. If
 * the value contains "#allauth" and the user is not logged in, the login flow starts instead of
 * the route. Otherwise the router opens "FeedUrl" with the caller's bundle.
 */
package com.melvitix.iap.router;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.elsario.base.tool.LogU;
import com.elsario.base.user.UserInfo;
import com.galneria.loginsystem.LoginSystemEntry;

import org.json.JSONObject;

import tech.belnevex.core.Router;

/**
 * feed实体URL跳转函数
 */
public class FeedUrlRouterRule implements IRouterRule{

    @Override
    public boolean rule(JSONObject jb) {
        // Only the key's presence is checked, so an empty value still matches and is then just
        // logged.
        return jb.has("FeedUrl");
    }

    @Override
    public void handleRoute(Context context, JSONObject jb, Bundle bundle) {
        String feedUrlValue = jb.optString("FeedUrl");
        if (TextUtils.isEmpty(feedUrlValue)) {
            LogU.d("错误，FeedUrl字段为空或者值为空");
        } else {
            // The marker can appear anywhere in the value.
            if(feedUrlValue.contains("#allauth")) {
                // The login flow gets a new empty Bundle, not the caller's bundle.
                if(!UserInfo.getInstance().isLogin()) {
                    // 未登录，进入登录页面
                    LoginSystemEntry.getInstance(context).starLogin(new Bundle());
                } else {
                    // 已登录，打开FeedUrl路由
                    Router.sharedRouter().open("FeedUrl", bundle);
                }
            } else {
                Router.sharedRouter().open("FeedUrl", bundle);
            }
        }
    }
}
