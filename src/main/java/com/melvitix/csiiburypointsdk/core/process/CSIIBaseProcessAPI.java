/*
 * Turns SDK calls into analytics events and passes them on for recording and upload, all through
 * one shared instance. Public methods check for a context and for isOpenCollect, then fill a
 * CollectData with a collect type, an event name and event or extra data.
 * TrackEventHelper.mergeCollect turns that CollectData into JSON, and dispatchData records the
 * JSON and hands it to UploadManager. Most methods do this inside a Runnable given to
 * CSIIThreadPool, so callers get no result or error back. initDataAPI must run first: it registers
 * the context and stores the app key, channels and upload URL in shared preferences. Hash sets of
 * page names, view hash codes and view class names act as black and white lists for automatic page
 * view and click tracking.
 */
package com.melvitix.csiiburypointsdk.core.process;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.melvitix.csiiburypointsdk.base.CollectData;
import com.melvitix.csiiburypointsdk.base.CollectType;
import com.melvitix.csiiburypointsdk.config.CSIIAnalysisConfig;
import com.melvitix.csiiburypointsdk.config.CSIIDataConstants;
import com.melvitix.csiiburypointsdk.core.CSIIAutomaticBuryPoint;
import com.melvitix.csiiburypointsdk.core.crash.CSIICrashHandler;
import com.melvitix.csiiburypointsdk.core.network.UploadManager;
import com.melvitix.csiiburypointsdk.core.utils.CSIIActivityLifecycleUtils;
import com.melvitix.csiiburypointsdk.core.utils.CSIIAnalysisLogUtils;
import com.melvitix.csiiburypointsdk.core.utils.CSIIAnalysisUtils;
import com.melvitix.csiiburypointsdk.core.utils.CSIICheckUtils;
import com.melvitix.csiiburypointsdk.core.utils.CSIICommonUtils;
import com.melvitix.csiiburypointsdk.core.utils.CSIIJSONUtils;
import com.melvitix.csiiburypointsdk.core.utils.CSIILogBean;
import com.melvitix.csiiburypointsdk.core.utils.CSIISharedUtil;
import com.melvitix.csiiburypointsdk.core.utils.CSIIThreadPool;
import com.melvitix.csiiburypointsdk.core.utils.TimeUtils;
import com.melvitix.csiiburypointsdk.store.DeviceIdProvider;
import com.melvitix.csiiburypointsdk.store.TrackEventHelper;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class CSIIBaseProcessAPI {
    private static final String TAG = "CSIIBaseProcessAPI";

    /**
     * Built eagerly; every caller of getInstance shares its flags, config, page fields and lists.
     */
    private static final CSIIBaseProcessAPI instance = new CSIIBaseProcessAPI();
    public static CSIIBaseProcessAPI getInstance() {
        return instance;
    }

    /**
     * Set by the first initDataAPI call. Later calls see it true and return at once, so a second
     * config passed to initDataAPI is not applied.
     */
    protected boolean initialized;
    /**
     * Only read here, for logging in finishDuration; nothing in this class assigns it.
     */
    protected boolean firstInit;
    /**
     * Both start false and flip after the first appStart and appEnd. They decide whether those
     * methods check isOpenCollect before sending.
     */
    protected boolean appStarted, appEnded;

    /**
     * Default config, used until initDataAPI receives a non-null one. The queued init task reads
     * whichever object this field holds when the task runs.
     */
    private CSIIAnalysisConfig config = new CSIIAnalysisConfig();
    /**
     * Class name and title of the last Activity seen by pageView or pageLeave. They supply $url
     * and $title when the caller's map lacks them, and stay empty until an Activity context
     * arrives.
     */
    private String pageTitle = "", pageUrl = "";

    /**
     * Each set holds int hash codes, not the strings or views themselves. Page names and view
     * class names are stored through String.hashCode and views through their own hashCode, so
     * lookups must hash the same way.
     */
    private HashSet<Integer> pageViewBlackList = new HashSet<>();
    private HashSet<Integer> pageViewWhiteList = new HashSet<>();
    private HashSet<Integer> autoClickBlackPages = new HashSet<>();
    private HashSet<Integer> autoClickWhitePages = new HashSet<>();
    private HashSet<Integer> viewTypeBlackList = new HashSet<>();
    private HashSet<Integer> viewTypeWhiteList = new HashSet<>();
    private HashSet<Integer> viewBlackList = new HashSet<>();
    private HashSet<Integer> viewWhiteList = new HashSet<>();

    /**
     * Every reset path in this class goes through here: debug mode change, app key change, host
     * change and clearUserAttribute.
     */
    private void clearLocalData(Context context) {
        ProcessDataHelper.clearLocalData(context);
    }

    /**
     * Reads the stored userDebug before setDebug overwrites it. Local data is cleared only when
     * leaving mode 1 for 0 or 2: stored 1 with new 2 clears, stored 2 with new 0 does not, and 1
     * with 1 does not.
     */
    private void clearIfDebugMode(Context context, int mode) {
        if (CSIISharedUtil.getInt(context, "userDebug", 0)==1 && (mode ==0 || mode ==2)){
            clearLocalData(context);
        }
    }

    /**
     * Sends a $info_set_once event only when CSIIDataConstants.isAutoProfile is on. Flag 0 fills
     * first-visit time and device language, flag 1 fills reset time, and any other flag logs and
     * returns without sending.
     */
    private void sendProfileSetOnce(final Context context, final int flag, final long receiveTime) {
        CSIIAnalysisLogUtils.d(TAG, "sendProfileSetOnce");
        if (CSIIDataConstants.isAutoProfile) {
            if (context == null) {
                CSIIAnalysisLogUtils.i(TAG, "send profile set once context is empty");
            } else if (!CSIIAnalysisUtils.isOpenCollect(context)) {
                CSIIAnalysisLogUtils.i(TAG, "send profile set once open collect ");
            } else {
                String dateStr = null;
                Map<String, Object> profileMap = new HashMap<>();
                if (flag == 0) {
                    profileMap.put("$first_visit_time", CSIICommonUtils.getFirstStartTime(context));

                    // dateStr holds the language code from the default Locale here, not a date;
                    // the same variable carries the reset time in the flag 1 branch.
                    dateStr = Locale.getDefault().getLanguage();
                    profileMap.put("$first_visit_language", dateStr);
                } else if (flag == 1) {
                    dateStr = CSIICommonUtils.getTime();
                    profileMap.put("$reset_time", dateStr);
                } else {
                    CSIIAnalysisLogUtils.i(TAG, "未定义的类型 ");
                    return;
                }
                // Any exception from building, merging or dispatching is logged and the event is
                // dropped.
                try {
                    CollectData info = new CollectData();
                    info.setCollectType(CollectType.INFO_SET_ONCE);
                    info.setEventName("$info_set_once");
                    info.setExtraData(CSIIJSONUtils.mergeMapFormJson(profileMap));
                    JSONObject finalData = TrackEventHelper.mergeCollect(context, info);
                    dispatchData(context, info, finalData);
                } catch (Exception e) {
                    CSIIAnalysisLogUtils.e(TAG, "send profile set once error :" + e.getMessage());
                }
            }
        }
    }

    /**
     * Builds $first_installation with the UTM map from CSIIDataConstants as event data. In this
     * class it is reached only from sendAppStart on a first start with autoInstallation on. Only
     * JSONException is caught.
     */
    private void sendFirstInstall(final Context context, final long receiveTime) {
        if (context == null) {
            CSIIAnalysisLogUtils.i(TAG, "collect first install app context is empty");
            return;
        }
        try {
            CollectData collectInfo = new CollectData();
            collectInfo.setCollectType(CollectType.FIRST_INSTALLATION);
            collectInfo.setEventName("$first_installation");
            collectInfo.setEventData(CSIIJSONUtils.mergeMapFormJson(CSIIDataConstants.utm));

            JSONObject finalData = TrackEventHelper.mergeCollect(context, collectInfo);

            dispatchData(context, collectInfo, finalData);
        } catch (JSONException e) {
            CSIIAnalysisLogUtils.e(TAG, "send first install error :" + e.getMessage());
        }
    }

    /**
     * Queues the $startup_finish event on the low-priority executor, with $duration set to
     * receiveTime. The context used is fetched again from CSIIAnalysisUtils when the Runnable
     * runs.
     */
    private void sendFinishDuration(final Context context, final long receiveTime, final Map<String, Object> inputMap) {
        CSIIThreadPool.asyncLowPriorityExecutor(new Runnable() {
            @Override
            public void run() {
                try {
                    Context context = CSIIAnalysisUtils.getContext();
                    if (context == null) {
                        CSIIAnalysisLogUtils.i(TAG, "collect finish duration context is empty");
                        return;
                    }
                    // $duration is put into the map returned by deepCopy. For example, input
                    // {screen:"main"} with receiveTime 1200 gives event data {screen:"main",
                    // $duration:1200}.
                    Map information = CSIICommonUtils.deepCopy(inputMap);
                    information.put("$duration", receiveTime);
                    CollectData finishCollectInfo = new CollectData();
                    finishCollectInfo.setCollectType(CollectType.START_UP_FINISH);
                    finishCollectInfo.setEventName("$startup_finish");

                    finishCollectInfo.setEventData(CSIIJSONUtils.mergeMapFormJson(information));

                    JSONObject finalFinishCollectInfo = TrackEventHelper.mergeCollect(context, finishCollectInfo);

                    dispatchData(context, finishCollectInfo, finalFinishCollectInfo);

                } catch (JSONException e) {
                    CSIIAnalysisLogUtils.e(TAG, "collect finish duration json error : " + e.getMessage());
                }

            }
        });


    }

    /**
     * Every event passes through this gate. An event with an empty name is dropped, and so is one
     * whose merged JSON lacks a non-empty appcode, the latter with a warning from hasAppCode. A
     * kept event goes as a string to EventRecorder first, then as JSON with its name to
     * UploadManager.sendManager.
     */
    private void dispatchData(Context context, CollectData collectData, JSONObject realTimeData) {
        if (!CSIICommonUtils.isEmpty(collectData.getEventName())) {
            if (hasAppCode(realTimeData)) {
                // The status code from CSIILogBean only decides whether a success line is logged;
                // recording and upload happen either way.
                if (CSIILogBean.getCode() == 200) {
                    CSIIAnalysisLogUtils.d(TAG, String.format("采集埋点数据的结果 eventName : %s ====== success", collectData.getEventName()));
                }

                EventRecorder.getInstance().record(realTimeData.toString());

                UploadManager.getInstance(context).sendManager(collectData.getEventName(), realTimeData);
            }
        }
    }

    /**
     * Runs before setBaseUrl stores the new URL, so userUrl still holds the previous one. Nothing
     * happens when a serviceUrl preference is set or no userUrl was stored. Otherwise local data
     * is cleared only if both hosts are non-empty and differ. A malformed new or stored URL throws
     * MalformedURLException to the caller.
     */
    private void checkUrlChange(Context context, String url) throws MalformedURLException {
        String sUrl = CSIISharedUtil.getString(context, "serviceUrl", null);
        if (CSIICommonUtils.isEmpty(sUrl)){
            String mUrl = CSIISharedUtil.getString(context, "userUrl", null);
            if (CSIICommonUtils.isEmpty(mUrl)){
                return;
            }
            String newUrlHost = new URL(url).getHost();
            String oldUrlHost = new URL(mUrl).getHost();
            if (!CSIICommonUtils.isEmpty(newUrlHost) && !CSIICommonUtils.isEmpty(oldUrlHost)
                    && !newUrlHost.equals(oldUrlHost)) {
                clearLocalData(context);
            }
        }
    }

    /**
     * Builds the $end event. A positive $duration from realTimeField goes into event data; the
     * rest of realTimeField, with $duration removed, becomes extra data. A null realTimeField ends
     * in the catch block and nothing is sent.
     */
    private void sendAppEnd(String inputData, JSONObject realTimeField) {
        try {
            Context context = CSIIAnalysisUtils.getContext();
            if (context == null) {
                CSIIAnalysisLogUtils.i(TAG, "collect app end context is empty");
                return;
            }
            CSIIAnalysisLogUtils.i(TAG, "realTimeField : " + realTimeField);

            JSONObject appEndEventMap = new JSONObject();
            // A missing, zero or negative $duration is left out: 3500 is kept, 0 is dropped.
            if (realTimeField.has("$duration") && realTimeField.optLong("$duration") > 0) {
                appEndEventMap.put("$duration", realTimeField.optLong("$duration"));
            }

            CollectData collectData = new CollectData();
            collectData.setCollectType(CollectType.END);
            collectData.setEventName("$end");

            collectData.setEventData(appEndEventMap);
            collectData.setExtraData(CSIIJSONUtils.removeKey(realTimeField, "$duration"));

            JSONObject appEndRealTime = TrackEventHelper.mergeCollect(context, collectData);
            // When inputData parses to a positive long, it replaces etime in the merged JSON, but
            // only if mergeCollect already put an etime there. For example, "5000" sets etime to
            // 5000, while "abc" parses to the default 0 and leaves etime as merged.
            if (!CSIICommonUtils.isEmpty(inputData)) {
                long etime = CSIICommonUtils.parseLong(inputData, 0L);
                if (etime > 0 && appEndRealTime.has("etime")) {
                    appEndRealTime.put("etime", etime);
                }
            }

            CSIIAnalysisLogUtils.i(TAG, "collect app end data :" + appEndRealTime);
            dispatchData(context, collectData, appEndRealTime);

        } catch (Exception e) {
            CSIIAnalysisLogUtils.e(TAG, "collect app end: " + e.getMessage());
        }
    }

    /**
     * Builds $startup with $is_first_time and any UTM entries as event data and
     * $is_from_background as extra data. On the first start it then sends the first-visit profile
     * and, optionally, the install event. Any Throwable is logged and swallowed.
     */
    private void sendAppStart(final boolean isFromBackground, final long receiveTime) {
        CSIIAnalysisLogUtils.i(TAG, "collect app start data");
        try {
            Context context = CSIIAnalysisUtils.getContext();
            if (context == null) {
                CSIIAnalysisLogUtils.i(TAG, "collect app start context is empty");
                return;
            }

            Map inputAura = new HashMap();
            inputAura.put("$is_from_background", isFromBackground);
            HashMap eventMap = new HashMap();
            // isFirstStart is read here only for the event field. The install follow-up below
            // depends on the flag sampled in initDataAPI.
            boolean isFirstTime = CSIICommonUtils.isFirstStart(context);

            eventMap.put("$is_first_time", isFirstTime);

            if (!CSIIDataConstants.utm.isEmpty()) {
                CSIIJSONUtils.mergeMap(eventMap, CSIIDataConstants.utm);
            }
            CollectData startUpInfo = new CollectData();
            startUpInfo.setCollectType(CollectType.START_UP);
            startUpInfo.setEventName("$startup");

            startUpInfo.setEventData(CSIIJSONUtils.mergeMapFormJson(eventMap));

            startUpInfo.setExtraData(CSIIJSONUtils.mergeMapFormJson(inputAura));

            JSONObject startUpRealTime = TrackEventHelper.mergeCollect(context, startUpInfo);
            dispatchData(context, startUpInfo, startUpRealTime);

            // The shared flag is cleared before the follow-up sends, so later app starts skip this
            // block unless initDataAPI sets the flag again. The profile event goes out before the
            // install event.
            if (CSIIDataConstants.isFirstInstall) {
                CSIIDataConstants.isFirstInstall = false;
                sendProfileSetOnce(context, 0, receiveTime);
                if (CSIIDataConstants.autoInstallation) {
                    sendFirstInstall(context, receiveTime);
                }
            }

        } catch (Throwable e) {
            CSIIAnalysisLogUtils.e(TAG, "collect app start error: " + e.getMessage());
        }
    }

    /**
     * An event can be sent only when its merged JSON exists and has a non-empty appcode string.
     */
    private boolean hasAppCode(JSONObject aura) {
        if (aura == null || CSIICommonUtils.isEmpty(aura.optString("appcode"))) {
            CSIIAnalysisLogUtils.w(TAG, "Please make sure that the appKey in manifest matched with init API!");
            return false;
        }
        return true;
    }

    /**
     * The manifest channel wins whenever it is non-empty, and is also returned when input is
     * empty; input is used only when the manifest has none. For example, manifest "store" with
     * input "web" gives "store", while no manifest value with input "web" gives "web".
     */
    private String getChannel(Context context, String input) {
        String ManifestData = CSIICommonUtils.getManifestData(context, "ANALYSYS_CHANNEL");
        return !CSIICommonUtils.isEmpty(ManifestData) || CSIICommonUtils.isEmpty(input)? ManifestData : input;
    }

    /**
     * An empty input falls back to the manifest key. A non-empty input must match any non-empty
     * manifest key, or null is returned. For example, manifest "k1" with input "k2" gives null, so
     * initAppKey stores nothing; no manifest value with input "k2" gives "k2".
     */
    private String getAppKey(Context context, String input) {
        String ManifestData = CSIICommonUtils.getManifestData(context, "ANALYSYS_APPKEY");
        if (CSIICommonUtils.isEmpty(input)){
            return ManifestData;
        }
        if (!CSIICommonUtils.isEmpty(ManifestData) && !TextUtils.equals(ManifestData, input)){
            return null;
        }
        return input;
    }

    /**
     * Stores the resolved channel under appChannel only when it is non-empty. An empty result logs
     * a warning and leaves any stored value as it was.
     */
    private void initChannel(Context context, String channel) {
        String mChannel = getChannel(context, channel);
        if (!CSIICommonUtils.isEmpty(mChannel)) {
            CSIISharedUtil.setString(context, "appChannel", mChannel);
            CSIIAnalysisLogUtils.d(TAG, "init: set success. Current channel: " + channel);
        } else {
            CSIIAnalysisLogUtils.w(TAG, "init: set failed. Current channel: " + channel);
        }
    }

    /**
     * customChannel is stored exactly as given, with no manifest lookup.
     */
    private void initCustomChannel(Context context, String customChannel) {
        if (!CSIICommonUtils.isEmpty(customChannel)) {
            CSIISharedUtil.setString(context, "customChannel", customChannel);
            CSIIAnalysisLogUtils.d(TAG, "init: set success. Current channel: " + customChannel);
        } else {
            CSIIAnalysisLogUtils.w(TAG, "init: set failed. Current channel: " + customChannel);
        }
    }

    /**
     * The cached key is read before the new one is written so the two can be compared. A change
     * from one non-empty key to another clears local data; a first-time key or the same key keeps
     * it.
     */
    private void initAppKey(Context context, String input) {
        String manifestData = getAppKey(context, input);
        String cacheAppKeyValue = CSIICommonUtils.getAppKey(context);
        if (!CSIICommonUtils.isEmpty(manifestData)) {
            CSIISharedUtil.setString(context, "appKey", manifestData);
            if (!CSIICommonUtils.isEmpty(cacheAppKeyValue) && !TextUtils.equals(cacheAppKeyValue, manifestData)){
                clearLocalData(context);
            }
            CSIIAnalysisLogUtils.d(TAG, "init: set success. Current key: " + input);
        } else {
            CSIIAnalysisLogUtils.w(TAG, "init: set failed. Current key: " + input);
        }
    }

    /**
     * Order matters here: checkUrlChange compares against the old userUrl, so it must run before
     * the new value is stored. After saving, a time request goes through UploadManager when time
     * checking is on and this is the main process.
     */
    private void setBaseUrl(Context context, String input) throws MalformedURLException {
        checkUrlChange(context, input);
        CSIISharedUtil.setString(context, "userUrl", input);
        if (CSIIDataConstants.isTimeCheck && CSIICommonUtils.isMainProcess(context)){
            UploadManager.getInstance(context).sendGetTimeMessage();
        }
    }

    private void setBaseUrlByHost(Context context, String nextHost) throws MalformedURLException {
        if (!CSIICommonUtils.isEmpty(nextHost)) {
            nextHost = "https://"+nextHost+":4089";
            setBaseUrl(context, nextHost);
        }
    }

    /**
     * Runs on the middle-priority executor. An empty originalId falls back to the anonymous id
     * from DeviceIdProvider. Original and login ids are set before mergeCollect builds the $alias
     * event, whose extra data carries $original_id. A first-visit profile set-once follows.
     */
    public void addUserAttribute(final String loginId, final String originalId) {
        CSIIThreadPool.asyncMiddlePriorityExecutor(new Runnable() {
            @Override
            public void run() {
                try {
                    Context context = CSIIAnalysisUtils.getContext();
                    if (context == null) {
                        CSIIAnalysisLogUtils.i(TAG, "collect add user attribute context is empty");
                        return;
                    }
                    if (!CSIIAnalysisUtils.isOpenCollect(context)) {
                        CSIIAnalysisLogUtils.i(TAG, "add user attribute   open collect");
                        return;
                    }
                    String originUserId = null;
                    if (CSIICommonUtils.isEmpty(originalId )) {
                        originUserId = DeviceIdProvider.getAnonymousId();
                    }else {
                        originUserId = originalId;
                    }
                    DeviceIdProvider.setOriginalId(originUserId);

                    DeviceIdProvider.setLoginId(loginId);

                    Map<String, Object> profileMap = new HashMap<>();
                    String newOriginUserId = originUserId;
                    profileMap.put("$original_id",newOriginUserId);

                    CollectData collectDataInfo = new CollectData();
                    collectDataInfo.setCollectType(CollectType.ALIAS);
                    collectDataInfo.setEventName("$alias");
                    collectDataInfo.setEventData(null);
                    collectDataInfo.setExtraData(CSIIJSONUtils.mergeMapFormJson(profileMap));

                    JSONObject realTimeData = TrackEventHelper.mergeCollect(context, collectDataInfo);

                    CSIIAnalysisLogUtils.d(TAG, "collect add user attribute data : " + CSIIJSONUtils.formatJson(realTimeData.toString()));
                    dispatchData(context, collectDataInfo, realTimeData);
                    sendProfileSetOnce(context, 0, TimeUtils.getCurrentTime());
                } catch (Throwable e) {
                    CSIIAnalysisLogUtils.e(TAG, "add user attribute json error : " + e.getMessage());
                }
            }
        });


    }

    /**
     * The first call sends $end without checking isOpenCollect and then sets appEnded. Later calls
     * send only while isOpenCollect holds. appStart follows the same pattern with appStarted.
     */
    public void appEnd(String inputData, JSONObject realTimeField) {
        CSIIAnalysisLogUtils.i(TAG, "collect app end data :" + appEnded);
        if (appEnded) {
            if (!CSIIAnalysisUtils.isOpenCollect(CSIIAnalysisUtils.getContext())) {
                CSIIAnalysisLogUtils.i(TAG, "page leave  open collect");
                return;
            }
            sendAppEnd(inputData, realTimeField);
        } else {
            sendAppEnd(inputData, realTimeField);
            appEnded = true;
        }
    }


    /**
     * Works like appEnd. receiveTime reaches sendProfileSetOnce and sendFirstInstall only on the
     * first-install path.
     */
    public void appStart(boolean isFromBackground, long receiveTime) {
        CSIIAnalysisLogUtils.i(TAG, "collect app start data : " + appStarted);
        if (appStarted) {
            if (!CSIIAnalysisUtils.isOpenCollect(CSIIAnalysisUtils.getContext())) {
                CSIIAnalysisLogUtils.i(TAG, "page leave  open collect");
                return;
            }
            sendAppStart(isFromBackground, receiveTime);
        } else {
            sendAppStart(isFromBackground, receiveTime);
            appStarted = true;
        }

    }

    /**
     * Unlike most public methods, this one runs on the caller's thread and lets a JSONException
     * from building the event reach the caller. A missing context or closed collection returns
     * silently.
     */
    public void autoCollectPageView(Map<String, Object> map, long receiveTime) throws JSONException {
        Context context = CSIIAnalysisUtils.getContext();
        if (context == null) {
            CSIIAnalysisLogUtils.i(TAG, "collect auto page view context is empty");
            return;
        }
        if (!CSIIAnalysisUtils.isOpenCollect(context)) {
            CSIIAnalysisLogUtils.i(TAG, "page view open collect ");
            return;
        }
        CollectData collectDataInfo = new CollectData();
        collectDataInfo.setCollectType(CollectType.PAGE_VIEW);
        collectDataInfo.setEventName("$pageview");
        collectDataInfo.setEventData(CSIIJSONUtils.mergeMapFormJson(map));

        JSONObject realTimeData = TrackEventHelper.mergeCollect(context, collectDataInfo);

        CSIIAnalysisLogUtils.d(TAG, "collect auto page view data : " + CSIIJSONUtils.formatJson(realTimeData.toString()));
        dispatchData(context, collectDataInfo, realTimeData);
    }

    /**
     * Queues a $pageview_leave event built only from the given map. Unlike pageLeave, it adds no
     * $url, $title or $page_dur defaults.
     */
    public void autoTrackPageLeave(Map<String, Object> yyLabel, long receiveTime) {
        CSIIThreadPool.asyncMiddlePriorityExecutor(new Runnable() {
            @Override
            public void run() {
                try {
                    Context context = CSIIAnalysisUtils.getContext();
                    if (context == null) {
                        CSIIAnalysisLogUtils.i(TAG, "collect track page leave context is empty");
                        return;
                    }
                    if (!CSIIAnalysisUtils.isOpenCollect(context)) {
                        CSIIAnalysisLogUtils.i(TAG, "auto track page leave  open collect ");
                        return;
                    }

                    Map propertiesMap = CSIICommonUtils.deepCopy(yyLabel);

                    CollectData collectDataInfo = new CollectData();
                    collectDataInfo.setCollectType(CollectType.PAGE_LEAVE);
                    collectDataInfo.setEventName("$pageview_leave");
                    collectDataInfo.setEventData(CSIIJSONUtils.mergeMapFormJson(propertiesMap));

                    JSONObject realTimeData = TrackEventHelper.mergeCollect(context, collectDataInfo);

                    CSIIAnalysisLogUtils.d(TAG, "collect track page leave data : " + CSIIJSONUtils.formatJson(realTimeData.toString()));
                    dispatchData(context, collectDataInfo, realTimeData);
                } catch (Exception e) {
                    CSIIAnalysisLogUtils.e(TAG, "auto track page leave json error : " + e.getMessage());
                }
            }
        });
    }

    /**
     * Queues a $user_click event from the given map. Only JSONException is caught, and only around
     * building and dispatching; failures before that point, such as in deepCopy, are not caught
     * here.
     */
    public void autoTrackViewClick(Map<String, Object> yyLabel, long receiveTime) {
        CSIIThreadPool.asyncMiddlePriorityExecutor(new Runnable() {
            @Override
            public void run() {

                Context context = CSIIAnalysisUtils.getContext();
                if (context == null) {
                    CSIIAnalysisLogUtils.i(TAG, "auto track view click context is empty ");
                    return;
                }
                if (!CSIIAnalysisUtils.isOpenCollect(context)) {
                    CSIIAnalysisLogUtils.i(TAG, "auto track view click  open collect");
                    return;
                }

                Map info = CSIICommonUtils.deepCopy(yyLabel);
                CSIIAnalysisLogUtils.i(TAG, "auto track view click info map : " + info);
                try {
                    CollectData collectDataInfo = new CollectData();
                    collectDataInfo.setEventName("$user_click");
                    collectDataInfo.setCollectType(CollectType.USER_CLICK);
                    collectDataInfo.setEventData(CSIIJSONUtils.mergeMapFormJson(info));

                    JSONObject realTimeData = TrackEventHelper.mergeCollect(context, collectDataInfo);
                    CSIIAnalysisLogUtils.d(TAG, "auto track view collect data : " + CSIIJSONUtils.formatJson(realTimeData.toString()));
                    dispatchData(context, collectDataInfo, realTimeData);
                } catch (JSONException e) {
                    CSIIAnalysisLogUtils.exceptionPrint(e);
                }

            }
        });
    }

    /**
     * Clears local data first, then sends $info_set_once with flag 1, so the $reset_time event is
     * built after the reset. No isOpenCollect check is made here, though sendProfileSetOnce makes
     * its own.
     */
    public void clearUserAttribute() {
        CSIIThreadPool.asyncHighPriorityExecutor(new Runnable() {
            @Override
            public void run() {
                try {
                    Context context = CSIIAnalysisUtils.getContext();
                    if (context == null) {
                        return;
                    }
                    clearLocalData(context);
                    sendProfileSetOnce(context, 1, TimeUtils.getCurrentTime());
                } catch (Throwable e) {
                    CSIIAnalysisLogUtils.e(TAG, "clear user attribute error : " + e.getMessage());
                }
            }
        });

    }

    public void collectInterceptWebUrl(WebView webView, String webUrl) {
    }

    /**
     * The event carries null event and extra data, so the sent JSON holds only what mergeCollect
     * adds.
     */
    public void collectUserProInfoDelete() {
        CSIIThreadPool.asyncHighPriorityExecutor(new Runnable() {
            @Override
            public void run() {
                try {
                    Context context = CSIIAnalysisUtils.getContext();
                    if (context == null) {
                        CSIIAnalysisLogUtils.i(TAG, "collect pro file delete  context is empty");
                        return;
                    }
                    if (!CSIIAnalysisUtils.isOpenCollect(context)) {
                        CSIIAnalysisLogUtils.i(TAG, "collect user pro info delete  open collect ");
                        return;
                    }

                    CollectData collectDataInfo = new CollectData();
                    collectDataInfo.setCollectType(CollectType.INFO_DELETE);
                    collectDataInfo.setEventName("$info_delete");
                    collectDataInfo.setEventData(null);
                    collectDataInfo.setExtraData(null);

                    JSONObject realTimeData = TrackEventHelper.mergeCollect(context, collectDataInfo);

                    CSIIAnalysisLogUtils.d(TAG, "collect pro file delete  data : " + CSIIJSONUtils.formatJson(realTimeData.toString()));
                    dispatchData(context, collectDataInfo, realTimeData);
                } catch (Throwable e) {
                    CSIIAnalysisLogUtils.e(TAG, "error msg : " + e.getMessage());
                }
            }
        });


    }

    /**
     * Checks for a context before wrapping, so a missing context logs an error and nothing is
     * queued. The map overload checks again when its task runs.
     */
    public void collectUserProInfoIncrement(String key, Number value) {
        if (CSIIAnalysisUtils.getContext() != null) {
            Map<String, Number> map = new HashMap<String, Number>();
            map.put(key, value);
            collectUserProInfoIncrement(map);
        } else {
            CSIIAnalysisLogUtils.e(TAG," profile increment error msg :profileIncrement");
        }

    }

    public void collectUserProInfoIncrement(final Map<String, Number> msg) {
        CSIIThreadPool.asyncHighPriorityExecutor(new Runnable() {
            @Override
            public void run() {


                try {
                    Context context = CSIIAnalysisUtils.getContext();
                    if (context == null) {
                        CSIIAnalysisLogUtils.i(TAG, "collect pro file increment  context is empty");
                        return;
                    }
                    if (!CSIIAnalysisUtils.isOpenCollect(context)) {
                        CSIIAnalysisLogUtils.i(TAG, "collect user pro info increment  open collect ");
                        return;
                    }

                    // transformMap converts the Number map into the map used as extra data; event
                    // data stays null.
                    Map localMap = CSIIJSONUtils.transformMap(msg);
                    CSIIAnalysisLogUtils.i(TAG, "eventData : " + localMap);
                    CollectData collectDataInfo = new CollectData();
                    collectDataInfo.setCollectType(CollectType.INFO_INCREMENT);
                    collectDataInfo.setEventName("$info_increment");
                    collectDataInfo.setEventData(null);

                    collectDataInfo.setExtraData(CSIIJSONUtils.mergeMapFormJson(localMap));


                    JSONObject realTimeData = TrackEventHelper.mergeCollect(context, collectDataInfo);
                    CSIIAnalysisLogUtils.d(TAG, "collect pro file increment data : " + CSIIJSONUtils.formatJson(realTimeData.toString()));
                    dispatchData(context, collectDataInfo, realTimeData);
                } catch (Throwable e) {
                    CSIIAnalysisLogUtils.e(TAG, "error msg : " + e.getMessage());
                }


            }
        });
    }

    /**
     * Wraps one pair into a map without checking for a context, unlike the single-pair increment
     * and set-once overloads.
     */
    public void collectUserProInfoSet(String key, Object value) {
        Map<String, Object> propertiesMap = new HashMap<String, Object>();
        propertiesMap.put(key, value);
        collectUserProInfoSet(propertiesMap);
    }

    public void collectUserProInfoSet(final Map<String, Object> propertiesMap) {
        CSIIThreadPool.asyncHighPriorityExecutor(new Runnable() {
            @Override
            public void run() {

                try {
                    Context context = CSIIAnalysisUtils.getContext();
                    if (context == null) {
                        CSIIAnalysisLogUtils.i(TAG, "collect profile set  context is empty");
                        return;
                    }
                    if (!CSIIAnalysisUtils.isOpenCollect(context)) {
                        CSIIAnalysisLogUtils.i(TAG, "collect user pro info set  open collect");
                        return;
                    }
                    CollectData collectDataInfo = new CollectData();
                    collectDataInfo.setCollectType(CollectType.INFO_SET);
                    collectDataInfo.setEventName("$info_set");
                    collectDataInfo.setEventData(null);
                    collectDataInfo.setExtraData(CSIIJSONUtils.mergeMapFormJson(propertiesMap));

                    JSONObject realTimeData = TrackEventHelper.mergeCollect(context, collectDataInfo);

                    CSIIAnalysisLogUtils.d(TAG, "collect pro file set data : " + CSIIJSONUtils.formatJson(realTimeData.toString()));
                    dispatchData(context, collectDataInfo, realTimeData);
                } catch (Throwable e) {
                    CSIIAnalysisLogUtils.e(TAG,"error msg : " + e.getMessage());
                }

            }
        });
    }

    public void collectUserProInfoSetOnce(String key, Object value) {
         if (CSIIAnalysisUtils.getContext()!=null) {
             Map<String, Object> propertiesMap = new HashMap<String, Object>();
             propertiesMap.put(key, value);
             collectUserProInfoSetOnce(propertiesMap);
         }else {
             CSIIAnalysisLogUtils.i(TAG, "collect profile set once  context is empty");
         }
    }

    /**
     * Same flow as collectUserProInfoSet, but with INFO_SET_ONCE and the $info_set_once event
     * name.
     */
    public void collectUserProInfoSetOnce(final Map<String, Object> msg) {
        CSIIThreadPool.asyncHighPriorityExecutor(new Runnable() {
            @Override
            public void run() {
                Context context = null;
                try {
                    context = CSIIAnalysisUtils.getContext();
                    if (context == null) {
                        CSIIAnalysisLogUtils.i(TAG, "collect profile set once  context is empty");
                        return;
                    }
                    if (!CSIIAnalysisUtils.isOpenCollect(context)) {
                        CSIIAnalysisLogUtils.i(TAG, "collect user pro info set once  open collect");
                        return;
                    }
                    CollectData profileDataInfo = new CollectData();
                    profileDataInfo.setCollectType(CollectType.INFO_SET_ONCE);
                    profileDataInfo.setEventName("$info_set_once");
                    profileDataInfo.setEventData(null);
                    profileDataInfo.setExtraData(CSIIJSONUtils.mergeMapFormJson(msg));

                    JSONObject realTimeData = TrackEventHelper.mergeCollect(context, profileDataInfo);

                    CSIIAnalysisLogUtils.d(TAG, "collect pro file set once data : " + CSIIJSONUtils.formatJson(realTimeData.toString()));
                    dispatchData(context, profileDataInfo, realTimeData);
                } catch (Throwable e) {
                    CSIIAnalysisLogUtils.e(TAG, "error msg : " + e.getMessage());
                }


            }
        });
    }


    /**
     * An empty key returns before any event is built. Otherwise the key is sent with an empty
     * string value in extra data: key "vip" gives {vip:""}.
     */
    public void collectUserProInfoUnset(final String key) {
        CSIIThreadPool.asyncHighPriorityExecutor(new Runnable() {
            @Override
            public void run() {
                try {
                    Context context = CSIIAnalysisUtils.getContext();
                    if (context == null) {
                        CSIIAnalysisLogUtils.i(TAG, "collect pro file un set context is empty");
                        return;
                    }
                    if (!CSIIAnalysisUtils.isOpenCollect(context)) {
                        CSIIAnalysisLogUtils.i(TAG, "collect user pro info un set  open collect ");
                        return;
                    }

                    if (CSIICommonUtils.isEmpty(key)) {
                        CSIIAnalysisLogUtils.i(TAG, "collect pro file un set  property key is  empty");
                        return;
                    }
                    Map<String, Object> propertyMap = new HashMap<>();
                    propertyMap.put(key, "");

                    CollectData collectDataInfo = new CollectData();
                    collectDataInfo.setCollectType(CollectType.INFO_UN_SET);
                    collectDataInfo.setEventName("$info_unset");
                    collectDataInfo.setEventData(null);
                    collectDataInfo.setExtraData(CSIIJSONUtils.mergeMapFormJson(propertyMap));
                    JSONObject realTimeData = TrackEventHelper.mergeCollect(context, collectDataInfo);

                    CSIIAnalysisLogUtils.d(TAG, "collect pro file un set data : " + CSIIJSONUtils.formatJson(realTimeData.toString()));
                    dispatchData(context, collectDataInfo, realTimeData);
                } catch (Throwable e) {
                    CSIIAnalysisLogUtils.e(TAG,"error msg : " + e.getMessage());
                }
            }
        });
    }



    /**
     * Logs, then passes everything to sendFinishDuration, which does the work on the low-priority
     * executor.
     */
    public void finishDuration(Context context, long receiveTime, Map<String, Object> inputMap) {
        CSIIAnalysisLogUtils.i(TAG, "finish duration");
        CSIIAnalysisLogUtils.i(TAG, "finish duration is first init : " + firstInit);

        sendFinishDuration(context, receiveTime, inputMap);
    }

    public CSIIAnalysisConfig getCSIIAnalysisConfig() {
        return config;
    }

    /**
     * Values below 1 count as unset and give 10000: 0 gives 10000, while 500 gives 500.
     */
    public long getMaxCacheSize() {

        long maxCacheSize = CSIIRamControl.getInstance().getCacheMaxCount();
        if (maxCacheSize < 1) {
            maxCacheSize = 10000;
        }
        return maxCacheSize;
    }

    public Map getSuperProperty() {
        return null;
    }

    public int getUploadNetworkType() {
        return CSIIRamControl.getInstance().getUploadNetworkType();
    }

    /**
     * True when any one of the view, view type or page click white lists has entries; black lists
     * are not considered.
     */
    public boolean hasAutoClickWhiteList() {
        return !(viewWhiteList.isEmpty() && viewTypeWhiteList.isEmpty() && autoClickWhitePages.isEmpty());
    }

    public boolean hasAutoPageViewWhiteList() {
        if (this.pageViewWhiteList == null) {
            return false;
        }
        return !this.pageViewWhiteList.isEmpty();
    }

    /**
     * One-time setup. The context is registered with CSIIAnalysisUtils first so that getContext
     * works in the task below. The crash handler is installed only when isOpenCollect holds, and a
     * null config keeps the current one. Lifecycle callbacks are registered before the init task
     * is queued.
     */
    public void initDataAPI(final Context initContext, CSIIAnalysisConfig newSetConfig) {
        if (initialized) {
            CSIIAnalysisLogUtils.e(TAG, "多次调用，保证只初始化一次");
            return;
        }
        initialized = true;
        CSIIAnalysisUtils.init(initContext);
        if (CSIIAnalysisUtils.isOpenCollect(initContext)){
            CSIIAnalysisLogUtils.i(TAG, "init data api open collect ");
            CSIICrashHandler.init(initContext);
        }
        if (null != newSetConfig) {
            config = newSetConfig;
        }



        CSIIActivityLifecycleUtils.initLifecycle();
        CSIIActivityLifecycleUtils.addCallback(new CSIIAutomaticBuryPoint());

        // The init task stores the app key and channels in every process. First-install state,
        // upload host, profile and install switches, encrypt type, process data and max time
        // difference are set only in the main process. It always returns true and logs any
        // Throwable.
        CSIIThreadPool.initHighPriorityExecutor(new Callable() {
            @Override
            public Object call() {
                try {
                    Context context = CSIIAnalysisUtils.getContext();
                    if (context == null) {
                        CSIIAnalysisLogUtils.w(TAG, "Please init Analysys Android SDK .");
                        return true;
                    }
                    initAppKey(context, config.getAppCode());
                    initChannel(context, config.getChannel());
                    initCustomChannel(context, config.getCustomChannel());
                    if (CSIICommonUtils.isMainProcess(context)) {
                        // Sampled once here; sendAppStart reads it and clears it.
                        CSIIDataConstants.isFirstInstall = CSIICommonUtils.isFirstStart(initContext);
                        // setBaseUrl reads CSIIDataConstants.isTimeCheck, which is assigned only
                        // after this block. So the time request on this path depends on the value
                        // held before this init.
                        setBaseUrlByHost(context, config.getBaseUrl());
                        CSIIDataConstants.isAutoProfile = config.isAutoProfile();
                        CSIIDataConstants.encryptType = config.getEncryptType().getType();
                        CSIIDataConstants.autoInstallation = config.isAutoInstallation();
                        ProcessDataHelper.initialize();
                        // A negative interval keeps the existing ignoreDiffTime; 0 and above
                        // replace it.
                        if (0 <= config.getMaxDiffTimeInterval()){
                            CSIIDataConstants.ignoreDiffTime = config.getMaxDiffTimeInterval();
                        }
                    }
                    // Assigned in every process, unlike the main-process block above.
                    CSIIDataConstants.isTimeCheck = config.isTimeCheck();
                    CSIIAnalysisLogUtils.d(TAG, "Init Android Analysys Java sdk success, version: 1.0.0");
                } catch (Throwable e) {
                    CSIIAnalysisLogUtils.e(TAG, "init data api call error : " + e.getMessage());
                }
                return true;
            }
        });

    }

    /**
     * Page names match by String.hashCode; an empty or null name is never reported as listed.
     */
    public boolean isThisPageInAutoClickBlackList(String str) {
        if (!TextUtils.isEmpty(str)) {
            return autoClickBlackPages.contains(str.hashCode());
        }
        return false;
    }

    public boolean isThisPageInAutoClickWhiteList(String str) {
        if (!TextUtils.isEmpty(str)) {
            return autoClickWhitePages.contains(str.hashCode());
        }
        return false;
    }

    public boolean isThisPageInPageViewBlackList(String str) {
        if ((this.pageViewBlackList == null) || (TextUtils.isEmpty(str))) {
            return false;
        }
        return this.pageViewBlackList.contains(str.hashCode());
    }

    public boolean isThisPageInPageViewWhiteList(String str) {
        if ((this.pageViewWhiteList == null) || (TextUtils.isEmpty(str))) {
            return false;
        }
        return this.pageViewWhiteList.contains(str.hashCode());
    }

    /**
     * Views match on their own hashCode, so the set must hold hashes taken from the same view
     * objects. A null view is never listed.
     */
    public boolean isThisViewInAutoClickBlackList(Object view) {
        if ((null != view) && (null != this.viewBlackList)) {
            return this.viewBlackList.contains(view.hashCode());
        }
        return false;
    }

    public boolean isThisViewInAutoClickWhiteList(Object view) {
        if ((null != view) && (null != this.viewWhiteList)) {
            return this.viewWhiteList.contains(view.hashCode());
        }
        return false;
    }

    /**
     * The class is matched by the hash of its fully qualified name from getName. Any error while
     * checking is logged and treated as not listed.
     */
    public boolean isThisViewTypeInAutoClickBlackList(Class<?> classType) {
        boolean resultState = false;
        if (null == classType) {
            return false;
        }

        try {
            String str = classType.getName();
            if ((!TextUtils.isEmpty(str)) && (viewTypeBlackList.contains(str.hashCode()))) {
                resultState = true;
            }
        } catch (Throwable e) {
            CSIIAnalysisLogUtils.e(TAG, "is this view type in auto click back list error : " + e.getMessage());
        }
        return resultState;
    }

    public boolean isThisViewTypeInAutoClickWhiteList(Class<?> classType) {
        boolean resultState = false;

        if (null == classType) {
            return false;
        }
        try {
            String str = classType.getName();
            if ((!TextUtils.isEmpty(str)) && (viewTypeWhiteList.contains(str.hashCode()))) {
                resultState = true;
            }
        } catch (Throwable e) {
            CSIIAnalysisLogUtils.e(TAG, "is this view type in auto click white list error : " + e.getMessage());
        }
        return resultState;
    }

    /**
     * pageUrl and pageTitle are refreshed only for an Activity context, then copied into final
     * locals. The task therefore uses the values from this call even if another page updates the
     * fields first.
     */
    public void pageLeave(Context context, long receiveTime, Map<String, Object> inputData) {
        if (context instanceof Activity) {
            pageUrl = context.getClass().getCanonicalName();
            Activity activity = (Activity) context;
            pageTitle = String.valueOf(activity.getTitle());
        }
        final String leaveUrl = pageUrl, leaveTitle = pageTitle;
        CSIIThreadPool.asyncMiddlePriorityExecutor(new Runnable() {
            @Override
            public void run() {
                try {
                    Context context = CSIIAnalysisUtils.getContext();
                    if (context == null) {
                        CSIIAnalysisLogUtils.i(TAG, "collect page leave context is empty");
                        return;
                    }
                    if (!CSIIAnalysisUtils.isOpenCollect(context)) {
                        CSIIAnalysisLogUtils.i(TAG, "page leave  open collect");
                        return;
                    }
                    // Caller values win: $url, $title and $page_dur are filled only when absent,
                    // with receiveTime as $page_dur. For example, input {$title:"Cart"} keeps
                    // "Cart" and gains the stored $url and the duration.
                    Map leaveMap = CSIICommonUtils.deepCopy(inputData);
                    if (!leaveMap.containsKey("$url")) {
                        leaveMap.put("$url", leaveUrl);
                    }

                    if (!leaveMap.containsKey("$title")) {
                        leaveMap.put("$title", leaveTitle);
                    }

                    if (!leaveMap.containsKey("$page_dur")) {
                        leaveMap.put("$page_dur", receiveTime);
                    }
                    CollectData collectDataInfo = new CollectData();
                    collectDataInfo.setCollectType(CollectType.PAGE_LEAVE);
                    collectDataInfo.setEventName("$pageview_leave");
                    collectDataInfo.setEventData(CSIIJSONUtils.mergeMapFormJson(leaveMap));

                    JSONObject realTimeData = TrackEventHelper.mergeCollect(context, collectDataInfo);

                    CSIIAnalysisLogUtils.d(TAG, "collect page leave data : " + CSIIJSONUtils.formatJson(realTimeData.toString()));
                    dispatchData(context, collectDataInfo, realTimeData);
                } catch (Throwable e) {
                    CSIIAnalysisLogUtils.e(TAG, "page leave json error : " + e.getMessage());
                }
            }
        });

    }



    /**
     * Runs on the caller's thread and sends $app_click with the given fields; every Throwable is
     * logged and swallowed.
     */
    public void pageTouchInfo(Map<String, Object> realTimeField, long receiveTime) {
        try {
            Context context = CSIIAnalysisUtils.getContext();
            if (context == null) {
                CSIIAnalysisLogUtils.i(TAG, "collect page touch info context is empty");
                return;
            }

            if (!CSIIAnalysisUtils.isOpenCollect(context)) {
                CSIIAnalysisLogUtils.i(TAG, "page touch info  open collect  ");
                return;
            }

            Map<String, Object> info = CSIICommonUtils.deepCopy(realTimeField);
            CollectData collectDataInfo = new CollectData();
            collectDataInfo.setCollectType(CollectType.APP_CLICK);
            collectDataInfo.setEventName("$app_click");
            collectDataInfo.setEventData(CSIIJSONUtils.mergeMapFormJson(info));

            JSONObject realTimeData = TrackEventHelper.mergeCollect(context, collectDataInfo);

            CSIIAnalysisLogUtils.d(TAG, "collect page touch data : " + CSIIJSONUtils.formatJson(realTimeData.toString()));
            dispatchData(context, collectDataInfo, realTimeData);
        } catch (Throwable e) {
            CSIIAnalysisLogUtils.e(TAG, "page touch info json error : " + e.getMessage());
        }

    }

    /**
     * As in pageLeave, the Activity's class name and title are saved for later events. Here,
     * though, the task reads the pageUrl and pageTitle fields when it runs, not copies taken at
     * the call.
     */
    public void pageView(Context context, final String pageName, final Map<String, Object> propertiesDic) {
        if (context instanceof Activity) {
            pageUrl = context.getClass().getCanonicalName();
            Activity activity = (Activity) context;
            pageTitle = String.valueOf(activity.getTitle());
        }
        CSIIThreadPool.asyncMiddlePriorityExecutor(new Runnable() {
            @Override
            public void run() {
                Context context = CSIIAnalysisUtils.getContext();
                if (context == null) {
                    CSIIAnalysisLogUtils.w(TAG, "collect page data source context is empty");
                    return;
                }

                if (!CSIIAnalysisUtils.isOpenCollect(context)) {
                    CSIIAnalysisLogUtils.i(TAG, "page view open collect ");
                    return;
                }

                CSIIAnalysisLogUtils.i(TAG, " url :" + pageUrl + "\t title : " + pageTitle + "\t page name : " + pageName + "\t data :" + propertiesDic);

                try {
                    Map propertyMap = CSIICommonUtils.deepCopy(propertiesDic);
                    // $title precedence is a non-empty pageName, then a $title already in the map,
                    // then the stored pageTitle. For example, pageName "Home" with map
                    // {$title:"X"} sends "Home", while an empty pageName sends "X".
                    if (!CSIICommonUtils.isEmpty(pageName)) {
                        propertyMap.put("$title", pageName);
                    }
                    if (!propertyMap.containsKey("$title")) {
                        propertyMap.put("$title", pageTitle);
                    }


                    if (!propertyMap.containsKey("$url")) {
                        propertyMap.put("$url", pageUrl);
                    }

                    CollectData collectDataInfo = new CollectData();
                    collectDataInfo.setEventName("$pageview");
                    collectDataInfo.setCollectType(CollectType.PAGE_VIEW);

                    collectDataInfo.setEventData(CSIIJSONUtils.mergeMapFormJson(propertyMap));
                    JSONObject data = TrackEventHelper.mergeCollect(context, collectDataInfo);

                    CSIIAnalysisLogUtils.i(TAG, "collect page data :" + CSIIJSONUtils.formatJson(data.toString()));
                    // The merged JSON is dispatched only when isEmpty reports it as non-empty.
                    if (!CSIICommonUtils.isEmpty(data)) {
                        dispatchData(context, collectDataInfo, data);
                    } else {
                        CSIIAnalysisLogUtils.i(TAG, "collect page data is empty");
                    }
                } catch (JSONException e) {
                    CSIIAnalysisLogUtils.e(TAG, "page view json error : " + e.getMessage());
                }
            }
        });
    }

    /**
     * Replaces the whole set: it is cleared first, then each non-empty page name is added as a
     * hash. A null list throws inside the loop after the clear, so the set ends empty and the
     * error goes to exceptionThrow.
     */
    public void setAutoClickWhiteListByPages(List<String> pages) {
        try {
            autoClickWhitePages.clear();
            for (String page : pages) {
                if (!TextUtils.isEmpty(page)) {
                    autoClickWhitePages.add(page.hashCode());
                }
            }
        } catch (Throwable e) {
            CSIIAnalysisLogUtils.exceptionThrow(e);
        }
    }

    /**
     * Accepts modes 0 to 2 only. clearIfDebugMode runs before the new mode is stored because it
     * needs the old one. Any non-zero mode turns logging on; mode 0 does not turn it off.
     */
    public void setDebug(final int mode) {
        CSIIThreadPool.asyncHighPriorityExecutor(new Runnable() {
            @Override
            public void run() {
                Context context = CSIIAnalysisUtils.getContext();
                if (context != null && mode >= 0 && mode <= 2) {
                    clearIfDebugMode(context, mode);
                    CSIISharedUtil.setInt(context, "userDebug", mode);
                    if (mode != 0) {
                        CSIIAnalysisLogUtils.setEnableLog(true);
                    }
                    CSIIAnalysisLogUtils.d(TAG, "setDebugMode : : set success.");
                } else {
                    Log.w(TAG, "setDebugMode: set failed!");
                }
            }
        });
    }

    /**
     * Only counts from 100 through 10000 inclusive are stored; others leave the current value,
     * which getMaxCacheSize turns into 10000 when it is below 1.
     */
    public void setMaxCacheSize(final long count) {
        CSIIThreadPool.asyncHighPriorityExecutor(new Runnable() {
            @Override
            public void run() {
                if (count >= 100 && count <= 10000) {
                    CSIIAnalysisLogUtils.d(TAG, "setMaxCacheSize: set success.");
                    CSIIRamControl.getInstance().setCacheMaxCount(count);
                } else {
                    CSIIAnalysisLogUtils.w(TAG, "setMaxCacheSize: set failed.count must be > 100 and <=10000,otherwise use default.");
                }
            }
        });
    }

    /**
     * A null list leaves the set empty, and empty names are skipped. Errors are logged here, while
     * the white-list setter passes them to exceptionThrow.
     */
    public void setPageViewBlackListByPages(List<String> pages) {
        try {
            this.pageViewBlackList.clear();
            if (pages == null) {
                return;
            }
            for (String page : pages) {
                if (!TextUtils.isEmpty(page))
                    this.pageViewBlackList.add(Integer.valueOf(page.hashCode()));
            }
        } catch (Throwable e) {
            CSIIAnalysisLogUtils.e(TAG, "set page view black by pages json error : " + e.getMessage());
        }
    }

    public void setPageViewWhiteListByPages(List<String> pages) {
        try {
            this.pageViewWhiteList.clear();
            if (pages == null) {
                return;
            }
            for (String page : pages) {
                if (!TextUtils.isEmpty(page))
                    this.pageViewWhiteList.add(Integer.valueOf(page.hashCode()));
            }
        } catch (Throwable e) {
            CSIIAnalysisLogUtils.exceptionThrow(e);
        }
    }

    public void setUploadNetworkType(int networkType) {
        CSIIRamControl.getInstance().setUploadNetworkType(networkType);
    }

    public void setUploadURL(final String url) {
        CSIIThreadPool.asyncHighPriorityExecutor(new Runnable() {
            @Override
            public void run() {
                try {
                    Context context = CSIIAnalysisUtils.getContext();
                    if (context == null) {
                        return;
                    }
                    if (!CSIICommonUtils.isEmpty(url)) {
                        if (url.startsWith("http://") || url.startsWith("https://")) {
                            String realURLStr = CSIICommonUtils.checkUrl(url);
                            if (!CSIICommonUtils.isEmpty(realURLStr)) {
                                setBaseUrl(context, realURLStr);
                            } else {
                                CSIIAnalysisLogUtils.w(TAG, " Please check the upload URL.");
                            }
                        } else {
                            CSIIAnalysisLogUtils.w(TAG, "setUploadURL: set failed.");
                        }

                    }
                } catch (Throwable e) {
                    CSIIAnalysisLogUtils.e(TAG, "set upload url error : " + e.getMessage());
                }
            }
        });
    }

    /**
     * Queues a custom event with CollectType.TRACK on the low-priority executor. A null event name
     * or missing context returns without sending. Any Throwable, such as from a non-string $url,
     * is logged and the event dropped.
     */
    public void track(final String eventName, final Map<String, Object> eventDetail) {
        CSIIAnalysisLogUtils.d(TAG, "eventName : " + eventName + " ======$$$ eventDetail : " + eventDetail);
        CSIIThreadPool.asyncLowPriorityExecutor(new Runnable() {
            @Override
            public void run() {
                try {
                    // map, returned by deepCopy, is what gets edited and sent; the policy check
                    // below reads the URL from the caller's eventDetail.
                    Map map = CSIICommonUtils.deepCopy(eventDetail);
                    Context context = CSIIAnalysisUtils.getContext();
                    if ((context == null) || (eventName == null)) {
                        CSIIAnalysisLogUtils.i(TAG, "collect track context is empty ");
                        return;
                    }

                    if (!CSIIAnalysisUtils.isOpenCollect(context)) {
                        CSIIAnalysisLogUtils.i(TAG, "track  open collect ");
                        return;
                    }

                    // values of a message exchange with an illegal policy url are not collected
                    if ("$msg_exchange".equals(eventName)) {
                        // Only $msg_exchange events that carry $url are checked; other events keep
                        // $value1 and $value2.
                        if (eventDetail.containsKey("$url")) {
                            String url = (String) eventDetail.get("$url");
                            if (!CSIICheckUtils.checkPolicyLegal(context, url)) {
                                map.remove("$value1");
                                map.remove("$value2");
                            }
                        }
                    }

                    CollectData collectDataInfo = new CollectData();
                    collectDataInfo.setCollectType(CollectType.TRACK);
                    collectDataInfo.setEventName(eventName);
                    collectDataInfo.setEventData(CSIIJSONUtils.mergeMapFormJson(map));

                    JSONObject dataInfo = TrackEventHelper.mergeCollect(context, collectDataInfo);
                    CSIIAnalysisLogUtils.i(TAG, "collect track data : " + CSIIJSONUtils.formatJson(dataInfo.toString()));
                    dispatchData(context, collectDataInfo, dataInfo);
                } catch (Throwable e) {
                    CSIIAnalysisLogUtils.e(TAG, "track json error : " + e.getMessage());
                }
            }
        });

    }

    /**
     * Parses data as JSON inside the task; invalid JSON is printed and the event dropped. An empty
     * type takes the default name from CollectType.autoTrackEventName for TRACK. The context
     * passed in is used as given, not fetched from CSIIAnalysisUtils.
     */
    public void trackEventFormWeb(final Context context, final String type, final String data) {
        CSIIThreadPool.asyncMiddlePriorityExecutor(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!CSIIAnalysisUtils.isOpenCollect(context)) {
                        CSIIAnalysisLogUtils.i(TAG, "track event form web  open collect ");
                        return;
                    }
                    JSONObject dataObj = new JSONObject(data);
                    CollectData collectDataInfo = new CollectData();
                    // The setters chain, each returning the CollectData.
                    collectDataInfo.setCollectType(CollectType.TRACK)
                            .setEventName(CSIICommonUtils.isEmpty(type) ? CollectType.autoTrackEventName(CollectType.TRACK.getEventValue()) : type)
                            .setEventData(dataObj);
                    JSONObject dataInfo = TrackEventHelper.mergeCollect(context, collectDataInfo);
                    dispatchData(context, collectDataInfo, dataInfo);
                } catch (JSONException e) {
                    CSIIAnalysisLogUtils.printStackTrace(e);
                }
            }
        });
    }

    /**
     * Parses data once here as a check. Empty data returns at once, and only when isTrackUrl is
     * true and the JSON has a non-empty url is the raw string forwarded to the three-argument
     * overload, which parses it again. With isTrackUrl false nothing is sent.
     */
    public void trackEventFormWeb(Context context, String type, String data, boolean isTrackUrl) {
        try {
            if (CSIICommonUtils.isEmpty(data)) {
                return;
            }
            JSONObject dataObj = new JSONObject(data);
            if (isTrackUrl){
                String url = dataObj.optString("url");
                if (CSIICommonUtils.isEmpty(url)){
                    return;
                }
                trackEventFormWeb(context,type,data);
            }
        } catch (Exception e) {
            CSIIAnalysisLogUtils.printStackTrace(e);
        }
    }

}
