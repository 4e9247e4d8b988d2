/*
 * Decides whether a URL may be handled by checking its scheme and host against two static JSON
 * allow lists, which stay null until they are assigned. A URL passes if its scheme is in
 * schemeList, if its host matches an entry of domainList, or if its scheme is about; an empty URL
 * fails.
 */
package com.melvitix.iap.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.elsario.base.tool.LogU;

public class H5Utils {
    public static JSONArray domainList;
    public static JSONArray schemeList;

    public static boolean hasDomainPermission(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return false;
        }
        String domain = uri.getHost();
        String scheme = uri.getScheme();
        if (schemeList != null) {
            for (Object _scheme : schemeList) {
                String mScheme = _scheme.toString();
                if (!TextUtils.isEmpty(scheme) && scheme.equals(mScheme)) {
                    LogU.d("hasDomainPermission return true 111");
                    return true;
                }
            }
        }
        if (domainList != null) {
            for (Object _domain : domainList) {

                String mDomain = _domain.toString();

                if (!TextUtils.isEmpty(domain) && matchesDomain(domain, mDomain)) {
                    LogU.d("hasDomainPermission domainList true 2222");
                    return true;
                }
            }
        }
        if (!TextUtils.isEmpty(scheme) && scheme.equals("about")) {
            LogU.d("hasDomainPermission scheme = about");
            return true;
        }
        LogU.d("hasDomainPermission return false");
        return false;
    }

    /**
     * An entry that starts with a dot matches only by suffix, so .example.com accepts
     * a.example.com but not example.com itself. A plain entry example.com accepts the exact host
     * and any subdomain, but not badexample.com, because the suffix check adds the dot. Every
     * comparison is case-sensitive.
     */
    private static boolean matchesDomain(String host, String domain) {
        if (TextUtils.isEmpty(domain)) {
            return false;
        }
        if (domain.startsWith(".")) {
            return host.endsWith(domain);
        }
        return host.equals(domain) || host.endsWith("." + domain);
    }
}
