/*
 * Routes a payload, either a JSON object or its text, by parsing it, storing its JSON text in a
 * Bundle under "RouterData", and handing both to a RouterManager that tries its rules in the order
 * they were added. Construction also registers named routes on the shared Router. These are two
 * pages, a "pdf" callback that opens the payload's Url outside the app, and an "MPSAppId" callback
 * that checks login and real-name markers before preparing a mini-app launch. The callbacks read
 * their payload back from "RouterData", so both open methods put it there. One instance is kept
 * for the process.
 */
package com.melvitix.iap.router;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.melvitix.iap.ui.InfoActivity;
import com.melvitix.iap.ui.SplashActivity;
import com.melvitix.iap.utils.AppIntentUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.elsario.base.sp.APSharedPreferences;
import com.elsario.base.sp.SharedPreferencesManager;
import com.elsario.base.tool.LogU;
import com.elsario.base.user.UserInfo;
import com.galneria.loginsystem.LoginSystemEntry;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import tech.belnevex.core.Router;

/**
 * Description: 路由控制
 */
public final class RouterControl implements Serializable {

    /**
     * Lazily created, process-wide instance; the application of the Context passed to the first
     * getInstance call is the one kept by the Router for every later call.
     */
    private static RouterControl INSTANCE = null;

    /**
     * Built once in the constructor; every open and checkRouteRuleExist call goes through it.
     */
    private RouterManager routerManager;

    /**
     * Double-checked creation: the unlocked test skips the lock once the instance exists, and the
     * second test under the lock stops two threads that both saw null from each building one. A
     * later caller's context is ignored.
     */
    public static RouterControl getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (RouterControl.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RouterControl(context);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * URL mappings are registered before rules are added, so any route handled after construction
     * finds "FeedUrl", "flash", "pdf" and "MPSAppId" already mapped.
     */
    private RouterControl(Context context) {
        initAppURLConfig(context);
        initRouterConfig();
    }



    /**
     * Rule order is priority: RouterManager.handleRoute stops at the first rule whose test passes,
     * so FeedUrlRouterRule is tried before UrlRouterRule, and OtherRouterRule only gets payloads
     * the first two turned down.
     */
    private void initRouterConfig() {
        routerManager = new RouterManager();
        //原生
        routerManager.addRouteRule(new FeedUrlRouterRule());
        //url
        routerManager.addRouteRule(new UrlRouterRule());
        //其他的
        routerManager.addRouteRule(new OtherRouterRule());

    }

    private void initAppURLConfig(Context context) {
        //原生
        // The Router is the engine's too: it keeps the application's context (no page that may be
        // finished by the time a route opens).
        Router.sharedRouter().setContext(context.getApplicationContext());
        Router.sharedRouter().map("FeedUrl", InfoActivity.class);
        //闪屏：重新从启动页进入
        Router.sharedRouter().map("flash", SplashActivity.class);
        //pdf文件交给系统的阅读器
        Router.sharedRouter().map("pdf", new Router.RouterCallback() {
            @Override
            public void run(Router.RouteContext context) {
                try {
                    // The Url comes from the "RouterData" text written before any rule ran, not
                    // from the rule's JSONObject; text that is not JSON is only logged and nothing
                    // opens.
                    String url = new JSONObject(context.getExtras().getString("RouterData")).optString("Url");
                    Router.sharedRouter().openExternal(url, context.getContext());
                } catch (JSONException e) {
                    LogU.e("错误，pdf路由数据解析失败");
                }
            }
        });
        Router.sharedRouter().map("MPSAppId", new Router.RouterCallback() {
            @Override
            public void run(Router.RouteContext context) {
                Bundle bundle = context.getExtras();
                String str = bundle.getString("RouterData");
                JSONObject obj = null;
                try {
                    String appId;
                    String clazz;
                    String appClass;
                    obj = new JSONObject(str);
                    appId = obj.optString("MPSAppId");

                    // An absent or empty MPSAppId ends the route before any login check.
                    if (TextUtils.isEmpty(appId)) {
                        LogU.e("error appId is empty  error");
                        return;
                    }

                    // Only an IsLogin value of exactly "1" demands login; a missing key, "0" or
                    // any other text goes straight on. When login is needed and the user is logged
                    // out, the login flow starts with an empty Bundle and this route is dropped
                    // rather than resumed.
                    if (obj.has("IsLogin")) {
                        if (!"1".equals(obj.optString("IsLogin"))) {
                            //无须登录

                        } else {
                            //必须登录
                            if (!UserInfo.getInstance().isLogin()) {
                                LoginSystemEntry.getInstance(context.getContext())
                                        .starLogin(new Bundle());
                                return;
                            }
                        }
                    } else {
                        //不需要登录
                    }

                    // The type is chosen in up to three steps: MPSType, then Type when MPSType is
                    // empty, then AppClass whenever the result is neither "MH" nor "MN". For
                    // example {"MPSType":"","Type":"MN"} gives "MN", while
                    // {"Type":"X","AppClass":"MH"} gives "MH"; an empty AppClass leaves clazz
                    // empty, so neither branch below runs.
                    clazz = obj.optString("MPSType");
                    if (TextUtils.isEmpty(clazz)) {
                        clazz = obj.optString("Type");
                    }
                    if (!"MH".equals(clazz) && !"MN".equals(clazz)) {
                        appClass = obj.optString("AppClass");
                        clazz = appClass;
                    }

                    if ("MH".equals(clazz)) {//H5 app
                        // Marks IsScan in the "getUserInfo" preferences and reads RealNameFlg and
                        // WeightNum from them; both default to "" so the equals checks below never
                        // see null.
                        APSharedPreferences sp = SharedPreferencesManager
                                .getInstance(context._context, "getUserInfo");
                        sp.putBoolean("IsScan", true);
                        String userRealNameFlag = sp.getString("RealNameFlg", "");
                        String weightNum = sp.getString("WeightNum", "");
                        String url = obj.optString("MPSUrl");
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("ActivityId", obj.optString("ActivityId"));
                        bundle2.putString("ActivityType", obj.optString("ActivityType"));
                        if (!TextUtils.isEmpty(url)) {
                            // The markers are checked in a fixed order, #allauth, #weakauth,
                            // #strictauth, and each failing check returns at once, so a URL
                            // carrying several must pass every one.
                            if (url.contains("#allauth")) {
                                if (!UserInfo.getInstance().isLogin()) {
                                    LoginSystemEntry.getInstance(context.getContext())
                                            .starLogin(new Bundle());
                                    return;
                                }
                            }
                            if (url.contains("#weakauth")) {
                                // Weak auth passes for RealNameFlg "3" or "4" and the marker is
                                // cut from the URL; any other flag, including the empty default,
                                // hands "10000099&IdWeakIndex" to startH5App instead.
                                if (userRealNameFlag.equals("3") || userRealNameFlag.equals("4")) {
                                    url = url.replace("#weakauth", "");
                                } else {
                                    AppIntentUtils.startH5App(context.getContext(),
                                            "10000099&IdWeakIndex");
                                    return;
                                }
                            }
                            if (url.contains("#strictauth")) {
                                // Strict auth passes for RealNameFlg "4" with any app, or for
                                // RealNameFlg "3" with WeightNum "7" only when appId is
                                // "10000005"; e.g. flag "3", weight "7" and appId "10000006" fails
                                // and hands "10000099&IdStrongIndex" to startH5App.
                                if ((appId.equals("10000005")
                                        && userRealNameFlag.equals("3")
                                        && weightNum.equals("7"))
                                        || userRealNameFlag.equals("4")) {
                                    url = url.replace("#strictauth", "");
                                } else {
                                    AppIntentUtils.startH5App(context.getContext(),
                                            "10000099&IdStrongIndex");
                                    return;
                                }
                            }
                            // Takes the span from the first "{" to the first "}" anywhere in the
                            // URL. For "p{"k":1}" the object goes into "content" and the URL
                            // becomes "p". In "p{"a":{"b":1}}" the span stops at the inner "}";
                            // when fastjson rejects a span, the error is only logged and the URL
                            // keeps it.
                            int index = url.indexOf("{");
                            int lastIndex = url.indexOf("}");
                            if (index >= 0 && lastIndex > index) {
                                String newData = url.substring(index, lastIndex + 1);
                                try {
                                    bundle2.putSerializable("content", JSON.parseObject(newData));
                                    url = url.replace(newData, "");
                                } catch (com.alibaba.fastjson.JSONException e) {
                                    LogU.e("错误，MH路由数据解析失败");
                                }
                            }
                            url.startsWith("/www/");
                        }
                    } else if ("MN".equals(clazz)) {//原生app

                        // #allauth in MPSNativeUrl requires login first; the marker is then
                        // removed and the rest stored as "activityNav".
                        String native_url = obj.optString("MPSNativeUrl");
                        if (!TextUtils.isEmpty(native_url)) {
                            if (native_url.contains("#allauth")) {
                                if (!UserInfo.getInstance().isLogin()) {
                                    LoginSystemEntry.getInstance(context.getContext()).starLogin(new Bundle());
                                    return;
                                }
                            }
                        }
                        Bundle bundle2 = new Bundle();

                        if (!TextUtils.isEmpty(native_url)) {
                            if (native_url.contains("#allauth")) {
                                native_url = native_url.replace("#allauth", "");
                            }
                            bundle2.putString("activityNav", native_url);
                        }

                    }
                } catch (JSONException e) {
                    // Payload text that is not a JSON object ends the callback here with only a
                    // stack trace.
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * obj's toString must yield JSON object text; it is parsed and re-serialized, so "RouterData"
     * holds the object's compact form rather than the caller's text. Null or unparseable input is
     * logged and no rule runs.
     */
    public void open(final Context context, Object obj) {
        if (obj == null) {
            LogU.d("传递obj为空");
            return;
        }
        JSONObject object = null;
        try {
            object = new JSONObject(obj.toString());
            Bundle bundle = new Bundle();
            bundle.putString("RouterData", object.toString());
            routerManager.handleRoute(context, object, bundle);
        } catch (JSONException e) {
            LogU.d("obj  is wrong");
        }
    }

    /**
     * Unlike the Object overload, the caller's text goes into "RouterData" as given and the second
     * string into "Params". The broad catch also covers exceptions thrown by a rule, which are
     * logged instead of reaching the caller.
     */
    public void open(final Context context, String obj, String json) {
        try {
            if (TextUtils.isEmpty(obj)) {
                LogU.d("传递json参数为空");
                return;
            }
            LogU.d("RouterControl: Gson entity to json {\n" + obj + "\n}");
            Bundle bundle = new Bundle();
            bundle.putString("RouterData", obj);
            bundle.putString("Params",json);
            JSONObject object = null;
            object = new JSONObject(obj);
            routerManager.handleRoute(context, object, bundle);
        } catch (Exception e) {
            e.printStackTrace();
            LogU.e("错误，路由器解析出现错误");
        }
    }

    /**
     * Returns null for null input or any failure. Gson's pretty output is parsed unless obj's
     * toString contains the exact text "Type":"MH", in which case toString is parsed instead; for
     * a String argument Gson's output is a quoted JSON string, not an object.
     */
    private JSONObject convertObjToJSON(Object obj){
        JSONObject object = null;
        try {
            if (obj == null) {
                LogU.d("传递obj为空");
                return object;
            }
           Gson gson = new GsonBuilder().setPrettyPrinting().create();
            String jsonStr = gson.toJson(obj);
            LogU.d("RouterControl: Gson entity to json {\n" + jsonStr + "\n}");
            if (obj.toString().contains("\"Type\":\"MH\""))
                object = new JSONObject(obj.toString());
            else
                object = new JSONObject(jsonStr);

        }catch (Exception e){
            e.printStackTrace();
            LogU.e("错误，路由器解析出现错误");
        }
        return object;
    }

    /**
     * Reports true for any path; no rule is consulted.
     */
    public boolean checkRouteRuleExist(String filePath){

        return true;
    }
    /**
     * Uses the same check as RouterManager.checkRouteRuleExist, so a payload only OtherRouterRule
     * would take counts as unroutable; a payload that cannot be turned into JSON gives false.
     */
    public boolean checkRouteRuleExist(Object obj){
        JSONObject object = convertObjToJSON(obj);
        if (object == null){
            LogU.d("obj convert to JSON's result is null");
            return false;
        }

        return routerManager.checkRouteRuleExist(object);
    }



}
