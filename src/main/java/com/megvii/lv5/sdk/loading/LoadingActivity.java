/*
 * Shows a loading screen with a spinning progress icon while a liveness detection session is set
 * up, and lets the user quit it. Configuration comes from static fields that must be set before
 * the activity starts, and onDestroy clears them. onCreate picks the biz token and language from
 * either the private or the public config, then starts the matching manager's initialization with
 * callbacks that hold this activity. The back key and the close area both open a confirm dialog.
 * Confirming reports a user-cancel result through the same manager family and finishes the
 * activity. Each step also queues a tracking event with the event reporter.
 */
package com.megvii.lv5.sdk.loading;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.megvii.lv5.DeltaUploader;
import com.megvii.lv5.ConfigFailureCallback;
import com.megvii.lv5.ConfigSuccessCallback;
import com.megvii.lv5.ConfigUtils;
import com.megvii.lv5.DetectManager;
import com.megvii.lv5.DetectParams;
import com.megvii.lv5.ErrorCode;
import com.megvii.lv5.EventReporter;
import com.megvii.lv5.FinishActivityTask;
import com.megvii.lv5.AuthUtils;
import com.megvii.lv5.LivenessManager;
import com.megvii.lv5.LoadingProgressCallback;
import com.megvii.lv5.LoadingUiTask;
import com.megvii.lv5.ResourceLocator;
import com.megvii.lv5.TrackEvent;
import com.megvii.lv5.lib.jni.MegDelta;
import com.megvii.lv5.sdk.R;
import com.megvii.lv5.sdk.listener.GetConfigCallback;
import com.megvii.lv5.sdk.manager.MegLiveDetectConfig;
import com.megvii.lv5.sdk.manager.MegLiveDetectPrivateConfig;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadingActivity extends Activity implements View.OnClickListener {
    public TextView loadingText;
    public ProgressBar progressBar;

    public String bizToken;

    public AlertDialog quitDialog = null;

    public RelativeLayout closeLayout;

    public Context appContext;

    /**
     * Chooses the private config and LivenessManager path when true, otherwise the public config
     * with DetectManager. It is static, so it stays set across launches until changed.
     */
    public static boolean usePrivateConfig = false;

    /**
     * These static configs are cleared in onDestroy, so a caller must assign them again before
     * every launch.
     */
    public static MegLiveDetectConfig detectConfig;
    public static MegLiveDetectPrivateConfig privateDetectConfig;

    /**
     * Only checked for null in the private path: when it is set, a LoadingProgressCallback is
     * passed to initialization, otherwise no progress callback is given.
     */
    public static GetConfigCallback configCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        // The token falls back to "default-token" when the config or its token is null, so
        // tracking events always carry a non-null biz_token.
        if (usePrivateConfig) {
            if (privateDetectConfig != null && privateDetectConfig.getBiztoken() != null) {
                this.bizToken = privateDetectConfig.getBiztoken();
            } else {
                this.bizToken = "default-token";
            }
            //设置语言
            ConfigUtils.setLanguage(this, privateDetectConfig == null ? null : privateDetectConfig.getLanguage());
        } else{
            if (detectConfig != null && detectConfig.getBizToken() != null) {
                this.bizToken = detectConfig.getBizToken();
            } else {
                this.bizToken = "default-token";
            }
            //设置语言
            ConfigUtils.setLanguage(this, detectConfig == null ? null : detectConfig.getLanguage());
        }

        // The application context is passed to the managers, so they do not keep a reference to
        // this short-lived activity.
        this.appContext = this.getApplicationContext();

        //初始化进度条
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        loadingText = (TextView) findViewById(R.id.tv_loading);
        String loadingTxtContent = getString(R.string.key_liveness_home_loading_page_text);
        loadingText.setText(ResourceLocator.getInstance(this).resolveText(loadingTxtContent));

        closeLayout = (RelativeLayout) findViewById(R.id.rl_loading_close);
        closeLayout.setOnClickListener(this);

        // Each turn takes 1000 ms and repeats forever with a linear interpolator, so the icon
        // spins at a constant speed until the view is gone.
        RotateAnimation rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.mg_liveness_progress_circle_shape);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);

        String loadingIconStr = getString(R.string.key_liveness_loading_icon);
        int progressDrawableId = ResourceLocator.getInstance(this).resolveId(loadingIconStr);
        Drawable progresDrawable = this.getResources().getDrawable(progressDrawableId);

        // The animation is started only when a drawable was resolved; otherwise the bar keeps its
        // default indeterminate look.
        if (progresDrawable != null) {
            progressBar.setIndeterminateDrawable(progresDrawable);
            progressBar.startAnimation(rotateAnimation);
        }

        // onCreate already runs on the UI thread, so runOnUiThread runs this task at once instead
        // of queueing it.
        runOnUiThread(new LoadingUiTask(this));

        DetectParams detectParams;

        if (usePrivateConfig) {
            detectParams = ConfigUtils.createPrivateDetectParams(privateDetectConfig);
            detectParams.resourcePath = AuthUtils.resolveResourcePath(appContext, privateDetectConfig.getMediaResourcePath());

            LivenessManager.SingletonHolder.INSTANCE.initialize(
                    appContext.getApplicationContext(),
                    detectParams,
                    new ConfigSuccessCallback(this), new ConfigFailureCallback(this),
                    configCallback == null ? null :new LoadingProgressCallback(this));
        } else {
            detectParams = ConfigUtils.createDetectParams(detectConfig);
            // The public path passes no media path, so the resource path comes only from what
            // resolveResourcePath derives from the context.
            detectParams.resourcePath = AuthUtils.resolveResourcePath(appContext, (String) null);
            LivenessManager.SingletonHolder.INSTANCE.initialize(
                    appContext.getApplicationContext(),
                    detectParams,
                    new ConfigSuccessCallback(this), new ConfigFailureCallback(this), null);
        }

        TrackEvent.project = "liveness-sdk";
        EventReporter.addEvent(buildTrackEvent("enter_loading_page", this.bizToken));
    }

    // Builds a tracking event, or returns null when tracking is disabled or the event repeats the last one
    private static JSONObject buildTrackEvent(String eventName, String bizToken) {
        JSONObject event = null;
        // lastEvent and index change only when an event is built. For example, two
        // "enter_loading_page" calls in a row give one event and then null. A JSONException also
        // yields null after printing the trace.
        if (!TrackEvent.stopped && !TextUtils.isEmpty(eventName) && !eventName.equals(TrackEvent.lastEvent)) {
            try {
                JSONObject object = new JSONObject();
                object.put("type", "track");
                object.put("project", TrackEvent.project);
                object.put("event_id", UUID.randomUUID().toString());
                object.put("time", System.currentTimeMillis());
                object.put("event", eventName);
                JSONObject properties = new JSONObject();
                properties.put("liveness", 4);
                properties.put("biz_token", bizToken);
                properties.put("try_times", 0);
                // Pre-increment, so if index was 2 the event gets 3 and the counter keeps 3.
                properties.put("index", ++TrackEvent.index);
                object.put("properties", properties);
                TrackEvent.lastEvent = eventName;
                event = object;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return event;
    }

    public final void showQuitDialog(final Context context, String message) {
        TrackEvent.project = "liveness-sdk";
        EventReporter.addEvent(buildTrackEvent("click_quit_icon", this.bizToken));
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Not cancelable, so the dialog closes only through one of its two buttons.
        builder.setMessage(message).setCancelable(false).setPositiveButton(getString(R.string.meglive_loadingpage_dialog_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                TrackEvent.project = "liveness-sdk";
                TrackEvent trackEvent = TrackEvent.Holder.INSTANCE;
                // These two events go through the shared TrackEvent instance rather than
                // buildTrackEvent, each with a liveness value of 4.
                EventReporter.addEvent(trackEvent.buildEvent("click_confirm_quit", bizToken, 4));
                TrackEvent.project = "liveness-sdk";
                EventReporter.addEvent(trackEvent.buildEvent("cancel_loading:user_cancel", bizToken, 4));
                if (usePrivateConfig) {
                    LivenessManager.SingletonHolder.INSTANCE.notifyError(ErrorCode.USER_CANCEL);
                } else {
                    DetectManager detectManager = DetectManager.SingletonHolder.instance;
                    ErrorCode errorCode = ErrorCode.USER_CANCEL;
                    // The delta upload is tried only when the manager has a context, a host and a
                    // biz token; the cancel result is reported after this block either way.
                    if (detectManager.context != null) {
                        MegLiveDetectConfig managerConfig = detectManager.detectConfig;
                        if (managerConfig != null && managerConfig.getHost() != null && detectManager.bizToken != null) {
                            try {
                                // The native libraries are loaded here because MegDelta is a JNI
                                // class. Any Throwable, including a failed library load, is
                                // swallowed so that the result is still notified.
                                System.loadLibrary("megface_v5");
                                System.loadLibrary("faceidlivenessv5");
                                String deltaInfo = ConfigUtils.buildDetectLog(4, 3003, null, null, 0, 0.0f, null, 0);
                                byte[] deltaWithoutVideo = MegDelta.getDeltaWithoutVideo(EventReporter.getEvents(), deltaInfo, "");
                                DeltaUploader.getInstance().upload(detectManager.context, detectManager.detectConfig.getHost(), detectManager.bizToken, 2, deltaWithoutVideo, null);
                            } catch (Throwable e) {
                                // upload failures are ignored
                            }
                        }
                    }
                    detectManager.notifyResult(errorCode.getOutsideCode(), errorCode.getMessage());
                }
                // The activity finishes before the dialog is dismissed; both run on the UI thread
                // inside this click handler.
                LoadingActivity.this.finish();
                dialog.dismiss();
            }
        }).setNegativeButton(getString(R.string.meglive_loadingpage_dialog_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                TrackEvent.project = "liveness-sdk";
                // Declining only logs the event and closes the dialog, so initialization keeps
                // running.
                EventReporter.addEvent(buildTrackEvent("click_cancel_quit", bizToken));
                dialog.dismiss();
            }
        });
        quitDialog = builder.create();
        quitDialog.show();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key never finishes the activity directly
        // and only opens the quit dialog.
        showQuitDialog(this , getString(R.string.meglive_loadingpage_dialog_tips));
    }

    @Override
    public void onClick(View view) {
        showQuitDialog(this , getString(R.string.meglive_loadingpage_dialog_tips));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the statics also drops the configs and callback held for the next launch, so a
        // stale config is not reused.
        detectConfig = null;
        privateDetectConfig = null;
        configCallback = null;
    }

    /**
     * Static entry point that other objects can call from any thread; the finish task is always
     * posted to the activity's UI thread.
     */
    public static void postToUiThread(LoadingActivity loadingActivity) {
        loadingActivity.runOnUiThread(new FinishActivityTask(loadingActivity));
    }
}
