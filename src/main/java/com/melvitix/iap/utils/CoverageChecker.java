/*
 * Shows a short toast naming the app when one of its activities is paused and no activity of the
 * app is created or resumed within 500 ms afterwards. The lifecycle callbacks drive one shared
 * instance. A pause calls delayNotify, which sets the quit flag and schedules a runnable on the
 * main looper. A create or resume calls removeNotify, which clears the flag. The runnable reads
 * the flag only when it fires, so moving between the app's own activities clears the flag in time
 * and no toast appears.
 */
package com.melvitix.iap.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.elsario.base.tool.LogU;
import com.elsario.base.tool.SystemUtil;

/**
 * 检测本应用是否进入后台（覆盖）
 */
public class CoverageChecker {

	private static final String TAG = "CoverageChecker";

	/**
	 * Created lazily by getInstance and shared by every lifecycle callback; it holds only the
	 * application context.
	 */
	private static CoverageChecker INSTANCE;
	private Context mContext;
	private Handler handler;
	private Runnable notifyRunnable;
	private String tipText;
	private boolean isQuit = false;

	private CoverageChecker(Context context) {
		mContext = context.getApplicationContext();
		handler = new Handler(Looper.getMainLooper());

		notifyRunnable = new Runnable() {
			@Override
			public void run() {
				if (isQuit()) {
					LogU.d(TAG, "app is covered, show notify");
					showCoveredHint();
				}
			}
		};
	}

	public static CoverageChecker getInstance(Context context) {
		if (INSTANCE == null) {
			synchronized (CoverageChecker.class) {
				if (INSTANCE == null) {
					INSTANCE = new CoverageChecker(context);
				}
			}
		}
		if (INSTANCE.mContext == null) {
			INSTANCE.mContext = context.getApplicationContext();
		}

		return INSTANCE;
	}

	public boolean isQuit() {
		return isQuit;
	}

	public void setQuit(boolean quit) {
		isQuit = quit;
	}

	/**
	 * 是否需要显示被覆盖提示
	 */
	public synchronized boolean isNeedNotify(Activity activity) {
		if (activity == null) {
			LogU.d(TAG, "activity == null, not notify");
			return false;
		}
		String actName = activity.getClass().getName();
		if (TextUtils.isEmpty(actName)) {
			LogU.d(TAG, "activity name is null, not notify");
			return false;
		}
		// The text is rebuilt on every call, before the excluded-activity checks, so the toast
		// shows the app name taken from the most recently paused activity.
		tipText = String.format("%s已进入后台！",
				SystemUtil.getAppName(activity));
		// 权限页和启动页不需要提示
		if (actName.contains("PermissionActivity"))
			return false;
		if (actName.contains("SplashActivity"))
			return false;
		return true;
	}

	/**
	 * 显示被覆盖提示
	 */
	public void showCoveredHint() {

		if (mContext == null) {
			LogU.d(TAG, "showCoveredHint---mContext == null");
			return;
		}
		Toast.makeText(mContext, tipText, Toast.LENGTH_SHORT).show();

	}

	public synchronized void delayNotify(Activity activity) {
		if (!isNeedNotify(activity)) {
			return;
		}

		setQuit(true);
		// Removing any pending runnable first leaves at most one hint queued, so quick successive
		// pauses restart the 500 ms wait instead of stacking several toasts.
		handler.removeCallbacks(notifyRunnable);
		handler.postDelayed(notifyRunnable, 500);
	}

	public synchronized void removeNotify() {
		if (isQuit()) {
			setQuit(false);
		}
	}

	public static void registerActivityLifecycleCallbacks(
			Application application) {
		// Each call registers a new set of callbacks on the application; only create, resume and
		// pause do anything, and the other callbacks are empty.
		application
				.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
					@Override
					public void onActivityCreated(Activity activity,
							Bundle savedInstanceState) {

						CoverageChecker.getInstance(activity).removeNotify();
					}

					@Override
					public void onActivityStarted(Activity activity) {

					}

					@Override
					public void onActivityResumed(Activity activity) {
						CoverageChecker.getInstance(activity).removeNotify();
					}

					@Override
					public void onActivityPaused(Activity activity) {
						CoverageChecker.getInstance(activity).delayNotify(
								activity);
					}

					@Override
					public void onActivityStopped(Activity activity) {

					}

					@Override
					public void onActivitySaveInstanceState(Activity activity,
							Bundle outState) {

					}

					@Override
					public void onActivityDestroyed(Activity activity) {

					}
				});

	}
}
