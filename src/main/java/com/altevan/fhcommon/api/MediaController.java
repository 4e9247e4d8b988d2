package com.altevan.fhcommon.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.TextureView;

import com.altevan.fhcommon.FHBusiCallBack;
import com.altevan.fhcommon.recorder.PreviewController;
import com.altevan.fhcommon.recorder.RecordPathListener;
import com.altevan.fhcommon.recorder.ScreenCaptureController;

/**
 * Rtc 控制器
 */
public interface MediaController {

    /**
     * 设置数据监听
     * @param frameListener
     */
    void setFrameListener(FrameCapture.FrameListener frameListener);

    /**
     * 开启摄像头
     */
    void startCamera(TextureView textureView);

    /**
     * 开启文档
     */
    void startPpt();

    /**
     * 启动屏幕
     * @param context
     */
    void startScreen(Context context);

    /**
     * 开始摄像头预览
     * */
    void startCameraPreview();

    /**
     * 获取摄像头相关对象
     * @return PreviewController
     * */
    PreviewController getCamera();

    /**
     * 开启独立音频
     */
    void startAudio();

    /**
     * 播放音频
     * @param audioPath
     */
    void playAudio( String audioPath);

    /**
     * 获取音频相关对象
     * */
    RecordPathListener getAudio();

    /**
     * 设置摄像头回调
     */
    void setCallback(FHBusiCallBack path);

    /**
     * 设置文档，播放
     * @param audioPath
     */
    void playPpt(String audioPath);

    /**
     * 获取RecordPathListener对象
     * */
    RecordPathListener getPpt();

    /**
     * 启动屏幕
     * @param activity
     * @param SCREEN_CAPTURE_REQUEST_CODE
     */
    void requestScreenCapture(Activity activity, int SCREEN_CAPTURE_REQUEST_CODE);

    /**
     * 屏幕回调
     * @param resultCode
     * @param data
     */
    void onScreenCaptureResult(int resultCode, Intent data);

    /**
     * Returns null until startScreen has created the screen source.
     */
    ScreenCaptureController getScreen();

    /**
     * 释放资源
     */
    void release();
}
