package com.melvitix.miniprogram.sdk.plugin;

import android.content.Context;

import java.util.Map;

/**
 * Measures startup time from init() to startUp() and passes it to trackFinishDuration; the other
 * tracking hooks do nothing here.
 */
public class CSIIBuryPointPlugin extends Plugin {
    private long startTime = 0;

    public CSIIBuryPointPlugin() {
        super();
    }

    /**
     * 初始化操作，记录初始化时间
     */
    @Override
    public void init() {
        // Must run before startUp; if it never runs, startTime stays 0 and the duration becomes
        // the full epoch time.
        startTime = System.currentTimeMillis();
    }

    /**
     * 启动完成时调用，统计从初始化到启动完成的耗时
     */
    @Override
    public void startUp(final Context context, final Map<String, Object> customInfo) {
        long finishTime = System.currentTimeMillis();
        // Wall-clock difference, so a clock change between init and startUp can make it negative;
        // e.g. 1500 - 1000 gives 500 ms.
        long duration = finishTime - startTime;
        // trackFinishDuration is empty in this class, so the measured value is dropped unless a
        // subclass overrides it.
        trackFinishDuration(context, duration, customInfo);
    }

    /**
     * 页面跳转时触发
     *
     * @param context    上下文
     * @param pageTitle  页面标题
     * @param customInfo 自定义参数
     */
    @Override
    public void pageView(final Context context, final String pageTitle, final Map<String, Object> customInfo) {

    }

    /**
     * 页面离开时触发
     *
     * @param context    上下文
     * @param duration   停留时间
     * @param customInfo 自定义参数
     */
    @Override
    public void pageLeave(final Context context, final long duration, final Map<String, Object> customInfo) {

    }

    /**
     * 统计启动完成后的时间
     *
     * @param context    上下文
     * @param duration   统计启动完成后的时间
     * @param customInfo 自定义参数
     */
    @Override
    public void trackFinishDuration(final Context context, final long duration, final Map<String, Object> customInfo) {

    }

    /**
     * 跟踪用户的某一个行为
     *
     * @param context     上下文
     * @param eventId     用户事件标识
     * @param categoryPri 用户事件分类
     */
    @Override
    public void track(final Context context, final String eventId, final String categoryPri) {

    }

    /**
     * 跟踪用户的某一个行为
     *
     * @param context    Android Context
     * @param eventId    用户事件标识
     * @param customInfo 自定义事件参数
     */
    @Override
    public void track(final Context context, final String eventId, final Map<String, Object> customInfo) {

    }


    /**
     * Empty override; the increment is ignored.
     */
    @Override
    public void profileIncrement(int num) {

    }


}
