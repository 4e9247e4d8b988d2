/*
 * Abstract RtcEngine type whose static getManager returns the result of
 * FHTrtcManagerImpl.getInstance.
 */
package com.altevan.fhtrtc;

import com.altevan.fhcommon.api.RtcEngine;

public abstract class FHTrtcManager implements RtcEngine {


    /**
     * 创建对象
     *
     * @return 实体
     */
    public static FHTrtcManager getManager() {
        return FHTrtcManagerImpl.getInstance();
    }

}
