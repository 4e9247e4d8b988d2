/*
 * Runs the screen-flash liveness detection screen. initView finds the views and starts the
 * eye-hint animation, and initData applies settings and styling to them. When the camera surface
 * is ready, onSurfaceReady starts the engine, either directly or after asking for screen-record
 * permission. Engine and camera callbacks pack their data into Bundles and post numbered messages
 * to uiHandler on the main looper, which updates tips, overlays and screen color layers, and in
 * the end hands the result to mManagerImpl and finishes. State shared across threads includes the
 * volatile isFinishing and tooBright flags and the two permission-request flags.
 */
package com.megvii.lv5.sdk.detect.color;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.megvii.lv5.AuthUtils;
import com.megvii.lv5.BlurRenderer;
import com.megvii.lv5.CameraListener;
import com.megvii.lv5.CameraHelper;
import com.megvii.lv5.ConfigUtils;
import com.megvii.lv5.DetectData;
import com.megvii.lv5.DetectEngine;
import com.megvii.lv5.DetectError;
import com.megvii.lv5.DetectFlow;
import com.megvii.lv5.DetectSession;
import com.megvii.lv5.DisplayUtil;
import com.megvii.lv5.ErrorCode;
import com.megvii.lv5.EventReporter;
import com.megvii.lv5.FinishCallback;
import com.megvii.lv5.LayoutMetrics;
import com.megvii.lv5.LivenessManager;
import com.megvii.lv5.ModeFlags;
import com.megvii.lv5.PrefsUtils;
import com.megvii.lv5.ProgressCallback;
import com.megvii.lv5.ResourceLocator;
import com.megvii.lv5.ScreenColorController;
import com.megvii.lv5.ScreenRecorder;
import com.megvii.lv5.SdkSettings;
import com.megvii.lv5.TopTipsLayoutRunnable;
import com.megvii.lv5.TrackEvent;
import com.megvii.lv5.lib.jni.MegBlur;
import com.megvii.lv5.sdk.R;
import com.megvii.lv5.sdk.base.DetectBaseActivity;
import com.megvii.lv5.sdk.manager.MegLiveDetectConfig;
import com.megvii.lv5.sdk.view.CameraGLSurfaceView;
import com.megvii.lv5.sdk.view.LoadingCoverView;
import com.megvii.lv5.sdk.view.RadarView;

import java.lang.ref.WeakReference;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, camera, detect-flow, finish and progress listener, so callbacks
 * from the camera view, the engine and the loading cover all arrive on this one instance.
 */
public class FlashLivenessActivity extends DetectBaseActivity implements View.OnClickListener, CameraListener, DetectFlow.Listener, FinishCallback, ProgressCallback {

    /**
     * 活体检测类型
     */
    public int livenessType = 1;

    public static final int REQUEST_CODE_NONE = 0;

    /**
     * Read in initData and sent with every tracking event; onDetectFinish copies it into the
     * result bundle, and onError passes it straight to the result callback.
     */
    public String bizToken;
    /**
     * Set in initView to the application context; initData later passes it to
     * ScreenColorController.init, so initView has to run before initData.
     */
    public Context appContext;
    /**
     * Null until initData loads it, while onStop, onPause, showQuitDialog and onSurfaceReady all
     * read it, so none of them may run before initData.
     */
    public SdkSettings detectConfig;
    /**
     * Copied into TrackEvent.project before quit-dialog and failure events, while page-entry and
     * screen-permission events set a fixed project name instead.
     */
    public String projectName = "";

    // res
    public CameraGLSurfaceView cameraView; // 展示相机数据的view
    public View.OnClickListener clickListener; // view的click监听
    public TextView topTipsView; // 页头 tips
    public TextView flashTipsView; // 中部引导 tips
    public TextView finishTipsView; // 活体检测完成之后加载时的引导 tips
    public TextView verticalTipsView; // 竖直引导
    public ImageView verticalBgView; // 倾斜时的背景
    public ImageView poweredByImageView; // logo
    public ImageView closeImageView; // 关闭icon
    public LinearLayout closeLayout; // 关闭layout
    public LoadingCoverView loadingCoverView; // 进度圈
    public RadarView radarView; // 雷达
    public ImageView colorFrameView, colorLineView; // 扫描框和横线
    public ImageView topLeftCircleView;
    public ImageView bottomRightCircleView;
    public ImageView topRightCircleView;
    public ImageView bottomLeftCircleView;
    public ImageView colorEyeView;
    /**
     * Passed to LayoutMetrics.tipTopMargin when message 100 positions the flash tip.
     */
    public int liveTextMargin;
    /**
     * Fades the eye hint from alpha 1 to 0.3 and back every 1500 ms and repeats forever until
     * onDestroy cancels it.
     */
    public ObjectAnimator animator;
    /**
     * Copied from the SDK settings' isFlash. On step 12 it decides whether the scan frame or the
     * corner circles show and which tip color is used, and color-update messages are applied only
     * when it is true.
     */
    public boolean isFlashMode = false;
    /**
     * Marks the final phase of detection and is a separate thing from Activity.isFinishing().
     * onStepChanged sets it for steps 14 and 17, the handler's MSG_LIVE_SET_CAMERA_BRIGHT_NESS
     * case sets it, and step 3 clears it. While it is true, showQuitDialog does nothing and
     * pauseDetection skips the background failure report.
     */
    public volatile boolean isFinishing = false;
    /**
     * Incremented each time the user cancels the quit dialog and detection is restarted.
     */
    public int retryCount = 0; // 重试次数

    /**
     * Starts true. While true, quality and too-bright tips use the normal remind color; once
     * false, they use the failed remind color. The cancel-quit button resets it to true, and step
     * 12 and MSG_LIVE_TOO_BRIGHT set it to false.
     */
    public volatile boolean tooBright = true;
    /**
     * Saved by onSurfaceReady and reused by every later startDetect call: cancel-quit, permission
     * granted and permission refused outside mode 1.
     */
    public SurfaceTexture surfaceTexture;
    /**
     * Copied from ModeFlags.useBuiltinPrompt; initData uses it only to choose between the built-in
     * prompt string and the configured topPromptText.
     */
    public boolean isLogoShown = false;

    /**
     * Holds the last tip text produced for a quality result in handler case 102.
     */
    public String failedMsg;
    /**
     * Set once the screen-record request has been launched and not cleared in this class. Together
     * with isRequestingScreenRecordPermission it decides whether a later onSurfaceReady asks
     * again, waits, or starts detection.
     */
    public boolean isRequestingPermission = false; // 是否正在请求录屏权限
    /**
     * Makes releaseResources a one-shot; it is set only after every release step has finished
     * without throwing.
     */
    public boolean isDestroyed = false;

    /**
     * Named handler codes; the handler and its senders also use the literal codes 100, 102, 103,
     * 104, 106, 107 and 109.
     */
    private static final int MSG_LIVE_TOO_BRIGHT = 105;
    private static final int MSG_LIVE_REPORT = 108;
    private static final int MSG_LIVE_SET_CAMERA_BRIGHT_NESS = 111;
    private static final int MSG_LIVE_SET_PROGRESS = 113;
    private static final int MSG_LIVE_UPDATE_COLOR = 114;

    /**
     * Loads the biz token and SDK settings and styles the tip, logo and close views from the
     * inherited resource-id fields. It dereferences views found in initView, so it depends on
     * initView having run first.
     */
    @Override
    public void initData() {
        isLogoShown = ModeFlags.useBuiltinPrompt;
        // Registers this activity as the manager's callback before any detection starts, so engine
        // results can reach it.
        LivenessManager.SingletonHolder.INSTANCE.callback = this;
        bizToken = ConfigUtils.getBizToken(getContext());
        detectConfig = ConfigUtils.getSdkSettings(this);
        livenessType = detectConfig.liveType;

        verticalBgView.setImageDrawable(getResources().getDrawable(livenessVerticalDrawableId));
        flashTipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(livenessHomeRemindSize));
        finishTipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(livenessHomeLoadingTextSize));
        finishTipsView.setTextColor(Color.WHITE);
        verticalTipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(livenessHomeDeviceVerticalRemindSize));
        verticalTipsView.setTextColor(getResources().getColor(livenessHomeDeviceVerticalRemindColor));
        if (ModeFlags.compactLayout) {
            PrefsUtils.autoFit(verticalTipsView, 3, 8);
            PrefsUtils.autoFit(flashTipsView, 3, 8);
            PrefsUtils.autoFit(finishTipsView, 2, 8);
        }
        // Logo visibility follows the inherited mIsShowLogo flag, not isLogoShown, which only
        // picks the prompt text.
        if (!mIsShowLogo) {
            poweredByImageView.setVisibility(View.GONE);
        } else {
            poweredByImageView.setImageDrawable(getResources().getDrawable(livenessLogoDrawableId));
            poweredByImageView.setVisibility(View.VISIBLE);
        }

        // The top tip appears only in prompt mode 1 and only for non-empty text; otherwise its
        // visibility is left unchanged. The background and text colors are applied only when their
        // resource ids are non-zero, because 0 is never a valid Android resource id.
        if (detectConfig.topPromptMode == 1) {
            String promptText;
            if (isLogoShown) {
                promptText = getResources().getString(ResourceLocator.getInstance(this).resolveStringId(getString(R.string.key_liveness_home_prompt_text)));
            } else {
                promptText = detectConfig.topPromptText;
            }
            if (!TextUtils.isEmpty(promptText)) {
                topTipsView.setVisibility(View.VISIBLE);
                topTipsView.setText(promptText);
                if (livenessHomeCustomPromptBackgroundColor != 0) {
                    topTipsView.setBackgroundColor(getResources().getColor(livenessHomeCustomPromptBackgroundColor));
                }
                if (livenessHomeCustomPromptTextColor != 0) {
                    topTipsView.setTextColor(getResources().getColor(livenessHomeCustomPromptTextColor));
                }
                // Posted to the view's queue, so the runnable runs after initData returns rather
                // than inside it.
                topTipsView.post(new TopTipsLayoutRunnable(this));
            }
        }

        //设置关闭的图片
        updateCloseIcon();

        isFlashMode = ConfigUtils.getSdkSettings(this).isFlash;
        // The controller starts in mode 1 when flash is configured and in mode 2 otherwise; step
        // 12 later checks mode 1 to decide on a white progress line.
        ScreenColorController.INSTANCE.init(appContext, detectConfig.isFlash ? 1 : 2);

        TrackEvent.project = "liveness-sdk";
        // Page-entry event, recorded under the fixed project name set on the line above.
        EventReporter.addEvent(buildTrackEvent("enter_page_success", bizToken, livenessType));
    }

    /**
     * This activity-level listener is not attached to any view here; the close button and the
     * quit-dialog buttons use DetectClickListener.
     */
    @Override
    public void onClick(View v) {
        if (isFinishing()) return;
    }

    /*
      ======================= Getter and Setter =================================
     */

    @Override
    public int getLayoutResId() {
        return R.layout.activity_flash_liveness;
    }

    @Override
    public MegLiveDetectConfig getUserDetectConfig() {
        return null;
    }

    /**
     * Handles the close button and both quit-dialog buttons. It holds the activity only weakly, so
     * the views and dialog that keep this listener do not keep a destroyed activity alive, and
     * clicks after collection or during finishing are ignored.
     */
    public static class DetectClickListener implements View.OnClickListener {

        public WeakReference<FlashLivenessActivity> activityRef;

        public DetectClickListener(FlashLivenessActivity layout) {
            this.activityRef = new WeakReference<FlashLivenessActivity>(layout);
        }

        @Override
        public void onClick(View v) {
            FlashLivenessActivity activity = activityRef.get();
            if (activity == null) return;
            if (activity.isFinishing()) return;

            // Opening the quit dialog also stops detection, which is why the cancel branch below
            // has to restart it.
            if (v.getId() == R.id.ll_detect_close) {
                activity.showQuitDialog();
            } else if (v.getId() == R.id.tv_megvii_dialog_left) {
                if (activity.alertDialog != null) activity.alertDialog.dismiss();
                TrackEvent.project = activity.projectName;
                EventReporter.addEvent(buildTrackEvent("click_cancel_quit", activity.bizToken, activity.livenessType));
                activity.tooBright = true;
                activity.retryCount++;
                DetectEngine.Holder.INSTANCE.startDetect(activity.surfaceTexture);
                AuthUtils.resumeDetect(activity);
            } else if (v.getId() == R.id.tv_megvii_dialog_right) {
                if (activity.alertDialog != null) activity.alertDialog.dismiss();
                TrackEvent.project = activity.projectName;
                EventReporter.addEvent(buildTrackEvent("click_confirm_quit", activity.bizToken, activity.livenessType));
                activity.reportErrorAndExit(ErrorCode.USER_CANCEL);
            }
        }
    }

    /**
     * Finds the views, starts the eye animation and links the loading cover to the frame,
     * scan-line and eye views, with this activity as its progress callback. The corner circles get
     * the inherited top and bottom bitmaps.
     */
    @Override
    public void initView() {
        appContext = getApplicationContext();
        cameraView = (CameraGLSurfaceView) findViewById(R.id.liveness_layout_cameraView);
        cameraView.setVisibility(View.VISIBLE);
        // Registers this activity as the GL view's listener for preview frames and for the
        // surface-ready callback that starts detection.
        cameraView.initRender(this, this);
        radarView = (RadarView) findViewById(R.id.radar_view);
        colorFrameView = (ImageView) findViewById(R.id.liveness_img_color_frame);
        colorLineView = ((ImageView) findViewById(R.id.liveness_img_color_line));
        colorEyeView = (ImageView) findViewById(R.id.liveness_img_color_eye);
        animator = ObjectAnimator.ofFloat(colorEyeView, "alpha", 1f, 0.3f, 1f);
        animator.setDuration(1500);
        animator.setRepeatCount(Animation.INFINITE);
        animator.start();
        loadingCoverView = (LoadingCoverView) findViewById(R.id.liveness_layout_lcv);
        loadingCoverView.frameView = colorFrameView;
        loadingCoverView.lineView = colorLineView;
        loadingCoverView.eyeView = colorEyeView;
        loadingCoverView.setmProgressCallback(this);
        // One shared listener instance serves the close button here and the quit dialog later in
        // showQuitDialog.
        clickListener = new DetectClickListener(this);
        topTipsView = (TextView) findViewById(R.id.tv_liveness_top_tips);
        flashTipsView = (TextView) findViewById(R.id.tv_flash_tips);
        finishTipsView = (TextView) findViewById(R.id.tv_finish_tips);
        verticalTipsView = (TextView) findViewById(R.id.tv_vertical_tips);

        poweredByImageView = (ImageView) findViewById(R.id.iv_megvii_powerby);
        closeImageView = (ImageView) findViewById(R.id.iv_liveness_homepage_close);
        closeLayout = (LinearLayout) findViewById(R.id.ll_detect_close);
        closeLayout.setOnClickListener(clickListener);
        verticalBgView = (ImageView) findViewById(R.id.iv_bg_vertical);

        topLeftCircleView = (ImageView) findViewById(R.id.tv_circle_topleft);
        topLeftCircleView.setImageBitmap(bitmapTop);
        bottomRightCircleView = (ImageView) findViewById(R.id.tv_circle_bottomright);
        bottomRightCircleView.setImageBitmap(bitmapBottom);
        topRightCircleView = (ImageView) findViewById(R.id.tv_circle_topright);
        topRightCircleView.setImageBitmap(bitmapTop);
        bottomLeftCircleView = (ImageView) findViewById(R.id.tv_circle_bottomleft);
        bottomLeftCircleView.setImageBitmap(bitmapBottom);
    }

    /**
     * Records a failure event and passes the converted error to the engine's reportError. Only
     * four codes get a suffix; for example, USER_CANCEL produces the event
     * "fail_detect:user_cancel", and any other code produces "fail_detect:" with an empty suffix.
     */
    public final void reportErrorAndExit(final ErrorCode errorCode) {
        String event_extra_message = "";
        if (errorCode == ErrorCode.DEVICE_NOT_SUPPORT) {
            event_extra_message = "camera_fail";
        } else if (errorCode == ErrorCode.GO_TO_BACKGROUND) {
            event_extra_message = "go_to_background";
        } else if (errorCode == ErrorCode.USER_CANCEL) {
            event_extra_message = "user_cancel";
        } else if (errorCode == ErrorCode.SCRN_AUTHORIZATION_FAIL) {
            event_extra_message = "scrn_authorized_fail";
        }
        TrackEvent.project = projectName;
        EventReporter.addEvent(buildTrackEvent("fail_detect:" + event_extra_message, bizToken, livenessType));
        DetectError error = ConfigUtils.toError(errorCode);
        DetectEngine.Holder.INSTANCE.reportError(error);
    }

    // 构造埋点事件；已结束时只上报失败事件，同一事件不重复上报
    private static JSONObject buildTrackEvent(String event, String bizToken, int livenessType) {
        JSONObject object = null;
        // Example: after TrackEvent.stopped is set, "click_quit_icon" is dropped but
        // "fail_detect:go_to_background" passes. Two identical events in a row produce only one,
        // because the second matches lastEvent; alternating events all pass.
        if ((!TrackEvent.stopped || event.contains("fail_detect")) && !TextUtils.isEmpty(event) && !event.equals(TrackEvent.lastEvent)) {
            try {
                JSONObject eventObject = new JSONObject();
                eventObject.put("type", "track");
                eventObject.put("project", TrackEvent.project);
                eventObject.put("event_id", UUID.randomUUID().toString());
                eventObject.put("time", System.currentTimeMillis());
                eventObject.put("event", event);
                JSONObject properties = new JSONObject();
                properties.put("liveness", livenessType);
                properties.put("biz_token", bizToken);
                properties.put("try_times", 0);
                properties.put("index", ++TrackEvent.index);
                eventObject.put("properties", properties);
                TrackEvent.lastEvent = event;
                object = eventObject;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    /**
     * Tears down in order: the screen color controller, the GL view, pending handler messages (so
     * no queued step or result touches released views), the dialog, the recorder and the media
     * projection. If any step throws, isDestroyed stays false, so a later call such as the one in
     * onDestroy runs the whole sequence again.
     */
    public final void releaseResources() {
        try {
            if (isDestroyed) return;
            ScreenColorController.INSTANCE.destroy();
            cameraView.onPause();
            if (null != uiHandler) {
                uiHandler.removeCallbacksAndMessages(null);
            }
            if (alertDialog != null) {
                alertDialog.dismiss();
            }

            ScreenRecorder.Holder.INSTANCE.release(this);
            if (null != mediaProjection) {
                // MediaProjection exists only from API 21, so stop() is called only there; the
                // reference is cleared on every API level.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mediaProjection.stop();
                }
                mediaProjection = null;
            }
            isDestroyed = true;
        } catch (Throwable ignored) {
        }
    }

    /**
     * Cancels the infinite animator and then releases resources. If pauseDetection has already
     * released them while finishing, isDestroyed turns this second call into a no-op.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (null != animator) {
                animator.cancel();
            }
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }

        releaseResources();
    }

    /**
     * Drops every pending UI message, including a queued result message 104, then stops the camera
     * controller and the engine session. Only the camera stop is inside the try, so an exception
     * from stopEngine reaches the caller.
     */
    public final void stopDetection() {
        uiHandler.removeCallbacksAndMessages(null);
        LivenessManager manager = LivenessManager.SingletonHolder.INSTANCE;
        DetectSession pipeline = manager.session;
        try {
            CameraHelper session = pipeline.camera;
            if (session != null) {
                session.cameraController.stop();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        manager.session.stopEngine();
    }

    /**
     * Stops detection. If neither the activity nor the detection flow is finishing, it marks
     * tracking as stopped, so that only fail_detect events pass afterwards, and reports
     * GO_TO_BACKGROUND. When the activity itself is finishing, it also releases resources.
     */
    public final void pauseDetection() {
        try {
            stopDetection();
            if (!isFinishing() && !isFinishing) {
                TrackEvent.stopped = true;
                reportErrorAndExit(ErrorCode.GO_TO_BACKGROUND);
            }
            if (isFinishing()) {
                releaseResources();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With pauseOnStop set, pausing happens here; onPause handles the other case, so one
     * configuration never pauses twice.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (detectConfig.pauseOnStop) {
            pauseDetection();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The screen-record prompt covers this activity and triggers onPause; skipping here avoids
        // reporting that prompt as going to background. The onStop path does not check this flag.
        if (isRequestingScreenRecordPermission) return;
        if (!detectConfig.pauseOnStop) {
            pauseDetection();
        }
    }

    /**
     * Back is always consumed. When showQuitDialog declines (final phase or close disabled), the
     * key simply does nothing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showQuitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        int screenDataMode = detectConfig.screenDataMode;
        boolean finishing = isFinishing;
    }

    /**
     * Also called on step 3 to restore the normal close icon after step 12 may have swapped in the
     * white one.
     */
    public final void updateCloseIcon() {
        if (detectConfig.showClose) {
            closeImageView.setImageDrawable(getResources().getDrawable(livenessCloseDrawableId));
            closeLayout.setVisibility(View.VISIBLE);
        } else {
            hideCloseLayout();
        }
    }

    public final void hideCloseLayout() {
        closeLayout.setVisibility(View.GONE);
    }

    /**
     * A new dialog is built only when none is showing, so repeated back presses neither stack
     * dialogs nor log or stop twice. Detection stays stopped until the cancel button restarts it.
     * The builder receives the inverse of singleButtonDialog.
     */
    public void showQuitDialog() {
        if (isFinishing || !detectConfig.showClose) return;
        if (null == alertDialog || !alertDialog.isShowing()) {
            alertDialog = mDialogUtil.createQuitDialog(!detectConfig.singleButtonDialog, clickListener);
            TrackEvent.project = projectName;
            EventReporter.addEvent(buildTrackEvent("click_quit_icon", bizToken, livenessType));
            stopDetection();
        }
    }

    @Override
    public MediaProjection getScreenRecordContext() {
        // Returns the recorder's current projection, which stays null until the user grants screen
        // recording.
        return ScreenRecorder.Holder.INSTANCE.mediaProjection;
    }

    @Override
    public void onPreviewFrame(byte[] mainCamera, int cameraWidth, int cameraHeight) {
        // Forwards each preview frame, with its size, to the GL view for drawing.
        cameraView.pushFrame(mainCamera, cameraWidth, cameraHeight);
    }

    /**
     * Schedules the layout pass (message 100) 200 ms later, then starts detection. In
     * screenDataMode 0 the engine starts at once; in mode 1 a missing audio permission ends the
     * session; otherwise a screen projection is needed first.
     */
    @Override
    public void onSurfaceReady(SurfaceTexture surfaceTexture) {
        this.surfaceTexture = surfaceTexture;
        Bundle bundle = new Bundle();
        Message message = new Message();
        message.what = 100;
        message.setData(bundle);
        uiHandler.sendMessageDelayed(message, 200L);
        int screenDataMode = this.detectConfig.screenDataMode;
        if (screenDataMode == 0) {
            DetectEngine.Holder.INSTANCE.startDetect(this.surfaceTexture);
        } else {
            if (screenDataMode == 1 && !AuthUtils.hasAudioPermission(this)) {
                reportErrorAndExit(ErrorCode.NO_AUDIO_RECORD_PERMISSION);
                return;
            }
            ScreenRecorder recorder = ScreenRecorder.Holder.INSTANCE;
            if (recorder.mediaProjection == null) {
                boolean requested = isRequestingPermission;
                // Trace: on the first call both flags are false, so the prompt is launched and the
                // method returns; detection then starts from onActivityResult. While the prompt is
                // pending, both flags are true and the method just returns. Once the result has
                // cleared isRequestingScreenRecordPermission, a later call falls through to start
                // the recording and the engine.
                if (!requested || isRequestingScreenRecordPermission) {
                    if (requested) {
                        return;
                    }
                    TrackEvent.project = "liveness-sdk";
                    EventReporter.addEvent(buildTrackEvent("scrn_enter_permissions_detect", bizToken, livenessType));
                    isRequestingPermission = true;
                    isRequestingScreenRecordPermission = true;
                    recorder.startScreenRecord(this);
                    return;
                }
            }
            recorder.startScreenRecord(this);
            DetectEngine.Holder.INSTANCE.startDetect(this.surfaceTexture);
        }
    }

    @Override
    public void onLightStep(int step, int count) {
    }

    @Override
    public void onLightResult(int step, int count) {
    }

    @Override
    public void onDetectReady() {

    }

    /**
     * Hands the quality code to the handler as message 102, so the tip and overlay changes run on
     * the main thread.
     */
    @Override
    public void onQualityResult(int errorType) {
        Bundle bundle = new Bundle();
        bundle.putInt("qualityResult", errorType);
        sendUiMessage(102, bundle);
    }

    /**
     * Every engine-side callback except onError routes through here, so all view work in the
     * handler runs on the main looper.
     */
    public final void sendUiMessage(int what, Bundle bundle) {
        Message message = new Message();
        message.what = what;
        message.setData(bundle);
        uiHandler.sendMessage(message);
    }

    /**
     * 定义 handler
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Layout pass, sent 200 ms after the surface is ready. It places the flash and
                // finish tips at offsets from LayoutMetrics and makes them visible.
                case 100: {
                    LayoutMetrics metricsCalculator = LayoutMetrics.INSTANCE;
                    float topMargin = metricsCalculator.circleCenterY;
                    RelativeLayout.LayoutParams layoutParams;
                    int size = (int) getResources().getDimension(R.dimen.liveness_progress_maxsize);
                    RelativeLayout.LayoutParams lcvLayoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lcvLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    lcvLayoutParams.setMargins(0, (int) (topMargin - (size / 2)), 0, 0);
                    layoutParams = (RelativeLayout.LayoutParams) flashTipsView.getLayoutParams();
                    layoutParams.setMargins(0, (int) metricsCalculator.tipTopMargin(liveTextMargin), 0, 0);
                    // 要在这里把 flashTipsView 设置可见
                    flashTipsView.setLayoutParams(layoutParams);
                    flashTipsView.setVisibility(View.VISIBLE);
                    layoutParams = (RelativeLayout.LayoutParams) finishTipsView.getLayoutParams();
                    layoutParams.setMargins(0, (int) metricsCalculator.finishTipTop, 0, 0);
                    finishTipsView.setLayoutParams(layoutParams);
                    finishTipsView.setVisibility(View.VISIBLE);

                    // In compact layout the vertical tip is pinned to the top at verticalTipTop,
                    // and the finish tip is fixed at 240 dp wide.
                    if (ModeFlags.compactLayout) {
                        layoutParams = (RelativeLayout.LayoutParams) verticalTipsView.getLayoutParams();
                        int margin = (int) (metricsCalculator.verticalTipTop);
                        layoutParams.setMargins(0, margin, 0, 0);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        verticalTipsView.setLayoutParams(layoutParams);

                        layoutParams = (RelativeLayout.LayoutParams) finishTipsView.getLayoutParams();
                        float windowWidth = DisplayUtil.dp2px(FlashLivenessActivity.this, 240);
                        layoutParams.width = (int) (windowWidth);
                        finishTipsView.setLayoutParams(layoutParams);
                    }

                    // With the top prompt off (mode 0), the close button is placed 20 dp from the
                    // top.
                    if (detectConfig.topPromptMode == 0) {
                        layoutParams = (RelativeLayout.LayoutParams) closeLayout.getLayoutParams();
                        layoutParams.topMargin = (int) DisplayUtil.dp2px(FlashLivenessActivity.this, 20);

                        closeLayout.setLayoutParams(layoutParams);
                    }
                    // Sizes and positions the vertical-prompt background from the metrics computed
                    // for the current screen.
                    layoutParams = (RelativeLayout.LayoutParams) verticalBgView.getLayoutParams();
                    layoutParams.topMargin = ((int) metricsCalculator.verticalBgTop);
                    layoutParams.width = ((int) metricsCalculator.verticalBgWidth);
                    layoutParams.height = ((int) metricsCalculator.verticalBgHeight);
                    verticalBgView.setLayoutParams(layoutParams);
                }
                break;
                // Only quality code 15 brings up the vertical prompt and its background; any other
                // code hides them again, so the prompt clears on the next different result.
                case 102: { // 质量检测信息
                    int code = msg.getData().getInt("qualityResult");
                    if (code == 15) {
                        verticalTipsView.setText(getResources().getString(ResourceLocator.getInstance(appContext).resolveStringId(getString(R.string.key_livenessHomePromptVerticalText))));
                        verticalTipsView.setVisibility(View.VISIBLE);
                        verticalBgView.setVisibility(View.VISIBLE);
                        BlurRenderer alphaHolder = BlurRenderer.Holder.INSTANCE;
                        alphaHolder.setLayerAlpha(3, 1.0f);
                    } else {
                        verticalTipsView.setVisibility(View.GONE);
                        verticalBgView.setVisibility(View.GONE);
                        BlurRenderer alphaHolder = BlurRenderer.Holder.INSTANCE;
                        alphaHolder.setLayerAlpha(2, 1.0f);
                    }
                    // 3 为 DetectStepLookMirror
                    failedMsg = getMirroFailedMsg(code, 3);
                    // Code 14 always uses the normal color and a faint 0.1 contour. Other codes
                    // pick the color from tooBright and use a full 1.0 contour. A native handle of
                    // 0 means no native blur object, so the call is skipped.
                    if (code == 14) {
                        setTipText(flashTipsView, failedMsg, getResources().getColor(livenessHomeNormalRemindTextColor));
                        int[] rgb = AuthUtils.toRgb(Color.WHITE);
                        long handle = BlurRenderer.Holder.INSTANCE.nativeBlur.handle;
                        if (handle != 0L) {
                            MegBlur.nativeSetColorContour(handle, rgb[0], rgb[1], rgb[2], 0.1f);
                        }
                    } else {
                        if (tooBright) {
                            setTipText(flashTipsView, failedMsg, getResources().getColor(livenessHomeNormalRemindTextColor));
                        } else {
                            setTipText(flashTipsView, failedMsg, getResources().getColor(livenessHomeFailedRemindTextColor));
                        }
                        int[] rgb = AuthUtils.toRgb(Color.WHITE);
                        long handle = BlurRenderer.Holder.INSTANCE.nativeBlur.handle;
                        if (handle != 0L) {
                            MegBlur.nativeSetColorContour(handle, rgb[0], rgb[1], rgb[2], 1.0f);
                        }
                    }
                }
                break;
                // Step change. Every step except 12, 14 and 17 resets the screen color to white
                // and the progress to 0; setColor is queued onto the camera view's render queue
                // rather than called from the main thread.
                case 103: // 检测步骤变化 ui 回调
                    int curStep = msg.getData().getInt("curStep");
                    // 12 DetectStepFlashing, 14 DetectStepFinish, 17 DetectStepWhiteBalance
                    if (curStep != 12 && curStep != 14 && curStep != 17) {
                        cameraView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                ScreenColorController.INSTANCE.setColor(Color.WHITE);
                            }
                        });
                        loadingCoverView.setForegroundColor(Color.WHITE);
                        loadingCoverView.setProgress(0);
                    }
                    colorEyeView.setVisibility(View.GONE);
                    // Only step 12 in flash mode shows the scan frame and line; every other case
                    // shows the four corner circles instead.
                    if (isFlashMode && curStep == 12) {
                        colorFrameView.setVisibility(View.VISIBLE);
                        colorLineView.setVisibility(View.VISIBLE);
                        loadingCoverView.setHintColor(1);
                        topLeftCircleView.setVisibility(View.GONE);
                        bottomRightCircleView.setVisibility(View.GONE);
                        topRightCircleView.setVisibility(View.GONE);
                        bottomLeftCircleView.setVisibility(View.GONE);
                    } else {
                        colorFrameView.setVisibility(View.GONE);
                        colorLineView.setVisibility(View.GONE);
                        loadingCoverView.setHintColor(0);
                        topLeftCircleView.setVisibility(View.VISIBLE);
                        bottomRightCircleView.setVisibility(View.VISIBLE);
                        topRightCircleView.setVisibility(View.VISIBLE);
                        bottomLeftCircleView.setVisibility(View.VISIBLE);
                    }

                    // Flashing step: clears tooBright, hides the vertical prompt and activates the
                    // controller's flash layer.
                    if (curStep == 12) { // DetectStepFlashing
                        setTooBright(FlashLivenessActivity.this, false);
                        verticalBgView.setVisibility(View.GONE);
                        verticalTipsView.setVisibility(View.GONE);
                        ScreenColorController controller = ScreenColorController.INSTANCE;
                        controller.prepareLayer(controller.flashLayer);
                        controller.activateLayer(controller.flashLayer);
                        BlurRenderer.Holder.INSTANCE.setLayerAlpha(4, 1.0f);
                        // In flash mode the tip is white and the overlay alpha is 0; otherwise the
                        // tip uses the normal remind color and the alpha is 0.1.
                        if (isFlashMode) {
                            setTipText(flashTipsView, getResources().getString(ResourceLocator.getInstance(appContext).resolveStringId(getString(R.string.key_liveness_home_promptStayStill_text))), Color.WHITE);
                            controller.setColorWithAlpha(Color.WHITE, 0f);
                        } else {
                            setTipText(flashTipsView, getResources().getString(ResourceLocator.getInstance(appContext).resolveStringId(getString(R.string.key_liveness_home_promptStayStill_text))),
                                    getResources().getColor(livenessHomeNormalRemindTextColor));
                            controller.setColorWithAlpha(Color.WHITE, 0.1f);
                        }
                        if (detectConfig.showClose && detectConfig.isFlash) {
                            closeImageView.setImageDrawable(getResources().getDrawable(livenessCloseWhiteDrawableId));
                        }
                        if (!detectConfig.showClose) hideCloseLayout();
                        // Mode 1 comes from isFlash in initData, so a flash session gets a white
                        // progress line and others get the configured bar color.
                        if (controller.mode == 1) {
                            loadingCoverView.setProgressLineColor(Color.WHITE);
                        } else {
                            loadingCoverView.setProgressLineColor(getResources().getColor(livenessHomeProcessBarColor));
                        }
                    } else if (curStep == 17) { // DetectStepWhiteBalance
                        colorEyeView.setVisibility(View.GONE);
                        hideCloseLayout();
                        loadingCoverView.setProgress(0);
                        loadingCoverView.setForegroundColor(Color.WHITE);
                        ScreenColorController controller = ScreenColorController.INSTANCE;
                        controller.setColor(Color.WHITE);
                        controller.onWhiteBalanceStep();
                        radarView.setSpeed(6);
                        radarView.setScaning(true);
                        radarView.setVisibility(View.VISIBLE);
                        DetectFlow.inFinalPhase = true;
                    } else if (curStep == 11) { // DetectStepLightEV

                    } else if (curStep == 14) { // DetectStepFinish
                        DetectFlow.inFinalPhase = true;
                        colorEyeView.setVisibility(View.GONE);
                        radarView.setVisibility(View.GONE);
                        hideCloseLayout();
                        ScreenColorController.INSTANCE.onFinishStep();
                        flashTipsView.setVisibility(View.GONE);
                        finishTipsView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finishTipsView.setVisibility(View.VISIBLE);
                            }
                        }, 100);
                        loadingCoverView.setProgress(100);
                        loadingCoverView.showFinished();
                        loadingCoverView.setProgressLineColor(getResources().getColor(livenessHomeProcessBarColor));
                        setTipText(finishTipsView, getResources().getString(ResourceLocator.getInstance(appContext).resolveStringId(getString(R.string.key_liveness_home_promptWait_text))), Color.WHITE);

                    } else if (curStep == 3) { // DetectStepLookMirror
                        if (detectConfig.showEyeHint) {
                            colorEyeView.setVisibility(View.VISIBLE);
                        }
                        ScreenColorController.INSTANCE.onLookMirrorStep();
                        loadingCoverView.resetProgress(0, true);
                        loadingCoverView.setProgress(0);
                        radarView.setVisibility(View.GONE);
                        flashTipsView.setVisibility(View.VISIBLE);
                        finishTipsView.setVisibility(View.GONE);

                        updateCloseIcon();
                        setFlashDetecting(FlashLivenessActivity.this, false);
                    } else if (curStep == 15) { // DetectStepTooBright
                        flashTipsView.setVisibility(View.VISIBLE);
                        finishTipsView.setVisibility(View.GONE);
                        if (tooBright) {
                            setTipText(flashTipsView, getResources().getString(ResourceLocator.getInstance(appContext).resolveStringId(getString(R.string.key_liveness_too_bright_text))), getResources().getColor(livenessHomeNormalRemindTextColor));
                            int[] rgb = AuthUtils.toRgb(Color.WHITE);
                            long handle = BlurRenderer.Holder.INSTANCE.nativeBlur.handle;
                            if (handle != 0L) {
                                MegBlur.nativeSetColorContour(handle, rgb[0], rgb[1], rgb[2], 1.0f);
                            }
                        } else {
                            setTipText(flashTipsView, getResources().getString(ResourceLocator.getInstance(appContext).resolveStringId(getString(R.string.key_liveness_too_bright_text))), getResources().getColor(livenessHomeFailedRemindTextColor));
                            int[] rgb = AuthUtils.toRgb(Color.WHITE);
                            long handle = BlurRenderer.Holder.INSTANCE.nativeBlur.handle;
                            if (handle != 0L) {
                                MegBlur.nativeSetColorContour(handle, rgb[0], rgb[1], rgb[2], 1.0f);
                            }
                        }
                    }
                    break;
                // Sent by onColorChanged. Null or empty strings are ignored, and outside flash
                // mode the color is dropped. Otherwise the loading cover takes the color string
                // and the screen layer is set to black on the render queue.
                case MSG_LIVE_UPDATE_COLOR:
                    String color = msg.getData().getString("color");
                    if (color != null && color.length() > 0) {
                        if (isFlashMode) {
                            loadingCoverView.setForegroundColor(color);
                            cameraView.queueEvent(new Runnable() {
                                @Override
                                public void run() {
                                    ScreenColorController.INSTANCE.setColorRgb(0, 0, 0);
                                }
                            });
                        }
                    }
                    break;
                // The engine reports progress as a fraction; for example, 0.42 becomes 42 on the
                // loading cover.
                case MSG_LIVE_SET_PROGRESS:
                    float p = msg.getData().getFloat("progress");
                    loadingCoverView.setProgress(p * 100);
                    break;
                case MSG_LIVE_SET_CAMERA_BRIGHT_NESS:
                    msg.getData();
                    // Here this refers to the Handler, not the activity. The case marks
                    // isFinishing and hides the close button.
                    synchronized (this) {
                        setFlashDetecting(FlashLivenessActivity.this, true);
                        closeLayout.setVisibility(View.GONE);
                    }
                    break;
                case MSG_LIVE_TOO_BRIGHT:
                    setTooBright(FlashLivenessActivity.this, false);
                    break;
                // 109 falls through into 106: it marks the final phase and then zeroes the native
                // blend strength, which 106 does on its own.
                case 109:
                    DetectFlow.inFinalPhase = true;
                case 106: {
                    long handle = BlurRenderer.Holder.INSTANCE.nativeBlur.handle;
                    if (handle != 0L) {
                        MegBlur.nativeSetBlendStrength(handle, 0.0f);
                    }
                }
                break;
                case 107:
                    msg.getData().getLong("duration");
                    break;
                // Result from onDetectFinish. It is delivered and the activity finished only if
                // the activity is not already finishing, so a result arriving after exit is
                // ignored.
                case 104: {
                    Bundle data = msg.getData();
                    String resultBizToken = data.getString("bizToken");
                    int errorCode = data.getInt("errorcode");
                    String errorMessage = data.getString("errormessage");
                    byte[] delta = data.getByteArray("delta");
                    byte[] imageBest = data.getByteArray("bestimage");

                    if (!isFinishing()) {
                        mManagerImpl.onDetectResult(errorCode, errorMessage, resultBizToken, mLocalFileInfo, delta, imageBest);
                        finish();
                    }
                }
                break;
                // Message 108 only stops detection; nothing is reported here.
                case MSG_LIVE_REPORT:
                    stopDetection();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Null or empty text is shown as an empty string, and the color is applied either way.
     */
    public final void setTipText(TextView textView, String resultString, int color) {
        textView.setText(TextUtils.isEmpty(resultString) ? "" : resultString);
        textView.setTextColor(color);
    }

    /**
     * Static helper that stores the flag on the given activity and returns the same value.
     */
    public static boolean setTooBright(FlashLivenessActivity activity, boolean f) {
        activity.tooBright = f;
        return f;
    }

    /**
     * Sets the inherited screen-record request flag on the given activity and returns the value
     * passed in.
     */
    public static boolean setRequestingScreenRecordPermission(FlashLivenessActivity activity, boolean requesting) {
        activity.isRequestingScreenRecordPermission = requesting;
        return requesting;
    }

    /**
     * mLocalFileInfo is set on the calling thread before the message is posted, so handler case
     * 104 reads the file info for this result.
     */
    @Override
    public void onDetectFinish(int errorCode, String errorMessage, DetectData detectData, byte[] imageDelta, byte[] imageBest) {
        Bundle bundle = new Bundle();
        bundle.putString("bizToken", bizToken);
        bundle.putInt("errorcode", errorCode);
        bundle.putString("errormessage", errorMessage);
        bundle.putByteArray("delta", imageDelta);
        bundle.putByteArray("bestimage", imageBest);
        mLocalFileInfo = ConfigUtils.toFileInfo(detectData);
        sendUiMessage(104, bundle);
    }

    /**
     * isFinishing is set here, before posting, so pauseDetection and showQuitDialog see the final
     * phase at once, even before the handler handles message 103.
     */
    @Override
    public void onStepChanged(int curStep) {
        // 14 DetectStepFinish, 17 DetectStepWhiteBalance
        if (curStep == 14 || curStep == 17) {
            isFinishing = true;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("curStep", curStep);
        sendUiMessage(103, bundle);
    }

    /**
     * Wraps the fractional progress for MSG_LIVE_SET_PROGRESS, which scales it to 0–100.
     */
    @Override
    public void onProgress(float progress) {
        Bundle bundle = new Bundle();
        bundle.putFloat("progress", progress);
        sendUiMessage(MSG_LIVE_SET_PROGRESS, bundle);
    }

    /**
     * Despite its name, it writes isFinishing: the MSG_LIVE_SET_CAMERA_BRIGHT_NESS case passes
     * true and step 3 passes false.
     */
    public static boolean setFlashDetecting(FlashLivenessActivity activity, boolean finishing) {
        activity.isFinishing = finishing;
        return finishing;
    }

    /**
     * Passes the color string through unchanged to MSG_LIVE_UPDATE_COLOR.
     */
    @Override
    public void onColorChanged(String mIsTemplateNative) {
        Bundle bundle = new Bundle();
        bundle.putString("color", mIsTemplateNative);
        sendUiMessage(MSG_LIVE_UPDATE_COLOR, bundle);
    }

    /**
     * Reports LIVENESS_UNKNOWN_ERROR, with the throwable's message formatted into the error text
     * and empty arrays for delta and best image. Unlike onDetectFinish, it calls the result
     * callback and finish() directly on the calling thread rather than through uiHandler.
     */
    @Override
    public void onError(Throwable throwable) {
        ErrorCode errorCode = ErrorCode.LIVENESS_UNKNOWN_ERROR;
        int internalCode = errorCode.getOutsideCode();
        String internaLString = String.format(errorCode.getMessage(), ConfigUtils.throwableMessage(throwable));
        String faceImage = "";
        byte[] bytes = faceImage.getBytes();
        byte[] bytes1 = faceImage.getBytes();
        if (!isFinishing()) {
            mManagerImpl.onDetectResult(internalCode, internaLString, bizToken, mLocalFileInfo, bytes, bytes1);
            finish();
        }
    }

    /**
     * Only request code 10086 with RESULT_OK counts as a grant. On API 21 and above the recorder
     * gets the result and detection starts; below that the session fails as unsupported. Any other
     * code or result is treated as a refusal.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10086 && resultCode == RESULT_OK) {
            TrackEvent.project = "liveness-sdk";
            EventReporter.addEvent(buildTrackEvent("scrn_user_click_yes", bizToken, livenessType));
            isRequestingScreenRecordPermission = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ScreenRecorder.Holder.INSTANCE.onPermissionResult(requestCode, resultCode, data, true);
                DetectEngine.Holder.INSTANCE.startDetect(surfaceTexture);
            } else {
                reportErrorAndExit(ErrorCode.MOBILE_PHONE_NOT_SUPPORT_SCRN);
            }
        } else {
            TrackEvent.project = "liveness-sdk";
            EventReporter.addEvent(buildTrackEvent("scrn_user_click_no", bizToken, livenessType));
            // In screenDataMode 1 a refusal shows a non-cancelable dialog whose button reports
            // SCRN_AUTHORIZATION_FAIL. The request flag stays set until then, so onPause still
            // skips pausing. In other modes detection starts without recording.
            if (detectConfig.screenDataMode == 1) {
                String scrn_authorized_reject_text = getResources().getString(livenessScrnAuthorizedRejectTextId);
                String scrn_authorized_reject_button_text = getResources().getString(livenessScrnAuthorizedRejectButtonTextId);
                new AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setMessage(scrn_authorized_reject_text)
                        .setPositiveButton(scrn_authorized_reject_button_text, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                isRequestingScreenRecordPermission = false;
                                dialog.dismiss();
                                reportErrorAndExit(ErrorCode.SCRN_AUTHORIZATION_FAIL);
                            }
                        }).create().show();
            } else {
                isRequestingScreenRecordPermission = false;
                DetectEngine.Holder.INSTANCE.startDetect(surfaceTexture);
            }
        }
        // Logged on both the grant and the refusal paths, after the branch-specific event.
        TrackEvent.project = "liveness-sdk";
        EventReporter.addEvent(buildTrackEvent("scrn_pass_permissions_detect", bizToken, livenessType));
    }
}
