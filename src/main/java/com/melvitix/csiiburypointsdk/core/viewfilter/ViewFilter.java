/*
 * Decides per page whether data is collected, by matching the class name of the Activity that owns
 * a root view. The blacklist is checked before the whitelist. shouldTrack is the public entry
 * point; the package-private helpers all funnel into matchesActivity. Both lists are replaced
 * wholesale by their setters, and the enabled flag is stored separately from these checks.
 */
package com.melvitix.csiiburypointsdk.core.viewfilter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.melvitix.csiiburypointsdk.core.utils.CSIIAnalysisLogUtils;

import java.util.HashSet;
import java.util.List;

/*
 * 页面级别黑白名单功能
 */
public class ViewFilter {

    private boolean enabled = false;

    //黑名单
    private HashSet<String> blacklist = new HashSet<String>();

    //白名单
    private HashSet<String> whitelist = new HashSet<String>();

    private static ViewFilter instance;

    private ViewFilter() {
    }

    /**
     * Created lazily on first call, then the same object is returned.
     */
    public static ViewFilter getInstance() {
        if (instance == null) {
            instance = new ViewFilter();
        }
        return instance;
    }

    //设置白名单
    public void setWhitelist(List<String> whitelist) {
        // Replaces rather than merges; a null or empty list leaves the whitelist empty, which
        // turns whitelist filtering off.
        this.whitelist.clear();
        if (whitelist != null && whitelist.size() > 0) {
            this.whitelist.addAll(whitelist);
        }
    }

    //黑白名单功能的开启
    public void setEnabled(boolean enabled){
        this.enabled = enabled;
    }

    public boolean isEnabled(){
        return enabled;
    }

    /**
     * 判断当前的页面是否在白名单中
     *
     * @param rootView 当前页面的rootView
     * @return 在白名单中返回true
     */
    boolean isWhitelisted(View rootView) {
        return matchesActivity(rootView, whitelist);
    }

    /**
     * Matches the exact fully qualified class name of the view's context, and only when that
     * context is an Activity itself, so a view whose context wraps an Activity never matches. Any
     * exception counts as no match.
     */
    boolean matchesActivity(View rootView, HashSet<String> activities) {
        try {
            Context context = rootView.getContext();
            if (context instanceof Activity) {
                String activityName = context.getClass().getName();
                if (!TextUtils.isEmpty(activityName) && activities.contains(activityName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            CSIIAnalysisLogUtils.printStackTrace(e);
        }
        return false;
    }

    public void setBlacklist(List<String> blacklist) {
        this.blacklist.clear();
        if (blacklist != null && blacklist.size() > 0) {
            this.blacklist.addAll(blacklist);
        }
    }

    /**
     * 判断当前的页面是否在黑名单中
     *
     * @param rootView 当前页面的rootView
     * @return 在黑名单中返回true
     */
    boolean isBlacklisted(View rootView) {
        return matchesActivity(rootView, blacklist);
    }

    boolean hasWhitelist() {
        return !whitelist.isEmpty();
    }


    /**
     * 判断是否采集当前的页面的数据
     * 先判断黑名单，在黑名单中则不采集
     * 有白名单时，只采集白名单中的页面
     *
     * @param rootView 当前页面的rootView
     * @return 需要采集返回true
     */
    public boolean shouldTrack(View rootView){
        // The blacklist wins: a page on both lists is not tracked.
        if (isBlacklisted(rootView)) {
            return false;
        }else {
            if (hasWhitelist()){
                return isWhitelisted(rootView);
            }
        }
        // With empty lists every page is tracked; with whitelist {com.x.A}, a view in com.x.B
        // returns false.
        return true;
    }
}
