package com.melvitix.sdk.push;

import android.content.Context;
import android.os.Bundle;

/**
 * Explain: third level api
 *
 */
public abstract class ThirdPartyApi {

    /**
     * 初始化第三方推送
     */
    public abstract void init(Context context);

    /**
     * 获取token
     * @param context
     * @return
     */
    public abstract String getToken(Context context);

    /**
     * 注册第三方推送
     * @param context
     * @param entity
     */
    public abstract void register(Context context, Bundle entity);

    /**
     * 是否支持第三方推送
     * @param context
     * @return
     */
    public abstract boolean isSupport(Context context);

    /**
     * 获取第三方推送状态
     * @param context
     * @return
     */
    public abstract boolean getPushState(Context context);

    /**
     * 检测当前token是否有效
     * @param context
     * @return
     */
    public abstract boolean isNeedClearToken(Context context);

    /**
     * 恢复推送
     * @param context
     */
    public void resumePush(Context context) {
    }

    /**
     * 停止推送
     * @param context
     */
    public abstract void stopPush(Context context);

    /**
     * 杀死推送通知栏信息
     */
    public abstract void clearNotification(Context context, int requestId);

    /**
     * 杀死推送通知栏信息
     */
    public abstract void clearAllNotification(Context context);

    /**
     * 获取第三方平台AppId
     * @param context
     * @return
     */
    public abstract String getAppId(Context context);

    /**
     * 获取第三方平台AppKey
     * @param context
     * @return
     */
    public abstract String getAppKey(Context context);

    /**
     * 获取 Rom 名称
     * @return
     */
    public abstract String getRomName();

    /**
     * 获取 Rom类型
     * @param context
     * @return
     */
    public abstract byte getRomType(Context context);

}
