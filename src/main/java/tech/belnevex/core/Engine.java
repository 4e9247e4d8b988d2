package tech.belnevex.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import go.Seq;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;

import tech.belnevex.core.comp.MADCompEngine;
import tech.belnevex.core.container.MADPWebActivity;
import tech.belnevex.core.crash.CrashGuard;
import tech.belnevex.core.crash.CrashHandler;
import tech.belnevex.core.event.EventManager2;
import tech.belnevex.core.gray.GrayUIListener;
import tech.belnevex.core.hotfix.HotFixManager;
import tech.belnevex.core.http.WorkerResponse;
import tech.belnevex.core.interfaces.FatalErrorListener;
import tech.belnevex.core.interfaces.UpdateErrorListener;
import tech.belnevex.core.plugin.MADPluginManager;
import tech.belnevex.core.resindex.ResourcIndexingListener;
import tech.belnevex.core.utils.AppSetup;
import tech.belnevex.core.utils.EnvironmentConfig;
import tech.belnevex.core.utils.MADConfig;
import tech.belnevex.core.utils.MADPLogger;
import tech.belnevex.core.weexsupport.utils.DeviceInfoUtils;

import worker.ApiResponse;
import worker.Communication;
import worker.CustomEncryptioner;
import worker.EnvOption;
import worker.Environ;
import worker.Event;
import worker.IsRepoStatus;
import worker.IsResourceStatus;
import worker.PointData;
import worker.Resource;
import worker.ServiceWorker;
import worker.Worker;

/**
 * Core engine
 */
public final class Engine {
    /**
     * Built once in initMADP and handed both to Worker.newServiceWorker and to every dispatchEvent
     * call, so the worker and the event loop see the same key/value settings.
     */
    private static Environ env;
    /**
     * Null until initWorkerEnv runs on a background thread, or until getServiceWorker creates one
     * lazily; the polling helpers below wait on this field becoming non-null.
     */
    private static ServiceWorker worker;

    /**
     * Application context captured in initMADP; later read for version values in the Environ and
     * by HotFixManager.fetchHotFix.
     */
    private static Context context;
    private static Bundle mBundle;
    /**
     * Read only while initMADP builds the Environ, so a value set after initEnvironment never
     * reaches the worker.
     */
    private static String centralUrl;
    /**
     * Like centralUrl, consumed only during initMADP and copied into the "registry_url" env key
     * when non-empty.
     */
    private static String registryPath;
    /**
     * Written by the one-argument startBurialPointWithHost.
     */
    private static String contlyServer;
    /**
     * Copied from the config in initMADP and pushed into MADPLogger's debug switch.
     */
    private static boolean openLog;
    /**
     * Copied from config.isGray() on each initMADP; reads false before initialisation.
     */
    private static boolean xGrayConfig;
    /**
     * True when the launch model is SYNC, including when the config supplies none; gates the
     * default resource-indexing handler.
     */
    private static boolean useSyncLaunchModel;
    /**
     * Set by initFatalErrorListener. When it is already true as initMADP runs, the default
     * fatal-error handler is not registered.
     */
    private static boolean mIsFatalErrorDialogCustom;
    /**
     * Decided inside initMADP from the gray flag: any non-zero flag sets it, and initGrayListener
     * registers only while it is true.
     */
    private static boolean mIsGrayCustom;
    /**
     * Set by initResIndexListener so initMADP skips the default resource-indexing handler in the
     * SYNC model.
     */
    private static boolean mIsResIndexCustom;
    /**
     * Set by initUpdateErrorListener so a later initMADP skips the default update-error handler.
     */
    private static boolean mIsUpdateErrorDialogCustom;

    /**
     * Registered as the activity lifecycle listener in initMADP before any worker exists;
     * initWorkerEnv passes it the ServiceWorker once one is created.
     */
    private static final WorkerCallbacks mCallbacks = new WorkerCallbacks(null);

    /**
     * All members are static, so instances are never needed.
     */
    private Engine() {
    }

    /**
     * Stores "yes" for true and "no" for false under COMPONENT_REFRESH. The write goes through
     * sessionSetString, so it lands asynchronously once worker exists.
     */
    public static void refreshNativeComponentsAll(boolean refresh) {
        String value;
        if (refresh) {
            value = "yes";
        } else {
            value = "no";
        }
        sessionSetString("COMPONENT_REFRESH", value);
    }

    public static void refreshNativeContainer(boolean refresh) {
        String value;
        if (refresh) {
            value = "yes";
        } else {
            value = "no";
        }
        sessionSetString("CONTAINER_REFRESH", value);
    }


    /**
     * Synchronous read of the value set by refreshNativeComponentsAll; returns null before worker
     * exists and may miss a write whose thread has not yet run.
     */
    public static String isRefreshNativeComponents() {
        return sessionGetString("COMPONENT_REFRESH");
    }

    public static String isRefreshNativeContainer() {
        return sessionGetString("CONTAINER_REFRESH");
    }

    /**
     * The size is stored as its decimal text, for example 20 becomes "20", because the session
     * store holds only strings.
     */
    public static void setRecyclerItemCacheSize(int size) {
        sessionSetString("ITEM_VIEW_CACHE_SIZE", String.valueOf(size));
    }

    /**
     * Session write that, like every sessionSetString call, is queued on its own thread until
     * worker exists.
     */
    public static void setUserGroupID(String groupId) {
        sessionSetString("MADP_GROUP_ID", groupId);
    }


    /**
     * 是否能引流，是否灰度
     */
    public static boolean isGray() {
        return xGrayConfig;
    }

    /**
     * 兼容原生应用
     *
     * @param application
     */
    @Deprecated
    public static void initEnvironment(Application application) {
        // Through the deprecated chain this equals logging on, crash capture on, port service off,
        // SYNC launch, empty proxy, gray flag 0 and no callback.
        initEnvironment(application, true, null);
    }

    /**
     * 兼容原生应用
     *
     * @param application
     * @param callback
     */
    @Deprecated
    public static void initEnvironment(final Application application, InitEnvCallback callback) {
        initEnvironment(application, true, callback);
    }

    /**
     * 兼容原生应用
     *
     * @param application
     * @param openLog
     */
    @Deprecated
    public static void initEnvironment(final Application application, final boolean openLog, InitEnvCallback callback) {
        initEnvironment(application, openLog, "", callback);
    }

    /**
     * 兼容原生应用
     *
     * @param application
     * @param openLog
     * @param httpProxy
     */
    @Deprecated
    public static void initEnvironment(final Application application, final boolean openLog, String httpProxy, InitEnvCallback callback) {
        initEnvironment(application, openLog, true, httpProxy, 0, callback);
    }

    /**
     * 兼容原生应用
     *
     * @param application
     * @param openLog
     * @param openCockroach 是否开启全局异常捕获
     */
    @Deprecated
    public static void initEnvironment(final Application application, final boolean openLog, boolean openCockroach, InitEnvCallback callback) {
        initEnvironment(application, openLog, openCockroach, "", 0, callback);
    }

    /**
     * 兼容SDK初始化APP
     *
     * @param application
     * @param openLog
     * @param openCockroach
     * @param launchModel
     */
    @Deprecated
    public static void initEnvironment(final Application application, final boolean openLog, boolean openCockroach, MADConfig.LaunchModel launchModel, InitEnvCallback callback) {
        // Only this overload and the usePortService one reach the full form directly; this one
        // fixes usePortService to false, with no proxy and gray flag 0.
        initEnvironment(application, openLog, openCockroach, false, launchModel, "", 0, callback);
    }

    @Deprecated
    public static void initEnvironment(final Application application, final boolean openLog, boolean openCockroach, boolean usePortService, InitEnvCallback callback) {
        // Forces the SYNC launch model, no proxy and gray flag 0 while honouring usePortService.
        initEnvironment(application, openLog, openCockroach, usePortService, MADConfig.LaunchModel.SYNC, "", 0, callback);
    }

    /**
     * @param application
     * @param openLog
     * @param callback
     */
    @Deprecated
    public static void initEnvironment(final Application application, final boolean openLog, int grayFlag, InitEnvCallback callback) {
        // Keeps crash capture on and the proxy empty, forwarding only the gray flag.
        initEnvironment(application, openLog, true, "", grayFlag, callback);
    }

    /**
     * application 创建后初始化Environment
     *
     * @param application
     * @param openLog
     * @param httpProxy
     */
    @Deprecated
    public static void initEnvironment(final Application application, final boolean openLog, boolean openCockroach, String httpProxy, int grayFlag, InitEnvCallback callback) {
        initEnvironment(application, openLog, openCockroach, false, MADConfig.LaunchModel.SYNC, httpProxy, grayFlag, callback);
    }

    /**
     * @param application    上下文环境
     * @param openLog        是否开启日志
     * @param launchModel 启动模式
     */
    @Deprecated
    public static void initEnvironment(final Application application, final boolean openLog, boolean openCockroach, boolean usePortService, final MADConfig.LaunchModel launchModel, String httpProxy, int grayFlag, InitEnvCallback callback) {
        // Every deprecated overload ends here, mapping its positional arguments onto an
        // EnvironmentConfig builder.
        EnvironmentConfig config = new EnvironmentConfig.Builder()
                .setOpenLog(openLog)
                .setOpenCockroach(openCockroach)
                .setUsePortService(usePortService)
                .setLaunchModel(launchModel)
                .setHttpProxy(httpProxy)
                .setGrayFlag(grayFlag)
                .build();
        initEnvironment(application, config, callback);
    }

    public static void initEnvironment(final Application application, final EnvironmentConfig config, final InitEnvCallback callback) {
        // No InitMADPCallback is passed, so nothing is notified after the worker is created.
        initEnvironment(application, config, callback, null);
    }

    public static void initEnvironment(final Application application, final EnvironmentConfig config, final InitEnvCallback callback, final InitMADPCallback initMADPCallback) {
        // Printed to standard output regardless of the openLog setting.
        System.out.println("Engine::Environment:" + config.toString());
        // With process verification on, a process whose name differs from the package name skips
        // initMADP entirely, so worker is never created there.
        if (config.isNeedVerifyProcessInfo()) {
            System.out.println("Engine::getPackageName:" + application.getPackageName());
            String processName = AppInfoUtils.getProcessName(android.os.Process.myPid());
            System.out.println("Engine::clientProcessName:" + processName);
            // 仅在主进程中初始化
            if (application.getPackageName().equals(processName)) {
                initMADP(application, config, callback, initMADPCallback);
            }
        } else {
            initMADP(application, config, callback, initMADPCallback);
        }
    }

    /**
     * Runs on the caller's thread up to the two AsyncTasks at the end. Flags, handlers and the
     * Environ are all set before any worker exists.
     */
    private static void initMADP(final Application application, final EnvironmentConfig config, final InitEnvCallback callback, final InitMADPCallback initMADPCallback) {
        // Runs first so the point-data listener is requested before the worker is created.
        registryNetWorkInterceptor(application);

        //是否启动端口转发
        MADConfig.forceOffline = config.isUsePortService();
        MADConfig.loadingTimeout = config.customLoadingTimeout();
        // Overwritten on every call with config.isGray(), and later returned by isGray().
        xGrayConfig = config.isGray();
        // Below API 21 interception is always disabled. For example, API 19 with usePortService
        // false gives disableIntercept true, and the "usePortService" env key later becomes
        // "true".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            MADConfig.disableIntercept = true;
        } else {
            MADConfig.disableIntercept = config.isUsePortService();
        }

        // Set before MADCompEngine.init() so the version-check window setting is already in place
        // when the component engine initialises.
        MADCompEngine.setIsShowcheckVersionWindow(config.checkVersion());
        MADCompEngine.init();
        MADConfig.viewAppearEnableEnterForeground = config.viewAppearEnableEnterForeground();
        MADConfig.mimeEnabled = config.isNeedLogBody();
        MADConfig.needMagician = config.needMagician();
        // Assigned before the Environ values that read it, versionName, versionCode and
        // DeviceType, are set.
        context = application.getApplicationContext();
        openLog = config.isOpenLog();
        // Debug logging follows the config from here on; the earlier config print goes to
        // System.out instead.
        MADPLogger.setIsDebug(openLog);
        //获取依赖库版本信息
        getSDKBuildVersion(application);
        //更新全局context
        Router.sharedRouter().setContext(application.getApplicationContext());
        //监听Activity跳转
        application.registerActivityLifecycleCallbacks(mCallbacks);

        //启动模式
        final MADConfig.LaunchModel launchModel = config.getLaunchModel() == null ? MADConfig.LaunchModel.SYNC : config.getLaunchModel();

        // launchModel falls back to SYNC when the config returns null, so this flag is true unless
        // another model is given explicitly.
        useSyncLaunchModel = MADConfig.LaunchModel.SYNC.equals(launchModel);

        // Defaults go in first, then the fatal, gray, resource-indexing and update-error handlers
        // are added according to the custom flags.
        EventManager2.getInstance().registerDefaultHandlers();

        // Skipped when initFatalErrorListener ran earlier in the process.
        if (!mIsFatalErrorDialogCustom) {
            EventManager2.getInstance().registerFatalErrorHandler(false, null);
        }

        // Gray flag 0 installs the default gray handlers. Any other value installs none here and
        // leaves the app to call initGrayListener after this method returns.
        if (config.getGrayFlag() == 0) {
            mIsGrayCustom = false;
            EventManager2.getInstance().registerGrayHandlers(false, null);
        } else {
            mIsGrayCustom = true;
        }

        // Registered only in the SYNC model and only when initResIndexListener was not called
        // first.
        if (useSyncLaunchModel && !mIsResIndexCustom) {
            EventManager2.getInstance().registerResourceIndexingHandler(null);
        }

        if (!mIsUpdateErrorDialogCustom) {
            EventManager2.getInstance().registerUpdateErrorHandler(false, null);
        }

        // Binds the "web" route to the built-in web container activity on the shared Router.
        Router.sharedRouter().map("web", MADPWebActivity.class);

        // Invoked synchronously here, before the Environ exists and before any worker is created.
        // Calls it makes that need worker go through the polling helpers.
        if (callback != null) {
            callback.doInitFinish();
        }

        // DataDir comes from the files directory, while CacheDir and TmpDir both take the same
        // cache directory path.
        String dataDir = application.getApplicationContext().getFilesDir().toString();
        String cacheDir = application.getApplicationContext().getCacheDir().toString();
        String tmpDir = application.getApplicationContext().getCacheDir().toString();
        // Gives the application context to the go.Seq bindings before the first Worker call.
        Seq.setContext(application.getApplicationContext());
        // The EnvOption answers keys the worker asks for on demand. It hands the current worker,
        // which can still be null, to getDeviceID.
        env = Worker.newEnviron(new EnvOption() {
            @Override
            public String get(String s) {
                MADPLogger.d("Engine::js call special env is " + s);
                // Only DeviceID, IDFA and UniqueID are answered; any other key gets "".
                if (!s.equals("DeviceID") && !s.equals("IDFA") && !s.equals("UniqueID")) {
                    return "";
                }
                // When device-ID access is not enabled in the config, the three ID keys also get
                // "".
                if (config.isNeedDeviceID()) {
                    return DeviceInfoUtils.getDeviceID(application.getApplicationContext(), worker);
                }
                MADPLogger.d("Engine::未授权无法获取DeviceID");
                return "";
            }
        });

        // Fixed env values are set once; each value is a string.
        env.setEnv("DataDir", dataDir);
        env.setEnv("CacheDir", cacheDir);
        env.setEnv("TmpDir", tmpDir);
        // The enum name is lowercased, for example SYNC becomes "sync".
        env.setEnv("launchModel", launchModel.toString().toLowerCase());
        env.setEnv("versionName", AppInfoUtils.getVersionName(context));
        env.setEnv("versionCode", AppInfoUtils.getVersionCode(context));
        env.setEnv("OSType", "android");
        env.setEnv("Brand", Build.BRAND);
        env.setEnv("OSVersion", Build.VERSION.RELEASE);
        // Build.VERSION.SDK is the string form of the API level.
        env.setEnv("OSVersionCode", Build.VERSION.SDK);
        env.setEnv("DeviceModel", Build.MODEL);
        // Masks the screen size bits: LARGE and XLARGE map to "Android PAD", while SMALL, NORMAL
        // and UNDEFINED map to "Android Phone".
        env.setEnv("DeviceType", ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) ? "Android PAD" : "Android Phone");
        env.setEnv("OperatorNumber", DeviceInfoUtils.getNetworkOperatorInfo(context));
        env.setEnv("OpenLog", config.isOpenLog() ? "true" : "false");
        env.setEnv("ApplicationID", application.getApplicationContext().getPackageName());
        env.setEnv("PackageName", application.getApplicationContext().getPackageName());
        // A null proxy becomes "", so the key is always present.
        env.setEnv("httpProxy", config.getHttpProxy() == null ? "" : config.getHttpProxy());
        // Taken from disableIntercept, not from the config, so below API 21 this is "true" even
        // when port service is off.
        env.setEnv("usePortService", MADConfig.disableIntercept ? "true" : "false");
        // registry_url and central_backup are added only when setRegistryPath or setCentralUrl
        // supplied a non-empty value before this call.
        if (!TextUtils.isEmpty(registryPath)) {
            env.setEnv("registry_url", registryPath);
        }

        if (!TextUtils.isEmpty(centralUrl)) {
            env.setEnv("central_backup", centralUrl);
        }

        //如果打开全局异常捕获则注册本地全局异常捕获器
        if (config.isOpenCockroach()) {
            initCockroach(application);
        }

        // Runs after crash capture is installed, so AppSetup.setup already runs under the crash
        // handler when that option is on.
        AppSetup.setup(application);

        // Polls every 20 ms for a current Activity, then enters loopeWorkerEvent, which never
        // returns. This task therefore occupies one THREAD_POOL_EXECUTOR thread for the life of
        // the process.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                MADPLogger.d("Engine::loopeWorkerEvent::sync model");
                // 等待首个Activity出现后再开始处理Worker事件
                while (true) {
                    Activity activity = AppManagerDelegate.getInstance().currentActivity();
                    MADPLogger.d("Engine", "syncStart wait activity=" + activity);
                    if (activity != null) {
                        loopeWorkerEvent(application);
                        return null;
                    }
                    // An interrupt is only printed; the wait loop keeps going.
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Runs in parallel with the event-loop task. The two are not ordered, so events can start
        // dispatching before worker is assigned.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                MADPLogger.d("Engine::initWorkerEnv::params = [" + voids + "]");
                // Assigns worker and hands it to mCallbacks; from then on the polling helpers
                // proceed.
                initWorkerEnv(env);

                // Notified on this background thread, after worker is set and before the hot-fix
                // fetch.
                if (initMADPCallback != null) {
                    initMADPCallback.initMADPFinish();
                }
                //尝试拉取热修复
                if (config.isUseHotFix()) {
                    // Runs only after the worker exists, on the same background thread.
                    HotFixManager.fetchHotFix(context);
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 设置自定义注册地址
     *
     * @param registryPath
     */
    public static void setRegistryPath(String registryPath) {
        // Stored only; it affects the Environ only if set before initEnvironment.
        Engine.registryPath = registryPath;
    }

    /**
     * 设置自定义中央服务地址
     *
     * @param centralUrl
     */
    public static void setCentralUrl(String centralUrl) {
        // Stored only; it is copied into "central_backup" at the next initMADP.
        Engine.centralUrl = centralUrl;
    }

    /**
     * 注册模块
     *
     * @param moduleName
     * @param activity
     */
    public static void registerModule(String moduleName, Class<? extends Activity> activity) {
        // Routes moduleName to an Activity class through the shared Router.
        Router.sharedRouter().map(moduleName, activity);
    }

    /**
     * 注册模块
     *
     * @param moduleName
     * @param callback
     */
    public static void registerModule(String moduleName, Router.RouterCallback callback) {
        // Routes moduleName to a callback instead of an Activity.
        Router.sharedRouter().map(moduleName, callback);
    }

    public static void setBundle(Bundle bundle) {
        mBundle = bundle;
    }

    /**
     * Returns whatever setBundle last stored, or null if it was never called.
     */
    public static Bundle getBundle() {
        if (null != mBundle) {
            return mBundle;
        } else {
            return null;
        }
    }

    /**
     * Returns "" before the worker exists. The log shows "******" for a non-empty token and ""
     * otherwise, so the token never appears in logs.
     */
    public static String getAuthToken() {
        String token = "";
        if (null != worker) {
            token = worker.getAuthToken();
        }
        MADPLogger.d("Engine::authToken=" + (TextUtils.isEmpty(token) ? "" : "******"));
        return token;
    }

    /**
     * Records the host and logs it; the five-argument overload below is the one startup() calls.
     */
    public static void startBurialPointWithHost(String host) {
        Engine.contlyServer = host;
        MADPLogger.d("Magician--[Engine:startBurialPointWithHost]--host: = " + host);
    }

    public static void startBurialPointWithHost(String url, String clientId, String appId, String secretKey, boolean behaviorEncryptMode) {
        // 空实现
    }

    /**
     * Returns at once. A new thread polls every 500 ms until worker exists, then forwards the
     * call; each call has its own thread, so back-to-back calls are not ordered relative to each
     * other.
     */
    public static void launchStage(String stageRepoId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (worker == null) {
                    try {
                        MADPLogger.d("Engine::launchStage::waiting ServiceWorker newServiceWorker");
                        Thread.sleep(500);
                    } catch (Exception e) {
                        MADPLogger.d("Engine::launchStage::error:" + e.getMessage());
                    }
                }

                worker.launchStage(stageRepoId);
            }
        }).start();
    }

    /**
     * Same wait-then-forward pattern as launchStage, calling worker.replaceStage.
     */
    public static void replaceStage(String stageRepoId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (worker == null) {
                    try {
                        MADPLogger.d("Engine::launchStage::waiting ServiceWorker newServiceWorker");
                        Thread.sleep(500);
                    } catch (Exception e) {
                        MADPLogger.d("Engine::launchStage::error:" + e.getMessage());
                    }
                }

                worker.replaceStage(stageRepoId);
            }
        }).start();
    }

    /**
     * Same wait-then-forward pattern, calling worker.finishTo with the target stage id.
     */
    public static void finishTo(String stageRepoId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (worker == null) {
                    try {
                        MADPLogger.d("Engine::launchStage::waiting ServiceWorker newServiceWorker");
                        Thread.sleep(500);
                    } catch (Exception e) {
                        MADPLogger.d("Engine::launchStage::error:" + e.getMessage());
                    }
                }

                worker.finishTo(stageRepoId);
            }
        }).start();
    }

    /**
     * Same wait-then-forward pattern with no argument; it can overtake a launchStage call made
     * just before it.
     */
    public static void finish() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (worker == null) {
                    try {
                        MADPLogger.d("Engine::launchStage::waiting ServiceWorker newServiceWorker");
                        Thread.sleep(500);
                    } catch (Exception e) {
                        MADPLogger.d("Engine::launchStage::error:" + e.getMessage());
                    }
                }

                worker.finish();
            }
        }).start();
    }

    /**
     * Calls worker directly with no null check, so call it only after initialisation has created
     * the worker.
     */
    public static String proxyGetHost() {
        return worker.proxyGetHost();
    }

    /**
     * The worker returns a long, which is narrowed to int here.
     */
    public static int proxyGetPort() {
        return (int) worker.proxyGetPort();
    }

    /**
     * Like the other proxy getters, this needs a non-null worker.
     */
    public static String proxyGetAddress() {
        return worker.proxyGetAddress();
    }

    /**
     * Loads fixes already on disk; fetching new ones happens in initMADP when hot fix is enabled.
     */
    public static void hotFixLocal(Context context) {
        HotFixManager.loadFixedDex(context);
    }


    /**
     * Returns "" and logs an error when the worker does not exist yet.
     */
    public static String getMappedUrl(String url) {
        if (worker != null) {
            return worker.getMappedUrl(url);
        } else {
            MADPLogger.e("ServiceWorker is null");
            return "";
        }
    }

    public static String getDNS(String s) {
        if (worker != null) {
            return worker.getDNS(s);
        } else {
            return "0.0.0.0";
        }
    }

    /**
     * Waits for the worker, starts it, then reads the central "app_info" JSON and passes its
     * fields to the five-argument startBurialPointWithHost.
     */
    public static void startup() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (worker == null) {
                    try {
                        MADPLogger.d("Engine::startup::waiting ServiceWorker newServiceWorker");
                        Thread.sleep(500);
                    } catch (Exception e) {
                        MADPLogger.d("Engine::startup::error:" + e.getMessage());
                    }
                }

                worker.startup();
                // Read only after worker.startup() returns.
                String centralAppStr = worker.getCentralString("app_info");
                if (!TextUtils.isEmpty(centralAppStr)) {
                    MADPLogger.d("central appInfo =  " + worker.getCentralString("app_info"));
                    org.json.JSONObject data = null;
                    try {
                        // Missing fields fall back through optString to "" and through optBoolean
                        // to false, so a partial object still produces a call.
                        data = new org.json.JSONObject(centralAppStr);
                        String clientId = data.optString("client_id");
                        String appId = data.optString("app_id");
                        String url = data.optString("behavior_url");
                        boolean behaviorEncryptMode = data.optBoolean("behavior_encryptmode");
                        String secretKey = data.optString("app_secretkey");

                        // For malformed JSON the JSONException is printed and this call is
                        // skipped. An empty app_info goes to the else branch, which calls it with
                        // empty values instead.
                        startBurialPointWithHost(url, clientId, appId, secretKey, behaviorEncryptMode);

                        // The secret key is logged only as "******".
                        MADPLogger.d("url = " + url + " appid = " + appId + " clientId = " + clientId + " appSecret = ******" + " behaviorEncryptMode = " + behaviorEncryptMode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    MADPLogger.e("central appInfo is null");
                    startBurialPointWithHost("", "", "", "", false);
                }

            }
        }).start();
    }

    /**
     * Wait-then-forward pattern, polling every 500 ms before calling worker.clearData.
     */
    public static void clearData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (worker == null) {
                    try {
                        MADPLogger.d("Engine::clearData::waiting ServiceWorker newServiceWorker");
                        Thread.sleep(500);
                    } catch (Exception e) {
                        MADPLogger.d("Engine::clearData::error:" + e.getMessage());
                    }
                }

                worker.clearData();
            }
        }).start();
    }

    /**
     * Returns null when no worker exists yet, unlike getCentralString, which returns "".
     */
    public static String getRepoString(String path, String key) {
        if (worker != null) {
            return worker.getRepoString(path, key);
        }

        return null;
    }


    /**
     * Returns "" before the worker exists.
     */
    public static String getCentralString(String key) {
        if (worker != null) {
            return worker.getCentralString(key);
        }
        return "";
    }

    /**
     * Wait-then-forward pattern; the worker's result is only logged, never returned to the caller.
     */
    public static void clearCache() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (worker == null) {
                    try {
                        MADPLogger.d("Engine::clearCache::waiting ServiceWorker newServiceWorker");
                        Thread.sleep(500);
                    } catch (Exception e) {
                        MADPLogger.d("Engine::clearCache::error:" + e.getMessage());
                    }
                }
                MADPLogger.d("Engine::clearCache::result:" + worker.clearCache());
            }
        }).start();
    }

    /**
     * Returns the worker's result, or 1 when no worker exists yet.
     */
    public static long refreshCentral() {
        if (worker != null) {
            return worker.refreshCentral();
        }
        return 1;
    }

    /**
     * 刷新仓库
     *
     * @param repoID
     */
    public static long refreshRepo(String repoID) {
        // A null repo id is sent as ""; 1 is returned when no worker exists.
        if (worker != null) {
            return worker.refreshRepo(repoID == null ? "" : repoID);
        }
        return 1;
    }

    /**
     * Wait-then-forward pattern, passing the callback string and flag through unchanged.
     */
    public static void handleGray(String callback, long flag) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (worker == null) {
                    try {
                        MADPLogger.d("Engine::handleGray::waiting ServiceWorker newServiceWorker");
                        Thread.sleep(500);
                    } catch (Exception e) {
                        MADPLogger.d("Engine::handleGray::error:" + e.getMessage());
                    }
                }
                worker.handleGray(callback, flag);
            }
        }).start();
    }

    /**
     * Registers immediately and sets the flag. Called before initEnvironment, this stops the
     * default update-error handler from being registered.
     */
    public static void initUpdateErrorListener(UpdateErrorListener listener) {
        EventManager2.getInstance().registerUpdateErrorHandler(true, listener);
        mIsUpdateErrorDialogCustom = true;
    }


    /**
     * Does nothing unless initMADP ran with a non-zero gray flag, so call it after
     * initEnvironment.
     */
    public static void initGrayListener(GrayUIListener listener) {
        if (mIsGrayCustom) {
            EventManager2.getInstance().registerGrayHandlers(true, listener);
        }
    }

    /**
     * Registers immediately and marks the handler as custom, so initMADP skips the default in the
     * SYNC model.
     */
    public static void initResIndexListener(ResourcIndexingListener listener) {
        EventManager2.getInstance().registerResourceIndexingHandler(listener);
        mIsResIndexCustom = true;
    }


    /**
     * Registers immediately. Called before initEnvironment, it also stops the default fatal-error
     * handler from being registered.
     */
    public static void initFatalErrorListener(FatalErrorListener listener) {
        EventManager2.getInstance().registerFatalErrorHandler(true, listener);
        mIsFatalErrorDialogCustom = true;
    }


    /**
     * Static registration on Worker that needs no ServiceWorker, so it takes effect synchronously.
     */
    public static void registryIsRepoStatus(IsRepoStatus isRepoStatus) {
        Worker.registryIsRepoStatus(isRepoStatus);
    }

    /**
     * Static registration on Worker, done synchronously like registryIsRepoStatus.
     */
    public static void registryIsResourceStatus(IsResourceStatus isResourceStatus) {
        Worker.registryIsResourceStatus(isResourceStatus);
    }


    /**
     * Registers on a new thread without waiting for the worker, so it may complete after this
     * method returns.
     */
    public static void registryCommunication(Communication communication) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Worker.registryCommunication(communication);
                MADPLogger.d("Engine registryCommunication is done...");
            }
        }).start();
    }

    /**
     * Same as registryCommunication: a fire-and-forget thread that does not wait for the worker.
     */
    public static void registryResource(Resource r) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Worker.registryResource(r);
                MADPLogger.d("Engine registryResource is done...");
            }
        }).start();
    }

    /**
     * Waits for the worker, then registers the encryptor along with magicnum.
     */
    public static void registryCustomEncryption(CustomEncryptioner customEncryptioner, int magicnum) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (worker == null) {
                    try {
                        MADPLogger.d("Engine::registryCustomEncryption::waiting ServiceWorker newServiceWorker");
                        Thread.sleep(500);
                    } catch (Exception e) {
                        MADPLogger.d("Engine::registryCustomEncryption::error:" + e.getMessage());
                    }
                }
                worker.registryCustomEncryption(customEncryptioner, magicnum);
            }
        }).start();
    }

    /**
     * Acts only on an existing worker. If called while a registryCustomEncryption thread is still
     * waiting, that registration is still applied later.
     */
    public static void cancelCustomEncryption() {
        if (worker != null) {
            MADPLogger.d("Engine::cancelCustomEncryption");
            worker.cancelCustomEncryption();
        } else {
            MADPLogger.d("Engine::cancelCustomEncryption::worker is null");
        }
    }

    /**
     * Creates a worker from env when none exists; env is still null if this runs before initMADP.
     * initWorkerEnv later assigns its own new instance regardless, replacing one created here.
     */
    public static ServiceWorker getServiceWorker() {
        if (worker == null) {
            worker = Worker.newServiceWorker(env);
        }

        return worker;
    }


    /**
     * Synchronous read; returns null before the worker exists.
     */
    public static String sessionGetString(String key) {
        if (worker != null) {
            return worker.sessionGetString(key);
        }
        return null;
    }

    /**
     * Polls every 50 ms, faster than the 500 ms helpers. Each write gets its own thread, so two
     * writes to the same key are not ordered.
     */
    public static void sessionSetString(final String key, final String value) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (worker == null) {
                    try {
                        MADPLogger.d("Engine::sessionSetString::waiting ServiceWorker newServiceWorker");
                        Thread.sleep(50);
                    } catch (Exception e) {
                        MADPLogger.d("Engine::sessionSetString::error:" + e.getMessage());
                    }
                }
                worker.sessionSetString(key, value);
            }

        }).start();
    }


    /**
     * Synchronous read; returns null before the worker exists.
     */
    public static String secureGetString(String key) {
        if (worker != null) {
            return worker.secureGetString(key);
        }
        return null;
    }

    /**
     * Same 50 ms wait-then-write pattern as sessionSetString, calling worker.secureSetString.
     */
    public static void secureSetString(final String key, final String value) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (worker == null) {
                    try {
                        MADPLogger.d("Engine::secureSetString::waiting ServiceWorker newServiceWorker");
                        Thread.sleep(50);
                    } catch (Exception e) {
                        MADPLogger.d("Engine::secureSetString::error:" + e.getMessage());
                    }
                }
                worker.secureSetString(key, value);
            }

        }).start();

    }

    /**
     * 请求API
     *
     * @param url          请求Url
     * @param method       请求方式
     * @param body         请求Body
     * @param header       请求Header
     * @param needRedirect
     */
    public static WorkerResponse appRequestApi(String url, String method, String body, String header, boolean needRedirect) {

        // The request body is logged only when mimeEnabled, which initMADP copies from
        // config.isNeedLogBody().
        if (MADConfig.mimeEnabled) {
            MADPLogger.d("NetWork::resourceApi::url = [" + url + "], method = [" + method + "], body = [" + body + "], header = [" + header + "], needRedirect = [" + needRedirect + "]");
        } else {
            MADPLogger.d("NetWork::resourceApi::url = [" + url + "], method = [" + method + "], header = [" + header + "], needRedirect = [" + needRedirect + "]");
        }

        // Wraps the worker's ApiResponse in a WorkerResponse; with no worker, a WorkerResponse
        // built on null is returned instead.
        if (worker != null) {
            ApiResponse api = worker.resourceApi(url, method, body, header, needRedirect);
            WorkerResponse res = new WorkerResponse(api);
            // When the worker returns no headers, setHeader("", "") runs and the gap is logged
            // before the response is returned.
            if (TextUtils.isEmpty(res.getHeader())) {
                res.setHeader("", "");
                MADPLogger.d("NetWork::resourceApi::response:: headers is null");
            }

            if (MADConfig.mimeEnabled) {
                // Body bytes are turned into text with the platform default charset, only for
                // logging.
                MADPLogger.d("NetWork::resourceApi::response::url = [" + url + "], stateCode = [" + res.getCode() + "], header = [" + res.getHeader() + "], body = [" + (res.getBody() != null ? new String(res.getBody()) : null) + "]");
            } else {
                MADPLogger.d("NetWork::resourceApi::response::url = [" + url + "], stateCode = [" + res.getCode() + "], header = [" + res.getHeader() + "]");
            }

            return res;
        } else {
            return new WorkerResponse(null);
        }
    }

    /**
     * 请求API
     *
     * @param url          请求Url
     * @param method       请求方式
     * @param body         请求Body
     * @param header       请求Header
     * @param needRedirect
     */
    public static WorkerResponse requestApi(String url, String method, String body, String header, boolean needRedirect) {

        // Behaves like appRequestApi except that the logged header passes through maskAuthToken;
        // the header sent to the worker is unchanged.
        if (MADConfig.mimeEnabled) {
            MADPLogger.d("NetWork::resourceApi::url = [" + url + "], method = [" + method + "], body = [" + body + "], header = [" + maskAuthToken(header) + "], needRedirect = [" + needRedirect + "]");
        } else {
            MADPLogger.d("NetWork::resourceApi::url = [" + url + "], method = [" + method + "], header = [" + maskAuthToken(header) + "], needRedirect = [" + needRedirect + "]");
        }

        if (worker != null) {
            ApiResponse api = worker.resourceApi(url, method, body, header, needRedirect);
            WorkerResponse res = new WorkerResponse(api);
            if (TextUtils.isEmpty(res.getHeader())) {
                res.setHeader("", "");
                MADPLogger.d("NetWork::resourceApi::response:: headers is null");
            }

            if (MADConfig.mimeEnabled) {
                MADPLogger.d("NetWork::resourceApi::response::url = [" + url + "], stateCode = [" + res.getCode() + "], header = [" + res.getHeader() + "], body = [" + (res.getBody() != null ? new String(res.getBody()) : null) + "]");
            } else {
                MADPLogger.d("NetWork::resourceApi::response::url = [" + url + "], stateCode = [" + res.getCode() + "], header = [" + res.getHeader() + "]");
            }

            return res;
        } else {
            return new WorkerResponse(null);
        }
    }

    /**
     * 请求资源，Header 以 Map 传入，缺省时补充鉴权与 stage-type 字段
     *
     * @param url          请求Url
     * @param method       请求方式
     * @param body         请求Body
     * @param header       请求Header
     * @param needRedirect
     */
    public static ApiResponse resourceApi(String url, String method, String body, Map<String, String> header, boolean needRedirect) {
        // Logs the map before the defaults are added. Fills in the token and stage-type only where
        // the caller left them out, then delegates to the string overload.
        if (MADConfig.mimeEnabled) {
            MADPLogger.d("NetWork::resourceApi::url = [" + url + "], method = [" + method + "], body = [" + body + "], header = [" + header + "], needRedirect = [" + needRedirect + "]");
        } else {
            MADPLogger.d("NetWork::resourceApi::url = [" + url + "], method = [" + method + "], header = [" + header + "], needRedirect = [" + needRedirect + "]");
        }
        // A null map becomes a fresh HashMap. A map the caller passes in is modified in place by
        // the puts below.
        if (header == null) {
            header = new HashMap<>();
        }
        // An existing caller value is kept. Otherwise the current token goes in, which is "" when
        // no worker exists.
        if (!header.containsKey("X-AuthToken-Local")) {
            header.put("X-AuthToken-Local", getAuthToken());
        }
        // For example, {"a":"b"} becomes a, X-AuthToken-Local and stage-type "web"; the key order
        // depends on the HashMap.
        if (!header.containsKey("stage-type")) {
            header.put("stage-type", "web");
        }
        // Serialized with fastjson, so the string overload receives a JSON object header.
        return resourceApi(url, method, body, JSONObject.toJSONString(header), needRedirect);
    }

    /**
     * 请求资源
     *
     * @param url          请求Url
     * @param method       请求方式
     * @param body         请求Body
     * @param header       请求Header
     * @param needRedirect
     */
    public static ApiResponse resourceApi(String url, String method, String body, String header, boolean needRedirect) {
        // Logs the header through maskAuthToken and returns the raw ApiResponse, or null when no
        // worker exists.
        if (MADConfig.mimeEnabled) {
            MADPLogger.d("NetWork::resourceApi::url = [" + url + "], method = [" + method + "], body = [" + body + "], header = [" + maskAuthToken(header) + "], needRedirect = [" + needRedirect + "]");
        } else {
            MADPLogger.d("NetWork::resourceApi::url = [" + url + "], method = [" + method + "], header = [" + maskAuthToken(header) + "], needRedirect = [" + needRedirect + "]");
        }
        // Unlike the WorkerResponse variants, this returns null rather than an empty wrapper when
        // no worker exists.
        if (worker != null) {
            ApiResponse res = worker.resourceApi(url, method, body, header, needRedirect);
            if (TextUtils.isEmpty(res.getHeader())) {
                res.setHeader("", "");
                MADPLogger.d("NetWork::resourceApi::response:: headers is null");
            }

            if (MADConfig.mimeEnabled) {
                MADPLogger.d("NetWork::resourceApi::response::url = [" + url + "], stateCode = [" + res.getCode() + "], header = [" + res.getHeader() + "], body = [" + (res.getBody() != null ? new String(res.getBody()) : null) + "]");
            } else {
                MADPLogger.d("NetWork::resourceApi::response::url = [" + url + "], stateCode = [" + res.getCode() + "], header = [" + res.getHeader() + "]");
            }

            return res;
        }
        return null;
    }

    /**
     * Used only for logging. {"X-AuthToken-Local":"abc","k":"v"} comes back with the token value
     * replaced by "******". A header without that key, or text that fails to parse as JSON, is
     * returned as given.
     */
    private static String maskAuthToken(String header) {
        try {
            JSONObject obj = JSONObject.parseObject(header);
            if (obj != null && obj.containsKey("X-AuthToken-Local")) {
                obj.put("X-AuthToken-Local", "******");
                return obj.toJSONString();
            }
        } catch (Exception e) {
            // 非JSON格式的Header按原样输出
        }
        return header;
    }

    /**
     * 注册拦截器
     *
     * @param context
     */
    public static void registryNetWorkInterceptor(final Application context) {
        // Skipped entirely when the buried-point plugin is off. When on, the plugin is initialised
        // on this thread and the listener is registered on a new one.
        if (MADPluginManager.isBuriedPointEnable()) {
            //初始化埋点插件并注册网络数据监听器
            MADPluginManager.getCsiiBuryPointPlugin().init();
            new Thread(new Runnable() {
                @Override
                public void run() {

                    Worker.registryPointData(new PointData() {
                        @Override
                        public void getPoint(String s, String s1, String s2, String s3, String s4, String s5, String s6) {

                            // Checked again on every callback, so turning the plugin off later
                            // stops tracking without unregistering the listener.
                            if (MADPluginManager.isBuriedPointEnable()) {
                                MADPLogger.d("getPoint::s = " + s + ", s1 = " + s1 + ", s2 = " + s2 + ", s3 = " + s3 + ", s4 = " + s4 + ", s5 = " + s5 + ", s6 = " + s6);
                                // s5 and s6 are parsed as the start and end times. For example,
                                // start 1000 and end 1250 give $req_dur 250; a start of 0 or less,
                                // or an end not after the start, drops the record.
                                long startTime = Long.parseLong(s5);
                                long endTime = Long.parseLong(s6);
                                if (!(endTime == 0) && startTime > 0 && endTime > startTime) {
                                    Map<String, Object> properties = new HashMap<>();
                                    //埋点数据进行投放
                                    properties.put("$host", s); // 域名
                                    properties.put("$url", s1); // 采集到的当前请求url
                                    properties.put("$status_code", s4);
                                    properties.put("$req_dur", (endTime - startTime));
                                    properties.put("$value1", s2);
                                    properties.put("$value2", s3);
                                    // Sends one "$msg_exchange" event per accepted record, using
                                    // the Application passed to registryNetWorkInterceptor.
                                    MADPluginManager.getCsiiBuryPointPlugin().track(context, "$msg_exchange", properties);
                                }
                            }
                        }
                    });
                    MADPLogger.d("Engine registryResource is done...");
                }
            }).start();
        }
    }

    /**
     * 安装全局异常捕获
     *
     * @param context
     */
    private static void initCockroach(Application context) {
        // The handler captured just below is the default that existed before CrashGuard.install,
        // so the black-screen path can still reach it.
        MADPLogger.d("Engine::initCockroach");
        //安装系统异常捕获工具
        final Thread.UncaughtExceptionHandler sysExcepHandler = Thread.getDefaultUncaughtExceptionHandler();
        CrashGuard.install(context.getApplicationContext(), new CrashHandler() {
            @Override
            protected void onEnterSafeMode() {

            }

            // 如果我们发现黑屏了,将异常信息通过系统处理器处理
            @Override
            protected void onMayBeBlackScreen(Throwable e) {
                // Only this hook hands control back to the earlier handler; the others just log.
                MADPLogger.d("Engine::onMayBeBlackScreen");
                // Reports a synthetic "black screen" RuntimeException against the main thread to
                // the earlier handler.
                Thread thread = Looper.getMainLooper().getThread();
                sysExcepHandler.uncaughtException(thread, new RuntimeException(
                        "black screen"));
            }

            // 捕获到子线程未捕获的异常
            @Override
            protected void onUncaughtExceptionHappened(Thread thread, Throwable
                    throwable) {
                // Exceptions from other threads are logged and printed only, not forwarded.
                MADPLogger.e("Engine::onUncaughtExceptionHappened");
                throwable.printStackTrace();
            }

            // 捕获到主线程未捕获的异常,在异常发生时的执行操作
            @Override
            protected void onBandageExceptionHappened(Throwable throwable) {
                // Main-thread exceptions caught by CrashGuard are logged and printed only.
                MADPLogger.e("Engine::onBandageExceptionHappened");
                throwable.printStackTrace();
            }
        });
    }


    /**
     * Runs forever on the first AsyncTask's thread, so nothing after the call in that task ever
     * executes.
     */
    private static void loopeWorkerEvent(Application application) {
        //循环获取Worker事件并分发处理
        while (true) {
            try {
                // A null event loops straight back to eventGet with no pause.
                Event event = Worker.eventGet();
                if (event == null) {
                    continue;
                }
                EventManager2 manager = EventManager2.getInstance();
                // Each non-null event raises the gray-mode counter by 1 before dispatch, so the
                // first event moves it from its starting value n to n + 1.
                manager.setGrayMode(manager.getGrayMode() + 1);
                MADPLogger.i("New Event: ", event.getCommand());
                MADPLogger.i("Command Module: ", event.getModule());
                MADPLogger.i("Command Name: ", event.getName());
                MADPLogger.i("Command Path: ", event.getPath());
                MADPLogger.i("Command Tag: ", event.getTag());
                // Reads worker and env at dispatch time, so events handled before initWorkerEnv
                // finishes receive whatever worker holds then.
                EventManager2.getInstance().dispatchEvent(application, worker, event, env);
            } catch (Exception e) {
                // Any exception from one event is printed and the loop moves on to the next.
                e.printStackTrace();
            }
        }
    }

    /**
     * Always builds a new ServiceWorker, even if getServiceWorker already created one.
     */
    private static void initWorkerEnv(Environ env) {
        ServiceWorker newServiceWorker = Worker.newServiceWorker(env);
        worker = newServiceWorker;
        // Hands the new worker to the lifecycle listener registered in initMADP.
        mCallbacks.setServiceWorker(newServiceWorker);
    }


    /**
     * Called synchronously inside initMADP before the worker exists.
     */
    public interface InitEnvCallback {
        void doInitFinish();
    }

    /**
     * Called on a background thread once worker has been assigned.
     */
    public interface InitMADPCallback {
        void initMADPFinish();
    }


    /**
     * Logs SDK build information from a raw properties resource and never throws; a missing key or
     * a load failure only produces a debug line.
     */
    private static void getSDKBuildVersion(Context context) {
        Properties pro = new Properties();
        try {
            pro.load(context.getResources().openRawResource(R.raw.madpversion));
            if (pro.containsKey("build.number")) {
                // The build number goes to standard output, so it appears even with logging off.
                System.out.println("SDK Build Number: " + pro.getProperty("build.number"));
            } else {
                MADPLogger.d("Engine::BuildVersion::无版本标识(版本号自359开始添加)");
            }
        } catch (Exception e) {
            MADPLogger.d("Engine::BuildVersion::异常(版本号自359开始添加)::ex:" + e.getMessage());
        }

        // This reminder is logged on every initialisation, whatever the version lookup returned.
        MADPLogger.d("请注意：为保证SDK清单文件中权限最小化输出，除了基础权限外，其他权限均需要应用层手动添加到对应清单文件（AndroidManifest.xml）中，具体请参阅SDK中的清单文件！");
    }
}
