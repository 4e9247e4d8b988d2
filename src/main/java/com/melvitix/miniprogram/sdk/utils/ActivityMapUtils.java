/*
 * Keeps at most three activities keyed by app id, and mAppList records their order from oldest to
 * newest. put appends a new id, finishing and dropping the oldest once three are held, and moves a
 * known id to the end. The remove methods and clearAll finish the activities they drop and keep
 * the map and list in step. All state is static and shared, and getAllMap and getAllList return
 * the live collections.
 */
package com.melvitix.miniprogram.sdk.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ActivityMapUtils {
    /**
     * Its order matches mAppList, since each move removes the key and puts it back.
     */
    private static Map<String,Activity> mActivityMap = new LinkedHashMap();
    private static List<String> mAppList = new ArrayList<String>();
    private static final int MAX_NUM  = 3;

    /**
     * put activity to map
     */
    public static void put(String appId,Activity activity){
        // If the sizes ever differ, both are emptied without finishing anything, and put starts
        // over from empty.
        if(mAppList.size()!=mActivityMap.size()){
            mAppList.clear();
            mActivityMap.clear();
        }
        if(!mActivityMap.keySet().contains(appId)) {
            // With a, b and c held, put("d") finishes a and leaves b, c, d.
            if(mActivityMap.size() < MAX_NUM){
                mAppList.add(appId);
                mActivityMap.put(appId,activity);
            }else{
                removeFirstActivity();
                mAppList.add(appId);
                mActivityMap.put(appId,activity);
            }
        }else{
            //将最新操作的放在最后面
            Activity activityStore = mActivityMap.get(appId);
            // An existing activity for appId other than the passed one is finished, and the
            // passed activity is stored at the newest position.
            mActivityMap.remove(appId);
            if(null != activityStore && activityStore != activity) {
                activityStore.finish();
            }
            mAppList.remove(appId);
            //删除之前加回来
            mActivityMap.put(appId,activity);
            mAppList.add(appId);
        }
    }
    /**
     * get cache Activity by caching id
     * @return Activity
     */
    public static Activity get(String appid){
        // A null id or an unknown id gives null.
        if(null != appid) {
            return mActivityMap.get(appid);
        }
        return null;
    }
    /**
     * remove single Activity store in HashMap
     */
    public static void removeActivity(String appId){
        if(null != appId) {
            if(mActivityMap.keySet().contains(appId)){
                Activity activity = mActivityMap.get(appId);
                // Skips finish() for an activity that is already finishing, but removes its entry
                // either way.
                if(null!= activity && !activity.isFinishing()) {
                    activity.finish();
                }
                mActivityMap.remove(appId);
                if(mAppList.contains(appId)){
                    mAppList.remove(appId);
                }
            }
        }
    }

    /**
    * 获取最早缓存的ACTIVITY
    */
    public static Activity getFirstActivity(){
        Activity activity = null;
        if(!mAppList.isEmpty()){
            String key = mAppList.get(0);
            if(mActivityMap.keySet().contains(key)){
                activity = mActivityMap.get(key);
            }
        }
        return activity;
    }

    /**
     * remove first activity whitch had already put to cache Map
     */
    public static void removeFirstActivity(){
        // Does nothing on an empty cache, and unlike removeActivity it calls finish() without
        // checking isFinishing().
        if(!mAppList.isEmpty()){
            String key = mAppList.get(0);
            if(mActivityMap.keySet().contains(key)){
                mActivityMap.remove(key).finish();
                mAppList.remove(key);
            }
        }
    }

    /**
     * remove last activity
     */
    public static boolean removeLastActivity(){
        // Returns true only when the newest entry was found and finished, and false on an empty
        // cache.
        if(mActivityMap!= null && !mActivityMap.isEmpty()){
            String key = mAppList.get(mAppList.size() - 1);
            if(mActivityMap.keySet().contains(key)){
                mActivityMap.remove(key).finish();
                mAppList.remove(key);
                return true;
            }
        }
        return false;
    }

    /**
     * close all activity in cache
     */
    public static void clearAll(){
        // Finishes each held activity before both collections are emptied.
        if(!mActivityMap.isEmpty()){
            for(String appId: mActivityMap.keySet()){
                mActivityMap.get(appId).finish();
            }
        }
        mActivityMap.clear();
        mAppList.clear();
    }

    /**
     * @return Activity Map
     */
    public static Map<String,Activity> getAllMap(){
        return mActivityMap;
    }

    /**
     * @return Activity List
     */
    public static List<String> getAllList(){
        return mAppList;
    }
}
