/*
 * Holds paired production and test settings for the app code, the event-record endpoint, the push
 * service and the mini-program service. Each getter picks one of a pair by reading
 * AppBaseConstant.isPrdModel at the moment it is called, so switching that flag changes every
 * later result without any reinitialisation. The fields are public static and not final, so code
 * elsewhere can reassign them, and the getters return whatever value each field holds at call
 * time. Callers should go through the getters rather than the fields, so that they get the value
 * that matches the current mode.
 */
package com.melvitix.iap.utils;

import com.elsario.base.AppBaseConstant;

/**
 * Description 安卓程序环境配置
 */

public class APPConfig {
    /**
     * 分配的appCode
     */
    public static String APP_CODE = "6447567a644445794d7a51314e6726";
    public static String APP_CODE_TEST = "59323475596d396a59325a6a4c6d7876595734755a6d6c755957356a5a5445794d7a51314e6726";

    /**
     * 服务地址
     */
    public static String SERVICE_ADDRESS = "https://prd.host.example/admin/event/record";
    public static String SERVICE_ADDRESS_TEST = "https://test.host.example:9080/admin/event/record";

    /**
     * 消息服务
     */
    public static String PUSH_SERVICE_URL = "https://prd.host.example:443/msgServer/";
    public static String PUSH_SERVICE_URL_TEST = "https://test.host.example:9080/msgServer/";
    public static String PUSH_LINK_SERVICE_URL = "wss://prd.host.example:443/msgWs";
    public static String PUSH_LINK_SERVICE_URL_TEST = "wss://test.host.example:9080/msgWs";
    public static String PUSH_PROXY_HOST = "prd.host.example";
    public static String PUSH_PROXY_HOST_TEST = "test.host.example";


    /**
     * 小程序
     */
    public static String MINI_PROGRAM_URL = "https://cdn.host.example";
    public static String MINI_PROGRAM_URL_TEST = "https://test.host.example:9080";
    public static String MINI_PROGRAM_KEY = "164464217703981056";
    public static String MINI_PROGRAM_KEY_TEST = "150531954561916928";
    public static String MINI_PROGRAM_PACKAGENAME = "cn.miravex.loan.finance";
    public static String MINI_PROGRAM_LILV = "164525578756694016";
    public static String MINI_PROGRAM_LILV_TEST = "150320357117665280";

    /**
     * Example: with isPrdModel true this returns APP_CODE, and with it false it returns
     * APP_CODE_TEST.
     */
    public static String getAppCode() {
        return AppBaseConstant.isPrdModel ? APP_CODE : APP_CODE_TEST;
    }

    public static String getServiceAddress() {
        return AppBaseConstant.isPrdModel ? SERVICE_ADDRESS : SERVICE_ADDRESS_TEST;
    }

    public static String getPushServiceUrl() {
        return AppBaseConstant.isPrdModel ? PUSH_SERVICE_URL : PUSH_SERVICE_URL_TEST;
    }

    public static String getPushLinkServiceUrl() {
        return AppBaseConstant.isPrdModel ? PUSH_LINK_SERVICE_URL : PUSH_LINK_SERVICE_URL_TEST;
    }

    public static String getPushProxyHost() {
        return AppBaseConstant.isPrdModel ? PUSH_PROXY_HOST : PUSH_PROXY_HOST_TEST;
    }

    public static String getMiniProgramUrl() {
        return AppBaseConstant.isPrdModel ? MINI_PROGRAM_URL : MINI_PROGRAM_URL_TEST;
    }

    public static String getMiniProgramKey() {
        return AppBaseConstant.isPrdModel ? MINI_PROGRAM_KEY : MINI_PROGRAM_KEY_TEST;
    }

    public static String getMiniProgramPackagename() {
        return AppBaseConstant.isPrdModel ? MINI_PROGRAM_PACKAGENAME : MINI_PROGRAM_PACKAGENAME;
    }

    public static String getMiniProgramLilu() {
        return AppBaseConstant.isPrdModel ? MINI_PROGRAM_LILV : MINI_PROGRAM_LILV_TEST;
    }
}
