/*
 * Ends a screen recording and, for certain detection steps, turns the recorded video into a
 * packaged result before marking the detection session finished or failed. finishRecording stops
 * and releases the recorder, then reaches the session through the callback, which must be a
 * DetectSessionCallback. It logs tracking events, runs video detection, writes a screen file from
 * the session's media items and records a failure code. onDestroy runs finishRecording first and
 * only then releases the virtual display and the projection. Binding returns a ServiceBinder
 * holding a weak reference to the service; none of the recording fields is assigned here except to
 * clear it.
 */
package com.megvii.lv5.sdk.screen.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.megvii.lv5.ConfigUtils;
import com.megvii.lv5.DetectSessionCallback;
import com.megvii.lv5.EventReporter;
import com.megvii.lv5.MediaItem;
import com.megvii.lv5.PrefsUtils;
import com.megvii.lv5.SessionCallback;
import com.megvii.lv5.TrackEvent;

import java.io.File;
import java.lang.ref.WeakReference;

public class MediaProjectionService extends Service {
    // 屏幕宽高
    public DisplayMetrics displayMetrics;
    // 录屏数据处理类
    public MediaProjectionManager projectionManager;
    public MediaRecorder mediaRecorder;
    public MediaProjection mediaProjection=null;
    public VirtualDisplay virtualDisplay;
    public SessionCallback callback;
    public File outputFile;
    public Activity activity;
    public boolean projectionReady;
    public static final int DEFAULT_STATE;
    /**
     * Cleared at the end of finishRecording; while false, finishRecording returns before touching
     * the recorder.
     */
    public boolean recordingActive;
    /**
     * onDestroy stops the projection only while this is false.
     */
    public boolean projectionStopped = false;

    static {
        DEFAULT_STATE = 0;
    }

    /**
     * Idempotent once it completes: the recorder is nulled and recordingActive cleared, so a
     * repeat call returns at one of the early checks.
     */
    public void finishRecording() {
        if (!projectionReady){
            if(callback!=null){
                DetectSessionCallback sessionCallback=(DetectSessionCallback) callback;
            }
        }
        // These early returns skip the reset at the end, so outputFile, recordingActive and
        // callback keep their values.
        if (mediaRecorder == null){
            if(callback!=null){
                DetectSessionCallback sessionCallback=(DetectSessionCallback) callback;
            }
            return;
        }

        if (!recordingActive){
            if(callback!=null){
                DetectSessionCallback sessionCallback=(DetectSessionCallback) callback;
            }
            return;
        }

        // MediaRecorder.stop can throw when no valid data was recorded; the catch lets the method
        // still drop the recorder and go on to process the file.
        try{
            mediaRecorder.stop();
            mediaRecorder.reset();
            mediaRecorder.release();
        }catch (Exception e){
            e.printStackTrace();
        }
        // Nulling here makes any later call return at the null check above.
        mediaRecorder=null;
        if(callback!=null){
            // Local copy shadows the field, which is only cleared after all processing below.
            final File outputFile=this.outputFile;
            DetectSessionCallback sessionCallback=(DetectSessionCallback) callback;
            // 12: DetectStepFlashing, 14: DetectStepFinish, 17: DetectStepWhiteBalance
            if(sessionCallback.session.step == 12 ||
                    sessionCallback.session.step == 14 ||
                    sessionCallback.session.step == 17){
                // The video is processed only when a finish callback exists and the api key is
                // non-empty; otherwise, if the session needs video, failure code 7 is set instead.
                if(sessionCallback.session.getFinishCallback() != null && !TextUtils.isEmpty(sessionCallback.session.trackState.apiKey)) {
                    TrackEvent.project = sessionCallback.session.project;
                    EventReporter.addEvent(TrackEvent.getInstance().buildEvent("scrn_video_generate", sessionCallback.session.bizToken, sessionCallback.session.liveType));
                    sessionCallback.session.videoPath = outputFile.toString();
                    if (!TextUtils.isEmpty(sessionCallback.session.videoPath)) {
                        TrackEvent.project = sessionCallback.session.project;
                        EventReporter.addEvent(TrackEvent.getInstance().buildEvent("scrn_video_detect", sessionCallback.session.bizToken, sessionCallback.session.liveType));
                        // A false result from detectVideo sets failure code 5 and skips packaging.
                        if (sessionCallback.session.detectVideo(sessionCallback.session.videoPath)) {
                            TrackEvent.project = sessionCallback.session.project;
                            EventReporter.addEvent(TrackEvent.getInstance().buildEvent("scrn_video_detect_pass", sessionCallback.session.bizToken, sessionCallback.session.liveType));
                            // liveType 1 gives "still", 2 "meglive", 3 "flash"; any other value
                            // leaves the type empty.
                            String livenessType = "";
                            File livenessDirectory = new File(sessionCallback.session.context.getFilesDir(),"livenessFile");
                            String path = "";
                            System.currentTimeMillis();
                            if (sessionCallback.session.liveType == 1) {
                                livenessType = "still";
                            } else if (sessionCallback.session.liveType == 2) {
                                livenessType = "meglive";
                            } else if (sessionCallback.session.liveType == 3) {
                                livenessType = "flash";
                            }
                            // The recorded video is added as a media item before packaging, so it
                            // goes into the screen file.
                            if(sessionCallback.session.needsVideo()) {
                                sessionCallback.session.mediaItems.add(new MediaItem(sessionCallback.session.videoPath,
                                        "video", "", true));
                            }
                            // With no media items, no screen file is written and failureCode keeps
                            // its current value.
                            if(sessionCallback.session.mediaItems != null && sessionCallback.session.mediaItems.size() > 0) {
                                try {
                                    // Writes "screen_file.megvii" under the app files directory's
                                    // livenessFile folder using the api key, then stores its path
                                    // in the result holder.
                                    File file = ConfigUtils.createScreenFile(livenessType, sessionCallback.session.mediaItems, livenessDirectory.getAbsolutePath(), "screen_file.megvii", sessionCallback.session.trackState.apiKey);
                                    path = file.getAbsolutePath();
                                    sessionCallback.session.resultHolder.setScreenFilePath(path);
                                    // The raw video's path is saved and the file deleted only
                                    // after the screen file was written; a throw skips both and
                                    // sets code 7.
                                    PrefsUtils.save(sessionCallback.session.videoPath);
                                    new File(sessionCallback.session.videoPath).delete();

                                } catch (Throwable e) {
                                    TrackEvent.project = sessionCallback.session.project;
                                    EventReporter.addEvent(TrackEvent.getInstance().buildEvent("scrn_video_detect_fail", sessionCallback.session.bizToken, sessionCallback.session.liveType));
                                    // FaceIDLivenessFailedTypeSaveScreenVideo
                                    sessionCallback.session.failureCode = 7;
                                }
                            }
                        } else {
                            TrackEvent.project = sessionCallback.session.project;
                            EventReporter.addEvent(TrackEvent.getInstance().buildEvent("scrn_video_detect_fail", sessionCallback.session.bizToken, sessionCallback.session.liveType));
                            // FaceIDLivenessFailedTypeVideoRecord
                            sessionCallback.session.failureCode = 5;
                        }
                    }
                }else if(sessionCallback.session.needsVideo()){
                    TrackEvent.project = sessionCallback.session.project;
                    EventReporter.addEvent(TrackEvent.getInstance().buildEvent("scrn_video_detect_fail", sessionCallback.session.bizToken, sessionCallback.session.liveType));
                    // FaceIDLivenessFailedTypeSaveScreenVideo
                    sessionCallback.session.failureCode = 7;
                }

                // 0: FaceIDLivenessFailedTypeNone
                if (sessionCallback.session.failureCode == 0) {
                    // Setting finished and notifying happen together under stateLock.
                    synchronized (sessionCallback.session.stateLock) {
                        sessionCallback.session.finished.set(true);
                        sessionCallback.session.notifyDone();
                    }
                } else {
                    // Failures are reported only when a finish callback is present.
                    if(sessionCallback.session.getFinishCallback()!=null) {
                        sessionCallback.session.handleFailure(sessionCallback.session.failureCode);
                    }
                }

            }
        }

        // Clearing these readies the service for the next recording and drops the callback.
        outputFile=null;
        recordingActive=false;
        callback=null;
    }

    @Override
    public void onDestroy() {
        // Runs before any release so the recording is processed while the recorder still exists;
        // the virtual display is released before the projection is stopped.
        finishRecording();
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }

        if (mediaProjection != null && !projectionStopped) {
            mediaProjection.stop();
            mediaProjection = null;
            projectionStopped = false;
        }

        if (projectionManager != null) {
            projectionManager = null;
        }

        // Passing true also removes the foreground notification.
        stopForeground(true);

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder.
        return new ServiceBinder(this);
    }

    public static class ServiceBinder extends Binder {

        /**
         * Weak so the binder does not keep a destroyed service alive.
         */
        public WeakReference<MediaProjectionService> service;

        public ServiceBinder(MediaProjectionService service) {
            this.service=new WeakReference<>(service);
        }
    }
}
