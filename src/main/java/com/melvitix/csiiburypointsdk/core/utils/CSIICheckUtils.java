package com.melvitix.csiiburypointsdk.core.utils;

import android.content.Context;
import android.text.TextUtils;

import com.melvitix.csiiburypointsdk.config.NameValuePair;

import java.util.List;

/**
 * Checks against the server's filter rules ("filterRule" of the policy: requestUrl, rulePass).
 */
public class CSIICheckUtils {

    /**
     * Whether the values of a message exchange with url may be collected: only when a rule whose
     * requestUrl the url starts with passes it (rulePass "1" or "true"); no rule, no collection.
     */
    public static boolean checkPolicyLegal(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        List<NameValuePair> rules = CSIIJSONUtils.transformStringToJson(
                CSIISharedUtil.getString(context, "filterRule", ""));
        // Rules that are absent or can't be parsed mean nothing is collected.
        if (rules == null) {
            return false;
        }
        // The first matching rule in list order decides, even when a later one also matches, so a
        // longer prefix must come before a shorter one.
        for (NameValuePair rule : rules) {
            if (!TextUtils.isEmpty(rule.getName()) && url.startsWith(rule.getName())) {
                return "1".equals(rule.getValue()) || "true".equalsIgnoreCase(rule.getValue());
            }
        }
        return false;
    }
}
