/*
 * Shared constants used as keys and markers across the app: action names, authentication levels,
 * list-loading states, the deep-link scheme and host, and many router keys that name fields or
 * targets in routing data. The class holds no state and no logic. A value matters only where other
 * code compares or stores it, so changing one here changes it for every reader at once, including
 * data already saved or sent under the old value.
 */
package com.elsario.base.tool;

/**
 * Every member is a static final compile-time constant, so Java inlines each value into the
 * classes that use it; after a value changes, those classes must be recompiled.
 */
public class KeyPool {
   /**
    * These action strings use the android.intent.action. prefix but are names the app defines
    * itself; a sender and a receiver match only if both use the same constant.
    */
   public static final String ACTION_EXIT = "android.intent.action.exit";
   public static final String ACTION_REFRESH = "android.intent.action.refresh";
   public static final String ACTION_REFRESH_HOME = "android.intent.action.refreshHome";
   public static final String ACTION_JUMP_HOME = "android.intent.action.jumpHome";//跳转到首页
   public static final String ACTION_TLD = "android.intent.action.tld";
   public static final String ACTION_LOGIN = "android.intent.action.login";
   public static final String ACTION_LOGOUT = "android.intent.action.logout";
   public static final String ACTION_MSG_ACTIVITY_POINT = "android.intent.action.msg.activity_point";
   public static final String ACTION_REMOTE_SIGNATURE_START = "android.intent.action.remoteSignStarted";//远程签名开始

   public static final String KEY_FIRST = "isFirstable";

   /**
    * Bare authentication level names; KEY_ROUTER_STRICTAUTH and KEY_ROUTER_WEAKAUTH further down
    * hold the same words with a leading # as markers inside router strings.
    */
   public static final String STRICTAUTH = "strictauth";//强认证
   public static final String WEAKAUTH = "weakauth";//弱认证
   public static final String NOTAUTH = "notauth";//不认证

   public static final String KEY_TYPE = "Type";
   /**
    * Four load states numbered 0 to 3 for a paging list. Callers compare them by value, so each
    * number must stay unique.
    */
   public static final int LOAD_MORE = 0;// 上拉加载更多
   public static final int LOAD_PULL_TO = 1;// 松开载入更多
   public static final int LOAD_NONE = 2;// 没有更多数据
   public static final int LOAD_END = 3;// 载入全部完成

   public static final String KEY_SCHEME = "miravex";  //scheme协议
   public static final String KEY_SCHEME_HOST = "app.example";  //scheme 跳转Host

   /**
    * 标题
    */
   public static final String KEY_ROUTER_TITLE = "Title";

   /**
    * 是否登录
    */
   public static final String KEY_ROUTER_IS_LOGIN = "isLogin";

   /**
    * Url
    */
   public static final String KEY_ROUTER_URL = "Url";
   /**
    * appId
    */
   public static final String KEY_ROUTER_APPID = "appId";

   /**
    * 跳转URL
    */
   public static final String KEY_ROUTER_JUMP_URL = "jumpUrl";

   /**
    * pdf
    */
   public static final String KEY_ROUTER_PDF = "pdf";
   /**
    * pdf
    */
   public static final String KEY_ROUTER_PDF_SUFFIX = ".pdf";

   /**
    * ://
    */
   public static final String KEY_ROUTER_STARTWITHHTTP = "://";
   public static final String KEY_ROUTER_H5 = "H5";


   /**
    * AppURL
    */
   public static final String KEY_ROUTER_APPURL = "AppUrl";

   /**
    * IAPURL
    */
   public static final String KEY_ROUTER_IAPURL = "IAPUrl";

   /**
    * FeedUrl
    */
   public static final String KEY_ROUTER_FEEDURL = "FeedUrl";

   /**
    * RouterData
    */
   public static final String KEY_ROUTER_DATA = "RouterData";

   /**
    * jumpType
    */
   public static final String KEY_ROUTER_JUMP_TYPE = "jumpType";

   /**
    * jumpParameters
    */
   public static final String KEY_ROUTER_JUMP_PARAMETERS = "jumpParameters";

   /**
    * YES
    */
   public static final String KEY_ROUTER_YES = "YES";

   /**
    * 登录页面跳转
    */
   public static final String KEY_ROUTER_LOGIN = "login";

   /**
    * 退出登录 logout
    */
   public static final String KEY_ROUTER_LOGOUT = "logout";

   /**
    * jumpData
    */
   public static final String KEY_ROUTER_JUMP_DATA = "jumpData";

   /**
    * mp push message
    */
   public static final String KEY_MP_PUSH_MSG = "mp_push_msg";

   /**
    * scan 跳转
    */
   public static final String KEY_ROUTER_SCAN = "scan";

   /**
    * scancode 跳转
    */
   public static final String KEY_ROUTER_SCANCODE = "scancode";

   /**
    * Flash 跳转
    */
   public static final String KEY_ROUTER_FLASH = "flash";

   /**
    * 手势锁  跳转
    */
   public static final String KEY_ROUTER_GESTUREUP = "gesturePW";

   /**
    * 修改密码跳转
    */
   public static final String KEY_ROUTER_PWDUPDATE = "loginPWUp";

   /**
    * 切换服务器
    */
   public static final String KEY_ROUTER_SWITCHSERVERURL = "switchseverurl";

   /**
    * 清理缓存
    */
   public static final String KEY_CLEAR_CACHE = "clear_cache";

   /**
    * 需权限
    */
   public static final String KEY_ROUTER_ALLAUTH = "#allauth";

   /**
    * 强认证
    */
   public static final String KEY_ROUTER_STRICTAUTH = "#strictauth";

   /**
    * 弱认证
    */
   public static final String KEY_ROUTER_WEAKAUTH = "#weakauth";

   /**
    * 活动ID
    */
   public static final String KEY_ROUTER_ACTIVITY_ID = "ActivityId";

   /**
    * 活动类别
    */
   public static final String KEY_ROUTER_ACTIVITY_TYPE = "ActivityType";

   /**
    * public/search
    */
   public static final String KEY_ROUTER_PUBLIC_SEARCH = "public/search";

   /**
    * content
    */
   public static final String KEY_ROUTER_CONTENT = "content";

   /**
    * 二维码缴费跳转
    */
   public static final String KEY_ROUTER_QRCODE_CSIIIAP = "#csiiiap#";

   /**
    * Mpaas H5 地址
    */
   public static final String KEY_ROUTER_MPAAS_H5 = "mpaasH5";
   /**
    * MPSUrl, MPSAppId and MPSNativeUrl are field names that go with the H5 and native route types.
    * Keys are compared as case-sensitive strings, so the sender's spelling must match exactly.
    */
   public static final String KEY_ROUTER_MPAAS_H5_URL = "MPSUrl";

   /**
    * Mpaas Native 地址
    */
   public static final String KEY_ROUTER_MPAAS_NATIVE = "mpaasNative";
   public static final String KEY_ROUTER_MPAAS_APP_ID = "MPSAppId";
   public static final String KEY_ROUTER_MPAAS_NATIVE_URL = "MPSNativeUrl";

   /**
    * Interval for click debouncing; its unit is whatever time unit the comparing code measures in.
    */
   public static final int MIN_CLICK_DELAY_TIME = 1000;//防快速误触间隔
}
