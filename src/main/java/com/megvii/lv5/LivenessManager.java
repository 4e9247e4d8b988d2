/*
 * Runs one face-liveness session from setup to result through a single shared instance. initialize
 * checks the caller's parameters, loads the native libraries and the face model, checks the
 * camera, permission and network, and records start events. It then fetches a license and
 * configuration in one of three ways: from a host, from a caller-supplied callback, or, in mode 3,
 * from local configData followed by a grant_access call that can fail over to backup hosts.
 * parseLicenseResponse decrypts the reply, stores settings in preferences through
 * parseLivenessConfig, installs the license and calls startDetection, which builds a
 * DetectSession, configures its detector and stage flags, and opens the camera. Failures are
 * reported through notifyResult, which records a tracking event, may upload a cancel report,
 * clears the static initialized flag and hands the result once to the ResultCallback. The static
 * initialized flag, the TrackEvent counters and ModeFlags.privateMode are shared by every call.
 */
package com.megvii.lv5;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.megvii.lv5.lib.jni.MegAuth;
import com.megvii.lv5.lib.jni.MegDelta;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingDeque;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only one instance exists, reached through getInstance. Its fields carry over from one run to the
 * next, and a new run replaces only the fields that initialize, the parsing methods and
 * startDetection assign again.
 */
public class LivenessManager {
    /**
     * Set to true under lock by the first initialize call that gets past the parameter checks.
     * notifyResult clears it for every code except LIVENESS_FINISH and REQUEST_FREQUENTLY.
     * onDetectFinished clears it only when a finish callback is present. While it is true, a
     * further initialize call is diverted to checkRequestFrequency.
     */
    public static volatile boolean initialized;
    /**
     * Monitor that makes the test-and-set of initialized atomic, so that two concurrent initialize
     * calls cannot both start a run.
     */
    public static volatile Object lock = new Object();
    /**
     * Set only when the parameters are a RemoteConfig (livenessMode true). The private-mode
     * branches of buildLicenseRequest, requestLicense and parseLivenessConfig read it.
     */
    public RemoteConfig livenessConfig;
    /**
     * Whichever parameter object was passed to the current run, of either subtype. Common fields
     * such as bizToken, modelPath, language and timeoutMs are read from it.
     */
    public DetectParams config;
    /**
     * Set only when the parameters are a DetectConfig. It supplies host, backupHosts, mode,
     * configData and the retry limits. requestLicense and handleLicenseCallback write defaults
     * back into it.
     */
    public DetectConfig detectConfig;
    public LivenessListener callback;
    public ResultCallback resultCallback;
    public ConfigCallback configCallback;
    /**
     * Iterator over the primary host followed by any backup hosts. It is built only for mode 3,
     * and every failed grant_access call advances it.
     */
    public ConfigFetcher configFetcher;
    /**
     * Copied from the parameters only after every check in initialize passes. Errors reported
     * earlier in a run therefore carry the token left by the previous run, or null on the first
     * run.
     */
    public String bizToken;
    public Context context;
    /**
     * True when the parameters are a RemoteConfig, false for a DetectConfig. It decides whether
     * the library-path fallback is tried and whether a cancel report is sent on failure.
     */
    public boolean livenessMode;
    /**
     * Filled from the "api_key" field of the decrypted license response, with an empty string when
     * that field is absent. startDetection hands it on to the detector.
     */
    public String apiKey;
    /**
     * Non-null only while a requestMode 2 fetch is waiting. Whichever of the timer task and the
     * reply comes first cancels it and sets it back to null.
     */
    public Timer timeoutTimer = null;
    /**
     * Taken from "encrypt_liveness_video_key" in the liveness config, with an empty string when
     * absent. startDetection copies it into trackState.
     */
    public String videoKey = "";
    public DetectSession session = null;
    public TrackState trackState = new TrackState();
    /**
     * Counts failed license requests in non-private mode. initialize resets it, and
     * handleLicenseCallback compares it with licenseRetryLimit.
     */
    public int retryCount = 0;
    /**
     * Used once by onDetectFinished and then set to null, so a second finish event reaches no
     * callback.
     */
    public FinishCallback finishCallback;
    /**
     * Taken from "liveness_type" in the server config. It is sent as the "liveness" property of
     * start_detect and failed_upload events. Other events send the fixed value 4.
     */
    public int livenessType = 0;

    /**
     * Holder idiom: the instance is created when the holder class is first loaded, and the JVM's
     * class-initialisation rules make that creation happen once even across threads.
     */
    public static final class SingletonHolder {
        public static final LivenessManager INSTANCE = new LivenessManager();
    }

    public static LivenessManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Handles a successful license reply from either a host or the requestMode 2 callback. str is
     * the raw reply JSON, and str2 is the key generated for that request. A success event is
     * recorded first. The "result" field is then handed to parseLicenseResponse.
     */
    public final void onGetConfigSuccess(String str, String str2) {
        TrackEvent.project = "liveness-sdk";
        String str3 = this.bizToken;
        JSONObject jSONObject = null;
        // The isEmpty test on a literal is always false. An event is therefore built only when
        // tracking has not been stopped and the previous event had a different name, which drops
        // consecutive duplicates.
        if (!TrackEvent.stopped && !TextUtils.isEmpty("success_get_license_and_config") && !"success_get_license_and_config".equals(TrackEvent.lastEvent)) {
            try {
                JSONObject jSONObject2 = new JSONObject();
                jSONObject2.put("type", "track");
                jSONObject2.put("project", TrackEvent.project);
                jSONObject2.put("event_id", UUID.randomUUID().toString());
                jSONObject2.put("time", System.currentTimeMillis());
                jSONObject2.put("event", "success_get_license_and_config");
                JSONObject jSONObject3 = new JSONObject();
                jSONObject3.put("liveness", 4);
                jSONObject3.put("biz_token", str3);
                jSONObject3.put("try_times", 0);
                // TrackEvent.index is a shared sequence counter. Every event built this way takes
                // the next number, so the order of events within a run can be rebuilt from it.
                jSONObject3.put("index", ++TrackEvent.index);
                jSONObject2.put("properties", jSONObject3);
                TrackEvent.lastEvent = "success_get_license_and_config";
                jSONObject = jSONObject2;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // event is still null when the duplicate or stopped check skipped the build. It is passed
        // on as it is.
        EventReporter.addEvent(jSONObject);
        try {
            // optString returns an empty string when "result" is missing. parseLicenseResponse
            // then reports that as response_result_is_null. Malformed JSON lands in the catch
            // below as LIVENESS_UNKNOWN_ERROR.
            parseLicenseResponse(new JSONObject(str).optString("result"), str2);
        } catch (Throwable th) {
            ErrorCode errorCode = ErrorCode.LIVENESS_UNKNOWN_ERROR;
            notifyResult(errorCode.getOutsideCode(), String.format(errorCode.getMessage(), ConfigUtils.throwableMessage(th)));
        }
    }

    /**
     * Handles an initialize call that arrives while a run is active. z is true for a RemoteConfig.
     * A RemoteConfig always gets a fresh extra-event list. A DetectConfig gets one only when its
     * token is non-empty and differs from the current one and its host is set. The list holds a
     * profile event at index 0, start_init and fail_init:REQUEST_FREQUENTLY. For a DetectConfig
     * outside mode 3, those events are uploaded as a cancel report. The call always ends with a
     * REQUEST_FREQUENTLY result.
     */
    public final void checkRequestFrequency(DetectParams detectParams) {
        DetectConfig detectConfig = null;
        boolean z;
        if (detectParams instanceof DetectConfig) {
            detectConfig = (DetectConfig) detectParams;
            z = false;
        } else if (detectParams instanceof RemoteConfig) {
            z = true;
        } else {
            z = false;
        }
        if (z || (!z && !TextUtils.isEmpty(detectParams.bizToken) && !detectParams.bizToken.equals(this.bizToken) && !TextUtils.isEmpty(detectConfig.host))) {
            // extraEvents is replaced while holding the same EventReporter.class monitor that is
            // used further down when the list is read.
            synchronized (EventReporter.class) {
                EventReporter.extraEvents = new JSONArray();
            }
            EventReporter.extraEventsString = "";
            Map<String, Object> profile = new RequestHeaders(this.context).getProfile(detectParams.bizToken);
            profile.put("index", 0);
            TrackEvent.project = "liveness-sdk";
            TrackEvent trackEvent = TrackEvent.Holder.INSTANCE;
            // The profile's index is fixed at 0, and the two events that follow pass 1 and 2
            // explicitly. This extra list therefore has its own numbering and leaves the main
            // run's TrackEvent.index untouched.
            EventReporter.addExtraEvent(trackEvent.buildProfileEvent(profile));
            TrackEvent.project = "liveness-sdk";
            EventReporter.addExtraEvent(trackEvent.buildEvent("start_init", detectParams.bizToken, 4, 1));
            TrackEvent.project = "liveness-sdk";
            EventReporter.addExtraEvent(trackEvent.buildEvent("fail_init:REQUEST_FREQUENTLY", detectParams.bizToken, 4, 2));
        }
        // Only DetectConfig requests can upload a report here. skipCancelReport equal to 1 in the
        // stored SDK settings, or mode 3, suppresses it.
        if (!z) {
            Context context = this.context;
            if (context != null && detectConfig != null && detectConfig.host != null && detectConfig.bizToken != null) {
                SdkSettings settings = ConfigUtils.getSdkSettings(context);
                if (detectConfig.mode != 3 && settings.skipCancelReport != 1) {
                    String log = ConfigUtils.buildDetectLog(4, 3003, null, null, 0, 0.0f, null, 0);
                    String jSONArray;
                    synchronized (EventReporter.class) {
                        JSONArray extraEvents = EventReporter.extraEvents;
                        // When the extra list is empty, an empty JSON array is sent and
                        // extraEventsString keeps the value it had.
                        if (extraEvents != null && extraEvents.length() > 0) {
                            jSONArray = EventReporter.extraEvents.toString();
                            EventReporter.extraEventsString = jSONArray;
                        } else {
                            jSONArray = new JSONArray().toString();
                        }
                    }
                    // The events and a fixed-argument detect log are packed without video and
                    // uploaded under the new request's host and token with type 2. The null
                    // callback means the outcome is not observed.
                    byte[] deltaWithoutVideo = MegDelta.getDeltaWithoutVideo(jSONArray, log, "");
                    DeltaUploader.getInstance().upload(this.context, detectConfig.host, detectConfig.bizToken, 2, deltaWithoutVideo, null);
                }
            }
        }
        // notifyResult passes REQUEST_FREQUENTLY straight to resultCallback without clearing
        // initialized or the callback, so the active run is left undisturbed.
        notifyError(ErrorCode.REQUEST_FREQUENTLY);
    }

    /**
     * Starts a run. The order of steps is fixed: store the callbacks, check context and
     * parameters, claim the initialized flag, load native code, validate the mode-specific fields,
     * load the model, check device, permission and network, record start events, then begin the
     * license fetch. A failure at any step reports through notifyResult and returns.
     */
    public void initialize(Context context, DetectParams detectParams, LivenessListener livenessListener, ResultCallback resultCallback, ConfigCallback configCallback) {
        // With no callback there is nothing to report to, so a null listener or result callback
        // returns silently and changes no state.
        if (livenessListener == null || resultCallback == null) {
            return;
        }
        // The old callbacks are kept so that a call rejected as a duplicate can put back those of
        // the run still in progress.
        LivenessListener prevCallback = this.callback;
        ResultCallback prevResultCallback = this.resultCallback;
        this.callback = livenessListener;
        this.resultCallback = resultCallback;
        // A null context and null parameters are reported before initialized is claimed. Reporting
        // still goes through notifyResult, which clears initialized and uses up the newly
        // installed resultCallback.
        if (context == null) {
            ErrorCode errorCode = ErrorCode.ILLEGAL_PARAMETER;
            notifyResult(errorCode.getOutsideCode(), String.format(errorCode.getMessage(), "Context"));
            return;
        }
        // Only the application context is kept, so the manager does not hold on to the Activity or
        // Service it was called from.
        this.context = context.getApplicationContext();
        if (detectParams == null) {
            ErrorCode errorCode2 = ErrorCode.ILLEGAL_PARAMETER;
            notifyResult(errorCode2.getOutsideCode(), String.format(errorCode2.getMessage(), "MegLiveDetectPrivateConfig"));
            return;
        }
        synchronized (lock) {
            if (initialized) {
                // At this point resultCallback is the new caller's, so REQUEST_FREQUENTLY reaches
                // the caller who made the duplicate call. The saved callbacks are restored right
                // after, so the running session keeps reporting to its own caller.
                checkRequestFrequency(detectParams);
                this.callback = prevCallback;
                this.resultCallback = prevResultCallback;
                return;
            }
            initialized = true;
        }
        if (detectParams instanceof DetectConfig) {
            this.livenessMode = false;
            this.detectConfig = (DetectConfig) detectParams;
        } else if (detectParams instanceof RemoteConfig) {
            this.livenessMode = true;
            this.livenessConfig = (RemoteConfig) detectParams;
        }
        this.config = detectParams;
        // The native libraries are loaded by name first. If that fails, a RemoteConfig run gives
        // up with LOAD_LIB_FAILED. A DetectConfig run instead loads two explicit file paths, and
        // both must be non-empty.
        try {
            System.loadLibrary("megface_v5");
            System.loadLibrary("faceidlivenessv5");
        } catch (Throwable e) {
            if (this.livenessMode) {
                notifyError(ErrorCode.LOAD_LIB_FAILED);
                return;
            }
            try {
                if (TextUtils.isEmpty(this.detectConfig.firstLibPath) || TextUtils.isEmpty(this.detectConfig.secondLibPath)) {
                    notifyError(ErrorCode.LOAD_LIB_FAILED);
                    return;
                }
                String a;
                // Whichever path contains the name of the first library loaded above is loaded
                // first, whether it sits in firstLibPath or secondLibPath. The other path is
                // loaded after it.
                if (this.detectConfig.firstLibPath.contains("megface")) {
                    System.load(this.detectConfig.firstLibPath);
                    a = this.detectConfig.secondLibPath;
                } else {
                    System.load(this.detectConfig.secondLibPath);
                    a = this.detectConfig.firstLibPath;
                }
                System.load(a);
            } catch (Throwable th) {
                notifyError(ErrorCode.LOAD_LIB_FAILED);
                return;
            }
        }
        // Each run begins with a zero license retry count.
        this.retryCount = 0;
        // DetectConfig checks, in order: bizToken must be non-empty; host must be non-empty and
        // start with "http", which also admits "https"; mode must be 0 or 3; mode 3 also needs
        // configData. The first check that fails names its field in the error.
        if (!this.livenessMode) {
            if (TextUtils.isEmpty(this.detectConfig.bizToken)) {
                ErrorCode errorCode3 = ErrorCode.ILLEGAL_PARAMETER;
                notifyResult(errorCode3.getOutsideCode(), String.format(errorCode3.getMessage(), "MegLiveDetectConfig:bizToken"));
                return;
            } else if (TextUtils.isEmpty(this.detectConfig.host) || !this.detectConfig.host.startsWith("http")) {
                ErrorCode errorCode4 = ErrorCode.ILLEGAL_PARAMETER;
                notifyResult(errorCode4.getOutsideCode(), String.format(errorCode4.getMessage(), "MegLiveDetectConfig:host"));
                return;
            } else if (this.detectConfig.mode != 0 && this.detectConfig.mode != 3) {
                ErrorCode errorCode5 = ErrorCode.ILLEGAL_PARAMETER;
                notifyResult(errorCode5.getOutsideCode(), String.format(errorCode5.getMessage(), "MegLiveDetectConfig:mode"));
                return;
            } else if (this.detectConfig.mode == 3 && TextUtils.isEmpty(this.detectConfig.configData)) {
                ErrorCode errorCode6 = ErrorCode.ILLEGAL_PARAMETER;
                notifyResult(errorCode6.getOutsideCode(), String.format(errorCode6.getMessage(), "MegLiveDetectConfig:configData"));
                return;
            }
        } else {
            // For RemoteConfig, an explicit action sequence and its count must agree. Example: a
            // sequence of length 4 with a null or 0 count sets the count to 4, but the same
            // sequence with a count of 3 is rejected. An invalid sequence is rejected too. With no
            // sequence, a missing or 0 count defaults to 1 for Initiative_Flash and to 3 for
            // Meglive. Other liveness types are not checked.
            ConfigItem a3 = this.livenessConfig.getConfigItem();
            LivenessType livenessType = this.livenessConfig.livenessType;
            if (livenessType == LivenessType.Initiative_Flash) {
                Integer num = a3.initiativeActionCount;
                int[] iArr = a3.initiativeActionSequence;
                if (iArr != null && iArr.length > 0) {
                    if (!AuthUtils.isValidSequence(iArr)) {
                        ErrorCode errorCode7 = ErrorCode.ILLEGAL_PARAMETER;
                        notifyResult(errorCode7.getOutsideCode(), String.format(errorCode7.getMessage(), "configItem"));
                        return;
                    } else if (num == null || num.intValue() == 0) {
                        a3.setInitiativeActionCount(Integer.valueOf(iArr.length));
                    } else if (num.intValue() != iArr.length) {
                        ErrorCode errorCode8 = ErrorCode.ILLEGAL_PARAMETER;
                        notifyResult(errorCode8.getOutsideCode(), String.format(errorCode8.getMessage(), "configItem"));
                        return;
                    }
                } else if (num == null || num.intValue() == 0) {
                    a3.setInitiativeActionCount((Integer) 1);
                }
            } else if (livenessType == LivenessType.Meglive) {
                Integer num2 = a3.actionCount;
                int[] iArr2 = a3.actionSequence;
                if (iArr2 != null && iArr2.length > 0) {
                    if (!AuthUtils.isValidSequence(iArr2)) {
                        ErrorCode errorCode9 = ErrorCode.ILLEGAL_PARAMETER;
                        notifyResult(errorCode9.getOutsideCode(), String.format(errorCode9.getMessage(), "configItem"));
                        return;
                    } else if (num2 == null || num2.intValue() == 0) {
                        a3.setActionCount(Integer.valueOf(iArr2.length));
                    } else if (num2.intValue() != iArr2.length) {
                        ErrorCode errorCode10 = ErrorCode.ILLEGAL_PARAMETER;
                        notifyResult(errorCode10.getOutsideCode(), String.format(errorCode10.getMessage(), "configItem"));
                        return;
                    }
                } else if (num2 == null || num2.intValue() == 0) {
                    a3.setActionCount((Integer) 3);
                }
            }
            // requestMode 1 fetches from url, so url is required. requestMode 2 fetches through
            // the caller's configCallback, which is required and stored here. Any other value is
            // rejected.
            RemoteConfig remoteConfig2 = this.livenessConfig;
            if (remoteConfig2.requestMode == 1) {
                if (TextUtils.isEmpty(remoteConfig2.url)) {
                    ErrorCode errorCode11 = ErrorCode.ILLEGAL_PARAMETER;
                    notifyResult(errorCode11.getOutsideCode(), String.format(errorCode11.getMessage(), "MegLiveDetectPrivateConfig:url"));
                    return;
                }
            } else if (remoteConfig2.requestMode == 2) {
                if (configCallback == null) {
                    ErrorCode errorCode12 = ErrorCode.ILLEGAL_PARAMETER;
                    notifyResult(errorCode12.getOutsideCode(), String.format(errorCode12.getMessage(), "getConfigCallback"));
                    return;
                }
                this.configCallback = configCallback;
            } else {
                ErrorCode errorCode13 = ErrorCode.ILLEGAL_PARAMETER;
                notifyResult(errorCode13.getOutsideCode(), String.format(errorCode13.getMessage(), "MegLiveDetectPrivateConfig:mode"));
                return;
            }
        }
        // A caller-supplied modelPath wins. Otherwise the model is read from the raw resource
        // named faceidmodel, looked up in ResourceLocator's package. Either way, a failed load is
        // reported against the source that was used.
        if (!TextUtils.isEmpty(this.config.modelPath)) {
            if (!AuthUtils.loadModel(this.context, this.config.modelPath, null)) {
                ErrorCode errorCode14 = ErrorCode.ILLEGAL_PARAMETER;
                notifyResult(errorCode14.getOutsideCode(), String.format(errorCode14.getMessage(), "MegLiveDetectConfig:modelPath"));
                return;
            }
        } else {
            byte[] model = ConfigUtils.readRawResource(this.context, ResourceLocator.getInstance(context).context.getResources().getIdentifier("faceidmodel", "raw", ResourceLocator.packageName));
            if (!AuthUtils.loadModel(this.context, null, model)) {
                ErrorCode errorCode15 = ErrorCode.ILLEGAL_PARAMETER;
                notifyResult(errorCode15.getOutsideCode(), String.format(errorCode15.getMessage(), "faceidmodel"));
                return;
            }
        }
        DetectParams detectParams2 = this.config;
        // verticalDetection must lie between 1 and 3, and suggestVolume between 0 and 100
        // inclusive. These two branches end the method because they are the last else-if arms.
        if (detectParams2.verticalDetection <= 0 || detectParams2.verticalDetection >= 4) {
            ErrorCode errorCode16 = ErrorCode.ILLEGAL_PARAMETER;
            notifyResult(errorCode16.getOutsideCode(), String.format(errorCode16.getMessage(), "MegLiveDetectConfig:verticalDetection"));
        } else if (detectParams2.suggestVolume < 0 || detectParams2.suggestVolume > 100) {
            ErrorCode errorCode17 = ErrorCode.ILLEGAL_PARAMETER;
            notifyResult(errorCode17.getOutsideCode(), String.format(errorCode17.getMessage(), "MegLiveDetectConfig:suggestVolume"));
        } else {
            PackageManager packageManager = this.context.getPackageManager();
            boolean z;
            // Either a back or a front camera feature is enough. API level 18 or higher is also
            // required.
            if (packageManager.hasSystemFeature("android.hardware.camera") || packageManager.hasSystemFeature("android.hardware.camera.front")) {
                z = true;
            } else {
                z = false;
            }
            boolean z3 = z && Build.VERSION.SDK_INT >= 18;
            if (!z3) {
                notifyError(ErrorCode.DEVICE_NOT_SUPPORT);
                return;
            }
            Context context3 = this.context;
            // From API 23 the runtime permission is checked. Before that, the grant recorded by
            // the package manager for this package is used.
            boolean z4 = Build.VERSION.SDK_INT >= 23 ? context3.checkSelfPermission("android.permission.CAMERA") == 0 : context3.getPackageManager().checkPermission("android.permission.CAMERA", context3.getPackageName()) == 0;
            if (!z4) {
                notifyError(ErrorCode.NO_CAMERA_PERMISSION);
                return;
            }
            // The device counts as online if any network reports CONNECTED. A null array counts as
            // offline.
            NetworkInfo[] allNetworkInfo = ((ConnectivityManager) this.context.getSystemService("connectivity")).getAllNetworkInfo();
            boolean z2 = false;
            if (allNetworkInfo != null) {
                for (int i = 0; i < allNetworkInfo.length; i++) {
                    if (allNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        z2 = true;
                        break;
                    }
                }
            }
            if (!z2) {
                notifyError(ErrorCode.NETWORK_ERROR);
                return;
            }
            // Only now does the run take its token. The main event buffer is emptied and
            // TrackEvent's stopped flag and index are reset, so this run's events start fresh.
            this.bizToken = this.config.bizToken;
            EventReporter.eventsString = "";
            synchronized (EventReporter.class) {
                EventReporter.events = new JSONArray();
            }
            TrackEvent.project = "liveness-sdk";
            TrackEvent trackEvent = TrackEvent.Holder.INSTANCE;
            Context context4 = this.context;
            String str = this.bizToken;
            TrackEvent.stopped = false;
            TrackEvent.index = 0;
            Map<String, Object> a4 = new RequestHeaders(context4).getProfile(str);
            TrackEvent.project = "liveness-sdk";
            // i2 is 1 here, so the profile event carries index 1 and TrackEvent.index is left at 1
            // before start_init and start_get_license_and_config are added.
            int i2 = TrackEvent.index + 1;
            a4.put("index", Integer.valueOf(i2));
            TrackEvent.project = "liveness-sdk";
            if (i2 == 0) {
                TrackEvent.stopped = false;
            }
            TrackEvent.index = i2;
            EventReporter.addEvent(trackEvent.buildProfileEvent(a4));
            TrackEvent.project = "liveness-sdk";
            EventReporter.addEvent(trackEvent.buildEvent("start_init", this.bizToken, 4));
            TrackEvent.project = "liveness-sdk";
            EventReporter.addEvent(trackEvent.buildEvent("start_get_license_and_config", detectParams.bizToken, 4));
            // The native license store lives in a "tmp_data" path under the app's files directory.
            // The empty fallback applies only when context is null, and the checks above have
            // already ruled that out.
            String licencePath;
            if (this.context == null) {
                licencePath = "";
            } else {
                File filesDir = this.context.getFilesDir();
                File file = new File(filesDir, "tmp_data");
                licencePath = file.getAbsolutePath();
            }
            MegAuth.nativeSetLicencePath(licencePath);
            // privateMode follows the parameter type, matching livenessMode. nativeSetCloudPubkey
            // receives 1 for a DetectConfig and 0 for a RemoteConfig.
            if (this.config instanceof DetectConfig) {
                ModeFlags.privateMode = false;
            } else if (this.config instanceof RemoteConfig) {
                ModeFlags.privateMode = true;
            }
            MegAuth.nativeSetCloudPubkey(!ModeFlags.privateMode ? 1 : 0);
            // ConfigRunnable runs on its own thread, alongside the license fetch that follows.
            new Thread(new ConfigRunnable(this)).start();
            // Mode 3 of a DetectConfig goes through grant_access with host failover, starting from
            // the primary host. All other runs use requestLicense.
            if (this.livenessMode || this.detectConfig.mode != 3) {
                requestLicense();
            } else {
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add(this.detectConfig.host);
                List<String> backupHosts = this.detectConfig.backupHosts;
                if (backupHosts != null && backupHosts.size() > 0) {
                    arrayList.addAll(this.detectConfig.backupHosts);
                }
                this.configFetcher = new ConfigFetcher(arrayList);
                if (this.configFetcher.hasNext()) {
                    requestGrantAccess(this.detectConfig, this.configFetcher.next());
                }
            }
        }
    }

    /**
     * License path for DetectConfig mode 3. The local configData is parsed first, which stores the
     * liveness settings without starting detection. A grant_access POST to host str then returns
     * an encrypted license. On success the license is installed if flagged, its expiry is stored
     * and detection starts. On failure the next host in configFetcher is tried, and after the last
     * host handleLicenseFailure decides.
     */
    public final void requestGrantAccess(DetectParams detectParams, String str) {
        // i is the is_update_license flag sent to the server: 0 when the stored license still has
        // time left, 1 when it has run out. handleLicenseFailure reuses it later to decide whether
        // a failed request can still go on to detection.
        final int i = AuthUtils.getLicenseRemaining(this.context) > 0L ? 0 : 1;
        String nativeGetContext = MegAuth.nativeGetContext(UUID.randomUUID().toString(), "MegLiveStill 3.0.0A");
        // A fresh key per request. The server's reply in onSuccess is decrypted with this same
        // key.
        final String key = AuthUtils.generateKey();
        String buildLicenseRequest = buildLicenseRequest(detectParams, key, i, nativeGetContext);
        // buildLicenseRequest returns null only when building the JSON throws.
        if (buildLicenseRequest == null) {
            ErrorCode errorCode = ErrorCode.ILLEGAL_PARAMETER;
            notifyResult(errorCode.getOutsideCode(), String.format(errorCode.getMessage(), "request_data_is_null"));
            return;
        }
        Context context = this.context;
        if (context != null) {
            // The preferences file under the current prefsName is cleared before the name is
            // switched to the public-mode file below, so settings left by a previous private-mode
            // run are dropped.
            SharedPreferences.Editor editor = context.getSharedPreferences(PrefsUtils.prefsName, 0).edit();
            editor.clear();
            editor.commit();
        }
        ConfigUtils.privateMode = false;
        PrefsUtils.prefsName = "meglive_data";
        // In mode 3, parseLicenseResponse stores configuration but neither installs a license nor
        // starts detection. A true result therefore only means the local configData was valid. A
        // false result has already been reported.
        if (!parseLicenseResponse(this.detectConfig.configData, null)) {
            return;
        }
        DeltaUploader uploader = DeltaUploader.getInstance();
        Context context2 = this.context;
        String bizToken = detectParams.bizToken;
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onSuccess(String str3) {
                String optString;
                int optInt;
                try {
                    // The reply's "result" is Base64, decrypted with the per-request key into JSON
                    // holding "license" and "is_update_license", which defaults to 1. Only JSON
                    // errors are caught here and reported as jsonexception_200.
                    byte[] decode = Base64.decode(new JSONObject(str3).optString("result"), 0);
                    byte[] decodeParameter = MegDelta.decodeParameter(false, key, decode);
                    JSONObject jSONObject2 = new JSONObject(new String(decodeParameter));
                    optString = jSONObject2.optString("license");
                    optInt = jSONObject2.optInt("is_update_license", 1);
                } catch (JSONException e) {
                    ErrorCode errorCode2 = ErrorCode.ILLEGAL_PARAMETER;
                    LivenessManager.this.notifyResult(errorCode2.getOutsideCode(), String.format(errorCode2.getMessage(), "jsonexception_200"));
                    return;
                }
                // The license is installed only when the server asks for an update. Otherwise the
                // license already stored on the device stays in use.
                if (optInt == 1) {
                    int nativeSetLicence = MegAuth.nativeSetLicence(optString);
                    if (nativeSetLicence != 0) {
                        ErrorCode errorCode3 = ErrorCode.AUTHENTICATION_FAIL;
                        LivenessManager.this.notifyResult(errorCode3.getOutsideCode(), String.format(errorCode3.getMessage(), LivenessManager.this.getErrorMessage(nativeSetLicence)));
                        return;
                    }
                }
                long nativeGetExpireTime = MegAuth.nativeGetExpireTime("MegLiveStill 3.0.0A");
                // The native expiry value is multiplied by 1000 before storage, so 5 is stored as
                // 5000. An expiry with no time left fails the run as "expire".
                PrefsUtils.put(LivenessManager.this.context, "megvii_liveness_expiretime", Long.valueOf(nativeGetExpireTime * 1000L));
                if (AuthUtils.getLicenseRemaining(LivenessManager.this.context) <= 0L) {
                    ErrorCode errorCode4 = ErrorCode.AUTHENTICATION_FAIL;
                    LivenessManager.this.notifyResult(errorCode4.getOutsideCode(), String.format(errorCode4.getMessage(), "expire"));
                    return;
                }
                LivenessManager.this.startDetection(LivenessManager.this.apiKey);
            }

            @Override
            public void onFailure(int i2, byte[] bArr) {
                try {
                    if (LivenessManager.this.configFetcher.hasNext()) {
                        LivenessManager.this.requestGrantAccess(LivenessManager.this.detectConfig, LivenessManager.this.configFetcher.next());
                    } else {
                        LivenessManager.handleLicenseFailure(LivenessManager.this, i2, bArr, i);
                    }
                } catch (Throwable th) {
                    if (LivenessManager.this.configFetcher.hasNext()) {
                        LivenessManager.this.requestGrantAccess(LivenessManager.this.detectConfig, LivenessManager.this.configFetcher.next());
                    } else {
                        ErrorCode errorCode2 = ErrorCode.LIVENESS_UNKNOWN_ERROR;
                        LivenessManager.this.notifyResult(errorCode2.getOutsideCode(), String.format(errorCode2.getMessage(), ConfigUtils.throwableMessage(th)));
                    }
                }
            }
        };
        // The token is masked in the debug log, and only whether it was empty shows.
        LogUtils.debug("grantAccess", "bizToken = " + (TextUtils.isEmpty(bizToken) ? "" : "***"));
        LogUtils.debug("grantAccess", "data = " + buildLicenseRequest);
        String url = str + "/faceid/v5/sdk/internal/grant_access";
        LogUtils.debug("grantAccess", "URL = " + url);
        HashMap<String, String> params = new HashMap<>();
        params.put("biz_token", bizToken);
        params.put("data", buildLicenseRequest);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("User-Agent", new RequestHeaders(context2).getUserAgent());
        // The timeout is 2000. requestLicense passes timeoutSeconds * 1000 in the same position,
        // which makes this two seconds.
        uploader.post(context2, str + "/faceid/v5/sdk/internal/grant_access", 2000, params, headers, httpCallback);
    }

    /**
     * Builds the request payload: a JSON object that MegDelta.encodeDelta packs and Base64 encodes
     * with flag 2 (NO_WRAP, a single line). str is the per-request key, i the is_update_license
     * flag, and str2 the native auth context. Private mode adds a nested config built from
     * livenessConfig. Public mode adds the signature, device and optional UI settings. Returns
     * null on a JSONException.
     */
    public final String buildLicenseRequest(DetectParams detectParams, String str, int i, String str2) {
        JSONObject jSONObject = new JSONObject();
        try {
            // An empty token is sent as "default-token" so the field is always present.
            jSONObject.put("biz_token", TextUtils.isEmpty(detectParams.bizToken) ? "default-token" : detectParams.bizToken);
            jSONObject.put("auth_msg", str2);
            jSONObject.put("version", "MegLiveStill 5.7.14A");
            jSONObject.put("bundle_id", this.context.getPackageName());
            jSONObject.put("key", str);
            jSONObject.put("is_update_license", i);
            jSONObject.put("os", "android");
            JSONObject jSONObject2 = new JSONObject();
            jSONObject2.put("model", Build.MODEL);
            jSONObject2.put("version", Build.VERSION.RELEASE);
            // Public mode sends the model info as a JSON string, private mode as a nested object.
            jSONObject.put("model", !ModeFlags.privateMode ? jSONObject2.toString() : jSONObject2);
            if (ModeFlags.privateMode) {
                JSONObject jSONObject3 = new JSONObject();
                // liveness_type is sent as getIndex(), but the branch below picks its fields by
                // ordinal(), which may be a different number.
                jSONObject3.put("liveness_type", this.livenessConfig.livenessType.getIndex());
                int ordinal = this.livenessConfig.livenessType.ordinal();
                // Each ordinal sends its own timeout and count fields. Ordinals 0 and 2 also send
                // their action sequence as meglive_sequence, but only when that sequence is
                // non-empty.
                if (ordinal == 0) {
                    jSONObject3.put("liveness_timeout", this.livenessConfig.getConfigItem().actionTimeout);
                    jSONObject3.put("liveness_action_count", this.livenessConfig.getConfigItem().actionCount);
                    int[] iArr = this.livenessConfig.getConfigItem().actionSequence;
                    if (iArr != null && iArr.length > 0) {
                        JSONArray jSONArray = new JSONArray();
                        for (int i2 = 0; i2 < iArr.length; i2++) {
                            jSONArray.put(iArr[i2]);
                        }
                        jSONObject3.put("meglive_sequence", jSONArray);
                    }
                } else if (ordinal == 1) {
                    jSONObject3.put("flash_liveness_timeout", this.livenessConfig.getConfigItem().flashTimeout);
                    jSONObject3.put("flash_color_count", this.livenessConfig.getConfigItem().flashColorCount);
                } else if (ordinal == 2) {
                    jSONObject3.put("liveness_timeout", this.livenessConfig.getConfigItem().initiativeActionTimeout);
                    jSONObject3.put("liveness_action_count", this.livenessConfig.getConfigItem().initiativeActionCount.intValue());
                    jSONObject3.put("flash_liveness_timeout", this.livenessConfig.getConfigItem().initiativeFlashTimeout);
                    jSONObject3.put("flash_color_count", this.livenessConfig.getConfigItem().initiativeFlashColorCount);
                    int[] iArr2 = this.livenessConfig.getConfigItem().initiativeActionSequence;
                    if (iArr2 != null && iArr2.length > 0) {
                        JSONArray jSONArray2 = new JSONArray();
                        for (int i3 = 0; i3 < iArr2.length; i3++) {
                            jSONArray2.put(iArr2[i3]);
                        }
                        jSONObject3.put("meglive_sequence", jSONArray2);
                    }
                } else if (ordinal == 3) {
                    jSONObject3.put("distance_liveness_timeout", this.livenessConfig.getConfigItem().distanceTimeout);
                    jSONObject3.put("flash_liveness_timeout", this.livenessConfig.getConfigItem().distanceFlashTimeout);
                    jSONObject3.put("flash_color_count", this.livenessConfig.getConfigItem().distanceFlashColorCount);
                }
                RemoteConfig remoteConfig = this.livenessConfig;
                // flash_light is sent for every liveness type except Meglive.
                if (remoteConfig.livenessType != LivenessType.Meglive) {
                    jSONObject3.put("flash_light", remoteConfig.getConfigItem().flashLight ? 1 : 0);
                }
                jSONObject3.put("is_landscape", this.livenessConfig.landscape ? 1 : 0);
                // Each optional UI setting is sent only when customFlags records that the caller
                // set it, so unset values are left to the server.
                if (this.livenessConfig.customFlags.verticalShootingSet) {
                    jSONObject3.put("vertical_shooting", this.livenessConfig.verticalDetection);
                }
                if (this.livenessConfig.customFlags.changeVoiceSet) {
                    jSONObject3.put("liveness_change_voice", this.livenessConfig.changeVoice ? 1 : 0);
                }
                if (this.livenessConfig.customFlags.voiceLowestSet) {
                    jSONObject3.put("voice_lowest", this.livenessConfig.suggestVolume);
                }
                if (this.livenessConfig.customFlags.noVoiceSet) {
                    jSONObject3.put("no_voice", this.livenessConfig.noVoice ? 1 : 0);
                }
                if (this.livenessConfig.customFlags.showLogoSet) {
                    jSONObject3.put("show_logo", this.livenessConfig.showLogo ? 1 : 0);
                }
                jSONObject.put("config", jSONObject3);
            } else {
                Context context = this.context;
                jSONObject.put("apk_signature", PrefsUtils.getSignature(context, context.getPackageName()));
                if (!TextUtils.isEmpty(detectParams.language)) {
                    jSONObject.put("language", detectParams.language);
                }
                int i4 = ConfigUtils.isRooted(this.context) ? 1 : 0;
                JSONObject jSONObject4 = new JSONObject();
                jSONObject4.put("is_root", i4);
                jSONObject.put("init_device_risk", jSONObject4.toString());
                jSONObject.put("did_v2", DeviceUtils2.getDidV2(this.context));
                jSONObject.put("is_landscape", detectParams.landscape ? 1 : 0);
                JSONObject jSONObject5 = new JSONObject();
                if (detectParams.customFlags.verticalShootingSet) {
                    jSONObject5.put("vertical_shooting", detectParams.verticalDetection);
                }
                if (detectParams.customFlags.changeVoiceSet) {
                    jSONObject5.put("liveness_change_voice", detectParams.changeVoice ? 1 : 0);
                }
                if (detectParams.customFlags.voiceLowestSet) {
                    jSONObject5.put("voice_lowest", detectParams.suggestVolume);
                }
                if (detectParams.customFlags.noVoiceSet) {
                    jSONObject5.put("no_voice", detectParams.noVoice ? 1 : 0);
                }
                if (detectParams.customFlags.showLogoSet) {
                    jSONObject5.put("show_logo", detectParams.showLogo ? 1 : 0);
                }
                jSONObject.put("config", jSONObject5.toString());
                jSONObject5.toString();
            }
            // The device id is created once as a random UUID and saved. Later requests, including
            // those of later runs, send the same value.
            String h = ConfigUtils.getDeviceId(this.context);
            if (TextUtils.isEmpty(h)) {
                h = UUID.randomUUID().toString();
                ConfigUtils.saveDeviceId(this.context, h);
            }
            jSONObject.put("did", h);
            jSONObject.put("sdk_internal_version", "3");
            jSONObject.put("sdk_version_number", "57905");
            jSONObject.toString();
            return Base64.encodeToString(MegDelta.encodeDelta(jSONObject.toString().getBytes()), 2);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * License path for host requests (DetectConfig mode 0) and for every RemoteConfig run. It
     * builds the encrypted request, then either posts it to a URL or hands it to the caller's
     * callback. Replies go to onGetConfigSuccess with the per-request key, and failures go to
     * handleLicenseCallback, which may call this method again. If buildLicenseRequest returns
     * null, nothing is reported and the run waits.
     */
    public final void requestLicense() {
        int i = AuthUtils.getLicenseRemaining(this.context) > 0L ? 0 : 1;
        Context context = this.context;
        if (context != null) {
            // The file is cleared under the name it had before this call. The next steps may then
            // switch prefsName to the file for the current mode.
            SharedPreferences.Editor editor = context.getSharedPreferences(PrefsUtils.prefsName, 0).edit();
            editor.clear();
            editor.commit();
        }
        String nativeGetContext = MegAuth.nativeGetContext(UUID.randomUUID().toString(), "MegLiveStill 3.0.0A");
        final String key = AuthUtils.generateKey();
        String buildLicenseRequest = buildLicenseRequest(this.config, key, i, nativeGetContext);
        if (buildLicenseRequest == null) {
            return;
        }
        // Sets ConfigUtils.privateMode to match ModeFlags and picks the preferences file for that
        // mode: meglive_data_pe for private mode, meglive_data otherwise.
        PrefsUtils.prefsName = (ConfigUtils.privateMode = ModeFlags.privateMode) ? "meglive_data_pe" : "meglive_data";
        if (ModeFlags.privateMode) {
            int requestMode = this.livenessConfig.requestMode;
            // requestMode 1 posts a JSON body to the caller's url through the shared request
            // queue.
            if (requestMode == 1) {
                DeltaUploader uploader = DeltaUploader.getInstance();
                Context context2 = this.context;
                RemoteConfig remoteConfig = this.livenessConfig;
                String url = remoteConfig.url;
                String bizToken = remoteConfig.bizToken;
                HttpCallback httpCallback = new HttpCallback() {
                    @Override
                    public void onSuccess(String str) {
                        LivenessManager.this.onGetConfigSuccess(str, key);
                    }

                    @Override
                    public void onFailure(int i2, byte[] bArr) {
                        LivenessManager.handleLicenseCallback(LivenessManager.this, i2, bArr);
                    }
                };
                JSONObject body = new JSONObject();
                try {
                    body.put("biz_token", PrefsUtils.isEmpty(bizToken) ? "default-token" : bizToken);
                    body.put("data", buildLicenseRequest);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                HashMap<String, String> headers = new HashMap<>();
                headers.put("User-Agent", new RequestHeaders(context2).getUserAgent());
                JsonPostRequest request = new JsonPostRequest(uploader, url, body, new JsonSuccessListener(uploader, httpCallback), new JsonErrorListener(uploader, httpCallback), headers);
                // The timeout is set on the shared queue instance before the request is added, so
                // it applies to that queue as a whole.
                HttpQueue.getInstance(context2).timeoutMs = 2000;
                HttpQueue.getInstance(context2).add(request);
            } else if (requestMode == 2) {
                // requestMode 2 leaves the transport to the caller. A 30-second timer reports
                // NETWORK_TIME_OUT unless onResult cancels it first. The timer task also cancels
                // itself and clears the field.
                this.timeoutTimer = new Timer();
                TimerTask timeoutTask = new TimerTask() {
                    @Override
                    public void run() {
                        LivenessManager manager = LivenessManager.this;
                        Timer timer = manager.timeoutTimer;
                        if (timer != null) {
                            timer.cancel();
                            manager.timeoutTimer = null;
                        }
                        LivenessManager.this.notifyError(ErrorCode.NETWORK_TIME_OUT);
                    }
                };
                this.timeoutTimer.schedule(timeoutTask, 30000L);
                this.configCallback.fetch(buildLicenseRequest, new JsonCallback() {
                    @Override
                    public void onResult(String str) {
                        LivenessManager manager = LivenessManager.this;
                        try {
                            Timer timer = manager.timeoutTimer;
                            if (timer != null) {
                                timer.cancel();
                                manager.timeoutTimer = null;
                            }
                            // The caller's reply must wrap the server response in "data". If
                            // "result" is missing, empty or the text "null", the data object goes
                            // to handleLicenseResult as a 400 so that its "error" field is mapped.
                            JSONObject optJSONObject = new JSONObject(str).optJSONObject("data");
                            if (optJSONObject != null) {
                                String optString = optJSONObject.optString("result", null);
                                if (!"null".equals(optString) && !TextUtils.isEmpty(optString)) {
                                    manager.onGetConfigSuccess(optJSONObject.toString(), key);
                                } else {
                                    manager.handleLicenseResult(400, optJSONObject.toString().getBytes());
                                }
                            } else {
                                ErrorCode errorCode3 = ErrorCode.ILLEGAL_PARAMETER;
                                manager.notifyResult(errorCode3.getOutsideCode(), String.format(errorCode3.getMessage(), "data_is_null"));
                            }
                        } catch (Throwable th) {
                            ErrorCode errorCode4 = ErrorCode.ILLEGAL_PARAMETER;
                            manager.notifyResult(errorCode4.getOutsideCode(), String.format(errorCode4.getMessage(), "response_exception:" + str));
                        }
                    }
                });
            } else {
                ErrorCode errorCode2 = ErrorCode.ILLEGAL_PARAMETER;
                notifyResult(errorCode2.getOutsideCode(), String.format(errorCode2.getMessage(), "request_data_is_null"));
            }
        } else {
            DeltaUploader uploader = DeltaUploader.getInstance();
            Context context2 = this.context;
            DetectConfig detectConfig = this.detectConfig;
            String host = detectConfig.host;
            String bizToken = detectConfig.bizToken;
            // A missing or non-positive timeout becomes 10 seconds and is written back, so retries
            // use it too. Example: 10 becomes a 10000 ms request timeout.
            if (detectConfig.timeoutSeconds <= 0) {
                detectConfig.timeoutSeconds = 10;
            }
            int timeoutSeconds = detectConfig.timeoutSeconds;
            HttpCallback httpCallback = new HttpCallback() {
                @Override
                public void onSuccess(String str) {
                    LivenessManager.this.onGetConfigSuccess(str, key);
                }

                @Override
                public void onFailure(int i2, byte[] bArr) {
                    LivenessManager.handleLicenseCallback(LivenessManager.this, i2, bArr);
                }
            };
            HashMap<String, String> params = new HashMap<>();
            // biz_token is left out of the form when null. Only "data" is always sent.
            if (bizToken != null) {
                params.put("biz_token", bizToken);
            }
            params.put("data", buildLicenseRequest);
            HashMap<String, String> headers = new HashMap<>();
            headers.put("User-Agent", new RequestHeaders(context2).getUserAgent());
            uploader.post(context2, host + "/faceid/v5/sdk/internal/get_license_and_config", timeoutSeconds * 1000, params, headers, httpCallback);
        }
    }

    /**
     * Builds and starts the detection session once a license is in place. Settings come from the
     * parameters, the stored SDK settings and the white balance and exposure info saved by
     * parseLivenessConfig. Stage-done flags for stages that do not apply are set under stateLock.
     * The detector is initialised and the camera is opened last.
     */
    public final void startDetection(String apiKey) {
        TrackState trackState = this.trackState;
        trackState.videoKey = this.videoKey;
        trackState.apiKey = apiKey;
        trackState.timeoutMs = this.config.timeoutMs;
        if (!ModeFlags.privateMode) {
            DetectConfig detectConfig = this.detectConfig;
            int uploadRetryLimit = detectConfig.uploadRetryLimit;
            // A negative uploadRetryLimit becomes 5. A value of 0 is kept as it is.
            trackState.uploadRetryLimit = uploadRetryLimit < 0 ? 5 : uploadRetryLimit;
            trackState.host = detectConfig.host;
            trackState.mode = detectConfig.mode;
        }
        DetectSession session = new DetectSession();
        this.session = session;
        Context context = this.context;
        session.camera = new CameraHelper(context);
        // Both queues hold a single element.
        session.frameQueue = new LinkedBlockingDeque<>(1);
        session.resultQueue = new LinkedBlockingDeque<>(1);
        session.detectData = new DetectData();
        session.context = context;
        // The .tempfiles directory is deleted and created again, so files from an earlier run do
        // not carry over.
        File filesDir = context.getFilesDir();
        File file = new File(filesDir, ".tempfiles");
        if (file.exists()) {
            ConfigUtils.deleteFile(file);
        }
        file.mkdirs();
        session.prepare();
        session.privateMode = ModeFlags.privateMode;
        // This is the same trackState object filled in above.
        session.trackState = SingletonHolder.INSTANCE.trackState;
        session.tempDir = file.getAbsolutePath();
        session.camera.listener = session;
        session.deviceInfo = ConfigUtils.getDeviceInfo(context);
        Thread.currentThread().getId();
        SdkSettings settings = ConfigUtils.getSdkSettings(context);
        session.settings = settings;
        session.extraCheckMode = settings.extraCheckMode;
        int qualityMode = settings.qualityMode;
        session.qualityMode = qualityMode;
        int qualityFrames = session.qualityFrames = settings.qualityFrames;
        // The condition holds exactly when qualityMode is 0, and only then is the quality stage
        // marked done up front. Example: mode 1 with 5 quality frames leaves qualityDone unset.
        if ((qualityMode != 1 || qualityFrames <= 0) && qualityMode == 0) {
            synchronized (session.stateLock) {
                session.qualityDone.set(true);
            }
        }
        SdkSettings sessionSettings = session.settings;
        session.detectOption = sessionSettings.detectOption;
        session.flashMode = sessionSettings.flashMode;
        // liveType 7 always uses flashMode 3, whatever the settings say.
        if (sessionSettings.liveType == 7) {
            session.flashMode = 3;
        }
        session.actionOption = sessionSettings.actionOption;
        session.faceThreshold = sessionSettings.faceThreshold;
        session.liveType = sessionSettings.liveType;
        session.timeoutOption = sessionSettings.timeoutOption;
        session.colorCount = sessionSettings.colorCount;
        session.detectInterval = sessionSettings.detectInterval;
        session.detectTimeout = sessionSettings.detectTimeout;
        session.project = "liveness-sdk";
        session.resetState();
        session.whiteBalanceEnabled = ConfigUtils.isWhiteBalanceEnabled(context);
        session.exposureEnabled = ConfigUtils.isExposureEnabled(context);
        // sequenceFrame is element 1 of "frame_sequence", taken from the white balance info when
        // that is enabled and from the exposure info otherwise. It falls back to 10 when the info
        // is empty, the array is missing (getJSONArray throws), or element 1 is absent.
        int sequenceFrame;
        if (session.whiteBalanceEnabled) {
            String info = (String) PrefsUtils.get(context, "white_balance_info", "");
            if (!TextUtils.isEmpty(info)) {
                try {
                    sequenceFrame = new JSONObject(info).getJSONArray("frame_sequence").optInt(1, 10);
                } catch (JSONException e) {
                    e.printStackTrace();
                    sequenceFrame = 10;
                }
            } else {
                sequenceFrame = 10;
            }
        } else {
            String info = (String) PrefsUtils.get(context, "exposure_info", "");
            if (!TextUtils.isEmpty(info)) {
                try {
                    sequenceFrame = new JSONObject(info).getJSONArray("frame_sequence").optInt(1, 10);
                } catch (JSONException e) {
                    e.printStackTrace();
                    sequenceFrame = 10;
                }
            } else {
                sequenceFrame = 10;
            }
        }
        session.sequenceFrame = sequenceFrame;
        // allFrames falls back to 25 in every white balance case. For exposure, a missing key and
        // an empty or unparsable info string all leave 20.
        int allFrames = 20;
        int threshold = 25;
        if (session.whiteBalanceEnabled) {
            String info = (String) PrefsUtils.get(context, "white_balance_info", "");
            if (!TextUtils.isEmpty(info)) {
                try {
                    allFrames = new JSONObject(info).optInt("all_frame", 25);
                } catch (JSONException e) {
                    e.printStackTrace();
                    allFrames = 25;
                }
            } else {
                allFrames = 25;
            }
        } else {
            String info = (String) PrefsUtils.get(context, "exposure_info", "");
            if (!TextUtils.isEmpty(info)) {
                try {
                    allFrames = new JSONObject(info).optInt("all_frame", 20);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        session.allFrames = allFrames;
        // trend falls back to 0 in every case.
        int trend;
        if (session.whiteBalanceEnabled) {
            String info = (String) PrefsUtils.get(context, "white_balance_info", "");
            if (!TextUtils.isEmpty(info)) {
                try {
                    trend = new JSONObject(info).optInt("trend", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                    trend = 0;
                }
            } else {
                trend = 0;
            }
        } else {
            String info = (String) PrefsUtils.get(context, "exposure_info", "");
            if (!TextUtils.isEmpty(info)) {
                try {
                    trend = new JSONObject(info).optInt("trend", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                    trend = 0;
                }
            } else {
                trend = 0;
            }
        }
        session.trend = trend;
        // threshold defaults differ by source. White balance gives 10 when the key is missing but
        // keeps the initial 25 when the info is empty or unparsable. Exposure gives 30 in every
        // fallback.
        if (session.whiteBalanceEnabled) {
            String info = (String) PrefsUtils.get(context, "white_balance_info", "");
            if (!TextUtils.isEmpty(info)) {
                try {
                    threshold = new JSONObject(info).optInt("threshold", 10);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            String info = (String) PrefsUtils.get(context, "exposure_info", "");
            if (!TextUtils.isEmpty(info)) {
                try {
                    threshold = new JSONObject(info).optInt("threshold", 30);
                } catch (JSONException e) {
                    e.printStackTrace();
                    threshold = 30;
                }
            } else {
                threshold = 30;
            }
        }
        session.threshold = threshold;
        // Only flashSecondsMode 2 keeps a non-zero value. It starts from settings.flashSeconds and
        // is replaced by timeoutMs / 1000 when the timeout is positive, so 15000 gives 15. A
        // retryLimit above 1 then sets it to 0. Every other mode gives 0.
        int timeoutMs = session.trackState.timeoutMs;
        SdkSettings flashSettings = session.settings;
        int flashSeconds = flashSettings.flashSeconds;
        int flashSecondsMode = flashSettings.flashSecondsMode;
        if (flashSecondsMode != 0 && flashSecondsMode != 1 && flashSecondsMode == 2) {
            if (timeoutMs > 0) {
                flashSeconds = timeoutMs / 1000;
            }
            if (session.settings.retryLimit > 1) {
                flashSeconds = 0;
            }
        } else {
            flashSeconds = 0;
        }
        session.flashSeconds = flashSeconds;
        int[] actionSequence = session.getActionSequence();
        // liveType 5 always uses one action flash. Other types take the count from the settings.
        int actionFlashCount = session.liveType == 5 ? 1 : session.settings.actionFlashCount;
        FaceDetector detector = new FaceDetector();
        session.detector = detector;
        // liveType is used directly as an index into values(), so it must be a valid ordinal of
        // LivenessLiveType.
        LivenessLiveType liveType = LivenessLiveType.values()[session.liveType];
        double flashSecondsValue = session.flashSeconds;
        double faceThreshold = session.faceThreshold;
        SdkSettings detectSettings = session.settings;
        int actionCount = detectSettings.actionCount;
        int retryLimit = detectSettings.retryLimit;
        boolean needPreCheck = detectSettings.needPreCheck;
        byte[] rectModel = ConfigUtils.loadModel(context, ModelType.RECT);
        byte[] landmarkModel = ConfigUtils.loadModel(context, ModelType.LMK);
        byte[] actionModel = ConfigUtils.loadModel(context, ModelType.ACTION);
        String sessionApiKey = session.trackState.apiKey;
        String deviceId = ConfigUtils.getDeviceId(context);
        int colorCount = session.colorCount;
        long frameTimestamp = session.frameTimestamp;
        long detectTimeout = session.detectTimeout;
        SdkSettings limitSettings = session.settings;
        // The argument that follows poseLimit is the negation of strictMode, so a strict setting
        // is passed as false.
        detector.init(liveType, flashSecondsValue, faceThreshold, actionFlashCount, actionCount, retryLimit, actionSequence, needPreCheck, rectModel, landmarkModel, actionModel, sessionApiKey, deviceId, colorCount, frameTimestamp, detectTimeout, limitSettings.minFaceRatio, limitSettings.maxFaceRatio, limitSettings.minBrightness, limitSettings.maxBrightness, limitSettings.blurLimit, limitSettings.occlusionLimit, "",
                limitSettings.poseLimit, !limitSettings.strictMode, limitSettings.eyeCheck, limitSettings.mouthCheck, limitSettings.stableFrames, limitSettings.stableLimit, limitSettings.centerOffset, limitSettings.moveLimit, limitSettings.integrityCheck, session.privateMode);
        int flashType = session.liveType;
        boolean flashLight;
        // Only liveTypes 3 and 7 can enable the flash light, and then only if the settings allow
        // it.
        if (flashType == 3 || flashType == 7) {
            flashLight = session.settings.flashLightEnabled;
        } else {
            flashLight = false;
        }
        session.detector.setFlashLight(flashLight);
        // With neither white balance nor exposure enabled, the exposure stage is skipped and
        // marked done. Otherwise the detector's light check is turned on.
        if (!session.whiteBalanceEnabled && !session.exposureEnabled) {
            session.exposureSkipped = true;
            synchronized (session.stateLock) {
                session.exposureDone.set(true);
            }
        } else {
            session.detector.setLightCheck(true);
        }
        // A session that needs no pre-check has that stage marked done at once.
        if (!session.settings.needPreCheck) {
            synchronized (session.stateLock) {
                session.preCheckDone.set(true);
            }
        }
        // For liveType 2, actionStageMode 2 turns the extra check fully off. In every other case
        // the extra check is on whenever extraCheckMode is non-zero.
        int actionStageMode = session.actionStageMode = session.settings.actionStageMode;
        if (session.liveType == 2) {
            if (actionStageMode == 2) {
                session.extraCheckMode = 0;
                session.extraCheckEnabled = false;
            } else if (session.extraCheckMode != 0) {
                session.extraCheckEnabled = true;
            }
        } else if (session.extraCheckMode != 0) {
            session.extraCheckEnabled = true;
        }
        // Actions count as prepared at once unless the type is 2 and actionStageMode is not 1.
        if (session.actionStageMode == 1 || session.liveType != 2) {
            synchronized (session.stateLock) {
                session.actionPrepared.set(true);
            }
        }
        session.startWorkers();
        // Distance flash (type 7) has its own preparation step. All other types use the standard
        // one.
        if (session.liveType == 7) {
            session.prepareDistanceFlash();
        } else {
            session.prepareStandard();
        }
        CameraHelper camera = session.camera;
        // The preview size is copied from the camera and swapped when swapPreviewSize is set.
        // Example: width 640 and height 480 become width 480 and height 640.
        int previewWidth = session.previewWidth = camera.previewWidth;
        int previewHeight = session.previewHeight = camera.previewHeight;
        SdkSettings cameraSettings = session.settings;
        if (cameraSettings.swapPreviewSize) {
            session.previewHeight = previewWidth;
            session.previewWidth = previewHeight;
        }
        session.setCameraOption(cameraSettings.cameraOption);
        // Stages that do not apply are marked done before detection starts. Type 2 keeps only the
        // action stage; type 5 skips quality; type 3 keeps only flash; type 7 skips actions. Other
        // types preset none.
        int stageType = session.liveType;
        if (stageType == 2) {
            synchronized (session.stateLock) {
                session.colorDone.set(true);
                session.qualityDone.set(true);
                session.flashDone.set(true);
            }
        } else if (stageType == 5) {
            synchronized (session.stateLock) {
                session.qualityDone.set(true);
            }
        } else if (stageType == 3) {
            synchronized (session.stateLock) {
                session.colorDone.set(true);
                session.qualityDone.set(true);
                session.actionDone.set(true);
            }
        } else if (stageType == 7) {
            synchronized (session.stateLock) {
                session.actionDone.set(true);
            }
        }
        DetectState detectState = new DetectState();
        detectState.livenessType = LivenessType.valueOf(session.liveType);
        session.detectState = detectState;
        try {
            CameraHelper sessionCamera = session.camera;
            // The first argument is true unless cameraId is 1. Open failures are printed and
            // reported as a result.
            sessionCamera.cameraController.open(!(sessionCamera.cameraId == 1), sessionCamera.contextRef.get().getApplicationContext(), sessionCamera.listener);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorCode errorCode = ErrorCode.LIVENESS_UNKNOWN_ERROR;
            notifyResult(errorCode.getOutsideCode(), String.format(errorCode.getMessage(), ConfigUtils.throwableMessage(e)));
        }
    }

    /**
     * Decides the outcome of a failed grant_access call once every host has been tried. i is the
     * HTTP status, bArr the body and i2 the update flag. A 400 is mapped from the body's "error"
     * text. For any other status, notifyError(i2, ...) still starts detection when i2 is 0,
     * meaning the stored license has not expired. This path records no tracking event.
     */
    public static void handleLicenseFailure(LivenessManager livenessManager, int i, byte[] bArr, int i2) {
        if (i == 400) {
            try {
                // A null or non-JSON body throws inside the try and is reported as
                // LIVENESS_UNKNOWN_ERROR.
                String optString = new JSONObject(new String(bArr)).optString("error", "");
                ErrorCode errorCode;
                if ("BAD_ARGUMENTS: biz_token".equals(optString)) {
                    errorCode = ErrorCode.BIZ_TOKEN_DENIED;
                } else if ("BAD_ARGUMENTS: bundle_id".equals(optString) || "BAD_ARGUMENTS: auth_msg".equals(optString)) {
                    errorCode = ErrorCode.INVALID_BUNDLE_ID;
                } else {
                    ErrorCode errorCode1 = ErrorCode.ILLEGAL_PARAMETER;
                    livenessManager.notifyResult(errorCode1.getOutsideCode(), String.format(errorCode1.getMessage(), "request_data_error"));
                    return;
                }
                livenessManager.notifyError(errorCode);
            } catch (Throwable th) {
                ErrorCode errorCode2 = ErrorCode.LIVENESS_UNKNOWN_ERROR;
                livenessManager.notifyResult(errorCode2.getOutsideCode(), String.format(errorCode2.getMessage(), ConfigUtils.throwableMessage(th)));
            }
        } else {
            // Only -1001 becomes NETWORK_TIME_OUT. Every other non-400 status becomes
            // INTERNAL_ERROR.
            livenessManager.notifyError(i2, (i < 0 && i == -1001) ? ErrorCode.NETWORK_TIME_OUT : ErrorCode.INTERNAL_ERROR);
        }
    }

    /**
     * Failure handler for requestLicense. Private mode reports at once. Public mode retries until
     * retryCount reaches licenseRetryLimit, which defaults to 2 and is written back. Example with
     * limit 2: the first failure makes the count 1, which is below 2, so the request is retried;
     * the second failure makes it 2 and is reported. That gives two attempts in total.
     */
    public static void handleLicenseCallback(LivenessManager livenessManager, int i, byte[] bArr) {
        try {
            if (ModeFlags.privateMode) {
                livenessManager.handleLicenseResult(i, bArr);
            } else {
                int retryCount = ++livenessManager.retryCount;
                DetectConfig detectConfig = livenessManager.detectConfig;
                if (detectConfig.licenseRetryLimit <= 0) {
                    detectConfig.licenseRetryLimit = 2;
                }
                if (retryCount < detectConfig.licenseRetryLimit) {
                    livenessManager.requestLicense();
                } else {
                    livenessManager.handleLicenseResult(i, bArr);
                }
            }
        } catch (Throwable th) {
            if (ModeFlags.privateMode) {
                int retryCount = ++livenessManager.retryCount;
                DetectConfig detectConfig = livenessManager.detectConfig;
                if (detectConfig.licenseRetryLimit <= 0) {
                    detectConfig.licenseRetryLimit = 2;
                }
                if (retryCount < detectConfig.licenseRetryLimit) {
                    livenessManager.requestLicense();
                    return;
                }
            }
            th.printStackTrace();
            ErrorCode errorCode = ErrorCode.LIVENESS_UNKNOWN_ERROR;
            livenessManager.notifyResult(errorCode.getOutsideCode(), String.format(errorCode.getMessage(), ConfigUtils.throwableMessage(th)));
        }
    }

    /**
     * Records a "fail_get_license_and_config:" event and reports the failure. A 400 takes the
     * body's "error" text, with the same mapping as handleLicenseFailure. -1001 becomes
     * NETWORK_TIME_OUT. Anything else becomes INTERNAL_ERROR, with the plain message passed
     * unformatted. Unlike handleLicenseFailure, there is no fallback to a stored license.
     */
    public final void handleLicenseResult(int i, byte[] bArr) {
        JSONObject jSONObject4 = null;
        if (i == 400) {
            try {
                String optString = new JSONObject(new String(bArr)).optString("error", "");
                TrackEvent.project = "liveness-sdk";
                String str = "fail_get_license_and_config:" + optString;
                String str2 = this.bizToken;
                // Events whose name contains "fail_detect" are recorded even after tracking has
                // stopped. Consecutive duplicate names are still dropped.
                if ((!TrackEvent.stopped || str.contains("fail_detect")) && !TextUtils.isEmpty(str) && !str.equals(TrackEvent.lastEvent)) {
                    try {
                        JSONObject jSONObject3 = new JSONObject();
                        jSONObject3.put("type", "track");
                        jSONObject3.put("project", TrackEvent.project);
                        jSONObject3.put("event_id", UUID.randomUUID().toString());
                        jSONObject3.put("time", System.currentTimeMillis());
                        jSONObject3.put("event", str);
                        JSONObject jSONObject5 = new JSONObject();
                        jSONObject5.put("liveness", 4);
                        jSONObject5.put("biz_token", str2);
                        jSONObject5.put("try_times", 0);
                        jSONObject5.put("index", ++TrackEvent.index);
                        jSONObject3.put("properties", jSONObject5);
                        TrackEvent.lastEvent = str;
                        jSONObject4 = jSONObject3;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                EventReporter.addEvent(jSONObject4);
                if ("BAD_ARGUMENTS: biz_token".equals(optString)) {
                    notifyError(ErrorCode.BIZ_TOKEN_DENIED);
                } else if ("BAD_ARGUMENTS: bundle_id".equals(optString) || "BAD_ARGUMENTS: auth_msg".equals(optString)) {
                    notifyError(ErrorCode.INVALID_BUNDLE_ID);
                } else {
                    ErrorCode errorCode2 = ErrorCode.ILLEGAL_PARAMETER;
                    notifyResult(errorCode2.getOutsideCode(), String.format(errorCode2.getMessage(), "request_data_error"));
                }
            } catch (Throwable th) {
                th.printStackTrace();
                ErrorCode errorCode3 = ErrorCode.LIVENESS_UNKNOWN_ERROR;
                notifyResult(errorCode3.getOutsideCode(), String.format(errorCode3.getMessage(), ConfigUtils.throwableMessage(th)));
            }
            return;
        }
        if (i < 0 && i == -1001) {
            TrackEvent.project = "liveness-sdk";
            ErrorCode errorCode4 = ErrorCode.NETWORK_TIME_OUT;
            String str3 = "fail_get_license_and_config:" + errorCode4.getMessage();
            String str4 = this.bizToken;
            if ((!TrackEvent.stopped || str3.contains("fail_detect")) && !TextUtils.isEmpty(str3) && !str3.equals(TrackEvent.lastEvent)) {
                try {
                    JSONObject jSONObject2 = new JSONObject();
                    jSONObject2.put("type", "track");
                    jSONObject2.put("project", TrackEvent.project);
                    jSONObject2.put("event_id", UUID.randomUUID().toString());
                    jSONObject2.put("time", System.currentTimeMillis());
                    jSONObject2.put("event", str3);
                    JSONObject jSONObject6 = new JSONObject();
                    jSONObject6.put("liveness", 4);
                    jSONObject6.put("biz_token", str4);
                    jSONObject6.put("try_times", 0);
                    jSONObject6.put("index", ++TrackEvent.index);
                    jSONObject2.put("properties", jSONObject6);
                    TrackEvent.lastEvent = str3;
                    jSONObject4 = jSONObject2;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            EventReporter.addEvent(jSONObject4);
            notifyError(errorCode4);
            return;
        }
        TrackEvent.project = "liveness-sdk";
        ErrorCode errorCode5 = ErrorCode.INTERNAL_ERROR;
        String str5 = "fail_get_license_and_config:" + errorCode5.getMessage();
        String str6 = this.bizToken;
        if ((!TrackEvent.stopped || str5.contains("fail_detect")) && !TextUtils.isEmpty(str5) && !str5.equals(TrackEvent.lastEvent)) {
            try {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("type", "track");
                jSONObject.put("project", TrackEvent.project);
                jSONObject.put("event_id", UUID.randomUUID().toString());
                jSONObject.put("time", System.currentTimeMillis());
                jSONObject.put("event", str5);
                JSONObject jSONObject7 = new JSONObject();
                jSONObject7.put("liveness", 4);
                jSONObject7.put("biz_token", str6);
                jSONObject7.put("try_times", 0);
                jSONObject7.put("index", ++TrackEvent.index);
                jSONObject.put("properties", jSONObject7);
                TrackEvent.lastEvent = str5;
                jSONObject4 = jSONObject;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        EventReporter.addEvent(jSONObject4);
        notifyResult(errorCode5.getOutsideCode(), errorCode5.getMessage());
    }

    /**
     * Turns a native license status into a label for the error message. Any code not listed gives
     * an empty label.
     */
    public final String getErrorMessage(int i) {
        return i == 1 ? "illegal_param" : i == 2 ? "illegal_handle" : i == 3 ? "illegal_index" : i == 101 ? "expire" : i == 102 ? "bundleid_error" : i == 103 ? "license_error" : i == 104 ? "model_error" : i == -1 ? "algo_error" : i == 201 ? "opengl_context_error" : "";
    }

    /**
     * Decrypts a Base64 license reply and applies it. Returns false after reporting any failure,
     * including any exception. Returns true once the config is stored. In private mode and in mode
     * 0 it also installs the license and starts detection before returning. In mode 3 it stops
     * after storing and recording start_detect, leaving the license to the grant_access reply.
     */
    public final boolean parseLicenseResponse(String str, String str2) {
        try {
            if (str == null || "".equals(str)) {
                ErrorCode errorCode = ErrorCode.ILLEGAL_PARAMETER;
                notifyResult(errorCode.getOutsideCode(), String.format(errorCode.getMessage(), "response_result_is_null"));
                return false;
            }
            byte[] decode = Base64.decode(str, 0);
            // In public mode 3 the decrypt key comes from the run's token, and str2 is ignored. A
            // token shorter than 32 characters makes substring throw, and the catch below reports
            // LIVENESS_UNKNOWN_ERROR.
            if (!ModeFlags.privateMode && this.detectConfig.mode == 3) {
                // derives the decode key from the first 32 characters of the biz token
                String substring = this.bizToken.substring(0, 32);
                StringBuilder sb = new StringBuilder(substring);
                for (int i = 0; i < 32; i++) {
                    // Each character code is XORed with 1 and reduced modulo 62 to index the
                    // alphabet. Example: code 100 becomes 101, and 101 % 62 = 39 selects the
                    // alphabet character at index 39.
                    sb.setCharAt(i, "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNWPQRSTUVWXYZ".charAt((sb.charAt(i) ^ 1) % 62));
                }
                str2 = sb.toString();
            }
            JSONObject jSONObject = new JSONObject(new String(MegDelta.decodeParameter(ModeFlags.privateMode, str2, decode)));
            String optString = jSONObject.optString("license");
            // Private mode always installs the license. Public mode follows the server's
            // is_update_license flag, which defaults to 1.
            int optInt = ModeFlags.privateMode ? 1 : jSONObject.optInt("is_update_license", 1);
            String optString2 = jSONObject.optString("bundle_id", "");
            this.apiKey = jSONObject.optString("api_key", "");
            // The bundle id is stored, and it is also used as a preference key whose value is the
            // current time in milliseconds.
            PrefsUtils.put(this.context, "megvii_liveness_bundle_id", optString2);
            PrefsUtils.put(this.context, optString2, Long.valueOf(System.currentTimeMillis()));
            PrefsUtils.put(this.context, "megvii_liveness_option_code", Integer.valueOf(jSONObject.has("option_code") ? jSONObject.optInt("option_code", 0) : 0));
            // parseLivenessConfig has already reported its failure, so returning false here adds
            // nothing.
            if (!parseLivenessConfig(jSONObject)) {
                return false;
            }
            PrefsUtils.put(this.context, "megvii_liveness_bizToken", this.bizToken);
            ConfigUtils.saveLanguage(this.context, this.config.language);
            TrackEvent.project = "liveness-sdk";
            String str5 = this.bizToken;
            int i2 = this.livenessType;
            JSONObject jSONObject4 = null;
            // livenessType was just set from the server config, so start_detect carries the
            // server's liveness type.
            if (!TrackEvent.stopped && !TextUtils.isEmpty("start_detect") && !"start_detect".equals(TrackEvent.lastEvent)) {
                try {
                    JSONObject jSONObject2 = new JSONObject();
                    jSONObject2.put("type", "track");
                    jSONObject2.put("project", TrackEvent.project);
                    jSONObject2.put("event_id", UUID.randomUUID().toString());
                    jSONObject2.put("time", System.currentTimeMillis());
                    jSONObject2.put("event", "start_detect");
                    JSONObject jSONObject3 = new JSONObject();
                    jSONObject3.put("liveness", i2);
                    jSONObject3.put("biz_token", str5);
                    jSONObject3.put("try_times", 0);
                    jSONObject3.put("index", ++TrackEvent.index);
                    jSONObject2.put("properties", jSONObject3);
                    TrackEvent.lastEvent = "start_detect";
                    jSONObject4 = jSONObject2;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            EventReporter.addEvent(jSONObject4);
            // The license is installed only when flagged, then its expiry is stored after
            // multiplying by 1000. A license with no time left fails as "expire" before detection
            // starts.
            if (ModeFlags.privateMode || this.detectConfig.mode == 0) {
                if (optInt == 1) {
                    int nativeSetLicence = MegAuth.nativeSetLicence(optString);
                    if (nativeSetLicence != 0) {
                        ErrorCode errorCode3 = ErrorCode.AUTHENTICATION_FAIL;
                        notifyResult(errorCode3.getOutsideCode(), String.format(errorCode3.getMessage(), getErrorMessage(nativeSetLicence)));
                        return false;
                    }
                }
                long nativeGetExpireTime = MegAuth.nativeGetExpireTime("MegLiveStill 3.0.0A");
                PrefsUtils.put(this.context, "megvii_liveness_expiretime", Long.valueOf(nativeGetExpireTime * 1000L));
                if (AuthUtils.getLicenseRemaining(this.context) <= 0L) {
                    ErrorCode errorCode4 = ErrorCode.AUTHENTICATION_FAIL;
                    notifyResult(errorCode4.getOutsideCode(), String.format(errorCode4.getMessage(), "expire"));
                    return false;
                }
                startDetection(this.apiKey);
            }
            return true;
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorCode errorCode5 = ErrorCode.LIVENESS_UNKNOWN_ERROR;
            notifyResult(errorCode5.getOutsideCode(), String.format(errorCode5.getMessage(), ConfigUtils.throwableMessage(th)));
            return false;
        }
    }

    /**
     * Validates and stores the server's liveness_config. A missing block is rejected. Private mode
     * checks the action count against what was requested. The device risk config is saved and
     * evaluated on a background thread. The white balance and exposure switches and their info,
     * the video key and the whole config are written to preferences, where startDetection and
     * other code read them.
     */
    public final boolean parseLivenessConfig(JSONObject jSONObject) throws JSONException {
        if (!jSONObject.has("liveness_config")) {
            ErrorCode errorCode = ErrorCode.ILLEGAL_PARAMETER;
            notifyResult(errorCode.getOutsideCode(), String.format(errorCode.getMessage(), "configData"));
            return false;
        }
        JSONObject livenessConfigJson = jSONObject.getJSONObject("liveness_config");
        livenessConfigJson.toString();
        if (ModeFlags.privateMode) {
            RemoteConfig remoteConfig = this.livenessConfig;
            int livenessType = livenessConfigJson.optInt("liveness_type");
            boolean matched;
            // Only server types 2 and 5 are checked. Example: a requested actionCount of 3 against
            // a liveness_action_count of 2 fails with INCORRECT_ACTION_SEQUENCE. For type 5 the
            // initiative count is compared with the length of liveness_action_queue, counting 0
            // when the queue is absent.
            if (livenessType == 2) {
                int actionCount = livenessConfigJson.optInt("liveness_action_count");
                matched = remoteConfig.getConfigItem().actionCount.intValue() == actionCount;
            } else if (livenessType != 5) {
                matched = true;
            } else {
                JSONArray actionQueue = livenessConfigJson.optJSONArray("liveness_action_queue");
                int queueLength = actionQueue != null ? actionQueue.length() : 0;
                matched = remoteConfig.getConfigItem().initiativeActionCount.intValue() == queueLength;
            }
            if (!matched) {
                ErrorCode errorCode2 = ErrorCode.ILLEGAL_PARAMETER;
                notifyResult(errorCode2.getOutsideCode(), String.format(errorCode2.getMessage(), "INCORRECT_ACTION_SEQUENCE"));
                return false;
            }
        }
        JSONObject riskConfig = null;
        // When device_risk_config is present it is stored encoded. When absent, riskConfigJson
        // stays null and is handed to the thread below as null.
        if (livenessConfigJson.has("device_risk_config")) {
            riskConfig = livenessConfigJson.optJSONObject("device_risk_config");
            PrefsUtils.put(this.context, "megvii_risk_config_v5", ConfigUtils.encodeConfig(riskConfig.toString()).toString());
        }
        final JSONObject riskConfigJson = riskConfig;
        // An embedded Base64 payload is decrypted and parsed as JSON, combined with the server's
        // risk config, and checked. The result goes into the static AuthUtils.riskResult. Errors
        // are only printed, and parsing carries on without waiting, so riskResult may not be set
        // yet when detection begins.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] bs = MegDelta.decodeParameter(false, "",
                            Base64.decode("ylUdkOBgdDjcrqhoE6R7TMmNgP91cssN36XJaP9T33C1RwDHMeofFaqQjn/xZvrUtl0XBVDQD4gb\nh4zAYTzXMhXSYkNWnLgbzqSgf4JDo2IX0osR2WjUjbV8Flhl5jFJvevWzMXJeC75QwTrChdTqhqs\nzfqCGRmx4cWVWKArALkaBnzfivi4u2fLouK1uAxuAmucopjr+iMZ9XL+d6pyCGsKWcn2w9O4B4YS\n8yHJFhtgC4NUBoV34LoP8UiQqw7LbhPTpOgbn3Iq9HI2v9yZsq5WKfkfawEP32rf7QlGiAv+5xbK\n51UwiRfUU6EBObyHl94CchudmuHF9SMfmEKFUYE4YddRcOJvKfpe2g42zhtRwx1gk23867EBsmAe\nHfM6MURsn4rBI950ItUEcYBvFh7KGnQA6qlamxjImWkKa4d8Z8EVoJXegj7ROUJDLO5Ss/fRRP6U\ncx9t/vdYH+LzCJSw9RNjl7tBn3Je7+IEtbta9z+ChJHCun4AhShe7ijW2W4BHGW3zusPjk4gpIKS\nu89yuP692amL1LusZKYKw637/F0mfW5aA9xvSBWrYnFpKST688P7axNNXzaCS+2dcfyqJ4XDH87I\nSjOINr593UMS6K9AYRfY9UFiursk/8m3w+5AQxmvxzg7elUCrbYVXhAlJFj4AhSFJREpiPupsoxH\nUmraN8AyTUCQAd+fPkb6452kpy/MrMf32mN2pMYbcBwbM48JTlbkegKxenHqbnD0d2Rw7sxpv3hb\nIoxRGVCl+vsBuCpiGIntc9eXcy+DYsYpuWExHgT+ZDPN8nZDsX8YYw15JzI4PGWIabmD+9in9Pz7\nYWQnX451p1ReBko0/AWVmiC1T4NXI+hwmEqToGKO4otS7aHeUJDLW2OFXm6S5f1yPw2LCPqiFNFF\nIgVyoYS/DvzQa7/W1CdRfjgSLO/HkGwbjUxYMwSFZhyBnKdbRyuc3IJaDJaY9VHhiQ8qIZCnzI0M\nc5qtsO3F0A2IgbQ7+hL4VN09OWmSIpgmNxkfLmnOTT8AwT1cdbI0l91GFoer3l7HKU6uJysEHPnx\ncAjMdLzyLR/iertdnSgwtqRjF6GF1GiWPJsOWQrE42Wo6CfVE19GIYwUobt2fgK8jm4T/suIwPff\nY3mOEEgmiYhibTTRkESNqL8m3ieck6WL2NHx8EDL403NxDXeIwSy424puoEPtQ9MEhSFnKU4xngI\nzCgfQ8Tf8PdF58OPhZ8jMr4s5nF4EiKE1JNKIbxjxV3R1JwENR5GL2EwWd6iSEzFBvj3ftdUlYWG\nS8ciyyeb5Y8AI+AI553P38EUiI/yDEdgovd1QhhevLO71IWyDoMgD3zoq3KMRkXLJG09ahCogMDi\ntdJuXXwxxSlfb9I+pN7QctIT89+aQ3kn/fmu+bjOeC4iQ3i6KqO87drM7VA7/j7C0XhHuDrD2VWu\nAF+76mukKvvsnVvtn3NG+GfMoj5yLWMz+HStRdoebdkKsoMW/QoFp1CIzT/D6FAJVvc10Kq1vzjV\n0AV3cDvL1WiRqMpdP5gP9cdfr3w5CwtCu1m7jh6AUUq3JhkjWLLqPLbhXyeitk8LRwG6ioqdW8Zk\nTPVVXhOGyB1fwllbLejYNaaEG7YulHIWPmq9h16gg8Del4CIHIEqJnbjJtz8ruCJlYT34G+reSRi\np/cSaeIwbn/iwXdpCuQDjPY0ursYy+sEpweTWSsYZX6gzpwcokUlrySS4EHzwTBJU0kCX8COaTm2\n92/oslNKSnguLpK9EPh8xcL+PulczMvNob8o/f2P8vXr7aTdBk/+1/F3McZpnoy8p6zq2BPsl8CV\nW5q+rZaa7BhdPmKQRoCchHKTGJPr0qPKi6QajofCVop5SLSwmU0qYHLWyZPjsyGinMBt7RwwRs+3\nsNTy9vcNDUIBb2g7GGaSEk5cVxNGSEmzhyHXpLCD83UYqocbg9ARjYAdujhgh05hvPNIsXLrTRfZ\nRkBMf8MmR+82Dj6wYRVqy6MYbxMNPTcOdQMV3TUtm5qrBTIdcsaEWYbC0Gs6LeK3gNaR4UWebwi6\nYHq9cad8dFKIAuoriSqQOykYrphl7VuDgzKLikRzBUCiF1icRKXyORPgwYUo0V7tdbyMVS36xZgw\nK7Ah6oS5AMLGlgXw1brgp70/KMu2zOBzOCjP595W5w9/hdES45codGnljAuUwjyY4S8Bs7FDXziA\ng844F7XhAred9BmjB5hcaGeO5aPtLPt5vBdRx1eFFzS735oCSNyHJ8lWshyBRWK0GTr/DPOd0tlx\nFDRCK2dMv/CQ5AV+g8qiVkr9GlxzZvaq1uagFsFAAgs79Bf7c//iNv0wV3Tw1hjZj0JuVN/38cmU\n3HvB4k7ZqS5YT/OVWBDdzRh0a1BLST6VI4eu+YtCqGYakKT6dbkwfxDuy/T2sQwqagApWuz6gh7D\nGkJfcyqnMtZiwXJMoTA5dtJbEQjqa2r8ne1RQ1WlB7CeXALHtYWRpK55HU3EDKLG0JwTcSQZo7sG\n8NAEheZqWn8hb0SKv6ohTMUmtRQrf80TYhqqCN4Z4QLNJeYVclZbccrLUs1ln1zISDjqkew5JP9E\nqcFqQTsH0B26gZkQkiKSq2kzH/gQqbQtISZJIwCeZGYk3md41ux8oEmZz2jAwNO7e8Pr+/HaAtM8\nw4nCd9J9V24hOI8jnfV4cYpJEwtaC87MRTohuBp2M4RrZEAXd2sfAiJ9wCzMArsQdWvFZRbURMr8\nNUT7lLTM46zPWs2EhkREWnWl/Q1IpXiz9pxP5g8Zwc6ZXOIwfos9qS0MRm/7jS1uRf6sTwXLMSg5\njiwBBDd4qNq796FA2OtcvQB5lryALydeeZjcQ/xn2rTiawT0yHDZTzp1KtT1k+zEqcpUHh7GqbA/\nfZ810JqTRaaqXpb0MhGukOg7saBUGViBbHaCCqVl1tdr/3wIhml8omyKQAnmNiFeGinstfp3bGfm\nKh8Q3oMQp9KLb23buoYEjaeDKAOXVIyuqgOteouS4zuM+gjMiwlFa53097C2AyET5Yt+C8HFUORW\nsARz/Plw9BI67z0pm77aq5c+TlvzGc/TQkUehjBlg4uJM4gGnBC0J0GPnN35eDXMLH9PW+jplFrr\nOUOVwVcxIe3Wy9QibUpuLq3FfnCbFV44wUlH3AJQ3Pum0nKZVmmDW2BO1rHnnw/n5VWNMwMBp2bv\niaGxgsLQZRWZdmeXGsDi+VhMv1hO4bOP3paNvVP1/IDXKind4cHnyaKooCciOVvA6IXzW8x4zZTk\n9ebgTRTvCbLWulfPZ2E8hGtnJOOMhI19ZlPxM+iG8+blSI7S8M5tMfsF3jYsbFzHwgquCujkgrBx\ntDZOx3JeNk+03ILTGjtP7QGiPMs8usYL13MX7Gl3hwWX7BUokCg1Sf1eSofQb18uQvJpXbRZ/puw\nZjF/XNz0wasO1b12wuAV2UEctjyCgqvZ2lhYTz3qBEaTfZHVh1Yy+W/Ux6uLXzlRtdTkTdmsQ4NG\n7TNbcN5rCJkMcMoR9Yjx+W/A701rspuXNXaxCS7pqy9Au4+pGPgl9g+WNcCg8B99HiGl16iSc9fg\nJyFAiJEa2d6uS16BcekYZhEEwTNdpiKaw7jQlgW9W2hDfZfufCgu53DAK2EHFY8DMOkuFDVAZHj2\n/vu8RZvkY0y1we+vDiY9ZsL9PNOA7vOwRI6LfeBlk5MpRkjBKWdsN3KjgLBmTu/iQj3ykNZsS6ta\nO5eQAYeYHZjYVeruh/zGxyZY8ed90lFroMv8pFEADf+TFbRNNpuzu4sTKht7HIUdSfpsybABLiqI\nxNHM8vD1ut1Rs+/52dxPkTMoTSNq6CPmhL4XiRTcM7bTr7/w4zWzUYa+DlfRxe91byT3qu58C1UF\nnreSpa9iMLh0TKRfQSgajDughAZpwhMcM7KttwqwAHfbOMDNiFyIc/pcL3czKUToGmiQ7pDuP46R\n3TMIV/NN7iyFLgM3q2KoXjmA0q26CQFDUmjUpTNqtg9GiWp4QAIBbdlHl/ysaSAHJBh67AYNqLPi\n1igBZZxoGNTHhRoXebqHGqGxlew9jxK2ioLULCzRytpDadSSRV2oIpkN4MCorHi7H5wk2S5fA9pC\n960poscmYRiIzZMrf6eMvbfrJoXn5DBazwReErQ8llt1/G2iPRki4idqGpU5JYcPgHuGDgnI6uWQ\npeYJN8vmj2IkTkKyRDWxLB/Y7lWaysjCOQjgoxPMh2nthEGbZ0M23pd2KUMKG6RXdHUIqGZ08a3U\n9lCvxxSrmobE7iINeNDgEWm2samcDepDGHJisKjS+baeobvDUSY/wigw8cl6VmjX941eajtrAqcy\nZdFnASdzGrlz9UybdN5DGOQrYwIMW34NXEggpMn8oPa5hsJNJSKvSpdiwXN9h9MD3Qt0AU27f0tw\nNCRE8B6oK/rn5djNhDCd4Q8umRCId4TFCPEV5x23FVRAX3Nwa3fEyAY6G72xiTUZetX2le+E2d/3\n+AV5+EyRxofaVYlCMsCW22FEaIeweBRWlqotJHtNVT1BKcqCYkISHPHgakEs+B6l7kjzvcXw1BBU\nAYv8GaBhiXcHBJdcFAOchwpzZDE8V9O7Zkeeq+EctRcMEt0tqS3JtRQ3RqretAXFawuvoxEK/avz\nVQ109qhhcVQXOo764Ez3QzNrhiqXbo6p0TGCmR/BlW8rjG3HgDG2FUzEUgutO3FE5hHrnog39Ona\ntSoCsJgxw9D7LASpc4VpSyOKg3uaj5msJY6XLV5bN5+bOcgjjfzkjhhujyf7vAFsFhjC6LaSPfiC\nXMjRf7CseIVWcVI5JXVXLjs7JCu7orLjz0xj0m6ftKznXvEdx0iUQ0MIDyhaw6aa6CCAoGT5xZVv\nbZ5l9aO/rpTFfIQT1y88lY43+qH0O7UXgfAc4mNqkzIz52joOkY3byqTThp9VaYWepJ/FdfeUk1H\nQZ5aZ7yQzibeFJ4qyt3vEYijTpLybjFNXUhmjLA5CvAhawepw2vQ+/5pTPDYp8t36aMYMeqlHbkz\nIOY4eItWBKDSxjYGrI5MzR1R8bU8DZnfcs2R5NnO2uv0ZLSCcOpiy5H5fLQLRPwIyenWfzK7K0LQ\nNJoAi44o5FrT2iIV/mhFQD59WP4lKWSlhzNpc2r2buefSh10oVNNFWiuIkVY3Jo+AktUY4r73coH\nNkX128zxckgRkXCmygcZUAD8AJPuoXua/lVv+MA0iaQVaMt1nyg+tmeDo3hbteg5k6dMijgv/hX3\niE8RBixI7aYCapAZ4E0VuAypn8QYE56jq08ieR54v7oxzttMcfiXGlZYnwUVqgpoxLE3RWIpZa9s\nrlPtDdLGmW31lduZmHp7O5AEcLEGVU+3lQJP8z0gSn13IzphsrerwTb1zj65CHH6V3XJUWKQ+lU2\nbbnnzFlKaZ8AKAunAuQtaQQkLTZ4mOP78PAmUX5JjdE5wltVeHfDJ/nnCEbNT+CoV45lW2pMlFBW\nxXi8dsVC6rowqcXlKIqQEOZRIPPe71s18ktAeIWgiX/QzEauxKFhD2tRjqEWfn0Om6vnBw5I8V6P\nRPZp3FVNqEgiy25jQFxpa/I/NiPOuDlW5ZD5aHITjWA87ioEpnwqHsT+Splcsede1VzNm0aLj3KY\nAsbj5f6yNWyaHzEkMN33oSd5+nqPbLAz3cAH47HmyGniADOzLq+aRfEBr2Dsl12hZMKhwPJjzSsW\n/AqZRUNqGwEkSgTyRLfv+m6qWo00hAtpIkr8biVLAqY5uqtUmYzCTCdPFvY17WOVo2SWb+hae0c8\n5ZRVsHc4TGgv2CPyZ5XFv3WMNBjUOx7O2CuxoLnN0YU++EbbS7elk7mAd/a7VBm24Vi6wFc+A7/t\ndoIZyrzMpOKcoMy73GcspqSWJvVYhMz3NXO8LJ/+pIqBn2KRlxNjJNO7fXcirCFxxGNm3IjrH8Je\nyymt19+a/bptBBN6IUu1WlnLOLf3Nxe7zRZDj06GbHzorX+894bZU85K3lI41UKpa3DUHqllWtTx\nNvu7xaVXsxLGKhOw5u52zBYI6JPJ/XzlPbFFVciKwgtuyiS1o8y0JMUBqZniSCAx01WStCP6FgiX\nGH2RK03J4lQPLDr/+CdKEiX/1IDCR2RNR0NlD0JutQD1VjkwD7AhVXO8olsaEf8VcG2xmXQlbjOM\nTrR5LtMui+fLF1PU9Nr4XQnHPCIfoSCH7AY43AibxcyZxvSCTbzGLpLebwlZrzFocsiFzkUlKtdg\n1KUHaxU1Rm9PoUB8JcyKkA78U+jIVlKYURqavSDL7hSeNEwYsr2N3tdqr/+yAG72eNxL1Ys1Ymez\nx7nwRbdQcTZFqd0PBwHFCYIC+M2VeMAyMUI+3gODi9H8hof9Ipe1m0xAf06fI5PJwvfZqiW2DW48\nkXv55z0JTFttYbPg2TIrNTXPNUK3t60mPnysf+KB/8T5JPZ4GqTGnfebCmKOrkv16iem/FYR9YUL\nbq94uNVFkWcU0RwRHFuOrB4jBm/M9mPgCEH6msmxTd1t4lwjhyRNTXeRPCbJFSxjHDBqMDn8YtR3\nHRWOmDlOWPrOThWWkd4jf47Z64DhUvNyo7sCOXEhhPQ3HdH6uGocPl84J9ScplZZi0flQxxfPt3y\n9lb3MvVUJLn+ZvrsUnPw74s=\n"
                                    .getBytes(), 0));
                    DeviceRiskConfig riskData = AuthUtils.parseRiskConfig(new JSONObject(new String(bs)), riskConfigJson);
                    AuthUtils.riskResult = AuthUtils.checkRisk(LivenessManager.this.context, riskData);
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        }).start();
        // When the key is absent, livenessType keeps the value from any earlier run.
        if (livenessConfigJson.has("liveness_type")) {
            this.livenessType = livenessConfigJson.optInt("liveness_type");
        }
        // Each switch is true only when its value is exactly 1, and is stored as false when
        // absent. Each info block is stored as a JSON string, or as an empty string when absent.
        // startDetection then falls back to its defaults.
        if (livenessConfigJson.has("new_whitebalance_open")) {
            int whiteBalanceOpen = livenessConfigJson.optInt("new_whitebalance_open", 0);
            PrefsUtils.put(this.context, "white_balance_status", Boolean.valueOf(whiteBalanceOpen == 1));
        } else {
            PrefsUtils.put(this.context, "white_balance_status", Boolean.FALSE);
        }
        PrefsUtils.put(this.context, "white_balance_info", livenessConfigJson.has("white_balance") ? livenessConfigJson.optJSONObject("white_balance").toString() : "");
        if (livenessConfigJson.has("new_exposure_open")) {
            int exposureOpen = livenessConfigJson.optInt("new_exposure_open", 0);
            PrefsUtils.put(this.context, "exposure_status", Boolean.valueOf(exposureOpen == 1));
        } else {
            PrefsUtils.put(this.context, "exposure_status", Boolean.FALSE);
        }
        PrefsUtils.put(this.context, "exposure_info", livenessConfigJson.has("exposure") ? livenessConfigJson.optJSONObject("exposure").toString() : "");
        // The key is an empty string when absent. startDetection copies it into trackState.
        this.videoKey = livenessConfigJson.optString("encrypt_liveness_video_key", "");
        Thread.currentThread().getId();
        PrefsUtils.put(this.context, "megvii_liveness_config", livenessConfigJson.toString());
        return true;
    }

    /**
     * i is the is_update_license flag of the failed request. 0 means the stored license had not
     * expired, so the failure is overlooked and detection starts with the apiKey from the earlier
     * parse. Any other value reports errorCode.
     */
    public final void notifyError(int i, ErrorCode errorCode) {
        if (i == 0) {
            startDetection(this.apiKey);
        } else {
            notifyResult(errorCode.getOutsideCode(), errorCode.getMessage());
        }
    }

    public void notifyError(ErrorCode errorCode) {
        notifyResult(errorCode.getOutsideCode(), errorCode.getMessage());
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Central result sink. REQUEST_FREQUENTLY goes straight to the callback and leaves the
     * callback and initialized as they are. LIVENESS_FINISH records pass_init and keeps
     * initialized set. Every other code clears initialized, records "fail_init:" plus the message,
     * and for DetectConfig runs sends a cancel report. The callback is then called once and
     * cleared, so later results from the same run are dropped.
     */
    public void notifyResult(int code, String message) {
        if (code == ErrorCode.REQUEST_FREQUENTLY.getOutsideCode()) {
            ResultCallback resultCallback = this.resultCallback;
            if (resultCallback != null) {
                resultCallback.onResult(this.bizToken, code, message);
            }
            return;
        }
        if (code == ErrorCode.LIVENESS_FINISH.getOutsideCode()) {
            TrackEvent.project = "liveness-sdk";
            String bizToken = this.bizToken;
            JSONObject event = null;
            if (!TrackEvent.stopped && !TextUtils.isEmpty("pass_init") && !"pass_init".equals(TrackEvent.lastEvent)) {
                try {
                    JSONObject eventJson = new JSONObject();
                    eventJson.put("type", "track");
                    eventJson.put("project", TrackEvent.project);
                    eventJson.put("event_id", UUID.randomUUID().toString());
                    eventJson.put("time", System.currentTimeMillis());
                    eventJson.put("event", "pass_init");
                    JSONObject properties = new JSONObject();
                    properties.put("liveness", 4);
                    properties.put("biz_token", bizToken);
                    properties.put("try_times", 0);
                    properties.put("index", ++TrackEvent.index);
                    eventJson.put("properties", properties);
                    TrackEvent.lastEvent = "pass_init";
                    event = eventJson;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            EventReporter.addEvent(event);
        } else {
            initialized = false;
            TrackEvent.project = "liveness-sdk";
            JSONObject event = null;
            String eventName = "fail_init:" + message;
            String bizToken = this.bizToken;
            if ((!TrackEvent.stopped || eventName.contains("fail_detect")) && !TextUtils.isEmpty(eventName) && !eventName.equals(TrackEvent.lastEvent)) {
                try {
                    JSONObject eventJson = new JSONObject();
                    eventJson.put("type", "track");
                    eventJson.put("project", TrackEvent.project);
                    eventJson.put("event_id", UUID.randomUUID().toString());
                    eventJson.put("time", System.currentTimeMillis());
                    eventJson.put("event", eventName);
                    JSONObject properties = new JSONObject();
                    properties.put("liveness", 4);
                    properties.put("biz_token", bizToken);
                    properties.put("try_times", 0);
                    properties.put("index", ++TrackEvent.index);
                    eventJson.put("properties", properties);
                    TrackEvent.lastEvent = eventName;
                    event = eventJson;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            EventReporter.addEvent(event);
            // The cancel report is sent only for DetectConfig runs, and not when the failure was
            // LOAD_LIB_FAILED.
            if (!this.livenessMode && code != ErrorCode.LOAD_LIB_FAILED.getOutsideCode()) {
                reportCancel();
            }
        }
        ResultCallback resultCallback = this.resultCallback;
        if (resultCallback != null) {
            resultCallback.onResult(this.bizToken, code, message);
            this.resultCallback = null;
        }
    }

    /**
     * Uploads the main event buffer with a fixed detect log as a type 2 report with no callback.
     * It is skipped when the context, detectConfig, host or token is missing, in mode 3, or when
     * skipCancelReport is 1 in the stored SDK settings.
     */
    public final void reportCancel() {
        Context context = this.context;
        if (context != null) {
            DetectConfig detectConfig = this.detectConfig;
            if (detectConfig != null && detectConfig.host != null && this.bizToken != null) {
                SdkSettings settings = ConfigUtils.getSdkSettings(context);
                if (this.detectConfig.mode != 3 && settings.skipCancelReport != 1) {
                    String log = ConfigUtils.buildDetectLog(4, 3003, null, null, 0, 0.0f, null, 0);
                    byte[] deltaWithoutVideo = MegDelta.getDeltaWithoutVideo(EventReporter.getEvents(), log, "");
                    DeltaUploader.getInstance().upload(this.context, this.detectConfig.host, this.bizToken, 2, deltaWithoutVideo, null);
                }
            }
        }
    }

    /**
     * End of detection. DATA_UPLOAD_FAIL records failed_upload and sends a cancel report first.
     * The finish callback is then called once and cleared. initialized is cleared only when a
     * finish callback was present, so without one a new initialize is still refused.
     */
    public void onDetectFinished(ErrorCode errorCode, DetectData detectData, byte[] image, byte[] video) {
        if (errorCode == ErrorCode.DATA_UPLOAD_FAIL) {
            TrackEvent.project = "liveness-sdk";
            String bizToken = this.bizToken;
            int livenessType = this.livenessType;
            JSONObject event = null;
            if (!TrackEvent.stopped && !TextUtils.isEmpty("failed_upload") && !"failed_upload".equals(TrackEvent.lastEvent)) {
                try {
                    JSONObject eventJson = new JSONObject();
                    eventJson.put("type", "track");
                    eventJson.put("project", TrackEvent.project);
                    eventJson.put("event_id", UUID.randomUUID().toString());
                    eventJson.put("time", System.currentTimeMillis());
                    eventJson.put("event", "failed_upload");
                    JSONObject properties = new JSONObject();
                    properties.put("liveness", livenessType);
                    properties.put("biz_token", bizToken);
                    properties.put("try_times", 0);
                    properties.put("index", ++TrackEvent.index);
                    eventJson.put("properties", properties);
                    TrackEvent.lastEvent = "failed_upload";
                    event = eventJson;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            EventReporter.addEvent(event);
            reportCancel();
        }
        FinishCallback finishCallback = this.finishCallback;
        if (finishCallback != null) {
            finishCallback.onDetectFinish(errorCode.getOutsideCode(), errorCode.getMessage(), detectData, image, video);
            this.finishCallback = null;
            initialized = false;
        }
    }
}
