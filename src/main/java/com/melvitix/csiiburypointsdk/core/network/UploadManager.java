package com.melvitix.csiiburypointsdk.core.network;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Base64;

import com.melvitix.csiiburypointsdk.config.CSIIDataConstants;
import com.melvitix.csiiburypointsdk.config.CSIIEncryptEnum;
import com.melvitix.csiiburypointsdk.config.CollectConstants;
import com.melvitix.csiiburypointsdk.core.process.CSIIBaseProcessAPI;
import com.melvitix.csiiburypointsdk.core.utils.AESHelper;
import com.melvitix.csiiburypointsdk.core.utils.CSIIAnalysisLogUtils;
import com.melvitix.csiiburypointsdk.core.utils.CSIIAnalysisUtils;
import com.melvitix.csiiburypointsdk.core.utils.CSIICommonUtils;
import com.melvitix.csiiburypointsdk.core.utils.CSIIJSONUtils;
import com.melvitix.csiiburypointsdk.core.utils.CSIISharedUtil;
import com.melvitix.csiiburypointsdk.core.utils.TimeUtils;
import com.melvitix.csiiburypointsdk.core.utils.ZipUtils;
import com.melvitix.csiiburypointsdk.policy.PolicyManager;
import com.melvitix.csiiburypointsdk.store.EventStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the collected events and uploads them to the collector: the server's "serviceUrl" once
 * its policy named one, else the "userUrl" the app set. An event is stored (the newest ones are
 * dropped when the store is full) and uploaded when the send policy (PolicyManager) allows. An
 * upload posts up to 100 stored events, as their JSON array or, with encryption, as
 * {"encData": AES(Base64(gzip(array)))}, and applies the policy of the reply
 * {"code": "200", "data": {policy}}. A failed upload keeps its events and sends them again, after
 * the policy's failTryDelay up to failCount times, then with the next upload. The work runs in
 * order on one background thread.
 */
public class UploadManager {
    private static final String TAG = "UploadManager";

    /**
     * Message codes for the worker thread; they are handled one at a time, in queue order, on
     * csii-upload.
     */
    private static final int MSG_SAVE = 1;
    private static final int MSG_UPLOAD = 2;
    private static final int MSG_GET_TIME = 3;

    /**
     * Version of the key (AESHelper) the upload is encrypted with, the "cpv" header.
     */
    private static final String CLIENT_KEY_VERSION = "1";

    private static UploadManager instance;

    private final Context appContext;
    private final HandlerThread thread;
    private final Handler handler;

    /**
     * The encoded events of the last failed upload, sent again before new ones are taken.
     */
    private String pendingBody;
    /**
     * Count of consecutive failed uploads; reset on a 200, on a 400, or when the retries run out.
     */
    private int failTimes;

    private UploadManager(Context context) {
        appContext = context;
        thread = new HandlerThread("csii-upload");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Without a context nothing can be stored or sent, so every message is dropped.
                if (appContext == null) {
                    CSIIAnalysisLogUtils.w(TAG, CSIIAnalysisLogUtils.INIT_FAILED);
                    return;
                }
                try {
                    switch (msg.what) {
                        case MSG_SAVE:
                            save((JSONObject) msg.obj, msg.arg1 == 1);
                            break;
                        case MSG_UPLOAD:
                            upload();
                            break;
                        case MSG_GET_TIME:
                            checkTime();
                            break;
                        default:
                            break;
                    }
                } catch (Throwable e) {
                    CSIIAnalysisLogUtils.e(TAG, "upload manager error : " + e.getMessage());
                }
            }
        };
    }

    /**
     * One per application: the process's (a null context keeps the current one).
     */
    public static synchronized UploadManager getInstance(Context context) {
        // The application context is kept so the singleton holds no activity; when there is none,
        // the given context is used.
        Context appContext = context == null ? null : context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }
        // A different context replaces the instance; quitSafely finishes messages already due but
        // drops delayed ones, such as a scheduled retry, and the old pendingBody is not carried
        // over.
        if (instance == null || (appContext != null && appContext != instance.appContext)) {
            if (instance != null) {
                instance.thread.quitSafely();
            }
            // With a null context and no instance yet, the SDK's stored context is used.
            instance = new UploadManager(appContext != null ? appContext : CSIIAnalysisUtils.getContext());
        }
        return instance;
    }

    /**
     * Stores the event; a crash event is uploaded at once, before the process ends.
     */
    public void sendManager(String eventName, JSONObject event) {
        if (event == null) {
            return;
        }
        // arg1 1 marks a crash event for an immediate upload.
        handler.obtainMessage(MSG_SAVE, "$app_crash".equals(eventName) ? 1 : 0, 0, event).sendToTarget();
    }

    /**
     * Uploads after delay ms, in place of an upload already waiting.
     */
    public void sendUploadDelayedMessage(long delay) {
        handler.removeMessages(MSG_UPLOAD);
        // A negative delay uploads at once.
        handler.sendEmptyMessageDelayed(MSG_UPLOAD, Math.max(0, delay));
    }

    /**
     * Uploads the stored events now, whatever the policy.
     */
    public void flushSendManager() {
        // Removed first so that a waiting delayed upload does not run right after this one.
        handler.removeMessages(MSG_UPLOAD);
        handler.sendEmptyMessage(MSG_UPLOAD);
    }

    /**
     * Compares the local clock with the collector's (its reply's Date header).
     */
    public void sendGetTimeMessage() {
        handler.sendEmptyMessage(MSG_GET_TIME);
    }

    private void save(JSONObject event, boolean uploadNow) {
        EventStore store = EventStore.getInstance(appContext);
        long count = store.getCount();
        long maxCount = CSIIBaseProcessAPI.getInstance().getMaxCacheSize();
        // Makes room for the new event: with a maximum of 1000, 1000 stored deletes 1 and 1005
        // stored deletes 6.
        if (count >= maxCount) {
            store.deleteLatest((int) (count - maxCount + 1));
        }
        store.insertEvent(event.toString(), event.optString(CollectConstants.UploadDataStructure.APP_CODE));
        // A crash event uploads whatever the policy says.
        if (uploadNow || PolicyManager.createPolicy(appContext).shouldCollect(appContext)) {
            upload();
        }
    }

    private String uploadUrl() {
        // The server's serviceUrl takes precedence over the app's userUrl.
        String url = CSIISharedUtil.getString(appContext, CollectConstants.RequestStrategy.SERVICE_URL, "");
        if (CSIICommonUtils.isEmpty(url)) {
            url = CSIISharedUtil.getString(appContext, CollectConstants.UseStrategy.USER_URL, "");
        }
        return url;
    }

    private void upload() {
        String url = uploadUrl();
        if (CSIICommonUtils.isEmpty(url)) {
            CSIIAnalysisLogUtils.w(TAG, CSIIAnalysisLogUtils.URL_ERR);
            return;
        }
        if (!NetworkUtils.isNetworkConnected(appContext)) {
            CSIIAnalysisLogUtils.i(TAG, CSIIAnalysisLogUtils.NOT_NETWORK);
            return;
        }
        if (!NetworkUtils.matchesNetworkType(NetworkUtils.getNetworkType(appContext, false),
                CSIIBaseProcessAPI.getInstance().getUploadNetworkType())) {
            CSIIAnalysisLogUtils.i(TAG, "the network type is not allowed to upload");
            return;
        }
        EventStore store = EventStore.getInstance(appContext);
        // A pending body is resent unchanged, and new events are taken only after it is cleared,
        // so batches never mix.
        if (pendingBody == null) {
            JSONArray batch = store.takeBatch();
            if (batch == null || batch.length() == 0) {
                return;
            }
            pendingBody = encode(batch.toString());
            // When encoding fails nothing is sent and pendingBody stays null, so the next upload
            // takes a batch again.
            if (pendingBody == null) {
                return;
            }
        }
        // An https URL goes through postJsonSecure with the context; any other scheme uses plain
        // postJson.
        String reply = url.startsWith("https://")
                ? RequestUtils.postJsonSecure(appContext, url, pendingBody, CLIENT_KEY_VERSION, null)
                : RequestUtils.postJson(url, pendingBody, CLIENT_KEY_VERSION, null);
        // Null means no reply or a reply that is not JSON, and it counts as a failure.
        String code = applyReply(reply);
        CSIIAnalysisLogUtils.d(TAG, "upload reply code : " + code);
        boolean uploaded = CollectConstants.NetWorkStatus.NET_STATUS_CODE_200.equals(code);
        // a batch the collector refuses is dropped rather than sent again and again
        if (uploaded || CollectConstants.NetWorkStatus.NET_STATUS_CODE_400.equals(code)) {
            pendingBody = null;
            failTimes = 0;
            // Stored events are deleted only after a 200 or 400 reply; after any other result they
            // stay for the resend.
            store.deleteFlaggedRecords();
            if (uploaded) {
                CSIISharedUtil.setLong(appContext, "uploadTime", System.currentTimeMillis());
            }
            // Remaining events go out in a follow-up upload while the policy still allows
            // collecting.
            if (store.getCount() > 0 && PolicyManager.createPolicy(appContext).shouldCollect(appContext)) {
                handler.sendEmptyMessage(MSG_UPLOAD);
            }
        } else {
            retryLater();
        }
    }

    /**
     * The events as their JSON array, or encrypted as the config's encryption type asks.
     */
    private String encode(String events) {
        int type = CSIIDataConstants.encryptType;
        // Only the two AES types encode; any other type sends the plain JSON array.
        if (type != CSIIEncryptEnum.AES.getType() && type != CSIIEncryptEnum.AES_CBC.getType()) {
            return events;
        }
        try {
            // The steps run gzip, then Base64, then AES, and the collector has to undo them in
            // reverse order.
            String zipped = Base64.encodeToString(ZipUtils.compressForGzip(events), Base64.NO_WRAP);
            String encrypted = type == CSIIEncryptEnum.AES_CBC.getType()
                    ? AESHelper.encryptAESCBC(zipped) : AESHelper.encryptEBC(zipped);
            // Null makes upload skip the send.
            return encrypted == null ? null : CSIIJSONUtils.uploadEncryptValue(encrypted);
        } catch (Throwable e) {
            CSIIAnalysisLogUtils.e(TAG, "encode upload error : " + e.getMessage());
            return null;
        }
    }

    /**
     * Applies the policy of a successful reply; returns the reply's code, null for no reply.
     */
    private String applyReply(String reply) {
        if (CSIICommonUtils.isEmpty(reply)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(reply);
            String code = json.optString("code");
            JSONObject policy = json.optJSONObject(CollectConstants.RequestStrategy.DATA);
            // The policy is applied only with code "200"; any other code leaves the current one in
            // place.
            if (CollectConstants.NetWorkStatus.NET_STATUS_CODE_200.equals(code) && policy != null) {
                PolicyManager.applyStrategy(appContext, policy);
            }
            return code;
        } catch (JSONException e) {
            CSIIAnalysisLogUtils.e(TAG, "upload reply is not json : " + reply);
            return null;
        }
    }

    private void retryLater() {
        failTimes++;
        // Defaults when no policy has set them: 3 retries, and a negative delay, which means no
        // timed retry.
        long failCount = CSIISharedUtil.getLong(appContext, CollectConstants.RequestStrategy.FAIL_COUNT, 3);
        long failTryDelay = CSIISharedUtil.getLong(appContext, CollectConstants.RequestStrategy.FAIL_TRY_DELAY, -1);
        // With failCount 3, failures 1 to 3 each schedule a retry; the 4th resets the count, and
        // the body waits for the next upload.
        if (failTimes <= failCount && failTryDelay >= 0) {
            sendUploadDelayedMessage(failTryDelay);
        } else {
            failTimes = 0;
        }
    }

    private void checkTime() {
        String url = uploadUrl();
        if (CSIICommonUtils.isEmpty(url)) {
            return;
        }
        long serverTime = RequestUtils.fetchServerDate(url);
        // Zero or less means there is no usable server time, and nothing is calibrated.
        if (serverTime > 0) {
            long localTime = System.currentTimeMillis();
            // calibrate runs whether or not isCalibration is set; diff is used only by the log.
            long diff = TimeUtils.calibrate(serverTime);
            if (CSIIDataConstants.isCalibration) {
                CSIIAnalysisLogUtils.showCheckTimeLog(TAG, serverTime, localTime, diff);
            }
        }
    }
}
