/*
 * Records automatic page-view events for fragments, which it handles only as plain objects and
 * inspects by reflection. Lifecycle callbacks (resume, visible-hint change, hidden change) each
 * check the config filters and a visibility test built from isHidden, getUserVisibleHint and
 * isResumed on the fragment and any parent, then call autoTrackFragmentPageView.
 * onFragmentViewCreated must run first for a fragment class: it tags the view tree with the class
 * name and stores the hosting activity's title, which the page-view step later reads. The referrer
 * chain is shared state in shared preferences under SP_REFER, overwritten by every page view that
 * gets past the config check.
 */
package com.melvitix.csiiburypointsdk.tracker.allburypoint.plugin;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.melvitix.csiiburypointsdk.R;
import com.melvitix.csiiburypointsdk.config.CSIIDataConstants;
import com.melvitix.csiiburypointsdk.core.process.CSIIBaseProcessAPI;
import com.melvitix.csiiburypointsdk.core.utils.CSIIAnalysisLogUtils;
import com.melvitix.csiiburypointsdk.core.utils.CSIIAnalysisUtils;
import com.melvitix.csiiburypointsdk.core.utils.CSIIAnsReflectUtils;
import com.melvitix.csiiburypointsdk.core.utils.CSIISharedUtil;
import com.melvitix.csiiburypointsdk.core.utils.CollectViewUtils;
import com.melvitix.csiiburypointsdk.tracker.allburypoint.CSIIAllBuryPointUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;

class CSIIPageViewProbe extends CSIIASMHookAdapter {

    private static final String TAG = "CSIIPageViewProbe";

    /**
     * Maps a fragment class name to a weak reference to its most recent instance; with LruCache's
     * default size of one per entry, eviction happens only past Integer.MAX_VALUE entries.
     */
    private static LruCache<String, WeakReference<Object>> sFragmentLruCache;
    /**
     * Maps a fragment class name to the title of the activity that hosted its view; created on
     * first write, so it stays null until some fragment view is created.
     */
    public static ConcurrentHashMap<String, Object> sFragmentLruCacheTitle;
    
    static {
        sFragmentLruCache = new LruCache<>(Integer.MAX_VALUE);
        sFragmentLruCacheTitle = null;
    }

    /**
     * Applies the config filters in order: fragment auto-tracking must be on, the class must not
     * be blacklisted, and if any whitelist exists the class must be on it; with no whitelist every
     * class not blacklisted passes.
     */
    private boolean checkFragmentPVEnable(Object fragment, boolean isFragmentVisibleInViewPage) {
        CSIIBaseProcessAPI configUtils = CSIIBaseProcessAPI.getInstance();
        if (!configUtils.getCSIIAnalysisConfig().isAutoTrackFragmentPageView()) {
            return false;
        }
        String fName = fragment.getClass().getName();
        if (configUtils.isThisPageInPageViewBlackList(fName)) {
            return false;
        }

        if (configUtils.hasAutoPageViewWhiteList()) {
            return configUtils.isThisPageInPageViewWhiteList(fName);
        }
        return true;
    }
    
    /**
     * Resume path: the fragment counts as visible when neither it nor its parent is hidden and
     * both report a true user-visible hint; any failure is logged and no event is sent.
     */
    @Override
    public void trackFragmentResume(Object object, boolean isFragmentVisibleInViewPage, long jointPoint) {
        CSIIAnalysisLogUtils.i(TAG,"trackFragmentResume : " + object);
        try{
            if(!checkFragmentPVEnable(object,isFragmentVisibleInViewPage)){
                CSIIAnalysisLogUtils.i(TAG,"checkFragmentPVEnable : " + object);
                return;
            }
            if (!CSIIAnsReflectUtils.isFragment(object)){
                CSIIAnalysisLogUtils.i(TAG,"isFragment : " + object);
                return;
            }
            if (isFragmentVisible(object)) {
                autoTrackFragmentPageView(object,isFragmentVisibleInViewPage,jointPoint);
            }
        }catch (Throwable e) {
            CSIIAnalysisLogUtils.e(TAG,"track fragment resume error : " + e.getMessage());
        }
    }

    @Override
    public void trackFragmentSetUserVisibleHint(Object object, boolean isVisibleToIsFragmentVisible, boolean isVisibleToUser, long jointPoint) {
        try{
            if (!checkFragmentPVEnable(object,isVisibleToUser)) {
                return;
            }
            if (!CSIIAnsReflectUtils.isFragment(object)) {
                return;
            }
            // A nested fragment needs its parent to look visible as well, so a child inside a
            // hidden parent fires nothing.
            Object parentFragment = CSIIAllBuryPointUtils.getParentFragment(object);
            if (parentFragment != null) {
                // Fires only when the hint turns true while the fragment is resumed and shown, so
                // a hint change before resume is left for trackFragmentResume to count.
                if (isVisibleToIsFragmentVisible && fragmentGetUserVisibleHint(parentFragment) && fragmentIsResumed(object)
                        && fragmentIsResumed(parentFragment) && !fragmentIsShow(object) && !fragmentIsShow(parentFragment)) {
                    autoTrackFragmentPageView(object,isVisibleToUser,jointPoint);
                }
            } else {
                if (isVisibleToIsFragmentVisible && fragmentIsResumed(object) && !fragmentIsShow(object)) {
                    autoTrackFragmentPageView(object,isVisibleToUser,jointPoint);
                }
            }
        }catch (Throwable e) {
            CSIIAnalysisLogUtils.e(TAG,"track fragment set user visible hint error : " + e.getMessage());
        }
    }

    /**
     * Hidden-change path: fires only on becoming shown, and only if the fragment is resumed with a
     * true hint, which keeps hidden-to-shown switches in a tab container from double counting with
     * resume.
     */
    @Override
    public void trackOnHiddenChanged(Object object, boolean hidden, boolean isVisibleToUser, long jointPoint) {
        try{
            if (!checkFragmentPVEnable(object,isVisibleToUser)) {
                return;
            }
            if (!CSIIAnsReflectUtils.isFragment(object)) {
                return;
            }
            Object parentFragment = CSIIAllBuryPointUtils.getParentFragment(object);
            if (parentFragment != null) {
                if (!hidden && !fragmentIsShow(parentFragment) && fragmentIsResumed(object)
                        && fragmentIsResumed(parentFragment) && fragmentGetUserVisibleHint(object)
                        && fragmentGetUserVisibleHint(parentFragment)) {
                    autoTrackFragmentPageView(object,isVisibleToUser,jointPoint);
                }
            } else {
                if (!hidden && fragmentIsResumed(object) && fragmentGetUserVisibleHint(object)) {
                    autoTrackFragmentPageView(object,isVisibleToUser,jointPoint);
                }
            }
        }catch (Throwable e) {
            CSIIAnalysisLogUtils.e(TAG,"track on hidden changed error : " + e.getMessage());
        }
    }

    /**
     * Must run before the fragment's page view so that getFragmentTitle finds the activity title
     * stored here under the same class-name key.
     */
    @Override
    public void onFragmentViewCreated(Object object, View rootView, Bundle savedInstanceState,boolean fragmentIsVisibleInViewPage) {
        try {
            String name = object.getClass().getName();
            rootView.setTag(R.id.cs_ii_bury_analytics_tag_view_fragment_name, name);
            if (rootView instanceof ViewGroup) {
                // Tags every descendant with the fragment's class name so later view events can be
                // attributed to it.
                traverseView(name, (ViewGroup) rootView);
            }
            Activity activity = CollectViewUtils.getActivityOfView(rootView.getContext(), rootView);
            if (activity != null) {
                CSIIAnalysisLogUtils.i(TAG,"onFragmentViewCreated activity : " + activity.getClass().getName());
                setFragmentToCacheTitle(name, activity.getTitle());
                Window window = activity.getWindow();
                if (window != null) {
                    // The window's top root view gets an empty tag, so the shared decor root is
                    // not marked with any one fragment's name.
                    rootView = window.getDecorView().getRootView();
                    rootView.setTag(R.id.cs_ii_bury_analytics_tag_view_fragment_name, "");
                }
            }
            setFragmentToCache(name, object);
        } catch (Exception ex) {
            CSIIAnalysisLogUtils.printStackTrace(ex);
        }
    }

    /**
     * Returns the activity title cached by onFragmentViewCreated. Only a title stored as a String
     * comes back; any other CharSequence fails the cast, is logged, and gives null.
     */
    private String getFragmentTitle(Object object) {
        if (object == null) return null;
        try {
            if (!TextUtils.isEmpty(object.getClass().getName())){
                return (String)getFragmentFromCacheTitle(object.getClass().getName());
            }
        } catch (Exception e) {
            CSIIAnalysisLogUtils.e(TAG,"activity: " + e.getMessage());
        }
        return null;
    }
    
    /**
     * getCanonicalName is null for anonymous or local classes, so such fragments keep the $url
     * supplied by getPageInfo.
     */
    private String getFragmentPageUrl(Object object) {
        String fragmentName = null;
        if (object != null) fragmentName = object.getClass().getCanonicalName();
        return fragmentName;
    }

    /**
     * Config is checked again here because this method is the common sink for all three lifecycle
     * paths.
     */
    private void autoTrackFragmentPageView(Object fragment, boolean isFragmentVisibleInViewPage, long jointPoint) throws JSONException {
        CSIIAnalysisLogUtils.i(TAG,"track fragment page view object : " + fragment);
        if (!checkFragmentPVEnable(fragment,isFragmentVisibleInViewPage)) {
            CSIIAnalysisLogUtils.i(TAG,"checkFragmentPVEnable");
            return;
        }
        Map<String, Object> properties = CSIIAllBuryPointUtils.getPageInfo(fragment,false);
        // Referrer chain example: if the previous page stored "A", this event gets $referrer "A",
        // and this page's $url is then stored for the next event.
        String lastScreenUrl = CSIISharedUtil.getString(CSIIAnalysisUtils.getContext(),CSIIDataConstants.SP_REFER,"");
        if(!TextUtils.isEmpty(lastScreenUrl)){
            properties.put("$referrer",lastScreenUrl);
        }
        // The stored referrer is the $url from getPageInfo, written before $url is replaced by the
        // canonical class name below, so the two values can differ.
        CSIISharedUtil.setString(CSIIAnalysisUtils.getContext(),CSIIDataConstants.SP_REFER,(String) properties.get("$url"));
        String fragmentTitle = getFragmentTitle(fragment);
        String pageUrl = getFragmentPageUrl(fragment);
        // Title and URL override getPageInfo's values only when non-empty, so a missing cache
        // entry keeps the defaults.
        if(!TextUtils.isEmpty(fragmentTitle)){
            properties.put("$title",fragmentTitle);
        }
        if(!TextUtils.isEmpty(pageUrl)){
            properties.put("$url",pageUrl);
        }
        CSIIBaseProcessAPI.getInstance().autoCollectPageView(properties,jointPoint);
    }

    /**
     * Only a weak reference is held, so caching never keeps a destroyed fragment alive.
     */
    public static void setFragmentToCache(String fragmentName, Object fragment) {
        if (!TextUtils.isEmpty(fragmentName) && fragment != null) {
            // android.util.LruCache exists only from API 12; below that nothing is cached.
            if (Build.VERSION.SDK_INT >= 12) {
                WeakReference<Object> objectWeakReference = new WeakReference<>(fragment);
                sFragmentLruCache.put(fragmentName, objectWeakReference);
            }
        }
    }

    public static void setFragmentToCacheTitle(String fragmentName, Object fragment) {
        if (!TextUtils.isEmpty(fragmentName) && fragment != null) {
            if (sFragmentLruCacheTitle == null){
                sFragmentLruCacheTitle = new ConcurrentHashMap<>();
            }
            if (sFragmentLruCacheTitle != null){
                sFragmentLruCacheTitle.put(fragmentName, fragment);
            }
        }
    }

    /**
     * Returns the cached instance, or builds a new one when the weak reference is missing or
     * cleared.
     */
    public static Object getFragmentFromCache(String fragmentName) {
        try {
            if (!TextUtils.isEmpty(fragmentName)) {
                WeakReference<Object> objectSoftReference = null;
                if (Build.VERSION.SDK_INT >= 12) {
                    objectSoftReference = sFragmentLruCache.get(fragmentName);
                }
                Object fragment = null;
                if (objectSoftReference != null) {
                    fragment = objectSoftReference.get();
                }
                if (fragment == null) {
                    Class<?> fragmentCls = Class.forName(fragmentName);
                    // Needs a public no-argument constructor; a missing class or constructor is
                    // caught and logged, and null is returned. Below API 12 a fresh instance is
                    // built on every call.
                    fragment = fragmentCls.newInstance();
                    if (Build.VERSION.SDK_INT >= 12) {
                        objectSoftReference = new WeakReference<>(fragment);
                        sFragmentLruCache.put(fragmentName, objectSoftReference);
                    }
                }
                return fragment;
            }
        } catch (Exception e) {
            CSIIAnalysisLogUtils.e(TAG,"getFragmentFromCache error : " + e.getMessage());
        }
        return null;
    }

    /**
     * Returns null for an empty name, an empty or uncreated map, or an unknown class name.
     */
    public static Object getFragmentFromCacheTitle(String fragmentName) {
        try {
            if ((sFragmentLruCacheTitle != null && sFragmentLruCacheTitle.size() > 0) && !TextUtils.isEmpty(fragmentName)) {
                if (sFragmentLruCacheTitle.containsKey(fragmentName)) {
                    return sFragmentLruCacheTitle.get(fragmentName);
                }
            }
        } catch (Exception e) {
            CSIIAnalysisLogUtils.e(TAG,"getFragmentFromCache error : " + e.getMessage());
        }
        return null;
    }

    /**
     * Treats a fragment as visible when it is not hidden and its hint is true, with the same
     * required of a parent when one exists.
     */
    public static boolean isFragmentVisible(Object fragment){
        Object parentFragment = null;
        try {
            Method parentFragmentMethod = fragment.getClass().getMethod("getParentFragment");
            // If getParentFragment cannot be found or invoked, the parent stays null and the
            // fragment is judged as top-level.
            parentFragment = parentFragmentMethod.invoke(fragment);
        } catch (Exception e) {
            CSIIAnalysisLogUtils.e(TAG,"is fragment visible parent error : " + e.getMessage());
        }
        try{
            if (parentFragment == null) {
                if (!fragmentIsShow(fragment) && fragmentGetUserVisibleHint(fragment)) {
                    return true;
                }
            } else {
                if (!fragmentIsShow(fragment) && fragmentGetUserVisibleHint(fragment)
                        && !fragmentIsShow(parentFragment) && fragmentGetUserVisibleHint(parentFragment)) {
                    return true;
                }
            }
        }catch (Exception e){
            CSIIAnalysisLogUtils.e(TAG,"is fragment visible  error : " + e.getMessage());
        }
        return false;
    }

    /**
     * Any reflection failure, such as a class without a public getUserVisibleHint, reads as false,
     * so the fragment is treated as not visible.
     */
    private static boolean fragmentGetUserVisibleHint(Object fragment){
        try{
            Class<?> fragmentCls = fragment.getClass();
            CSIIAnalysisLogUtils.e(TAG,"is fragment visible  fragmentCls : " + fragmentCls);
            Method getUserVisibleHintMethod = fragmentCls.getMethod("getUserVisibleHint");
            return (Boolean) getUserVisibleHintMethod.invoke(fragment);
        }catch (Exception e){
            CSIIAnalysisLogUtils.e(TAG,"is fragment visible  getUserVisibleHint : ");
            return false;
        }
    }

    /**
     * Reflection failure reads as not resumed, which blocks the setUserVisibleHint and
     * hidden-change paths.
     */
    private static boolean fragmentIsResumed(Object fragment){
        try{
            Class<?> fragmentCls = fragment.getClass();
            Method isResumedMethod = fragmentCls.getMethod("isResumed");
            return (Boolean) isResumedMethod.invoke(fragment);
        }catch (Exception e){
            return false;
        }
    }

    // Returns the fragment's isHidden() result, false when it cannot be read.
    private static boolean fragmentIsShow(Object fragment){
        try{
            Class<?> fragmentCls = fragment.getClass();
            Method isHiddenMethod = fragmentCls.getMethod("isHidden");
            return (Boolean) isHiddenMethod.invoke(fragment);
        }catch (Exception e){
            return false;
        }
    }

    /**
     * Recurses depth-first through the view tree, tagging each child with the fragment name before
     * deciding whether to descend into it.
     */
    private static void traverseView(String fragmentName, ViewGroup group) {
        try {
            if (TextUtils.isEmpty(fragmentName) || group == null) {
                return;
            }

            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = group.getChildAt(i);
                child.setTag(R.id.cs_ii_bury_analytics_tag_view_fragment_name, fragmentName);
                if (child instanceof ViewGroup) {
                    // ListView, GridView, Spinner and RadioGroup are tagged themselves, but their
                    // children are not visited.
                    if (child instanceof ListView || child instanceof GridView
                            || child instanceof Spinner || child instanceof RadioGroup) continue;
                    traverseView(fragmentName, (ViewGroup) child);
                }
            }
        } catch (Exception e) {
            CSIIAnalysisLogUtils.e(TAG,"traverse view error : " + e.getMessage());
        }
    }
}
