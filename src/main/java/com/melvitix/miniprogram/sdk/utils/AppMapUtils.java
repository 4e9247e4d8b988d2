/*
 * Keeps at most three WebViews keyed by app id, and mAppList records their order from oldest to
 * newest, as the activity cache does, but nothing here is finished or destroyed. put appends a new
 * id, dropping the oldest once three are held, and moves a known id to the end. Removal only takes
 * entries out of the collections. All state is static, and getAllMap and getAllList return the
 * live collections.
 */
package com.melvitix.miniprogram.sdk.utils;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppMapUtils {
    private static Map<String, WebView> mWebViewMap = new LinkedHashMap();
    private static List<String> mAppList = new ArrayList<String>();
    private static final int MAX_NUM  = 3;

    /**
     * put webView to map
     */
    public static void put(String appId,WebView webView){
        // A size mismatch empties both collections, and put then starts from empty.
        if(mAppList.size()!= mWebViewMap.size()){
            mAppList.clear();
            mWebViewMap.clear();
        }
        if(!mWebViewMap.keySet().contains(appId)) {
            // With a, b and c held, put("d") drops a from the cache and leaves b, c, d.
            if(mWebViewMap.size() < MAX_NUM){
                mAppList.add(appId);
                mWebViewMap.put(appId,webView);
            }else{
                removeFirstActivity();
                mAppList.add(appId);
                mWebViewMap.put(appId,webView);
            }
        }else{
            //将最新操作的放在最后面
            WebView activityStore = mWebViewMap.get(appId);
            WebView activity = mWebViewMap.remove(appId);
            mAppList.remove(appId);
            //删除之前加回来
            mWebViewMap.put(appId,activityStore);
            mAppList.add(appId);
        }
    }
    /**
     * get cache WebView by caching id
     * @return WebView
     */
    public static WebView get(String appid){
        // A null id or an unknown id gives null.
        if(null != appid) {
            return mWebViewMap.get(appid);
        }
        return null;
    }
    /**
     * remove single WebView store in HashMap
     */
    public static void removeActivity(String appId){
        // Drops the entry from both collections and leaves the WebView itself untouched.
        if(null != appId) {
            if(mWebViewMap.keySet().contains(appId)){
                WebView webView = mWebViewMap.get(appId);
                mWebViewMap.remove(appId);
                if(mAppList.contains(appId)){
                    mAppList.remove(appId);
                }
            }
        }
    }

    /**
    * 获取最早缓存的WebView
    */
    public static WebView getFirstActivity(){
        WebView webView = null;
        if(!mAppList.isEmpty()){
            String key = mAppList.get(0);
            if(mWebViewMap.keySet().contains(key)){
                webView = mWebViewMap.get(key);
            }
        }
        return webView;
    }

    /**
     * remove first WebView whitch had already put to cache Map
     */
    public static void removeFirstActivity(){
        // Removes the oldest entry from both collections, and does nothing on an empty cache.
        if(!mAppList.isEmpty()){
            String key = mAppList.get(0);
            if(mWebViewMap.keySet().contains(key)){
                WebView webView = mWebViewMap.remove(key);
                mAppList.remove(key);
            }
        }
    }

    /**
     * remove last WebView
     */
    public static boolean removeLastActivity(){
        // Returns true when the newest entry was removed, and false on an empty cache.
        if(mWebViewMap!= null && !mWebViewMap.isEmpty()){
            String key = mAppList.get(mAppList.size() - 1);
            if(mWebViewMap.keySet().contains(key)){
                WebView webView = mWebViewMap.remove(key);
                mAppList.remove(key);
                return true;
            }
        }
        return false;
    }

    /**
     * clear all WebViews in cache
     */
    public static void clearAll(){
        // Empties both collections without destroying any WebView.
        mWebViewMap.clear();
        mAppList.clear();
    }

    /**
     * @return WebView Map
     */
    public static Map<String, WebView> getAllMap(){
        return mWebViewMap;
    }

    /**
     * @return WebView List
     */
    public static List<String> getAllList(){
        return mAppList;
    }
}
