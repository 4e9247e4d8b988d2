/*
 * Wraps the video-teller SDK for the app through one shared instance created on first use. initSDK
 * hands the application and serverAddress to the client, login clears isLogin and forwards the
 * credentials, and callTeller opens the call page once isLogin is true and a LiveData has been
 * set. Call parameters and live data stay on the instance between calls. serverAddress is read
 * only in initSDK, so any change must come before that call.
 */
package cn.miravex.loan.tecent;

import android.app.Activity;
import android.app.Application;

import com.altevan.FHLiveClient;
import com.altevan.bank.operator.FHClient;
import com.altevan.bean.GsonUtil;
import com.altevan.fhcommon.FHBusiCallBack;
import com.altevan.phoneui.AlteVanManager;
import com.altevan.phoneui.CallParams;
import com.altevan.phoneui.LiveData;
import com.altevan.phoneui.utils.ToastUtil;

/**
 * 应用与视频坐席 SDK 之间的一层：初始化 SDK、登录、保存呼叫参数和客户数据，打开视频页面呼叫坐席。
 */
public class FHLiveHelper {

    /**
     * 视频服务生产环境地址
     */
    public static final String SERVER_ADDRESS_PRO = "https://vtm.consumer-finance.example:8443";

    /**
     * 视频服务地址（协议、主机和端口），SDK 的接口路径（/vc/...）接在它后面；可改指别的环境
     */
    public static String serverAddress = SERVER_ADDRESS_PRO;

    /**
     * 是否已登录视频服务，登录成功后由调用方置为 true
     */
    public static boolean isLogin = false;

    private static FHLiveHelper helper;

    private CallParams callParams;
    private LiveData liveData;

    /**
     * The unlocked null test skips the lock once the instance exists; the second test inside the
     * lock stops two threads that both saw null from each creating a helper.
     */
    public static FHLiveHelper getHelper() {
        if (helper == null) {
            synchronized (FHLiveHelper.class) {
                if (helper == null) {
                    helper = new FHLiveHelper();
                }
            }
        }
        return helper;
    }

    public void initSDK(Application application) {
        FHClient.getInstance().init(application, serverAddress);
    }

    public void setCallParams(CallParams params) {
        callParams = params;
    }

    /**
     * @param uid        用户ID
     * @param memberType 用户类型，客户为 0
     * @param token      访问令牌
     */
    public void login(String uid, int memberType, String token, FHBusiCallBack callBack) {
        // Cleared first, so callTeller refuses to call while this login is pending or after it has
        // failed.
        isLogin = false;
        FHClient.getInstance().login(uid, memberType, token, callBack);
    }

    public void setLiveData(LiveData data) {
        liveData = data;
    }

    /**
     * 打开视频页面呼叫坐席，呼叫参数用最近一次 setCallParams 的
     */
    public void callTeller(Activity activity) {
        // A call needs both the flag and live data; missing either shows a toast and starts
        // nothing.
        if (!isLogin || liveData == null) {
            ToastUtil.getInatance(activity).show(activity.getString(com.altevan.R.string.fh_no_user_info));
            return;
        }
        // With no call parameters, the live data keeps whatever params it already had; otherwise
        // they are written into it as JSON just before the call.
        if (callParams != null) {
            liveData.setParams(GsonUtil.toJson(callParams));
        }
        AlteVanManager.getInstance().call(activity, liveData);
    }

    /**
     * 是否正在与坐席视频
     */
    public boolean isMetting() {
        return FHLiveClient.getInstance().isInSession();
    }
}
