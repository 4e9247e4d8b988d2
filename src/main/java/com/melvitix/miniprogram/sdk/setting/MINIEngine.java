/*
 * Serves as the static entry point through which a host app configures and drives the mini program
 * SDK. The host first calls setServerUrl to store the server address, key and bundle id, then
 * requestAuth, which keeps the context, registers the bridge handlers and asks the server for
 * authorisation. A successful reply fills the app sequence and resource path and moves the status
 * to 2. Program lists, menu lookups and QR scans then send that app sequence through
 * ClientManager. From each reply's login flag they open the program page, ask the host to log in
 * through the StartLogin hook, or open the empower screen. All state sits in static fields shared
 * by every caller.
 */
package com.melvitix.miniprogram.sdk.setting;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.melvitix.miniprogram.sdk.bean.CertBean;
import com.melvitix.miniprogram.sdk.bean.ProgramInfoBean;
import com.melvitix.miniprogram.sdk.bean.ProgramMenuBean;
import com.melvitix.miniprogram.sdk.bean.ScanInfoBean;
import com.melvitix.miniprogram.sdk.common.Contacts;
import com.melvitix.miniprogram.sdk.database.CollectionDataBase;
import com.melvitix.miniprogram.sdk.http.BaseData;
import com.melvitix.miniprogram.sdk.http.ClientManager;
import com.melvitix.miniprogram.sdk.http.WorkResourceManager;
import com.melvitix.miniprogram.sdk.http.listener.OnCallBack;
import com.melvitix.miniprogram.sdk.http.request.HttpClient;
import com.melvitix.miniprogram.sdk.plugin.CSIIBuryPointPlugin;
import com.melvitix.miniprogram.sdk.plugin.PluginManager;
import com.melvitix.miniprogram.sdk.setting.listener.DecryptInterface;
import com.melvitix.miniprogram.sdk.setting.listener.EncryptInterface;
import com.melvitix.miniprogram.sdk.setting.listener.LoginCallBack;
import com.melvitix.miniprogram.sdk.setting.listener.StartLogin;
import com.melvitix.miniprogram.sdk.utils.FileUtils;
import com.melvitix.miniprogram.sdk.utils.GrayDataManager;
import com.melvitix.miniprogram.sdk.utils.JsonParseUtils;
import com.melvitix.miniprogram.sdk.utils.JumpActivityUtils;
import com.melvitix.miniprogram.sdk.utils.SharedPreferenceUtils;

import java.util.List;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.BridgeHandlerManager;
import tech.belnevex.core.jsbridge.LogUtils;

public class MINIEngine {

    /**
     * Starts at 0 before any auth reply, becomes 2 after an auth reply that carries data, and
     * becomes 1 after an auth failure; getProgramList only skips re-authorising when it is 2.
     */
    private static int mSdkStatus;
    /**
     * Action handed to the login jump when addUseProgram or addCollectProgram is called without a
     * user id.
     */
    private static String mLoginAction;
    /**
     * Defaults to true; setIsLogger changes it and also passes the new value to the bridge
     * builder.
     */
    private static boolean isLogger = true;
    /**
     * Host hooks that encrypt a mini program's request body and decrypt its reply with the
     * domain's certificate; until the host sets its own, both pass the text on as it is.
     */
    private static EncryptInterface mEncryptInterface = (text, certBean) -> text;
    private static DecryptInterface mDecryptInterface = (text, certBean) -> text;

    /**
     * Both stay empty until setServerUrl runs, and requestAuth sends whatever they hold at that
     * moment.
     */
    private static String mSdkKey = "";
    private static String mBundleId = "";
    /**
     * Null until an auth reply with data arrives; menu, scan and list requests all send this
     * value.
     */
    private static String mAppSeq;
    private static String mResourcePath;
    /**
     * Host login hook; when it is null, every path that needs a login ends without opening
     * anything.
     */
    private static StartLogin mCallBack;
    /**
     * Assigned only in requestAuth, so the menu, scan, empower and database paths that use it rely
     * on requestAuth having run first.
     */
    private static Context mContext;

    public static String getAppSeq() {
        return mAppSeq;
    }

    public static int getSdkStatus() {
        return mSdkStatus;
    }

    public static void setLoginAction(String action) {
        mLoginAction = action;
    }

    public static String getLoginAction(){return mLoginAction;}

    public static String getSdkKey() {
        return mSdkKey;
    }

    public static boolean isLogger() {
        return isLogger;
    }

    public static void setEncryptInterface(EncryptInterface encryptInterface) {
        mEncryptInterface = encryptInterface;
    }

    public static EncryptInterface getEncryptInterface() {
        return mEncryptInterface;
    }

    public static void setDecryptInterface(DecryptInterface decryptInterface) {
        mDecryptInterface = decryptInterface;
    }

    public static DecryptInterface getDecryptInterface() {
        return mDecryptInterface;
    }

    public static void setCallback(StartLogin callback){
        mCallBack = callback;
    }

    /**
     * With status 2 the list is fetched at once; otherwise authorisation runs again and the list
     * follows, so a first failure can recover on the next call.
     */
    public static void getProgramList(Context context, String keyWord, String userId, OnCallBack<BaseData> callback){
        if(mSdkStatus == 2){
            ClientManager.requestList(mAppSeq, GrayDataManager.getBaseGrayData(context), userId, keyWord, callback);
        }else{
            // isSearch true makes the auth callback fetch the list on success and pass any
            // failure, or a reply without data, to the caller's callback.
            requestAuthAndList(context, mSdkKey, userId, keyWord, true, callback);
        }
    }

    /**
     * 设置服务器请求url
     *
     * @param url 服务器url
     */
    public static void setServerUrl(String url, String sdkKey, String bundleId) {
        Contacts.setServerUrl(url);
        // Set these before requestAuth, since it and the auth retry in getProgramList read the key
        // and bundle id from these fields.
        mSdkKey = sdkKey;
        mBundleId = bundleId;
    }

    /**
     * 请求sdk授权
     *
     * @param context
     * @param userId
     */
    public static void requestAuth(Context context, String userId) {

        mContext = context;
        // Handlers are registered before any page can open, because opening depends on the auth
        // reply that follows.
        HandlerRegisterManager.registerAllHandler();
        // Leftover files under filesDir/temp from an earlier run are removed on each auth.
        FileUtils.clearDir(context.getFilesDir() + "/temp");

        HttpClient.setContext(context);

        // isSearch is false here, so the empty keyword and null callback are never read.
        requestAuthAndList(context, mSdkKey, userId, "", false, null);
    }

    private static void requestAuthAndList(Context context, String sdkKey, String userId, String keyWord, boolean isSearch, OnCallBack callback){
        // The reply arrives asynchronously; all later state changes happen inside these callbacks.
        ClientManager.requestAuth(sdkKey, mBundleId, new OnCallBack<BaseData>() {
            @Override
            public void onSuccess(BaseData baseData) {
                // When auth succeeds but data is null, status, appSeq and resourcePath stay
                // unchanged and a pending search is told it failed.
                if (baseData.getData() != null) {
                    // appSeq must be stored before the list request below, which reads mAppSeq.
                    mAppSeq = JsonParseUtils.parseJsonToStr("appSeq", baseData.getData());
                    mResourcePath = JsonParseUtils.parseJsonToStr("resourcePath", baseData.getData());
                    // Resource work starts before the status flips to 2, so a caller that sees 2
                    // also has startUp already called.
                    WorkResourceManager.getInstance().startUp(context, mResourcePath);
                    mSdkStatus = 2;
                    if (isSearch) {
                        ClientManager.requestList(mAppSeq, GrayDataManager.getBaseGrayData(context), userId, keyWord, callback);
                    }
                } else if (isSearch) {
                    callback.onFailure(baseData.getCode(), baseData.getMessage(), null);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage, Exception e) {
                // Status 1 tells getProgramList to authorise again on its next call.
                mSdkStatus = 1;
                if (isSearch) {
                    callback.onFailure(errorCode, errorMessage, e);
                }
            }
        });
    }


    /**
     * 用于编排返回数据打开小程序
     *
     * @param procSeq 小程序打开seq
     * @param userId 用户id
     */
    public static void openMiniProgram(String procSeq, String userId) {
        getMiniProgramMenu(procSeq, userId);
    }


    /**
     * Login flag "0" routes through the login path, and "1" opens the page straight away with an
     * empty user id. Any other flag, a reply without data, or a failure opens nothing.
     */
    public static void getMiniProgramMenu(String procSeq, String userId) {
        ClientManager.getProcForMenu(getAppSeq(), procSeq, new OnCallBack<BaseData>() {
            @Override
            public void onSuccess(BaseData baseData) {
                if (baseData.getData() != null) {
                    ProgramMenuBean bean = JSON.parseObject(baseData.getData(), ProgramMenuBean.class);
                    if(TextUtils.equals(bean.getLoginFlag(), "0")){
                        loginCallbackOnLine(procSeq, userId);
                    }else if(TextUtils.equals(bean.getLoginFlag(), "1")){
                        JumpActivityUtils.getInstance(mContext).jumpProgramCoreActivity(MINIEngine.getAppSeq(), procSeq, "");
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage, Exception e) {
            }
        });
    }

    /**
     * 通过二维码解码跳转小程序
     *
     * @param activity
     * @param qrCode   二维码信息
     * @param userId   用户id
     */
    public static void requestScan(final Activity activity, String qrCode, final String userId) {
        ClientManager.requestScan(getAppSeq(), qrCode, new OnCallBack<BaseData>() {
            @Override
            public void onSuccess(final BaseData baseData) {
                // Only the success code leads to opening a page; code 300024 shows the expired QR
                // toast, and any other code does nothing.
                if (baseData != null && baseData.getCode().equals(Contacts.REQUEST_SUCCESS_CODE)) {
                    final ScanInfoBean bean = JSON.parseObject(baseData.getData(), ScanInfoBean.class);
                    if (bean != null) {
                        // Code type "0" is the only case that checks the stored empower flag after
                        // login. Other types open the page directly once a user is known.
                        if(bean.getCodeType().equals("0")){
                            if("1".equals(bean.getLoginFlag())) {
                                // Flag "1" opens at once with the caller's user id and the scanned
                                // version sequence.
                                JumpActivityUtils.getInstance(activity).jumpProgramCoreActivity(mAppSeq, bean.getProcSeq(), userId, bean.getCodeType(), bean.getProcVersionSeq(),true);
                            }else if("0".equals(bean.getLoginFlag())){
                                if(null != mCallBack){
                                    mCallBack.login(new LoginCallBack() {
                                        @Override
                                        public void success(String userId) {
                                            // The key joins the logged-in user id and proc seq,
                                            // e.g. user "u1" and proc "p9" give "u1_p9". It
                                            // defaults to false, so a first visit goes to the
                                            // empower screen.
                                            Object empower = SharedPreferenceUtils.getInstance(mContext).get(userId + "_" + bean.getProcSeq(), false);
                                            if(empower instanceof Boolean){
                                                if((Boolean)empower){
                                                    JumpActivityUtils.getInstance(mContext).jumpProgramCoreActivity(MINIEngine.getAppSeq(), bean.getProcSeq(), userId, bean.getCodeType(), bean.getProcVersionSeq(),true);
                                                }else{
                                                    JumpActivityUtils.getInstance(mContext).jumpEmpowerActivity(MINIEngine.getAppSeq(), bean.getProcSeq(), userId);
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        } else if ("1".equals(bean.getLoginFlag())) {
                                JumpActivityUtils.getInstance(mContext).jumpProgramCoreActivity(MINIEngine.getAppSeq(), bean.getProcSeq(), userId, bean.getCodeType(), bean.getProcVersionSeq(),true);
                        } else {
                            if(null != mCallBack){
                                mCallBack.login(new LoginCallBack() {
                                    @Override
                                    public void success(String userId) {
                                        // The user id from the host login replaces the caller's,
                                        // and no empower flag is consulted.
                                        JumpActivityUtils.getInstance(mContext).jumpProgramCoreActivity(MINIEngine.getAppSeq(), bean.getProcSeq(), userId, bean.getCodeType(), bean.getProcVersionSeq(),true);
                                    }
                                });
                            }
                        }
                    }
                } else if (baseData != null && baseData.getCode().equals("300024")) {
                    // Toast must be shown from the UI thread, hence the post through the activity.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "二维码已失效", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage, Exception e) {

            }
        });
    }

    /**
     * A program that needs login opens for the user the caller of openMiniProgram names; without
     * one, the user id comes from the host login (the StartLogin callback), and with neither
     * nothing opens.
     */
    private static void loginCallbackOnLine(String procSeq, String knownUserId){
        // A non-empty caller id skips the host login entirely.
        if(!TextUtils.isEmpty(knownUserId)){
            openForUser(procSeq, knownUserId);
        }else if(null != mCallBack){
            mCallBack.login(new LoginCallBack() {
                @Override
                public void success(final String userId) {
                    openForUser(procSeq, userId);
                }
            });
        }
    }

    private static void openForUser(String procSeq, String userId){
        // Same per-user, per-program key as the scan path, e.g. "u1_p9". A true value opens the
        // program, and false or a missing value opens the empower screen.
        Object empower = SharedPreferenceUtils.getInstance(mContext).get(userId + "_" + procSeq, false);
        // If something other than a Boolean is stored under the key, neither screen opens.
        if(empower instanceof Boolean){
            if((Boolean)empower){
                JumpActivityUtils.getInstance(mContext).jumpProgramCoreActivity(MINIEngine.getAppSeq(), procSeq, userId);
            }else{
                JumpActivityUtils.getInstance(mContext).jumpEmpowerActivity(MINIEngine.getAppSeq(), procSeq, userId);
            }
        }
    }


    private static void requestCert(String certParam){
        // Logs the whole reply, then parses the data into a CertBean only when the message matches
        // the success message.
        ClientManager.requestCert(certParam, new OnCallBack<BaseData>() {
            @Override
            public void onSuccess(BaseData baseData) {
                String str = String.valueOf(baseData);
                LogUtils.d(MINIEngine.class, "cert:" + str);
                if (Contacts.REQUEST_SUCCESS_MESSAGE.equals(baseData.getMessage())) {
                    CertBean bean = JSON.parseObject(baseData.getData(), CertBean.class);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage, Exception e) {

            }
        });
    }

    /**
     * 注册灰度信息
     *
     * @param key   字段名称
     * @param value 信息值
     */
    public static void registerGray(String key, String value) {
        GrayDataManager.registerGray(key, value);
    }

    /**
     * 注册自定义的js处理器
     *
     * @param handlerName  js处理器对应的方法名
     * @param handlerClass 自定义的js处理器
     */
    public static void registerHandler(String handlerName, Class<? extends BaseBridgeHandler> handlerClass) {
        BridgeHandlerManager.registerHandler(handlerName, handlerClass);
    }

    /**
     * 注册自定义插件
     *
     * @param csiiBuryPointPlugin 埋点插件
     */
    public static void registerPlugin(CSIIBuryPointPlugin csiiBuryPointPlugin) {
        PluginManager.registerCsiiBuryPointPlugin(csiiBuryPointPlugin);
    }

    public static void addUseProgram(ProgramInfoBean bean){
        // An empty user id shows a login prompt and jumps to the host login screen with the action
        // from setLoginAction; nothing is saved.
        if(TextUtils.isEmpty(bean.getUserId())){
            Toast.makeText(mContext, "请登录", Toast.LENGTH_SHORT).show();
            JumpActivityUtils.getInstance(mContext).jumpMainLoginActivityAndResult(getLoginAction());
            return;
        }else{
            // The use time is stamped here, just before the insert.
            bean.setUseTime(System.currentTimeMillis());
            CollectionDataBase dataBase = new CollectionDataBase(mContext);
            dataBase.insertUse(bean);
        }

    }

    public static void addCollectProgram(ProgramInfoBean bean){
        if(TextUtils.isEmpty(bean.getUserId())){
            Toast.makeText(mContext, "请登录", Toast.LENGTH_SHORT).show();
            JumpActivityUtils.getInstance(mContext).jumpMainLoginActivityAndResult(getLoginAction());
            return;
        }
        // The collect flag and time are set before the insert, so the stored row carries them.
        bean.setCollect(true);
        bean.setCollectTime(System.currentTimeMillis());
        CollectionDataBase dataBase = new CollectionDataBase(mContext);
        // insertCollect's result picks the toast: true gives the success message, false the
        // already-collected one.
        if(dataBase.insertCollect(bean)){
            Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(mContext, "已收藏", Toast.LENGTH_SHORT).show();
        }

    }

    public static List<ProgramInfoBean> getUseProgram(String userId){
        // Each call builds a new CollectionDataBase on the context stored by requestAuth and
        // returns its rows for this user id.
        CollectionDataBase dataBase = new CollectionDataBase(mContext);
        return dataBase.queryUseProgramByUserIdOrder(userId);
    }

    public static List<ProgramInfoBean> getCollectProgram(String userId){
        CollectionDataBase dataBase = new CollectionDataBase(mContext);
        return dataBase.queryCollectProgramByUserId(userId);
    }


    public static void setIsLogger(boolean logger) {
        isLogger = logger;
        // A new builder is created only to pass the flag on; it is not kept here.
        new BridgeHandlerManager.Builder().setLogger(isLogger);
    }

}
