/*
 * Builds and sends HTTP POST requests to the server whose base address comes from
 * URLCons.getServer, and holds the session identity (uid, refresh token, member type, account id)
 * and request flags in static fields. Plain requests attach default form parameters from getParams
 * and signed headers from getHeader. The two encrypted variants generate a fresh AES key, encrypt
 * the body with it, send the key as the header nonce, and give the same key to
 * FHSafeStringCallBack to decrypt the reply. Every request method except postTime first checks
 * FHTellerParams.isConnected and, when offline, reports a network error to the callback instead of
 * sending.
 */
package com.altevan;

import android.os.Build;

import com.altevan.adviser.FHTellerParams;
import com.altevan.adviser.impl.VideoResponseCallback;
import com.altevan.fhcommon.FHBusiCallBack;
import com.altevan.fhcommon.FHStringCallBack;
import com.altevan.fhcommon.bean.FHContents;
import com.altevan.fhcommon.bean.FHLog;
import com.altevan.fhcommon.bean.GsonUtil;
import com.altevan.fhcommon.bean.URLCons;
import com.altevan.fhcommon.okhttp.builder.PostFormBuilder;
import com.altevan.fhcommon.params.FHCommonParams;
import com.altevan.fhcommon.utils.CryptoUtil;
import com.altevan.fhcommon.utils.RsaUtil;
import com.google.gson.JsonObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;

public class FHParams {

    /**
     * Quality, orientation and crop constants are only declared here; CROP_RATIO_1_1 is 4, not 3,
     * so the crop values do not form a contiguous range.
     */
    public static final int QUALITY_DEFAULT = 0;      // default value
    public static final int QUALITY_LOW = 1;
    public static final int QUALITY_MEDIUM = 2;
    public static final int QUALITY_HIGH = 3;
    public static final int QUALITY_480P = 4;
    public static final int QUALITY_720P = 5;
    public static final int QUALITY_540P = 6;


    public static final int ORIENTATION_PORTRAIT = 0;
    public static final int ORIENTATION_LANDSCAPE_RIGHT = 1;
    public static final int ORIENTATION_PORTRAIT_UPSIDEDOWN = 2;
    public static final int ORIENTATION_LANDSCAPE_LEFT = 3;

    public static final int CROP_RATIO_NONE = 0;
    public static final int CROP_RATIO_16_9 = 1;
    public static final int CROP_RATIO_4_3 = 2;
    public static final int CROP_RATIO_1_1 = 4;
    private static String nonce = "";

    private static boolean videoIsLand = false;

    private static Map<String, String> map = null;
    public static String uaccid = "";
    private static String uid = "";
    private static String refreshtoken = "";
    private static String sign = "";
    private static String stime = "";
    private static String PPT_PATH;
    private static String language = "zh-Hans";

    private static int memberType = -1;

    /**
     * Literal mixed into every signature: the sign header is the SHA-1 of this string, followed by
     * the millisecond time and the nonce.
     */
    private static final String token = "token";

    /**
     * 是否横屏
     *
     * @param videoisland
     */
    public static void setVideoIsLand(boolean videoisland) {

        videoIsLand = videoisland;
    }

    public static boolean isVideoIsLand() {
        return videoIsLand;
    }


    private static String addressStampFlag = "0";
    private static String timestampFlag = "0";

    public static String getAddressStampFlag() {
        return addressStampFlag;
    }

    public static void setAddressStampFlag(String stampFlag) {
        addressStampFlag = stampFlag;
    }

    public static String getTimestampFlag() {
        return timestampFlag;
    }

    public static void setTimestampFlag(String flag) {
        timestampFlag = flag;
    }


    public static String getPptPath() {
        return PPT_PATH;
    }

    public static void setPptPath(String pptPath) {
        PPT_PATH = pptPath;
    }

    public static Map<String, String> getParams() {
        // Returns a new map on each call, so callers can add to it without touching the cached
        // base map; a null uid or refresh token becomes the text null through string
        // concatenation.
        Map<String, String> params = new HashMap<>();
        params.putAll(getMap());
        params.put("refreshtoken", getRefreshtoken() + "");
        params.put("uid", getUid() + "");
        return params;
    }

    private static Map<String, String> getMap() {
        // Built once and cached; the device entry joins model, SDK level and release with colons,
        // e.g. model X on API 30 with release 11 gives X:30:11.
        if (map == null) {
            map = new HashMap<>();
            map.put("dev", Build.MODEL + ":" + Build.VERSION.SDK_INT + ":" + Build.VERSION.RELEASE);
            map.put("os", "android");
            map.put("app", "fhqzb");
            map.put("appKey", "tzb");
        }

        return map;
    }

    public static void postTime(String url, Map<String, String> params, long time, final VideoResponseCallback
            responseCallback) {

        // A null map falls back to the default parameters; a non-null map is sent as given,
        // without the defaults added.
        if (params == null)
            params = getParams();
        // The URL path is stored as the callback's tag before sending.
        if (responseCallback != null)
            responseCallback.tag = url;
        // This sender does no connectivity check, and it uses the same value for both connect and
        // read timeouts; an exception here is only logged, so the callback is not told of the
        // failure.
        try {
            ((PostFormBuilder) ((PostFormBuilder) com.altevan.fhcommon.OkHttpUtils.post()
                    .url(URLCons.getServer() + url))
                    .headers(getHeader()))
                    .params(params)
                    .build()
                    .connTimeOut(time)
                    .readTimeOut(time)
                    .execute(responseCallback);
        } catch (Exception e) {
            FHLog.addLog("网络请求出错：" + url + e.toString());
        }
    }

    public static void postString(String url, String content, FHBusiCallBack callBack) {
        try {
            // When offline, the callback receives the internet-abnormal message and nothing is
            // sent; otherwise the content is posted as JSON with a UTF-8 charset.
            if (!FHTellerParams.isConnected()) {
                if (callBack != null)
                    callBack.onError(FHContents.getFhLiveInternetAbnormal());
                return;
            }
            com.altevan.fhcommon.OkHttpUtils.postString().url(url).content(String.valueOf(content))
                    .mediaType(MediaType.parse("application/json; charset=utf-8")).tag
                    ("altevan").build().execute(new FHStringCallBack(callBack));
        } catch (Exception e) {
            if (callBack != null)
                callBack.onError(FHContents.getFhLiveInternetAbnormal());
            FHLog.addLog("网络请求出错：" + e.toString());
        }
    }

    public static void post(String url, Map<String, String> params, final FHStringCallBack stringCallBack) {

        if (params == null)
            params = getParams();
        if (stringCallBack != null) {
            // The path is recorded on the callback even when the request then stops at the
            // connectivity check.
            stringCallBack.setUrl(url);
        }
        if (FHCommonParams.isIsDebug()) {
            FHLog.addLog("新网络请求：" + url + "_____" + params.toString());
        }

        try {
            // Both the offline case and any exception while building or enqueueing go through
            // onErrorBack, which ignores a null callback.
            if (!FHTellerParams.isConnected()) {
                onErrorBack(stringCallBack, FHContents.getFhLiveInternetAbnormal());
                return;
            }
            ((PostFormBuilder) ((PostFormBuilder) com.altevan.fhcommon.OkHttpUtils.post().url(URLCons.getServer() + url))
                    .headers(getHeader())).params
                    (params).tag
                    ("altevan").build().execute(stringCallBack);
        } catch (Exception e) {
            onErrorBack(stringCallBack, FHContents.getFhLiveInternetAbnormal());
            FHLog.addLog("网络请求出错：" + e.toString());
        }
    }

    public static void postSafeNew(final String url, Map<String, String> params, final FHBusiCallBack busiCallBack) {
        if (FHCommonParams.isIsDebug()) {
            // params is dereferenced here for the debug log, before the try block, and is iterated
            // inside it; a null map therefore throws to the caller in debug mode and is reported
            // as a network error otherwise.
            FHLog.addLog("新网络请求：" + url + "_____" + params.toString());
        }
        try {
            if (!FHTellerParams.isConnected()) {
                if (busiCallBack != null)
                    busiCallBack.onError(FHContents.getFhLiveInternetAbnormal());
                return;
            }

            JsonObject jsonObject = new JsonObject();
            // Each entry becomes a JSON string property; string concatenation turns a null key or
            // value into the text null.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                jsonObject.addProperty("" + entry.getKey(), "" + entry.getValue());
            }

            // A fresh key for each request: it encrypts the body, serves as the nonce in both the
            // signature and the header, and is passed to the callback so the response is decrypted
            // with the same key.
            final String skeny = CryptoUtil.generateKey();
            Map<String, String> headers = FHParams.getHeader(skeny);
            // Only this variant adds the data-encrypted header; postSafe sends its encrypted body
            // without it.
            headers.put("data-encrypted", "data-encrypted");

            ((PostFormBuilder) com.altevan.fhcommon.OkHttpUtils.post().url(URLCons.getServer() + url))
                    .headers(headers)
                    .addParams("data", CryptoUtil.aesEncrypt(skeny, GsonUtil.toJson(jsonObject)))
                    .tag("altevan")
                    .build()
                    .execute(new FHSafeStringCallBack(url, skeny, busiCallBack));
        } catch (Exception e) {
            if (busiCallBack != null)
                busiCallBack.onError(FHContents.getFhLiveInternetAbnormal());
            FHLog.addLog("网络请求出错：" + e.toString());
        }

    }

    public static void postSafe(final String url, String params, final FHBusiCallBack busiCallBack) {
        if (FHCommonParams.isIsDebug()) {
            FHLog.addLog("新网络请求：" + url + "_____" + params.toString());
        }

        try {
            if (!FHTellerParams.isConnected()) {
                if (busiCallBack != null)
                    busiCallBack.onError(FHContents.getFhLiveInternetAbnormal());
                return;
            }
            // Here the caller supplies an already serialized body, which is encrypted as it is.
            final String skeny = CryptoUtil.generateKey();
            ((PostFormBuilder) com.altevan.fhcommon.OkHttpUtils.post().url(URLCons.getServer() + url)).headers(getHeader(skeny)).addParams("data",
                    CryptoUtil.aesEncrypt(skeny, params))
                    .tag("altevan").build().execute(new FHSafeStringCallBack(url, skeny, busiCallBack));
        } catch (Exception e) {
            if (busiCallBack != null)
                busiCallBack.onError(FHContents.getFhLiveInternetAbnormal());
            FHLog.addLog("网络请求出错：" + e.toString());
        }
    }

    public static void onErrorBack(FHStringCallBack callBack, String error) {
        if (callBack == null)
            return;
        callBack.addBusiError(error);
    }


    public static String getLanguage() {
        return language;
    }

    public static void setLanguage(String lan) {
        language = lan;
    }


    public static Map<String, String> getHeader() {
        Map<String, String> headers = new HashMap<>();
        // Each call overwrites the shared stime, nonce and sign fields; stime is the current time
        // in milliseconds as a decimal string.
        stime = new Date().getTime() + "";
        nonce = com.altevan.fhcommon.utils.CryptoUtil.generateKey();
        sign = com.altevan.fhcommon.utils.CryptoUtil.sha1(token + stime + nonce);
        headers.put("sign", "" + sign);
        headers.put("Connection", "close");
        headers.put("sdkVer", "2.8.40641");
        headers.put("sdkPlatform", "Android");
        headers.put("stime", "" + stime);
        headers.put("nonce", "" + nonce);
        headers.put("language", getLanguage() + "");
        return headers;
    }

    public static Map<String, String> getHeader(String skeny) {
        Map<String, String> headers = new HashMap<>();
        stime = new Date().getTime() + "";
        // The caller's key takes the nonce role, and the shared nonce field is not updated, so
        // getNonce keeps returning the nonce from the last getHeader() call.
        sign = com.altevan.fhcommon.utils.CryptoUtil.sha1(token + stime + skeny);
        headers.put("sign", "" + sign);
        headers.put("Connection", "close");
        headers.put("sdkVer", "2.8.40641");
        headers.put("sdkPlatform", "Android");
        headers.put("stime", "" + stime);
        headers.put("nonce", String.valueOf(skeny));
        headers.put("language", getLanguage() + "");
        return headers;
    }

    public static String getNonce() {
        return "" + nonce;
    }

    public static String getRefreshtoken() {
        return refreshtoken;
    }

    public static void setRefreshtoken(String refreshtokens) {
        refreshtoken = refreshtokens;
    }

    /**
     * Any encryption failure returns null instead of throwing, so callers must check the result.
     */
    public static String getRsa(String aesKey) {
        try {
            return RsaUtil.rsaEncrypt(aesKey);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getUid() {
        return uid;
    }

    public static void setUid(String uids) {
        uid = uids;
    }

    public static int getMemberType() {
        return memberType;
    }

    public static void setMemberType(int memberType) {
        FHParams.memberType = memberType;
    }

    public static String getUaccid() {
        return uaccid;
    }

    public static void setUaccid(String uaccid) {
        FHParams.uaccid = uaccid;
    }
}
