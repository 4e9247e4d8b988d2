/*
 * Collects device, network and session attributes for analytics events and caches them in public
 * static fields that other code reads when it builds an event. createBuriedPointData should run
 * first. It stores a WebView user agent and an MD5 device fingerprint in a private preferences
 * file, and it registers an audio recording callback that keeps isAudioUsed current. initData then
 * refreshes the cached fields through the getters, two of which read those stored values back.
 * Session IDs, timestamps, user identifiers and URL encoding are produced on demand, and the
 * constants are event field names and H5 page identifiers shared with callers.
 */
package com.elsario.base.buriedpoint;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.AudioRecordingConfiguration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import com.elsario.base.tool.LogU;
import com.elsario.base.tool.SystemUtil;
import com.elsario.base.user.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

public class Utils {

   public static final String CUSTOMER_SERVICE_URL_MATCH_PRODUCT = "https://webapp.service.example:9060/cx-app-service";
    public static final String CUSTOMER_SERVICE_URL_MATCH_TEST ="http://test.service.example";

    public static final String H5_JUMP_DATA_KEY = "jumpData";
    public static final String H5_APP_ID_KEY = "appId";
    public static final String H5_CUSTOMER_SERVICE_APP_ID = "50000004";
    public static final String H5_LOAD_HISTORY_APP_ID = "10000003";
    public static final String H5_LOAD_HISTORY_TEXT = "借还记录";

    public static final String H5_RATE_APP_ID = "60000011";
    public static final String H5_RATE_TEXT = "利率公式";
    public static final String H5_SUGGESTION_APP_ID = "30000204";
    public static final String H5_HELP_CENTER_APP_ID = "20000006";
    public static final String H5_MY_AGREEMENT_APP_ID = "30000024";
    public static final String H5_MY_AGREEMENT_TEXT = "我的合同";
    public static final String H5_PRIVACY_APP_ID = "20000007&privacyProtocollogin";
    public static final String H5_SUGGESTION_TEXT = "投诉与建议";
    private static final String BURIED_POINT_TAG = "BURIED_POINT_TAG";
    public static final String APP_VERSION_KEY = "appVersion";
    public static final String BRAND_KEY = "brand";
    public static final String MODEL_KEY = "model";
    public static final String TERMINAL_KEY = "terminal";
    public static final String SYSTEM_VERSION_KEY = "systemVersion";
    public static final String CHANNEL_KEY = "channel";
    public static final String TIME_KEY = "time";
    public static final String SESSION_ID_KEY = "sessionid";
    public static final String TIME_STAMP_KEY = "timestamp";
    public static final String USER_ORDER_ID_KEY = "user_order_id";
    public static final String USER_NUMBER_KEY = "userNumber";
    public static final String CUSTOMER_ID_KEY = "customer_id";
    public static final String LAT_KEY = "lag";
    public static final String LON_KEY = "long";
    public static final String USER_AGENT_KEY = "useragent";
    public static final String DEVICE_FP_KEY = "deviceFP";
    public static final String DEVICE_UUID_KEY = "deviceuuid";
    public static final String TIME_ZONE_KEY = "timeZone";
    public static final String CARRIER_KEY = "carrier";
    public static final String NET_WORK_TYPE_KEY = "networkType";
    public static final String MSG_ACTIVITY_INDEX_KEY = "index";
    public static final String SCREEN_SHARE_KEY = "flag_is_share_screen";
    public static final String MICROPHONE_ON_KEY = "flag_is_microphone_on";
    public static final String EVENT_GROUP_KEY = "eventGroup";
    public static final String LAST_PAGE_ID_KEY = "lastPageID";

    private static final String BURIED_POINT_USER_AGENT_TAG = "BURIED_POINT_USER_AGENT";
    private static final String BURIED_POINT_DEVICE_FP_TAG = "BURIED_POINT_DEVICE_FP";

    /**
     * lon and lat start as null while the other strings start as "", and no method in this class
     * assigns them, so callers must handle null.
     */
    public static String lon = null;
    public static String lat = null;
    public static String brand = "";
    public static String deviceModel = "";
    public static String terminal = "";
    public static String networkType = "";
    public static String systemVersion = "";
    public static String appVersion = "";
    public static String userAgent = "";
    public static String timeZone = "";
    public static String operatorName = "";
    public static String deviceFP = "";
    public static String deviceUUID = "";
    /**
     * Stays "" until createCustomSessionId runs, and each call replaces it.
     */
    public static String buriedPointSessionId = "";
    /**
     * These page and timing fields are only declared here, and other code owns their values.
     */
    public static String previousPageID="";
    public static String homeLastPage = "";
    public static int messageLastPage = -1;
    public static long messageEndTime;
    public static long messageStartTime;

    public static String userOderId = "";
    /**
     * Written by the recording callback from watchAudioStatus. It stays false if that callback was
     * never registered.
     */
    public static boolean isAudioUsed = false;

    /**
     * Every read and write in this class passes BURIED_POINT_TAG, so all stored values share one
     * preferences file.
     */
    private static SharedPreferences.Editor getSharePreferenceEditor(Context context, String sharePreferenceName) {
        return getSharedPreferences(context, sharePreferenceName).edit();
    }

    private static SharedPreferences getSharedPreferences(Context context, String sharePreferenceName) {
        return context.getSharedPreferences(sharePreferenceName, Context.MODE_PRIVATE);
    }

    /**
     * commit writes synchronously, so a getter called right after sees the new value. Its boolean
     * result is ignored.
     */
    public static void saveSharedPreferencesData(Context context, String key, String value) {
        SharedPreferences.Editor editor = getSharePreferenceEditor(context, BURIED_POINT_TAG);
        editor.putString(key, value);
        editor.commit();
    }

    public static String getBrand() {
        brand = Build.BRAND;
        return brand;
    }

    public static String getTerminal() {
        terminal = "APP";
        return terminal;
    }

    public static String getDeviceModel() {
        deviceModel = Build.MODEL;
        return deviceModel;
    }

    public static String getSystemVersion() {
        // No separator is added, so release "13" gives "Android13".
        systemVersion = "Android" + Build.VERSION.RELEASE;
        return systemVersion;
    }

    public static String getAppVersion(Context context) {
        appVersion = SystemUtil.getVersionName(context);
        return appVersion;
    }

    /**
     * Returns "" until createUserAgent has stored a value.
     */
    public static String getUserAgent(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context, BURIED_POINT_TAG);
        userAgent = sharedPreferences.getString(BURIED_POINT_USER_AGENT_TAG, "");
        return userAgent;
    }

    /**
     * Returns "" until createDeviceFP has stored a value, and also if hashing failed there.
     */
    public static String getDeviceFP(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context, BURIED_POINT_TAG);
        deviceFP = sharedPreferences.getString(BURIED_POINT_DEVICE_FP_TAG, "");
        return deviceFP;
    }

    public static String getTimeZone() {
        timeZone = TimeZone.getDefault().getID();
        return timeZone;
    }

    public static String getOperatorName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The carrier name is read only when the manager exists and the SIM is ready. Otherwise
        // the placeholder "未知" (unknown) is stored and returned.
        if (null != telephonyManager&&telephonyManager.getSimState()==
                telephonyManager.SIM_STATE_READY) {//SIM卡已装载
            operatorName = telephonyManager.getNetworkOperatorName();
        } else {
            operatorName = "未知";
        }

        return operatorName;
    }

    public static String getNetworkTypeName(Context context) {
        int netType = 0;
        // Without ACCESS_NETWORK_STATE the placeholder is returned before the connectivity service
        // is queried.
        if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_NETWORK_STATE") != PackageManager.PERMISSION_GRANTED) {
            networkType = "未知";
            return networkType;
        }
        ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (null != mgr) {
            NetworkInfo info = mgr.getActiveNetworkInfo();
            if (null != info) {
                netType = info.getType();
            }
            networkType = getReadableNetworkTypeName(netType);
        } else {
            networkType = "未知";
        }

        return networkType;
    }

    /**
     * Only mobile and Wi-Fi get their own labels. Every other connection type, such as ethernet or
     * VPN, gets the placeholder.
     */
    private static String getReadableNetworkTypeName(int netType) {
        switch (netType) {
            case ConnectivityManager.TYPE_MOBILE:
                return "移动网络";
            case ConnectivityManager.TYPE_WIFI:
                return "WiFi";
            default:
                return "未知";
        }
    }

    /**
     * The user agent and fingerprint must be stored before initData reads them. Because this
     * creates a WebView, it belongs on the main thread.
     */
    public static void createBuriedPointData(Context context) {
        createUserAgent(context);
        createDeviceFP(context);
        watchAudioStatus(context);
    }

    /**
     * The locals shadow the static fields, but each getter already writes its static field, so the
     * locals serve only the log lines. On a first launch before createBuriedPointData, userAgent
     * and deviceFP remain "".
     */
    public static void initData(Context context) {
        String brand = Utils.getBrand();
        String terminal = Utils.getTerminal();
        String model = Utils.getDeviceModel();
        String systemVersion = Utils.getSystemVersion();
        String appVersion = Utils.getAppVersion(context);
        String userAgent = Utils.getUserAgent(context);
        String deviceFP = Utils.getDeviceFP(context);
        String timeZone = Utils.getTimeZone();
        String operatorName = Utils.getOperatorName(context);
        String netType = Utils.getNetworkTypeName(context);
        LogU.d("Utils log","timeZone = " + timeZone);
        LogU.d("Utils log","operatorName = " + operatorName);
        LogU.d("Utils log","deviceModel = " + model);
        LogU.d("Utils log","netType = " + netType);
        LogU.d("Utils log","brand = " + brand);
        LogU.d("Utils log","terminal = " + terminal);
        LogU.d("Utils log","systemVersion = " + systemVersion);
        LogU.d("Utils log","appVersion = " + appVersion);
        LogU.d("Utils log","userAgent = " + userAgent);
        LogU.d("Utils log","deviceFP = " + deviceFP);
    }


    /**
     * A throwaway WebView is built only when nothing is stored yet. Its default user agent string
     * is saved and the view is destroyed, so later launches skip WebView creation.
     */
    public static void createUserAgent(Context context) {
        String userAgent = getUserAgent(context);
        if (null == userAgent || "".equals(userAgent)) {
            WebView webView = new WebView(context);
            String string = webView.getSettings().getUserAgentString();
            saveSharedPreferencesData(context, BURIED_POINT_USER_AGENT_TAG, string);
            webView.destroy();
        }
    }

    /**
     * The fingerprint is the MD5 of ANDROID_ID, model and manufacturer concatenated. Because the
     * inputs do not change, it is computed once and then read from preferences.
     */
    public static void createDeviceFP(Context context) {
        String deviceFP = getDeviceFP(context);
        if (null == deviceFP || "".equals(deviceFP)) {
            String stringBuilder = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID) +
                    Build.MODEL +
                    Build.MANUFACTURER;
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                // getBytes uses the platform default charset. The 16-byte digest becomes 32
                // uppercase hex characters.
                byte[] digest = md.digest(stringBuilder.getBytes());
                deviceFP = bytesToHex(digest);
                saveSharedPreferencesData(context, BURIED_POINT_DEVICE_FP_TAG, deviceFP);
            } catch (NoSuchAlgorithmException e) {
                // If MD5 is unavailable, nothing is saved, and the next call tries again.
                e.printStackTrace();
            }
        }
    }

    public static void watchAudioStatus(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // registerAudioRecordingCallback exists only from API 24. On older devices isAudioUsed
        // stays false.
        if (Build.VERSION.SDK_INT >= 24) {
            audioManager.registerAudioRecordingCallback(new AudioManager.AudioRecordingCallback() {
                @Override
                public void onRecordingConfigChanged(List<AudioRecordingConfiguration> configs) {
                    super.onRecordingConfigChanged(configs);
                    // A non-empty list means at least one reported recording is active, and an
                    // empty list clears the flag.
                    if (configs.size() > 0) {
                        isAudioUsed = true;
                    } else {
                        isAudioUsed = false;
                    }
                }
            }, null);
        }
    }

    /**
     * Each byte is masked with 0xFF to get 0..255 instead of a negative value, and single-digit
     * results are padded. For example, byte 10 gives "a", then "0a", and byte -1 gives "ff", so
     * the output is always twice the input length.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder md5str = new StringBuilder();
        // 把数组每一字节换成16进制连成md5字符串
        int digital;
        for (byte aByte : bytes) {
            digital = aByte & 0xFF;
            if (Integer.toHexString(digital).length() == 1) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }
        //转换为大写
        return md5str.toString().toUpperCase();
    }

    /**
     * Both user getters return whatever the UserInfo singleton holds at call time, without
     * caching.
     */
    public static String getCustomerId() {
        return UserInfo.getInstance().getCifSeq();
    }

    public static String getUserNumber() {
        return UserInfo.getInstance().getMobileNumber();
    }

    /**
     * Hex of the current millis plus 8 hex characters from a random UUID. For example,
     * 1700000000000 ms gives "18bcfe56800" followed by 8 random characters, 19 in all. The result
     * is stored in buriedPointSessionId, not returned.
     */
    public static void createCustomSessionId() {
        long time = System.currentTimeMillis();
        UUID uuid = UUID.randomUUID();
        buriedPointSessionId = Long.toHexString(time) + uuid.toString().replace("-", "").substring(0, 8);
    }

    public static long getTimeStamp() {
        return System.currentTimeMillis();
    }

    /**
     * Form URL encoding in UTF-8, so a space becomes "+" and each Chinese character becomes three
     * %XX escapes. The catch returns the input unchanged.
     */
    public static String encodeChineseString(String chinese) {
        String encodeRusult = null;
        try {
            encodeRusult = URLEncoder.encode(chinese, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            encodeRusult = chinese;
        }
        return encodeRusult;
    }
}
