/*
 * Turns server JSON into the app's bean objects. parseNavigator builds a Navigator from a boot
 * packet. parsePagerPacket builds a PagerPacket of title-bar buttons and feed items.
 * parseUpdateInfo copies update fields, and parseCommonField fills the shared BaseBean link fields
 * of a bean from one JSON object. Every URL-like field resolved here follows one rule: a value
 * containing "://" is kept as is, and anything else is prefixed with the packet's BaseUrl by plain
 * string concatenation. reloadTabData works on raw JSON text and returns the boot packet with its
 * tab list rebuilt. Parse failures in the packet parsers are logged, and a partly filled result is
 * returned instead of being thrown.
 */
package com.melvitix.iap.core;

import android.text.TextUtils;

import com.melvitix.iap.core.bean.BaseBean;
import com.melvitix.iap.core.bean.BaseInfo;
import com.melvitix.iap.core.bean.Navigator;
import com.melvitix.iap.core.bean.PagerPacket;
import com.melvitix.iap.core.bean.Tabs;
import com.melvitix.iap.core.bean.TitleBarMenuBean;
import com.melvitix.iap.core.bean.UpdateInfo;
import com.huawei.hms.framework.common.Logger;
import com.elsario.base.tool.LogU;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * JSON报文解析
 *
 *
 */
public class PacketParser {
    /**
     * 解析主页JSON
     */
    public static Navigator parseNavigator(String json) {
        // Empty or null input returns null. Input that fails later still returns a Navigator,
        // through the catch below.
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        Navigator result = new Navigator();
        try {
            JSONObject jsonObj = new JSONObject(json);

            // getJSONObject throws when BootPage is missing or is not an object, and the catch
            // then returns a Navigator with no fields set, not null.
            JSONObject pageObj = jsonObj.getJSONObject("BootPage");
            result.setAppName(pageObj.optString("AppName"));
            // BaseUrl must be set before any relative URL below is resolved, because each one
            // reads it back through getBaseUrl. For example, BaseUrl "res/" and SplashImgUrl
            // "a.png" give "res/a.png"; no separator is inserted between the two parts.
            result.setBaseUrl(pageObj.optString("BaseUrl"));
            if(pageObj.has("SplashImgUrl")){
                // NewSplashUrl keeps the raw value as sent, while SplashImgUrl below gets the
                // resolved form.
                result.setNewSplashUrl(pageObj.optString("SplashImgUrl"));//新的闪屏地址
                // This is a substring test, so "://" anywhere in the value, not only after a
                // scheme, marks it as absolute.
                if (pageObj.optString("SplashImgUrl").contains("://")) {
                    result.setSplashImgUrl(pageObj.optString("SplashImgUrl"));
                } else {
                    result.setSplashImgUrl(result.getBaseUrl()
                            + pageObj.optString("SplashImgUrl"));
                }
            }

            // A relative SplashUrl is not resolved against BaseUrl, unlike every image URL here,
            // so the field stays unset.
            if (pageObj.has("SplashUrl")) {
                //只保存带协议的完整启动页地址
                if (pageObj.optString("SplashUrl").contains("://")) {
                    result.setSplashUrl(pageObj.optString("SplashUrl"));
                }
            }

            if (pageObj.has("LoginBgImg")) {
                if (pageObj.optString("LoginBgImg").contains("://")) {
                    result.setLoginBgImg(pageObj.optString("LoginBgImg"));
                } else {
                    result.setLoginBgImg(result.getBaseUrl() + pageObj.optString("LoginBgImg"));
                }
            }

            // Tabs is read from the packet's top level, beside BootPage, not from inside it. The
            // list is built only when the key exists, so hasTabs() on the Navigator is false when
            // it is absent.
            if (jsonObj.has("Tabs")) {
                ArrayList<Tabs> tabList = new ArrayList<Tabs>();
                Tabs tabs = null;
                // getJSONArray throws if Tabs is not an array. The catch then leaves setTabs
                // uncalled, while the BootPage fields already set are kept.
                JSONArray array = jsonObj.getJSONArray("Tabs");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    // Entries that are not JSON objects are skipped, so the list can be shorter
                    // than the array and its indices need not line up with it.
                    if (obj != null) {
                        tabs = new Tabs();
                        if (obj.has("FeedUrl")) {
                            if (obj.optString("FeedUrl").contains("://")) {
                                tabs.setFeedUrl(obj.optString("FeedUrl"));
                            } else {
                                tabs.setFeedUrl(result.getBaseUrl()
                                        + obj.optString("FeedUrl"));
                            }
                        }

                        if (obj.has("ImageUrl")) {
                            if (obj.optString("ImageUrl").contains("://")) {
                                tabs.setImageUrl(obj.optString("ImageUrl"));
                            } else {
                                tabs.setImageUrl(result.getBaseUrl()
                                        + obj.optString("ImageUrl"));
                            }
                        }

                        //当前Tab选中时，显示的图标
                        if (obj.has("SelectedImageUrl")) {
                            if (obj.optString("SelectedImageUrl").contains("://")) {
                                tabs.setSelectedImageUrl(obj.optString("SelectedImageUrl"));
                            } else {
                                tabs.setSelectedImageUrl(result.getBaseUrl()
                                        + obj.optString("SelectedImageUrl"));
                            }
                        }

                        // These fields are copied without has() checks, so a missing key yields
                        // optString's empty default rather than null.
                        tabs.setFontColor(obj.optString("FontColor"));
                        tabs.setSelectedFontColor(obj.optString("SelectedFontColor"));
                        tabs.setTitle(obj.optString("Title"));
                        tabs.setLayoutTitle(obj.optString("LayoutTitle"));
                        tabs.setTag(obj.optString("Tag"));
                        tabs.setLoginFlag(obj.optString("LoginFlag"));
                        tabs.setRealNameFlag(obj.optString("RealNameFlag"));
                        tabList.add(tabs);
                    }
                }
                result.setTabs(tabList);
            }
        } catch (JSONException e) {
            // Only JSONException is caught here, and the result is returned with whatever fields
            // were set before the failure.
            Logger.e("报文解析失败", e);
        }
        return result;
    }


    /**
     * Builds a PagerPacket from a page packet in three parts: the top-level BaseUrl and
     * NextPageUrl, up to six title-bar buttons keyed by ButtonName, and feed items handed one by
     * one to BeanParserManager. Unlike parseNavigator it never returns null; empty input gives an
     * empty PagerPacket.
     */
    public static PagerPacket parsePagerPacket(String json) {
        PagerPacket result = new PagerPacket();
        if (TextUtils.isEmpty(json)) {
            return result;
        }
        try {
            JSONObject jsonObj = new JSONObject(json);
            result.setBaseUrl(jsonObj.optString("BaseUrl"));
            result.setNextPageUrl(jsonObj.optString("NextPageUrl"));
            // baseInfo is the only way this packet's BaseUrl reaches the item parsing below.
            BaseInfo baseInfo = new BaseInfo();
            baseInfo.setBaseUrl(result.getBaseUrl());
            if (jsonObj.has("buttons")) {
                JSONArray buttonsArray = jsonObj.optJSONArray("buttons");
                if (buttonsArray != null && buttonsArray.length() != 0) {
                    TitleBarMenuBean bean;
                    for (int i = 0; i < buttonsArray.length(); i++) {
                        // getJSONObject throws on a non-object entry, which ends all parsing
                        // through the catch below. The feed loop, by contrast, skips such entries.
                        JSONObject obj = buttonsArray.getJSONObject(i);
                        String buttonName = obj.optString("ButtonName");
                        bean = new TitleBarMenuBean();

                        // There is no has() check here, so a missing ImageUrl still takes the else
                        // branch and the bean's image becomes the bare BaseUrl.
                        if (obj.optString("ImageUrl").contains("://")) {
                            bean.setImageUrl(obj.optString("ImageUrl"));
                        } else {
                            bean.setImageUrl(result.getBaseUrl()
                                    + obj.optString("ImageUrl"));
                        }
                        // The whole button object is kept as JSON text, so keys not copied into
                        // fields still reach whoever reads the jump data.
                        bean.setJumpData(obj.toString());
                        if (obj.has("Title")) {
                            bean.setTitle(obj.optString("Title"));

                        }
                        // Width and Height default to "26" both when the key is missing and when
                        // its value is empty. For example, {"Width":""} and no Width at all both
                        // give "26", while {"Width":"30"} keeps "30". The values stay strings.
                        if (obj.has("Width")) {
                            String widthTmp = obj.optString("Width");
                            if (widthTmp == null || "".equals(widthTmp)) {
                                widthTmp = "26";
                            }
                            bean.setWidth(widthTmp);
                        } else {
                            bean.setWidth("26");
                        }

                        if (obj.has("Height")) {
                            String heightTmp = obj.optString("Height");
                            if (heightTmp == null || "".equals(heightTmp)) {
                                heightTmp = "26";
                            }
                            bean.setHeight(heightTmp);
                        } else {
                            bean.setHeight("26");
                        }

                        // Buttons are routed by ButtonName. An unknown name drops the bean, and a
                        // repeated name overwrites the earlier button, since the last one wins.
                        if ("leftButton1".equals(buttonName)) {
                            result.setLeftMenu1(bean);
                        } else if ("leftButton2".equals(buttonName)) {
                            result.setLeftMenu2(bean);
                        } else if ("rightButton1".equals(buttonName)) {
                            result.setRightMenu1(bean);
                        } else if ("rightButton2".equals(buttonName)) {
                            result.setRightMenu2(bean);

                        } else if ("centerImage".equals(buttonName)) {
                            result.setCenterImage(bean);
                        } else if ("centerWord".equals(buttonName)) {
                            result.setCenterWord(bean);

                        }

                    }
                }
            }

            //消息图文原Json结构
            ArrayList<Object> contents = new ArrayList<Object>();
            // Contents takes priority. optJSONArray gives null when the key holds a non-array, so
            // PublisherSearchResult also acts as the fallback in that case.
            JSONArray array = null;
            if (jsonObj.has("Contents")) {
                //有Contents字段的直接获取
                array = jsonObj.optJSONArray("Contents");
            }
            if (array == null) {
                //没有Contents字段的先尝试PublisherSearchResult字段
                if (jsonObj.has("PublisherSearchResult")) {
                    array = jsonObj.optJSONArray("PublisherSearchResult");
                }
            }

            if (array == null) {
                // 既不包含Contents字段，又不包含PublisherSearchResult字段，
                // 判定为不包含信息流
                LogU.d("报文缺少信息流必要字段Contents或者PublisherSearchResult");
                // Returning here leaves Contents null rather than empty, so readers of getContents
                // must handle null. The buttons and URLs parsed above are kept.
                return result;
            }

            // Items are parsed with the shared baseInfo. Non-object entries and items that
            // parseBean returns null for are skipped, so the list keeps JSON order but may be
            // shorter.
            BeanParserManager beanParserManager = new BeanParserManager();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    Object o = beanParserManager.parseBean(obj, baseInfo);
                    if (o != null) {
                        contents.add(o);
                    }
                }
            }
            // Contents is set only after the loop finishes, so an exception thrown mid-loop leaves
            // it null.
            result.setContents(contents);
        } catch (Exception e) {
            // This catches any Exception, including ones raised inside parseBean, and logs only
            // the message. The partly filled packet is still returned.
            LogU.e("报文解析失败", e.getMessage());
        }
        return result;
    }

    /**
     * 更新信息解析
     */
    public static UpdateInfo parseUpdateInfo(JSONObject jsonObject) {
        // Null input returns null. Each field is copied only when its key is present, so absent
        // keys leave whatever UpdateInfo holds by default. All values, ForceUpdate included, are
        // stored as strings.
        if (jsonObject == null) {
            return null;
        }
        UpdateInfo updateInfo = new UpdateInfo();
        if (jsonObject.has("ClientVersionId")) {
            updateInfo.setClientVersionId(jsonObject.optString("ClientVersionId"));
        }
        if (jsonObject.has("ClientVersionName")) {
            updateInfo.setClientVersionName(jsonObject.optString("ClientVersionName"));
        }
        if (jsonObject.has("ClientVersionURL")) {
            updateInfo.setClientVersionURL(jsonObject.optString("ClientVersionURL"));
        }
        if (jsonObject.has("ForceUpdate")) {
            updateInfo.setForceUpdate(jsonObject.optString("ForceUpdate"));
        }
        if (jsonObject.has("HintMessage")) {
            updateInfo.setHintMessage(jsonObject.optString("HintMessage"));
        }
        if (jsonObject.has("ClientUpdate")){
            updateInfo.setClientUpdate(jsonObject.optString("ClientUpdate"));
        }
        return updateInfo;
    }

    /**
     * jsonObject and bean must be non-null. baseInfo is dereferenced only when one of FeedUrl,
     * AppUrl or ExtUrl is relative. Keys that are absent leave their fields untouched, so on a
     * bean that already holds values only the keys present are overwritten.
     */
    public static void parseCommonField(BaseBean bean, JSONObject jsonObject, BaseInfo baseInfo) {
        if (jsonObject.has("Url")) {
            // Url is stored as received and, unlike the three fields below, is never prefixed with
            // BaseUrl.
            bean.setUrl(jsonObject.optString("Url"));
        }
        //此处开始，url可能是相对服务器位置
        if (jsonObject.has("FeedUrl")) {
            if (jsonObject.optString("FeedUrl").contains("://")) {
                bean.setFeedUrl(jsonObject.optString("FeedUrl"));
            } else {
                bean.setFeedUrl(baseInfo.getBaseUrl()
                        + jsonObject.optString("FeedUrl"));
            }
        }
        if (jsonObject.has("AppUrl")) {
            if (jsonObject.optString("AppUrl").contains("://")) {
                bean.setAppUrl(jsonObject.optString("AppUrl"));
            } else {
                bean.setAppUrl(baseInfo.getBaseUrl()
                        + jsonObject.optString("AppUrl"));
            }
        }
        if (jsonObject.has("ExtUrl")) {
            if (jsonObject.optString("ExtUrl").contains("://")) {
                bean.setExtUrl(jsonObject.optString("ExtUrl"));
            } else {
                bean.setExtUrl(baseInfo.getBaseUrl()
                        + jsonObject.optString("ExtUrl"));
            }
        }

        if (jsonObject.has("MPSAppId")) {
            bean.setMPSAppId(jsonObject.optString("MPSAppId"));
            // Type is read only together with MPSAppId; a Type key without MPSAppId leaves MPSType
            // unset.
            if (jsonObject.has("Type")) {
                bean.setMPSType(jsonObject.optString("Type"));
            }
        }

        // MPSUrl and MPSNativeUrl are also stored without BaseUrl resolution.
        if (jsonObject.has("MPSUrl")) {
            bean.setMPSUrl(jsonObject.optString("MPSUrl"));
        }

        if (jsonObject.has("MPSNativeUrl")) {
            bean.setMPSNativeUrl(jsonObject.optString("MPSNativeUrl"));
        }
        if(jsonObject.has("IsLogin")){
            bean.setIsLogin(jsonObject.optString("IsLogin"));
        }
        if(jsonObject.has("AppClass")){
            bean.setAppClass(jsonObject.optString("AppClass"));
        }
    }

    /**
     * 用预加载的Tab替换报文中的tab_cloudServer
     */
    public static String reloadTabData(String bootPage,String tabV) {

        // Returns bootPage with its top-level Tabs array rebuilt. A tab whose Id is
        // "tab_cloudServer" is replaced by the tabV object when that object's Id is "tab_xinYong",
        // and removed otherwise. Other object tabs keep their order. The result is null for empty
        // bootPage or when bootPage itself fails to parse.
        JSONObject jsonObj = null;
        if(TextUtils.isEmpty(bootPage)){
            return null;
        }
        try {
            jsonObj = new JSONObject(bootPage);
            // tabV is parsed after jsonObj is assigned. If tabV does not parse as a JSON object,
            // the catch returns bootPage re-serialized with no change.
            JSONObject jsonObjT = new JSONObject(tabV);
            JSONArray jsas = new JSONArray();
            if (jsonObj.has("Tabs")) {
                Tabs tabs = null;
                JSONArray array = jsonObj.getJSONArray("Tabs");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    // Elements that are not objects are skipped, so they are absent from the
                    // rebuilt array.
                    if (obj != null) {
                        tabs = new Tabs();
                        // The same jsonObjT is put for every matching tab, so two tab_cloudServer
                        // entries produce two copies of tabV in the output.
                        if ("tab_cloudServer".equals(obj.optString("Id"))) {
                            if (jsonObjT.optString("Id").equals("tab_xinYong")) {
                                jsas.put(jsonObjT);
                            }

                        } else {
                            jsas.put(obj);
                        }
                    }
                }
                // The array is replaced only when Tabs existed, so a packet without Tabs comes
                // back with no Tabs key added.
                jsonObj.put("Tabs", jsas);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // jsonObj is null only when bootPage failed to parse.
        return jsonObj == null ? null : jsonObj.toString();
    }
}
