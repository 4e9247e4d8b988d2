package com.melvitix.iap.router;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * A rule pairs a match test with an action; handleRoute is meant to run only for data that rule
 * accepted.
 */
public interface IRouterRule {
    /**
     * 路由规则
     *
     * @param jb
     * @return true: 满足规则；
     *         false: 不满足规则；
     */
    boolean rule(JSONObject jb);

    /**
     * 执行路由
     *
     * @param context
     * @param jb
     * @param bundle
     */
    void handleRoute(Context context, JSONObject jb, Bundle bundle);
}
