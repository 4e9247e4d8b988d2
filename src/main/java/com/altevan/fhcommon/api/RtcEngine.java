/*
 * Declares the calls of a real-time audio and video engine: setup, creating, joining and leaving
 * rooms, local recording, muting, binding surfaces to members and pushing raw frames, with
 * RtcListener carrying events keyed by netId.
 */
package com.altevan.fhcommon.api;

import android.app.Application;
import android.content.Context;

import com.altevan.fhcommon.FHBaseSurface;
import com.altevan.fhcommon.FHBusiCallBack;
import com.altevan.fhcommon.bean.ChatMemberInfo;
import com.altevan.fhcommon.bean.FHNetworkProxy;

public interface RtcEngine {
    void config(Application application);

    void initSDK();

    void login(String token, String roomKey);

    /**
     * 初始化sdk SDK
     */
    void init(Application application);

    /**
     * The RtcListener given here receives the engine events declared at the end of this interface.
     */
    void initVideo(Context context, RtcListener rtcListener, FHBusiCallBack callBack);

    /**
     * 创建房间
     */
    void createRoom(String noticeStr, FHBusiCallBack callBack);

    void joinRoom(String noticeStr, FHBusiCallBack callBack);

    void getLoginToken(FHBusiCallBack callBack);

    void leaveRoom(FHBusiCallBack callBack);

    void stopLocalRecording(); //结束本地录屏

    void startLocalRecording(String relativePath);//启动本地录屏

    void muteLocalVideo(boolean state); //是否禁止本地视频

    void muteAllRemoteAudio(boolean b);

    void muteLocalAudio(boolean b);
    void muteRemoteAudio(String netId, boolean mute);

    void onUserJoin(ChatMemberInfo memberInfo);

    void onUserLeave(String netId);

    void onUserSubStreamAvailable(String netId, boolean available);

    /**
     * 释放 sdk
     */
    void release();

    void setVideoKey(String to, int uid);

    /**
     * Binds four surfaces in one call: the local and remote main views plus a local and a remote
     * sub view, the sub pair being the one used when casting the screen.
     */
    void setSurfaceView(FHBaseSurface localView,
                        FHBaseSurface remoteView,
                        FHBaseSurface subLocalView,
                        FHBaseSurface subRemoteView);

    void setRemoteView(String netId, FHBaseSurface view);

    /**
     * 投屏时，附加副屏
     * @param view
     */
    void setSubSurfaceView(FHBaseSurface view);

    /**
     * 投屏时使用RTC传输view
     */
    void enableSubStreamCapture();

    /**
     * Raw frame bytes with their width and height in pixels, addressed by the to identifier; this
     * sub stream variant carries screen-cast frames, sendFrameByRtc the main ones.
     */
    void sendSubStreamFrameByRtc(byte[] data, int w, int h, String to);

    void setRemoteRotation(String from, int rotation);

    void takeSnap(String to,FHBusiCallBack callBack);

    void setRemoteRotationView(String from, int rotate);

    void setNetworkProxy(FHNetworkProxy proxy);

    void sendFrameByRtc(byte[] data, int w, int h, String to);



    /**
     * Engine events; each member-specific callback names the member by netId, and the Start and
     * Stop pairs report changes to the main stream and the sub stream.
     */
    public interface RtcListener{

        void onError2(int errorCode);

        void onReady();

        void onUserLeft(String netId);

        void onStreamStart(String netId);

        void onStreamStop(String netId);

        void onSubStreamStart(String netId);

        void onSubStreamStop(String netId);

        void onRemoteVideoMuted(String netId, boolean mute);//远端视频被是否禁止

        void onRemoteAudioMuted(String netId, boolean mute);

        void onRemoteRotation(String netId, int rotation);
    }
}
