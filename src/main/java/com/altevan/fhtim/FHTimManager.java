package com.altevan.fhtim;

import com.altevan.fhcommon.api.ChatSession;
import com.altevan.fhtim.im.TencentImImpl;

/**
 * The Tencent IM module as a ChatSession; IMManager finds it by class name and takes it from
 * getManager.
 */
public abstract class FHTimManager implements ChatSession {

    public static FHTimManager getManager() {
        // Always the TencentImImpl instance; nothing else is chosen here.
        return TencentImImpl.getInstance();
    }
}
