/*
 * Holds the portal's server address and endpoint paths and builds each full request URL from them.
 * setServerUrl stores a base address in shared static state. Every endpoint getter calls
 * getBaseUrl, which returns that address only if it passes a URL pattern check and otherwise falls
 * back to DEFAULT_BASE_URL. setServerUrl must be called first for any address other than the
 * default to take effect.
 */
package com.melvitix.miniprogram.sdk.common;

import android.text.TextUtils;
import android.util.Log;

import java.util.regex.Pattern;

/**
 * A class for store contient value
 */

public final class Contacts {
    /**自定义acquirer响应码*/
    public static String REQUEST_SUCCESS_CODE = "000000";
    public static String REQUEST_SUCCESS_MESSAGE = "success";
    /**服务器地址*/
    private static String BASE_URL;
    /**默认配置的服务器地址 */
    public static String DEFAULT_BASE_URL = "https://appletportal.example:30244/ump";


    private static final String REQUEST_AUTH = "/portal/app/client/authentication";//验证
    private static final String REQUEST_LIS = "/portal/app/client/list/proc";//小程序列表
    private static final String REQUEST_DETAIL = "/portal/app/client/detail/proc";//小程序详情
    private static final String REQUEST_CERT = "/portal/app/client/detail/cert";//下载证书
    private static final String REQUEST_SCAN_RESULT = "/portal/app/client/sweepCode";//二维码扫描返回
    private static final String REQUEST_VERSION_DETAIL = "/portal/app/client/detail/procversion";//版本详情
    private static final String GET_PROC_FOR_MENU = "/portal/app/client/getProcForMenu";//查询首页展示小程序

    public static String DOWN_LOAD_PATH = "https://nginx.example:30244/demo.zip";//模拟包下载地址
    // 模拟获取资源文件的域名
    public static String LOAD_URL = "http://10.12.0.249:8080";




    public static void setServerUrl(String serverUrl) {
        if(!TextUtils.isEmpty(serverUrl)) {
            BASE_URL = serverUrl.lastIndexOf("/") == serverUrl.length() - 1 ? serverUrl.substring(0,serverUrl.length() - 1) : serverUrl;
        }
    }

    public static String getBaseUrl() {
        // The pattern is compiled again on every call, and every endpoint getter calls this. The
        // character class holds the literal text "&amp;", so '&', 'a', 'm', 'p' and ';' are each
        // allowed on their own.
        Pattern pattern = Pattern.compile("^(https?|file)://[-A-Za-z0-9+&amp;@#/%?=~_|!:,.;]+[-A-Za-z0-9+&amp;@#/%=~_|]$");
        // A null address (setServerUrl never given a non-empty value) or one failing the pattern
        // is logged and replaced by DEFAULT_BASE_URL.
        if (BASE_URL != null && pattern.matcher(BASE_URL).matches()) {
            return BASE_URL;
        } else {
            Log.d("Contacts", "\"" + BASE_URL + "\" is not url,return \"" + DEFAULT_BASE_URL + "\"");
            return DEFAULT_BASE_URL;
        }
    }

    public static String getAuthorUrl() {
        // Each getter rebuilds its URL on every call, so a later setServerUrl applies to the next
        // request; e.g. the default base plus REQUEST_AUTH gives
        // ".../ump/portal/app/client/authentication".
        return getBaseUrl() + REQUEST_AUTH;
    }

    public static String getListUrl() {
        return getBaseUrl() + REQUEST_LIS;
    }

    public static String getDetailUrl() {
        return getBaseUrl() + REQUEST_DETAIL;
    }

    public static String getCertUrl() {
        return getBaseUrl() + REQUEST_CERT;
    }

    public static String getScanResultUrl() {
        return getBaseUrl() + REQUEST_SCAN_RESULT;
    }

    public static String getVersionDetailUrl() {
        return getBaseUrl() + REQUEST_VERSION_DETAIL;
    }
    public static String getProcForMenu(){
        return getBaseUrl() + GET_PROC_FOR_MENU;
    }
}
