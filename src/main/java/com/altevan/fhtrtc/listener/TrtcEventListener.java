/*
 * Receives TRTC SDK callbacks, logs most of them through FHLog, and forwards selected events to a
 * single RtcEngine.RtcListener. Each handler chooses its own listener method, so the target has to
 * be read from the handler, not inferred from the two names. One static instance keeps the
 * listener passed when it is first created. The screen-share flag set by the sub-stream handler
 * decides whether statistics are logged.
 */
package com.altevan.fhtrtc.listener;

import android.os.Bundle;

import com.altevan.fhcommon.api.RtcEngine;
import com.altevan.fhcommon.bean.FHLog;
import com.altevan.fhcommon.bean.GsonUtil;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;

/**
 * Trtc监听
 */
final public class TrtcEventListener extends TRTCCloudListener {
    /**
     * 监听回调
     */
    public RtcEngine.RtcListener callback;
    /**
     * 屏幕分享
     */
    private boolean screenShareActive = false;

    /**
     * Private, so instances come only from getInstance.
     */
    private TrtcEventListener(RtcEngine.RtcListener callback) {
        this.callback = callback;
    }
    /**
     * 单例实例
     */
    public static TrtcEventListener instance;
    /**
     * 回调监听创建
     *
     * @param callback 回调函数
     * @return Trtc监听实例
     */
    public static TrtcEventListener getInstance(RtcEngine.RtcListener callback) {
        // Only the first call's listener is kept, and arguments to later calls are dropped. The
        // public callback field can still be reassigned directly.
        if (instance == null) {
            instance = new TrtcEventListener(callback);
        }
        return instance;
    }
    /**
     * SDK 是否已经进入房间的回调
     */
    @Override
    public final void onEnterRoom(long result) {
        // Handlers log first and then return early when no listener is set, so log lines appear
        // even without a callback.
        logMessage("加入房间");
        if (callback == null) return;
        callback.onReady();
    }

    /**
     * SDK 退出房间
     */
    @Override
    public final void onExitRoom(int reason) {
        logMessage("离开房间");
    }


    @Override
    public final void onError(int errorCode, String errMsg, Bundle extraInfo) {
        logMessage("视频出错" + errorCode + "__" + errMsg);
        if (callback == null) return;
        // Every SDK error reaches the listener as onUserLeft with only the message text; the error
        // code is only logged.
        callback.onUserLeft(errMsg);

    }

    @Override
    public final void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
    }

    @Override
    public final void onUserEnter(String userId) {
        logMessage("新用户加入" + userId);
        if (callback == null) return;
        callback.onStreamStart(userId);
    }

    @Override
    public final void onUserExit(String userId, int reason) {
        logMessage("用户离开" + userId);
        if (callback == null) return;
        // The departing user's id goes to onSubStreamStart, and the reason code is not passed on.
        callback.onSubStreamStart(userId);
    }

    @Override
    public final void onUserVideoAvailable(String userId, boolean available) {
        logMessage("用户屏蔽画面" + userId + ":::" + available);
        if (callback == null) return;
    }

    @Override
    public final void onUserSubStreamAvailable(String userId, boolean available) {
        logMessage(userId + "用户是否开启屏幕分享" + available);
        if (callback == null) return;
        // This line is reached only when a listener exists, because the null check returns first.
        // The flag controls statistics logging in onStatistics.
        screenShareActive = available;
        callback.onRemoteAudioMuted(userId, available);
    }

    @Override
    public final void onUserAudioAvailable(String userId, boolean available) {
        logMessage("用户屏蔽声音" + userId + "___" + available);
        if (callback == null) return;
        // Audio availability is forwarded through onRemoteVideoMuted, with the same user id and
        // flag.
        callback.onRemoteVideoMuted(userId, available);
    }

    @Override
    public final void onFirstVideoFrame(String userId, int streamType, int width, int height) {
        super.onFirstVideoFrame(userId, streamType, width, height);
        logMessage("第一帧画面" + userId);
        if (callback == null) return;
        // The first remote frame is reported as onSubStreamStop with the user id only; stream type
        // and size are not passed on.
        callback.onSubStreamStop(userId);
    }

    @Override
    public final void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
        for (int i = 0; i < userVolumes.size(); i++) {
            // Id and volume are joined with no separator, so user "a" at volume 50 logs as the
            // prefix followed by "a50". Nothing reaches the listener.
            logMessage("新onUserVoiceVolume" + userVolumes.get(i).userId + userVolumes.get(i).volume);

        }
    }

    @Override
    public final void onStatistics(TRTCStatistics statistics) {
        // Statistics are serialized to JSON only while the most recent sub-stream report said a
        // share is available.
        if (screenShareActive) FHLog.addLog("新辅流onStatistics"+ GsonUtil.toJson(statistics));
    }

    @Override
    public final void onConnectOtherRoom(String userId, int errCode, String errMsg) {

        // An errCode of 0 counts as success, and any other value counts as failure. errMsg is not
        // logged in either case.
        if (errCode == 0) {
            logMessage("连麦成功");

        } else {
            logMessage("连麦失败");
        }
    }

    @Override
    public final void onDisConnectOtherRoom(int errCode, String errMsg) {
    }

    @Override
    public final void onStartPublishCDNStream(int errCode, String errMsg) {
    }

    @Override
    public final void onStopPublishCDNStream(int errCode, String errMsg) {
    }


    @Override
    public final void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
        if (callback == null) return;
        // The switch always overwrites this starting value, so qualities 0, 1, 2 and any unlisted
        // value all end up as 1.
        int truePackageLossRate = 1;
        // 将TRTC网络质量映射为1~4四个等级
        switch (trtcQuality.quality) {
            case 3:
                truePackageLossRate = 2;
                break;
            case 4:
                truePackageLossRate = 3;
                break;
            case 5:
            case 6:
                truePackageLossRate = 4;
                break;
            default:
                truePackageLossRate = 1;
                break;
        }
        // The local level goes to onError2 before any remote entries are handled. For example,
        // quality 4 sends onError2(3).
        callback.onError2(truePackageLossRate);
        if (arrayList != null && arrayList.size() > 0) {
            // An exception from a listener call or a list entry ends the loop and is discarded, so
            // the remaining users get no report.
            try {

                for (TRTCCloudDef.TRTCQuality trtcQuality1 : arrayList) {
                    switch (trtcQuality1.quality) {
                        case 3:
                            truePackageLossRate = 2;
                            break;
                        case 4:
                            truePackageLossRate = 3;
                            break;
                        case 5:
                        case 6:
                            truePackageLossRate = 4;
                            break;
                        default:
                            truePackageLossRate = 1;
                            break;
                    }
                    // Each remote user's mapped level is sent with that user's id; quality 5 for
                    // user "b" gives onRemoteRotation("b", 4).
                    callback.onRemoteRotation(trtcQuality1.userId, truePackageLossRate);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 打印日志
     *
     * @param logMessage 日志内容
     */
    private static void logMessage(String logMessage) {
        // Every message gets the same fixed prefix before it goes to FHLog, which keeps these
        // lines easy to tell apart in the shared log.
        FHLog.addLog("[音视频SDK] " + logMessage);
    }
}
