/*
 * Holds a lazily created singleton whose init starts the analytics tracking SDK and the Logan log
 * writer on a background thread. init hands one task to a fresh pool and returns at once, so
 * callers cannot assume either SDK is ready when it returns. Inside the task the tracking setup
 * runs before Logan's.
 */
package com.melvitix.iap.burypoint;

import android.content.Context;

import com.melvitix.csiiburypointsdk.config.CSIIAnalysisConfig;
import com.melvitix.csiiburypointsdk.config.CSIIEncryptEnum;
import com.melvitix.csiiburypointsdk.core.CSIIAnalysisApi;
import com.melvitix.csiiburypointsdk.core.logan.LoganInstance;
import com.melvitix.iap.utils.APPConfig;

import java.util.concurrent.ExecutorService;

public class ThirdPartyConfig {
    /**
     * volatile makes the double-checked lock in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile ThirdPartyConfig singleton;

    private ThirdPartyConfig() {
    }

    public static ThirdPartyConfig getInstance() {
        if (singleton == null) {
            synchronized (ThirdPartyConfig.class) {
                if (singleton == null) {
                    singleton = new ThirdPartyConfig();
                }
            }
        }
        return singleton;
    }

    /**
     * 初始化第三方SDK(埋点+日志落盘)
     * */
    public void init(Context context) {
        // Each call builds a new pool, so calling init twice runs the whole setup twice.
        ExecutorService executorService = ThreadPoolUtils.getLinkedBlockingQueue();
        executorService.execute(() -> {
            initBuryPoint(context);
            LoganInstance.getInstance().init(context, true);
        });
        // shutdown still lets the already submitted task run to the end but takes no new ones, so
        // the pool's threads can finish afterwards.
        executorService.shutdown();
    }

    /**
     * 埋点初始化
     * */
    private void initBuryPoint(Context context) {
        CSIIAnalysisApi.setDebugMode(context, 0);
        CSIIAnalysisConfig csiiAnalysisConfig=new CSIIAnalysisConfig();//配置参数实体类
        csiiAnalysisConfig.setAppCode(APPConfig.getAppCode());//设置AppCode
        csiiAnalysisConfig.setChannel("zyxfBuryPoint");//设置渠道号
        csiiAnalysisConfig.setHarmonyOS(false);//设置是否有鸿蒙
        csiiAnalysisConfig.setAutoProfile(false);//设置是否自动生成用户概要信息 true：生成；false：不生成

        csiiAnalysisConfig.setEncryptType(CSIIEncryptEnum.AES_CBC);//埋点加密方式
        csiiAnalysisConfig.setAllowTimeCheck(false);//时间校对 false忽略 true 开启
        csiiAnalysisConfig.setMaxDiffTimeInterval(300L);//设置允许误差时间
        csiiAnalysisConfig.setAutoInstallation(false);//设置是否自动安装
        /**是否开启自动采集**/
        csiiAnalysisConfig.setAutoTrackPageView(false);
        csiiAnalysisConfig.setAutoTrackFragmentPageView(false);
        csiiAnalysisConfig.setAutoTrackClick(false);
        csiiAnalysisConfig.setAutoTrackCrash(true);
        csiiAnalysisConfig.setAutoTrackDeviceId(true);
        csiiAnalysisConfig.setWhiteScreenCheck(false);//是否进行白屏检测
        csiiAnalysisConfig.setHotMapTrack(false);//设置是否支持热力图功能
        csiiAnalysisConfig.setH5FormAppTrack(false);//是否打通H5和Native 的设备ID
        csiiAnalysisConfig.setEnableVisual(false);//是否开启可视化全埋点

        // The upload network type and URL are set on the SDK only after init has taken the config.
        CSIIAnalysisApi.init(context,csiiAnalysisConfig);
        CSIIAnalysisApi.setUploadNetworkType(255);//设置上传网络方式
        CSIIAnalysisApi.setUploadURL(context, APPConfig.getServiceAddress());//设置数据上传路径
    }
}
