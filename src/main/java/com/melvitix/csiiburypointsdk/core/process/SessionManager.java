/*
 * Keeps a session id in shared preferences under "getSessionId" and decides when to replace it.
 * updateSession regenerates the id when the calendar day changes, when forced, when none is
 * stored, or when the last page ended 30 seconds or more ago. getSessionId only reads the stored
 * value. A context must reach getInstance before either method runs, because both use the stored
 * application context.
 */
package com.melvitix.csiiburypointsdk.core.process;

import android.content.Context;
import android.text.TextUtils;

import com.melvitix.csiiburypointsdk.core.utils.CSIIAnalysisLogUtils;
import com.melvitix.csiiburypointsdk.core.utils.CSIICommonUtils;
import com.melvitix.csiiburypointsdk.core.utils.CSIISharedUtil;

import java.security.MessageDigest;
import java.util.Random;

/**
 * 会话（Session）管理
 */
public class SessionManager {
    public static SessionManager getInstance(Context context) {
        // Only the first non-null context is kept; its application context is stored so no
        // shorter-lived context is held.
        if (Holder.INSTANCE.appContext == null && context != null) {
            Holder.INSTANCE.appContext = context.getApplicationContext();
        }
        return Holder.INSTANCE;
    }

    private static class Holder {
        public static final SessionManager INSTANCE = new SessionManager();
    }

    private Context appContext = null;
    private String startDay = "";

    private String generateSessionId() {
        // Mixes a random 0–999999 value with the current millis and a fixed tag, then hashes the
        // result to get the id.
        String str = String.valueOf(new Random().nextInt(1000000));
        long time = System.currentTimeMillis();
        String str_time = String.valueOf(time);
        String id = md5(str_time + "Android" + str);
        return id;
    }

    /**
     * 对字符串做MD5，取十六进制结果的中间16位作为SessionId
     * @param s 原始字符串
     * @return 16位十六进制字符串，失败时为空串
     */
    private String md5(String s) {
        byte[] digest = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(s.getBytes());
            digest = md5.digest();

        } catch (Throwable e) {
            CSIIAnalysisLogUtils.e("CSIISessionManage", ("get mad error : " + e.getMessage()));
        }
        // If hashing fails, digest stays null and toHexString returns "", which is then saved as
        // the session id.
        String res = toHexString(digest);

        return res;
    }

    private String toHexString(byte[] digest) {
        String md5str = "";
        if (digest != null) {
            for (byte b : digest) {
                int len = b;
                //负数字节转为0-255
                if (len < 0) {

                    // Example: byte -1 becomes 255, giving "ff"; byte 10 is padded to "0a", so
                    // every byte yields exactly two hex characters.
                    len = 256 + len;
                }
                if (len < 16) {
                    md5str = md5str + "0";
                }
                md5str = md5str + Integer.toHexString(len);
            }
            // The 16-byte MD5 digest gives 32 hex characters; characters 8 to 23 are kept, 16 in
            // total.
            md5str = md5str.substring(8, 24);
        }
        return md5str;
    }

    /**
     * 距上次页面结束是否已达30秒（无记录时视为超时）
     *
     * @param context
     * @return 超时为true
     */
    private boolean isPageTimedOut(Context context) {
        boolean timeOut = true;
        if (context != null) {
            String pageEndTime = CSIISharedUtil.getString(context, "pageEndTime", "");
            // With no stored end time, timeOut stays true, so a new session is made.
            if (!TextUtils.isEmpty(pageEndTime)) {
                long currentTime = System.currentTimeMillis();
                // An unparsable value falls back to 0, making diff huge and counting as timed out.
                // Example: ended at 1000, now 25000, diff 24000 < 30000, not timed out.
                long diff = currentTime - CSIICommonUtils.parseLong(pageEndTime, 0L);
                if (diff >= 30000L) {
                    timeOut = true;
                } else {
                    timeOut = false;
                }
            }
        }
        return timeOut;
    }

    /**
     * 检查日期是否变化。日期变化返回true，否则返回false（首次记录也返回false）
     * @return
     */
    private boolean checkDayChanged() {
        // startDay is loaded from preferences on the first call. On a first-ever run, today is
        // saved and no change is reported.
        if (CSIICommonUtils.isEmpty(startDay)) {
            startDay = CSIISharedUtil.getString(appContext, "startDay", "");
            if (CSIICommonUtils.isEmpty(startDay)) {
                saveStartDay();
                return false;
            }
        }
        String currentDay = CSIICommonUtils.getDay();
        // Compares the day strings; on a change, today is saved as the new start day.
        if (!currentDay.equals(startDay)) {
            saveStartDay();
            return true;
        }
        return false;
    }

    /**
     * 生成并保存新的session
     */
    private void saveSessionId() {
        String sessionId = generateSessionId();
        CSIISharedUtil.setString(appContext, "getSessionId", sessionId);
    }

    /**
     * 保存当天日期
     */
    private void saveStartDay() {
        startDay = CSIICommonUtils.getDay();
        CSIISharedUtil.setString(appContext, "startDay", startDay);
    }

    /**
     * 按需更新Session：日期变化、强制更新、无session或页面超时时生成新session
     * @param forceDiffSession 是否强制生成新session
     */
    public synchronized void updateSession(boolean forceDiffSession) {
        // The day check runs first on every call because it also updates the saved day; a day
        // change replaces the session even without forcing.
        if (checkDayChanged()) {
            saveSessionId();
        } else {
            if (forceDiffSession) {
                saveSessionId();
            } else {
                String sessionId = getSessionId();
                if (CSIICommonUtils.isEmpty(sessionId)) {
                    saveSessionId();
                } else {
                    // An existing session is kept only while the last page ended less than 30
                    // seconds ago.
                    if (isPageTimedOut(appContext)) {
                        saveSessionId();
                    }
                }
            }
        }
    }

    /**
     * 获取当前session
     * @return
     */
    public synchronized String getSessionId() {
        // Synchronized like updateSession, so a read never runs in the middle of a regeneration.
        String sessionId = CSIISharedUtil.getString(appContext, "getSessionId", "");
        return sessionId;
    }

}
