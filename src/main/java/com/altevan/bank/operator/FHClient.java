/*
 * Declares the bank client's whole surface as abstract methods and fixes its implementation
 * through getInstance, so an app codes against this type alone. Asynchronous steps such as login,
 * call, hangUp, leave and startVideo report through an FHBusiCallBack's onSuccess or onError.
 * Session events go to the FHBankCallBack given to setVideoCallBack. Views for the streams are
 * handed over in setSurface and can be swapped later with switchSurface, changeSurface or
 * changeRemoteSurface.
 */
package com.altevan.bank.operator;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.altevan.bank.FHBankCallBack;
import com.altevan.bank.FHSurfaceView;
import com.altevan.bank.adapter.BankClientImpl;
import com.altevan.fhcommon.FHBaseSurface;
import com.altevan.fhcommon.FHBusiCallBack;

/**
 * The bank app's entry to the customer SDK: init and login, call a teller, run the video session
 * (media, surfaces, screen share), then leave and release.
 */
public abstract class FHClient {

    /**
     * Returns BankClientImpl.getInstance(); whether that is one shared object depends on
     * BankClientImpl.
     */
    public static FHClient getInstance() {
        return BankClientImpl.getInstance();
    }

    public abstract void setPackageName(String packageName);

    public abstract void init(Application application, String appid);

    public abstract void init(Application application, String appid, String appKey);

    public abstract void configZegoServerAddress(String address);

    public abstract void configZegoIntranet(boolean intranet);

    public abstract void login(String account, int memberType, String token, FHBusiCallBack cb);

    public abstract void logout(String loginAccid);

    public abstract void call(String sessionId, int serviceType, int mediaType, String custAccid, String busiAccid, FHBusiCallBack back);

    public abstract void hangUp(FHBusiCallBack cb);

    public abstract void leave(FHBusiCallBack cb);

    public abstract void startShareScreen(int requestCode, Intent data);

    public abstract void stopShareScreen();

    public abstract void uptCameraParentVidew(View view);

    public abstract void switchMediaType(String mediaType);

    public abstract void switchCamera();

    public abstract int getCameraId();

    public abstract void setMute(boolean isMute);

    public abstract void sendTextMessage(String text);

    public abstract void writeLog(String log);

    public abstract void configVideoResolution(int resolution);

    /**
     * This form names no sub-stream; the overload below takes the sub-stream's name, as splitStart
     * and splitStop do.
     */
    public abstract void rotationSubStream(boolean rotate);

    public abstract void rotationSubStream(String subStreamName, boolean rotate);

    public abstract void pauseLocalVideoStream(boolean pause);

    public abstract void setLanguage(Context context, String lang);

    public abstract void uptSysLanguage(String lang);

    public abstract void openDebugLog(boolean open);

    public abstract String getVersion();

    public abstract String getSessionId();

    public abstract void leaveRoom(FHBusiCallBack cb);

    public abstract void getCoordinate(FHBusiCallBack cb);

    public abstract void startVideo(FHBusiCallBack cb);

    public abstract void restartVideo(FHBusiCallBack cb);

    /**
     * Takes any FHBaseSurface, not only the FHSurfaceView that setSurface and switchSurface
     * require.
     */
    public abstract void changeSurface(FHBaseSurface fhBaseSurface);

    public abstract void changeRemoteSurface(FHBaseSurface view, String uid);

    public abstract void release();

    /**
     * The four views follow the order local, remote, screen share, sub stream, matching the four
     * surfaces that FHLiveSpecialtyApi.setSurface takes along with an Activity.
     */
    public abstract void setSurface(Activity activity, FHSurfaceView local, FHSurfaceView remote, FHSurfaceView screenShare, FHSurfaceView subStream);

    public abstract void switchSurface(FHSurfaceView subMainView, FHSurfaceView subBehindView);

    public abstract void autoFocus();

    public abstract String getLocalizableStr(String key);

    public abstract void muteRemoteAudio(boolean isMute);

    public abstract void backLive();

    /**
     * FHBankCallBack adds nothing to FHTellerVideoCallBack, so a listener written for that
     * interface fits once it also declares this one.
     */
    public abstract void setVideoCallBack(FHBankCallBack fhBankCallBack);

    public abstract void closeCrash(boolean isClose);

    public abstract void cusOnThePhone(String onThePhone);

    public abstract void splitStart(String subStreamName, FHBusiCallBack cb);

    public abstract void splitStop(String subStreamName, FHBusiCallBack cb);

    public abstract void setArm64(boolean isArm64);

    public abstract void setServerVersion(int serverVersion);

    public abstract void onlineCallback(FHBusiCallBack cb);
}
