/*
 * Holds route rules in the order they were added and passes a JSON payload to the first rule whose
 * test accepts it; checkRouteRuleExist asks the same question while skipping OtherRouterRule.
 */
package com.melvitix.iap.router;

import android.content.Context;
import android.os.Bundle;

import androidx.collection.SparseArrayCompat;

import com.elsario.base.tool.LogU;

import org.json.JSONObject;

public class RouterManager {

    protected SparseArrayCompat<IRouterRule> routerRuleContainer = new SparseArrayCompat<>();

    /**
     * 添加若干路由规则
     *
     * @param routerRule 路由规则
     */
    public void addRouteRule(IRouterRule routerRule) {
        if (routerRule == null) {
            LogU.d("新加的路由规则不能为空");
            return;
        }
        // Keys run 1, 2, 3 and so on; since nothing is removed, each new key is above all earlier
        // ones, and valueAt walks keys in ascending order, so iteration follows insertion order.
        int size = routerRuleContainer.size();
        routerRuleContainer.put(size + 1, routerRule);
    }

    /**
     * 根据路由规则分发路由
     **/
    public void handleRoute(Context context, JSONObject obj, Bundle bundle) {
        for (int i = 0, size = routerRuleContainer.size(); i < size; i++) {
            IRouterRule routerRule = routerRuleContainer.valueAt(i);
            // The first match wins; a payload that no rule accepts is dropped without a log.
            if (routerRule.rule(obj)) {
                routerRule.handleRoute(context, obj, bundle);
                break;
            }
        }
    }

    /**
     * 校验是否存在可用的路由规则（不计OtherRouterRule）
     *
     * @see #addRouteRule(IRouterRule)
     */
    public boolean checkRouteRuleExist(JSONObject obj) {
        for (int i = 0, size = routerRuleContainer.size(); i < size; i++) {
            IRouterRule routerRule = routerRuleContainer.valueAt(i);
            if (routerRule instanceof OtherRouterRule) {
                continue;
            }
            if (routerRule.rule(obj)) {
                return true;
            }
        }
        return false;
    }


}
