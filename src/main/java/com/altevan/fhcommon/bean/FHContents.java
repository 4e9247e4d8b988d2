/*
 * Process-wide text settings: a language tag and four message strings in public static fields,
 * readable and replaceable through static accessors, plus fixed language-tag constants.
 */
package com.altevan.fhcommon.bean;

import java.io.Serializable;

public class FHContents implements Serializable {
    /**
     * Starts equal to SIMPLIFIED_CHINESE; the field is public and not final, so any caller can
     * overwrite it directly as well as through setLANGUAGE.
     */
    public static String LANGUAGE = "zh-Hans";//语言
    /**
     * Defaults are Chinese texts for no network, a poor network, missing user info and a response
     * parse failure; each setter changes the text for every later reader.
     */
    public static String FH_LIVE_SETTING_INTERNET = "当前无网络连接,请在设置中打开网络！";
    public static String FH_LIVE_INTERNET_ABNORMAL = "网络不佳，请检查网络设置";
    public static String FH_LIVE_USER_INFO = "未获取到该用户信息";
    public static String FH_LIVE_HTTP_ERROR = "响应信息解析失败";

    public static String getLANGUAGE() {
        return LANGUAGE;
    }

    /**
     * Nothing checks the value against the constants below; any string, including null, is stored.
     */
    public static void setLANGUAGE(String language) {
        LANGUAGE = language;
    }

    public static String getFhLiveSettingInternet() {
        return FH_LIVE_SETTING_INTERNET;
    }

    public static void setFhLiveSettingInternet(String fhLiveSettingInternet) {
        FH_LIVE_SETTING_INTERNET = fhLiveSettingInternet;
    }

    public static String getFhLiveInternetAbnormal() {
        return FH_LIVE_INTERNET_ABNORMAL;
    }

    public static void setFhLiveInternetAbnormal(String fhLiveInternetAbnormal) {
        FH_LIVE_INTERNET_ABNORMAL = fhLiveInternetAbnormal;
    }

    public static String getFhLiveUserInfo() {
        return FH_LIVE_USER_INFO;
    }

    public static void setFhLiveUserInfo(String fhLiveUserInfo) {
        FH_LIVE_USER_INFO = fhLiveUserInfo;
    }

    public static String getFhLiveHttpError() {
        return FH_LIVE_HTTP_ERROR;
    }

    public static void setFhLiveHttpError(String fhLiveHttpError) {
        FH_LIVE_HTTP_ERROR = fhLiveHttpError;
    }

    public final static String ENGLISH = "en";
    public final static String JAPAN = "ja";
    public final static String TRADITIONAL_CHINESE = "zh-Hant";
    public final static String SIMPLIFIED_CHINESE = "zh-Hans";
}
