/*
 * Entry point the app uses. Settings are stored in FHLiveSessionParams; call keeps the LiveData
 * and opens FHLiveActivity, which reads it back in onCreate; changeScreen reaches that page
 * through an EventBus event.
 */
package com.altevan.phoneui;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;

import com.altevan.FHLiveSessionParams;
import com.altevan.bank.FHSurfaceView;
import com.altevan.bank.operator.FHClient;
import com.altevan.bean.UiEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 视频界面层的入口：把应用的投屏白名单和通知栏交给 SDK，打开视频页面呼叫坐席，切换视频画面所在的视图。
 */
public class AlteVanManager {

    private static AlteVanManager instance;

    private LiveData liveData;

    public static AlteVanManager getInstance() {
        if (instance == null) {
            synchronized (AlteVanManager.class) {
                if (instance == null) {
                    instance = new AlteVanManager();
                }
            }
        }
        return instance;
    }

    /**
     * 投屏白名单
     */
    public void setWhiteListScreen(List<String> whiteList) {
        FHLiveSessionParams.setWhiteListScreen(whiteList);
    }

    /**
     * 投屏时前台服务的通知栏
     */
    public void setScreenNotification(Notification notification) {
        FHLiveSessionParams.setScreenNotification(notification);
    }

    /**
     * 会话时前台服务的通知栏
     */
    public void setLiveForegroundNotification(Notification notification) {
        FHLiveSessionParams.setFhLiveForegroundNotification(notification);
    }

    /**
     * 打开视频页面，用 data 呼叫坐席
     */
    public void call(Activity activity, LiveData data) {
        // Stored before the activity starts because FHLiveActivity.onCreate reads it through
        // getLiveData; it is not cleared afterwards.
        liveData = data;
        activity.startActivity(new Intent(activity, FHLiveActivity.class));
    }

    LiveData getLiveData() {
        return liveData;
    }

    /**
     * 视频页面缩成悬浮窗，让应用展示坐席推送的业务页面；切好后发出 FHUIEvent_changeScreenConfirm
     */
    public void changeScreen() {
        // Only a registered FHLiveActivity handles this event, in mainEvent; with no live page,
        // nothing there acts on it.
        EventBus.getDefault().post(new UiEvent("", FHLiveActivity.EVENT_CHANGE_SCREEN));
    }

    /**
     * 坐席画面改到 surface 上显示
     */
    public void changeSurface(FHSurfaceView surface) {
        // Forwards straight to FHClient, the same call the live page uses to move the remote video
        // back from the float window.
        FHClient.getInstance().changeSurface(surface);
    }
}
