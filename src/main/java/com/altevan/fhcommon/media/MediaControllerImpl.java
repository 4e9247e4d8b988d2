/*
 * Single shared controller that creates the camera, PPT, still-image and screen frame sources,
 * hands each the one FrameListener set beforehand, and switches between them. Starting one output
 * pauses or stops the others, and AlteVanParams.isSubStreamAvailable() decides whether the camera
 * may keep running beside screen capture. Screen capture needs three calls in order: startScreen
 * builds the projection manager and the screen source, requestScreenCapture shows the system
 * consent screen from an Activity, and onScreenCaptureResult passes the granted result on to
 * FHScreenService. release tears everything down and clears the singleton so the next getInstance
 * starts fresh.
 */
package com.altevan.fhcommon.media;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewTreeObserver;

import com.altevan.fhcommon.FHBusiCallBack;
import com.altevan.fhcommon.api.FrameCapture;
import com.altevan.fhcommon.api.MediaController;
import com.altevan.fhcommon.bean.FHLog;
import com.altevan.fhcommon.ppt.CameraSource;
import com.altevan.fhcommon.ppt.PptSource;
import com.altevan.fhcommon.ppt.ScreenSource;
import com.altevan.fhcommon.ppt.StillImageSource;
import com.altevan.fhcommon.params.AlteVanParams;
import com.altevan.fhcommon.recorder.PreviewController;
import com.altevan.fhcommon.recorder.RecordPathListener;
import com.altevan.fhcommon.recorder.ScreenCaptureController;
import com.altevan.fhcommon.service.FHScreenService;
import com.altevan.fhcommon.utils.ShakeDetector;

import java.util.Date;

public class MediaControllerImpl implements MediaController {

    /**
     * Built lazily by getInstance and set back to null by release, so a call after release yields
     * a new controller with empty fields.
     */
    private static MediaController instance = null;
    /**
     * Copied into each source when that source is created or started; a listener set later does
     * not reach sources already built, so setFrameListener should come first.
     */
    private FrameCapture.FrameListener frameListener;
    protected PreviewController cameraController;
    protected RecordPathListener pptController;
    protected RecordPathListener audioController;
    protected ScreenCaptureController screenController;
    private ShakeDetector orientationSensor;
    private MediaProjectionManager mediaProjectionManager;
    /**
     * Centre of the TextureView in window coordinates, refreshed on each layout pass; touch points
     * are measured from here.
     */
    int offsetX = 0;
    int offsetY = 0;
    /**
     * Size of the TextureView; both stay 0 until the first layout with a non-zero size, and
     * touch-to-focus is skipped while either is 0.
     */
    int viewWidth = 0;
    int viewHeight = 0;
    /**
     * Time in milliseconds of the last ACTION_UP, used to tell a quick second tap from a single
     * tap.
     */
    long lastTouchTime = 0;

    //投屏所在Activity
    private Activity activity = null;
    private Fragment mFragment = null;

    /**
     * Double-checked lazy creation: the outer check skips locking once the instance exists, and
     * the inner one stops two threads that both saw null from each building a controller.
     */
    public static MediaController getInstance() {
        if (instance == null) {
            synchronized (MediaControllerImpl.class) {
                if (instance == null) {
                    instance = new MediaControllerImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public final void setFrameListener(FrameCapture.FrameListener frameListener) {
        this.frameListener = frameListener;
    }

    @Override
    public final void startCamera(TextureView textureView) {
        if (textureView == null) {
            FHLog.addLog("\u521d\u59cb\u5316\u6444\u50cf\u5934\u65f6TextureView\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }
        // Releases any previous camera first; CameraSource.instance is shared and reused, so this
        // may release the same object that is then given the new view and started again.
        releaseCamera();
        if(CameraSource.instance == null){
            CameraSource.instance = new CameraSource();
        }
        cameraController = CameraSource.instance;
        cameraController.setTextureView(textureView);
        cameraController.setListener(frameListener);
        cameraController.start();
        // Touch and layout listeners are added only when recording is enabled; the shake listener
        // below is set up either way.
        if(AlteVanParams.isIsRecord()) {
            textureView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int[] location = new int[2];
                    textureView.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
                    int x = location[0];
                    int y = location[1];
                    viewHeight = textureView.getHeight();
                    viewWidth = textureView.getWidth();
                    // Layout can run before the view has a size; skipping that case keeps the old
                    // offset rather than a centre at the view's corner.
                    if (viewHeight != 0 && viewWidth != 0) {
                        // Example: a 1080x1920 view whose top-left is at (0, 200) gives offsetX
                        // 540 and offsetY 1160.
                        offsetX = x + viewWidth / 2;
                        offsetY = y + viewHeight / 2;
                    }
                }
            });

            textureView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        long tempLastTouchTime = new Date().getTime();
                        long deltaTouchTime = (tempLastTouchTime - lastTouchTime);
                        // An ACTION_UP within 500 ms of the previous one runs a plain autofocus
                        // instead of setting a focus region; either way its time is stored for the
                        // next tap.
                        if (deltaTouchTime < 500) {
                            lastTouchTime = tempLastTouchTime;
                            cameraController.autoFocus();
                        } else {
                            lastTouchTime = tempLastTouchTime;
                            //单位精度 2000像素
                            if (viewHeight != 0 && viewWidth != 0) {
                                // Maps the raw tap into a -1000..1000 grid centred on the view.
                                // With the 1080x1920 view above, a tap at (810, 1640) is (270,
                                // 480) from the centre, then 270*2000/1080 = 500 and 480*2000/1920
                                // = 500, giving the region (400, 400, 600, 600). Multiplying
                                // before dividing keeps precision; the integer division truncates.
                                float x = motionEvent.getRawX();
                                float y = motionEvent.getRawY();
                                int midX = (int) x;
                                int midY = (int) y;
                                midX -= offsetX;
                                midY -= offsetY;
                                //转为 上传给camera的2000系统
                                midX *= 2000;
                                midY *= 2000;
                                midX /= viewWidth;
                                midY /= viewHeight;
                                // Half-size of 100 grid units, so an unclamped region is 200x200,
                                // a tenth of the grid's width.
                                int w = 100;
                                int h = 100;
                                int left = midX - w;
                                int top = midY - h;
                                int right = midX + w;
                                int bottom = midY + h;
                                // Each edge is clamped to the grid on its own, so a tap near a
                                // border gives a smaller region: midX 950 gives left 850 and right
                                // 1000.
                                if (left < -1000) left = -1000;
                                if (left > 1000) left = 1000;
                                if (top < -1000) top = -1000;
                                if (top > 1000) top = 1000;

                                if (right > 1000) right = 1000;
                                if (right < -1000) right = -1000;
                                if (bottom > 1000) bottom = 1000;
                                if (bottom < -1000) bottom = -1000;
                                Rect rect = new Rect(left, top, right, bottom);
                                cameraController.setClipRect(rect);
                            } else {
                                // Before the view has a size the ACTION_UP is not consumed, though
                                // lastTouchTime has already been updated.
                                return false;
                            }
                        }
                    }
                    // Returning true for all other events, ACTION_DOWN included, consumes them so
                    // the view keeps receiving the gesture.
                    return true;
                }
            });
        }
        // Shaking the device triggers autofocus on whichever camera source is current.
        orientationSensor = ShakeDetector.getInstance(textureView.getContext());
        orientationSensor.setListener(new ShakeDetector.OnShakeListener() {
            @Override
            public void onShake() {
                cameraController.autoFocus();
            }
        });
        orientationSensor.start();
    }

    /**
     * Used before a camera restart and in release; does nothing when no camera has been started.
     */
    private void releaseCamera() {
        if (cameraController != null) {
            cameraController.release();
        }
    }

    @Override
    public final void startPpt() {
        // Created once; later calls return early, so a FrameListener set after the first call is
        // not passed to the PPT source.
        if (pptController != null) {
            return;
        }
        pptController = PptSource.getInstance();
        pptController.setListener(frameListener);
    }

    /**
     * Any Context works here; only its application context is used, to fetch the projection
     * service. The screen source is created, started and registered with FHScreenService only on
     * the first call that gets past the checks.
     */
    @Override
    public final void startScreen(Context activity) {
        if (activity == null) {
            FHLog.addLog("\u521d\u59cb\u5316\u6295\u5c4f\u65f6Context\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }
        //判断版本，当小于21时
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            FHLog.addLog("\u8bbe\u5907\u7248\u672c\u8fc7\u4f4e\uff0c\u8be5\u529f\u80fd\u65e0\u6cd5\u4f7f\u7528\uff01");
            return;
        }

        //获取投屏管理器
        if (mediaProjectionManager == null) {
            // Kept for requestScreenCapture and onScreenCaptureResult, which both return early
            // while this is null.
            mediaProjectionManager = (MediaProjectionManager) activity.getApplicationContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }
        //成功之后就要开启录屏
        if(screenController == null) {
            screenController = ScreenSource.getInstance();
            screenController.setListener(frameListener);
            screenController.start();
            // Hands the started screen source to FHScreenService through a static setter, before
            // the service itself is started in onScreenCaptureResult.
            FHScreenService.setScreenCapture(screenController);
        }
    }

    @Override
    public final void startCameraPreview() {
        if (cameraController == null) {
            FHLog.addLog("\u8bf7\u521d\u59cb\u5316 camera");
            return;
        }
        // When no sub stream is available only one of camera and screen capture is kept running,
        // so a running screen capture and its service are stopped before the camera resumes.
        if (!AlteVanParams.isSubStreamAvailable() && (screenController != null && screenController.isRunning())) {
            //停止录屏
            screenController.stop();
            stopScreen();
        }
        cameraController.resume();
    }

    @Override
    public final PreviewController getCamera() {
        return cameraController;
    }

    @Override
    public final void startAudio() {
        if (audioController != null) {
            return;
        }
        audioController = StillImageSource.getInstance();
        audioController.setListener(frameListener);
    }

    @Override
    public final void playAudio(String path) {
        if (audioController == null) {
            FHLog.addLog("\u8bf7\u521d\u59cb\u5316 \u97f3\u9891");
            return;
        }
        // Screen capture is stopped only without a sub stream, but a running camera is paused in
        // every case; playPpt checks the sub stream for the camera instead.
        if (!AlteVanParams.isSubStreamAvailable() && (screenController != null && screenController.isRunning())) {
            //停止录屏
            stopScreen();
        }
        if (cameraController != null && cameraController.isRunning()) {
            //停止摄像头
            cameraController.pause();
        }
        // Hands the path to the still-image source created by startAudio.
        audioController.setOutputPath(path);
    }

    @Override
    public final RecordPathListener getAudio() {
        return audioController;
    }

    @Override
    public final void setCallback(FHBusiCallBack callback) {
        if (cameraController != null) {
            cameraController.setCallback(callback);
        }
    }

    @Override
    public final void playPpt(String path) {
        if (pptController == null) {
            FHLog.addLog("\u8bf7\u521d\u59cb\u5316 ppt");
            return;
        }
        // Here screen capture is stopped whenever it runs, and the camera is paused only when no
        // sub stream is available.
        if (screenController != null && screenController.isRunning()) {
            //停止录屏，同时会关闭前台服务
            stopScreen();
        }
        if (!AlteVanParams.isSubStreamAvailable() && (cameraController != null && cameraController.isRunning())) {
            //停止摄像头
            cameraController.pause();
        }
        pptController.setOutputPath(path);
    }

    @Override
    public final RecordPathListener getPpt() {
        return pptController;
    }

    @Override
    public final void requestScreenCapture(Activity mActivity, int SCREEN_CAPTURE_REQUEST_CODE) {
        // Both fields are set only by startScreen, so that call must come first.
        if (screenController == null || mediaProjectionManager == null) {
            FHLog.addLog("\u8bf7\u521d\u59cb\u5316 screen");
            return;
        }
        if (mActivity == null) {
            FHLog.addLog("changeScreen\u8bf7\u8bbe\u7f6eactivity");
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            FHLog.addLog("\u8bbe\u5907\u7248\u672c\u8fc7\u4f4e\uff0c\u8be5\u529f\u80fd\u65e0\u6cd5\u4f7f\u7528\uff01");
            return;
        }
        //需要停止录屏
        if (screenController != null && screenController.isRunning()) {
            //如果已经正在投屏了，需要停止掉原有的投屏
            stopScreen();
        }
        // Stored for onScreenCaptureResult and stopScreen, which start and stop the service with
        // it; the caller's Activity must forward its onActivityResult to onScreenCaptureResult.
        activity = mActivity;
        // The given request code lets the caller match the consent result in its onActivityResult.
        activity.startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), SCREEN_CAPTURE_REQUEST_CODE);
    }

    @Override
    public final void onScreenCaptureResult(int resultCode, Intent data) {
        if (screenController == null || mediaProjectionManager == null) {
            FHLog.addLog("\u8bf7\u521d\u59cb\u5316 screen");
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            FHLog.addLog("\u8bbe\u5907\u7248\u672c\u8fc7\u4f4e\uff0c\u8be5\u529f\u80fd\u65e0\u6cd5\u4f7f\u7528\uff01");
            return;
        }
        // A cancelled consent dialog or a missing result Intent leaves all sources as they were.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }

        // Before screen frames begin, the PPT source is paused, and so is the camera when no sub
        // stream is available, whether it was running or not.
        if (pptController != null) {
            //停止导播
            pptController.pause();
        }
        if (!AlteVanParams.isSubStreamAvailable() && (cameraController != null)) {
            //停止摄像头
            cameraController.pause();
        }

        // activity stays null unless requestScreenCapture got past its checks, and then no service
        // is started.
        if (activity != null && screenController != null) {
            Intent startService = new Intent(activity, FHScreenService.class);
            // The service receives the consent result under the extras "code" and "data".
            startService.putExtra("code", resultCode);
            startService.putExtra("data", data);
            // From Android 8.0 on, the service is started as a foreground service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activity.startForegroundService(startService);
            } else {
                activity.startService(startService);
            }
        }
    }

    /**
     * Needs the Activity stored by requestScreenCapture; without it nothing is stopped, not even
     * the screen source.
     */
    private void stopScreen() {
        if (activity == null) return;
        if (screenController != null && screenController.isRunning()) {
            screenController.stop();
        }
        // Stops FHScreenService even when the screen source was not running.
        activity.stopService(new Intent(activity, FHScreenService.class));
    }

    @Override
    public final ScreenCaptureController getScreen() {
        return screenController;
    }

    /**
     * Order matters: the listener, shake sensor, camera, PPT and still-image sources go first,
     * then stopScreen runs while activity is still stored so it can stop the service, and the
     * screen source is stopped and released last.
     */
    @Override
    public final void release() {
        mediaProjectionManager = null;
        if (frameListener != null) {
            frameListener = null;
        }
        if(orientationSensor != null) {
            orientationSensor.stop();
            orientationSensor.release();
        }
        orientationSensor = null;
        releaseCamera();
        if (pptController != null) {
            pptController.release();
        }
        if (audioController != null) {
            audioController.release();
        }
        stopScreen();
        if (screenController != null) {
            screenController.stop();
            screenController.release();
        }
        // Only the static reference is cleared; this object's other fields keep their values, but
        // the next getInstance creates a new controller.
        instance = null;
    }
}
