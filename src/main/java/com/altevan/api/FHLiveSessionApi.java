package com.altevan.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.TextureView;

import com.altevan.adviser.bean.FHScreenParams;
import com.altevan.bean.FHPrivApiInfo;
import com.altevan.fhcommon.FHBaseSurface;
import com.altevan.fhcommon.FHBusiCallBack;

import java.util.List;

/*** 核心会话接口
 * @name FHLiveSessionApi
 * @package com.altevan.api
 */
public interface FHLiveSessionApi {


    /**
     * 初始化rtc
     *
     * @param context
     * @param appId
     * @param agoraKey
     * @return
     */
    public int init(Application context, String appId, String agoraKey);


    /**
     * 发消息
     *
     * @param json
     * @param callback
     */
    public void sendTextMsg(String json, FHBusiCallBack callback);

    /**
     * 开启会话
     *
     * @param view
     * @param callBack
     */
    public void startSession(Context view, FHBusiCallBack callBack);


    /**
     * Passes an FHPrivApiInfo straight to the engine for calls this interface does not expose as
     * methods.
     */
    public void callExperimentalAPI(FHPrivApiInfo fhPrivApiInfo);

    /**
     * 会话发起者发起邀请
     *
     * @param mContext
     * @param remoteSessionid
     * @param fhInvitedCallBack
     */
    public void startInviteSession(Context mContext,String remoteSessionid, FHBusiCallBack fhInvitedCallBack);

    /**
     * 邀请方关闭会话
     *
     * @param fhSessionCallBack
     */
    public void closeSessionByAiLeave(FHBusiCallBack fhSessionCallBack);

    /**
     * 初始化服务端录制
     *
     * @param textureView
     */
    void initServerRecord(TextureView textureView);

    /**
     * 开启服务端文件录制
     *
     * @param textureView
     */
    void startServerRecord(Context context,String textureView,final FHBusiCallBack callBack);

    /**
     * 停止服务端录制
     *
     * @param callBack
     */
    void stopServerRecord(final FHBusiCallBack callBack);

    /**
     * 关闭会话
     *
     * @param callBack
     */
    void closeSession(final FHBusiCallBack callBack);

    /**
     * 清除本地文件
     */
    void clearLocalRecords();

    /**
     * 清除其他会话本地文件
     *
     * @param loanId
     */
    void clearSessionLocalRecords(String loanId);

    /**
     * 获取本地文件
     */
    List<String> searchLocalRecords();

    /**
     * 查询其他会话本地录制文件
     *
     * @param sessionId
     * @return
     */
    List<String> searchSessionLocalRecords(final String sessionId);

    /**
     * 获取服务器录像资源
     *
     * @param loanId
     * @param callBack
     */
    void getSessionServerRecords(final String loanId, final FHBusiCallBack callBack);

    /**
     * 视频通话推流控制-暂停
     *
     * @param pause
     */
    public void pauseLocalVideo(boolean pause);

    /**
     * 将所有远端用户音频流静音
     *
     * @param mute
     */
    public void muteAllRemoteAudio(boolean mute);

    /**
     * 停止发送本地音频流，即打开 mute
     *
     * @param mute
     */
    public void muteLocalAudio(boolean mute);

    /**
     * muteRemoteUserAudio
     *
     * @param userId
     * @param mute
     */
    public void muteRemoteAudio(String userId, boolean mute);

    /**
     *  关闭摄像头
     */
    public void stopCamera();

    /**
     *  打开摄像头
     */
    public void startCamera();

    /**
     * 释放摄像头
     */
    public void releaseCamera();

    /**
     * 初始化摄像头
     */
    public void resetCamera();

    /**
     * 前置or后置
     * @param cameraType 1前，2后
     */
    public void changeCameraType(int cameraType);

    /**
     * 改变远端视频surface
     * @param remoteSurface
     * @param remoteUserId
     */
    public void changeSurface(FHBaseSurface remoteSurface, String remoteUserId);

    /**
     * 开启屏幕录制准备
     */
    public void prepareScreen();

    /**
     * 开启屏幕录制
     * @param result 界面响应码，标志处理结果
     * @param data 界面返回的数据
     */
    public void startScreen(int result, Intent data);

    /**
     * 停止屏幕录制
     */
    public void stopScreen();

    /**
     * Screen capture settings; set them before prepareScreen and startScreen so they apply to the
     * capture.
     */
    public void setScreenParams(FHScreenParams params);

    /**
     * Starts and stops the shared audio player used for prompts during a session.
     */
    public void startPlayer(Activity activity,String audio);

    public void stopPlayer();
}
