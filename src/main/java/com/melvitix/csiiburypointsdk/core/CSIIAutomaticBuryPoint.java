package com.melvitix.csiiburypointsdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.melvitix.csiiburypointsdk.config.CSIIDataConstants;
import com.melvitix.csiiburypointsdk.core.process.CSIIBaseProcessAPI;
import com.melvitix.csiiburypointsdk.core.process.SessionManager;
import com.melvitix.csiiburypointsdk.core.utils.CSIIAnalysisLogUtils;
import com.melvitix.csiiburypointsdk.core.utils.CSIIAnalysisUtils;
import com.melvitix.csiiburypointsdk.core.utils.CSIISharedUtil;
import com.melvitix.csiiburypointsdk.core.utils.CSIIThreadPool;
import com.melvitix.csiiburypointsdk.core.utils.TimeUtils;
import com.melvitix.csiiburypointsdk.tracker.CSIIAutoPageTracker;
import com.melvitix.csiiburypointsdk.tracker.allburypoint.CSIIAllBuryPointUtils;
import com.melvitix.csiiburypointsdk.tracker.allburypoint.annotations.CSIIASMBuryPointIgnorePage;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The automatic collection, registered by init on the application's activity lifecycle: the app's
 * start ($startup) when its first activity starts, its end ($end, with the time in the foreground)
 * when the last one stops, and, with the config's autoTrackPageView, a page view ($pageview) when
 * an activity resumes and a page leave ($pageview_leave, with the time on the page) when it pauses.
 * A CSIIAutoPageTracker page is sent under its own $url and properties; pages marked
 * CSIIASMBuryPointIgnorePage, black-listed, or outside a white list are left out. The session goes
 * on from the end time each page records, or restarts when the app comes back after 30 s.
 */
public class CSIIAutomaticBuryPoint implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "CSIIAutomaticBuryPoint";

    /**
     * Identities of the started activities; one started before the callback came is not counted.
     */
    private final Set<Integer> startedActivities = new HashSet<>();
    /**
     * Whether the app started in this process already: later starts come from the background.
     */
    private boolean hasStarted;
    /**
     * Elapsed realtime at the first activity's start, used for $duration, so changes to the wall
     * clock do not affect it.
     */
    private long foregroundTime;
    /**
     * Elapsed realtime of the last resume, used for the leaving page's $page_dur.
     */
    private long resumeTime;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        CSIIAnalysisUtils.onActivityCreated(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Checked before adding, so only the move from no started activity to one counts as an app
        // start.
        boolean firstActivity = startedActivities.isEmpty();
        // The identity hash counts each activity instance once, whatever its equals does.
        startedActivities.add(System.identityHashCode(activity));
        if (!firstActivity) {
            return;
        }
        // Read before hasStarted is set: false only for the process's first start, true for a
        // return from the background.
        final boolean fromBackground = hasStarted;
        // Taken on the main thread so the queued work records when the start happened, not when it
        // runs.
        final long startTime = TimeUtils.getCurrentTime();
        hasStarted = true;
        foregroundTime = SystemClock.elapsedRealtime();
        CSIIThreadPool.asyncMiddlePriorityExecutor(new Runnable() {
            @Override
            public void run() {
                Context context = CSIIAnalysisUtils.getContext();
                // Without a context the session is not updated, but appStart still runs.
                if (context != null) {
                    SessionManager.getInstance(context).updateSession(false);
                }
                CSIIBaseProcessAPI.getInstance().appStart(fromBackground, startTime);
            }
        });
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Set for every activity, tracked or not, so $page_dur on pause is measured from this
        // resume.
        resumeTime = SystemClock.elapsedRealtime();
        if (!shouldTrackPage(activity)) {
            return;
        }
        final Map<String, Object> properties = pageProperties(activity);
        final long viewTime = TimeUtils.getCurrentTime();
        CSIIThreadPool.asyncMiddlePriorityExecutor(new Runnable() {
            @Override
            public void run() {
                try {
                    Context context = CSIIAnalysisUtils.getContext();
                    // The previous tracked page's $url becomes this page's $referrer; the first
                    // page has none.
                    String referrer = CSIISharedUtil.getString(context, CSIIDataConstants.SP_REFER, "");
                    if (!TextUtils.isEmpty(referrer)) {
                        properties.put("$referrer", referrer);
                    }
                    CSIISharedUtil.setString(context, CSIIDataConstants.SP_REFER, String.valueOf(properties.get("$url")));
                    CSIIBaseProcessAPI.getInstance().autoCollectPageView(properties, viewTime);
                } catch (Throwable e) {
                    CSIIAnalysisLogUtils.e(TAG, "auto page view error : " + e.getMessage());
                }
            }
        });
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Taken before the page leave is sent, so the saved end time is the moment of the pause
        // itself.
        final long pageEndTime = System.currentTimeMillis();
        if (shouldTrackPage(activity)) {
            Map<String, Object> properties = pageProperties(activity);
            // Milliseconds since the last onActivityResumed of any activity.
            properties.put("$page_dur", SystemClock.elapsedRealtime() - resumeTime);
            // Sent on the main thread, unlike the page view, which is sent from the executor.
            CSIIBaseProcessAPI.getInstance().autoTrackPageLeave(properties, TimeUtils.getCurrentTime());
        }
        CSIIThreadPool.asyncMiddlePriorityExecutor(new Runnable() {
            @Override
            public void run() {
                Context context = CSIIAnalysisUtils.getContext();
                if (context != null) {
                    // Every pause saves its time, tracked or not; the session goes on from it.
                    CSIISharedUtil.setString(context, "pageEndTime", String.valueOf(pageEndTime));
                }
            }
        });
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Ends only when a counted activity stops and none is left, so an activity that started
        // before registration cannot end the app early.
        if (!startedActivities.remove(System.identityHashCode(activity)) || !startedActivities.isEmpty()) {
            return;
        }
        // Time in the foreground since the first activity started, e.g. a start at 10 000 ms and a
        // stop at 70 000 ms give a $duration of 60 000.
        final long duration = SystemClock.elapsedRealtime() - foregroundTime;
        final String endTime = String.valueOf(TimeUtils.getCurrentTime());
        CSIIThreadPool.asyncMiddlePriorityExecutor(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject endInfo = new JSONObject();
                    endInfo.put("$duration", duration);
                    CSIIBaseProcessAPI.getInstance().appEnd(endTime, endInfo);
                } catch (JSONException e) {
                    CSIIAnalysisLogUtils.e(TAG, "app end error : " + e.getMessage());
                }
            }
        });
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * The config's autoTrackPageView first; then the ignore mark and the black list; a white list,
     * when there is one, holds the only pages tracked.
     */
    private static boolean shouldTrackPage(Activity activity) {
        CSIIBaseProcessAPI api = CSIIBaseProcessAPI.getInstance();
        // The config switch and the ignore annotation are checked before any list lookup.
        if (!api.getCSIIAnalysisConfig().isAutoTrackPageView()
                || activity.getClass().isAnnotationPresent(CSIIASMBuryPointIgnorePage.class)) {
            return false;
        }
        String name = activity.getClass().getName();
        // The black list wins: a page on both lists is not tracked.
        if (api.isThisPageInPageViewBlackList(name)) {
            return false;
        }
        // With no white list, every remaining page is tracked.
        return !api.hasAutoPageViewWhiteList() || api.isThisPageInPageViewWhiteList(name);
    }

    private static Map<String, Object> pageProperties(Activity activity) {
        Map<String, Object> properties = CSIIAllBuryPointUtils.getPageInfo(activity, true);
        if (activity instanceof CSIIAutoPageTracker) {
            CSIIAutoPageTracker tracker = (CSIIAutoPageTracker) activity;
            Map<String, Object> own = tracker.registerPageProperties();
            if (own != null) {
                // The page's own properties override collected ones that have the same key.
                properties.putAll(own);
            }
            String url = tracker.registerPageUrl();
            // An empty or null url keeps the collected $url.
            if (!TextUtils.isEmpty(url)) {
                properties.put("$url", url);
            }
        }
        return properties;
    }
}
