package com.melvitix.iap.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.elsario.base.tool.LogU;

/**
 * Revoking a permission in the system settings kills the app's process; coming back, Android
 * recreates only the top activity from its saved state, without the start-up work of the launcher
 * activity. This restarts the app from its launcher activity in that case.
 */
public class PermissionCrashResolveUtil {

	private static final String TAG = "PermissionCrashResolveUtil";

	/**
	 * Set once an activity of this process is created normally; until then a saved state means the
	 * process was killed and restored.
	 */
	private static boolean isProcessStarted = false;

	public static void registerActivityLifecycleCallbacks(
			Application application) {
		// Register this from Application.onCreate, before any activity is created, or the first
		// check is missed.
		application
				.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
					@Override
					public void onActivityCreated(Activity activity,
							Bundle savedInstanceState) {
						// In a fresh process the flag is false, so the first activity created with
						// a saved state is a restored one. The launcher started normally has no
						// saved state and just sets the flag.
						if (!isProcessStarted && savedInstanceState != null) {
							Intent launch = activity.getPackageManager()
									.getLaunchIntentForPackage(activity.getPackageName());
							if (launch != null) {
								LogU.d(TAG, "process restored, restart from the launcher");
								// CLEAR_TASK, which needs NEW_TASK, drops the restored activities
								// so the app starts over on an empty stack.
								launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								activity.startActivity(launch);
								activity.finish();
								// The flag stays false so the launcher created next sets it.
								// Without a launch intent, the restored activity is kept and
								// counts as started.
								return;
							}
						}
						isProcessStarted = true;
					}

					@Override
					public void onActivityStarted(Activity activity) {

					}

					@Override
					public void onActivityResumed(Activity activity) {

					}

					@Override
					public void onActivityPaused(Activity activity) {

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
