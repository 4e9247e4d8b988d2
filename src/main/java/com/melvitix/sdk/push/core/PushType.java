/*
 * Defines the supported push channels, each with a power-of-two code, and maps a raw code to the
 * platform name sent with reports.
 */
package com.melvitix.sdk.push.core;

/**
 * 第三方推送定义
 */

public enum  PushType {

    /**
     *  自定义推送 1
     */
    PUSH_TYPE_CUSTOM(1),

    /**
     * 华为推送 2
     */
    PUSH_TYPE_HW(2),

    /**
     * 小米推送 4
     */
    PUSH_TYPE_XM(4),

    /**
     * OPPO推送 8
     */
    PUSH_TYPE_OP(8),

    /**
     * VIVO推送 16
     */
    PUSH_TYPE_VI(16),

    /**
     * 魅族推送 32
     */
    PUSH_TYPE_MZ(32),

    /**
     * 荣耀推送 64
     */
    PUSH_TYPE_HN(64);

    private final int pushType;


    PushType (int pushType)
    {
        this.pushType = pushType ;
    }

    public int getPushType ()
    {
        return pushType;
    }

    /**
     * Matches raw ints, not enum constants; 1 (custom) and any unknown code, including 0, return
     * APP, so the result is never empty.
     */
    public static String getPlatform (int pushType)
    {
        switch (pushType)
        {
            case 2:
                return "HUAWEI";
            case 4:
                return "XIAOMI";
            case 8:
                return "OPPO";
            case 16:
                return "VIVO";
            case 32:
                return "MEIZU";
            case 64:
                return "HONOR";
            default:
                return "APP" ;
        }

    }
}
