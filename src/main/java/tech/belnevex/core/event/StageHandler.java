/*
 * Turns "LaunchStage" and "ReplaceStage" commands into page navigation through Router, with the
 * "Shutdown" module ending the app instead. The event's worker Context is stored in ContextPool
 * under an ID that also goes into the launch bundle with the event's name, path and tag. Context
 * parameters can rewrite the module before routing. A replace either finishes the current activity
 * first or records it with EventManager2.
 */
package tech.belnevex.core.event;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;

import tech.belnevex.core.AppManagerDelegate;
import tech.belnevex.core.ContextPool;
import tech.belnevex.core.Router;
import tech.belnevex.core.plugin.MADPluginManager;
import tech.belnevex.core.utils.MADPLogger;

import worker.Context;
import worker.Environ;
import worker.Event;
import worker.ServiceWorker;

public class StageHandler implements EventHandler {

    // true until the first stage opened on an activity has reported startup
    private static boolean buryPointStarted = true;

    @Override
    public boolean accepts(Event event) {
        return "LaunchStage".equals(event.getCommand()) || "ReplaceStage".equals(event.getCommand());
    }

    @Override
    public void handle(Application application, ServiceWorker mWorker, Event event, Environ mEnviron) {
        if (event.getCommand().equals("LaunchStage") || event.getCommand().equals("ReplaceStage")) {
            // Shutdown finishes all activities, kills the process and calls System.exit.
            if(event.getModule().equals("Shutdown")) {
                AppManagerDelegate.getInstance().finishAllActivity();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
                return;
            }
            Context ctx = event.contextGet();
            // The ID is the gray mode from EventManager2 followed by the event ID as text; for
            // example, a gray mode of 1 and an ID of "7" give "17".
            String ctxID = String.valueOf(EventManager2.getInstance().getGrayMode()) + event.getID();
            ContextPool.sharedPool().put(ctxID, ctx);
            Bundle bundle = new Bundle();
            bundle.putString("__ContextID", ctxID);
            bundle.putString("__Name", event.getName());
            bundle.putString("__Path", event.getPath());
            bundle.putString("__Tag", event.getTag());
            // The checks run in order and the last match wins: with x-pluginmodule "top" and
            // x-heightScale "0.8" the module ends up "heightScale".
            if ("bottom".equals(ctx.getParam("x-pluginmodule")) || "top".equals(ctx.getParam("x-pluginmodule")) || "transparent".equals(ctx.getParam("x-pluginmodule")) || "full".equals(ctx.getParam("x-pluginmodule"))) {
                event.setModule("translucent");
                MADPLogger.i("Command Module convert: ", event.getModule());
            }
            if ("yes".equals(ctx.getParam("x-transparent"))) {
                event.setModule("translucent");
                MADPLogger.i("Command Module Module convert: ", event.getModule());
            }
            if (!TextUtils.isEmpty(ctx.getParam("x-heightScale"))) {
                event.setModule("heightScale");
                MADPLogger.i("Command heightScale Module convert: ", event.getModule());
            }
            // For a replace to a callback URL module, the current activity is finished through
            // AppManagerDelegate before routing.
            if (event.getCommand().equals("ReplaceStage") && Router.sharedRouter().isCallbackUrl(event.getModule())) {
                AppManagerDelegate.getInstance().finishActivity();
            }
            try {
                final Activity activity = AppManagerDelegate.getInstance().currentActivity();
                // With no current activity the router is called without one; otherwise startup is
                // reported once and the activity is passed along. "openext" opens the event path
                // externally instead of a module.
                if (AppManagerDelegate.getInstance().currentActivity() == null) {
                    if ("openext".equals(event.getModule())) {
                        Router.sharedRouter().openExternal(event.getPath());
                    } else {
                        Router.sharedRouter().open(event.getModule(), bundle);
                    }
                } else {
                    startBuryPointOnce(activity);
                    if ("openext".equals(event.getModule())) {
                        Router.sharedRouter().openExternal(event.getPath(), activity);
                    } else {
                        // x-noAnimation is copied into the bundle only on the path that has an
                        // activity.
                        if (!TextUtils.isEmpty(ctx.getParam("x-noAnimation"))) {
                            bundle.putString("x-noAnimation", ctx.getParam("x-noAnimation"));
                        }
                        Router.sharedRouter().open(event.getModule(), bundle, activity);
                    }
                }
                // A non-callback replace leaves the old activity open here and registers it
                // through addReplaceActivity.
                if (event.getCommand().equals("ReplaceStage") && !Router.sharedRouter().isCallbackUrl(event.getModule())) {
                    if (activity != null) {
                        EventManager2.getInstance().addReplaceActivity(activity);
                        MADPLogger.i(activity.getClass().getSimpleName(), "Add Pre Finish Activity Set:" + activity);
                    }
                }
            } catch (Exception ex) {
                MADPLogger.d("RouterOpen", "run: " + ex.toString());
            }
        }
    }

    /**
     * The flag is static, so startup is reported at most once per process across all instances; it
     * is cleared even when buried points are disabled, so enabling them later never reports
     * startup.
     */
    private void startBuryPointOnce(android.content.Context context) {
        if (buryPointStarted) {
            buryPointStarted = false;
            if (MADPluginManager.isBuriedPointEnable()) {
                HashMap<String, Object> properties = new HashMap<>();
                // 服务启动
                long start = System.currentTimeMillis();
                MADPluginManager.getCsiiBuryPointPlugin().startUp(context, properties);
            }
        }
    }
}
