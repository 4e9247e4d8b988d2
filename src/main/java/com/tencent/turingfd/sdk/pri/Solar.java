package com.tencent.turingfd.sdk.pri;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The SDK's start state: set by TuringSDK.init, read before each detection.
 */
public class Solar {
    /** Code of a call made before TuringSDK.init succeeded. */
    public static final int CODE_NOT_INIT = -10001;
    /** Code of an init the user's privacy agreement does not allow. */
    public static final int CODE_NO_AGREEMENT = -10002;
    /** Code of an init without a context or a server address. */
    public static final int CODE_BAD_CONFIG = -10003;

    /**
     * Nothing here resets it; once true, checkInit returns 0 from then on.
     */
    public static final AtomicBoolean initFlag = new AtomicBoolean();
    static volatile Context context;
    static volatile int channel;
    static volatile String hostUrl;

    private Solar() {
    }

    /**
     * The fields are set before initFlag, so a thread that sees the flag true also sees these
     * values.
     */
    static void init(Context appContext, int appChannel, String serverUrl) {
        context = appContext;
        channel = appChannel;
        hostUrl = serverUrl;
        initFlag.set(true);
    }

    /** 0 once the SDK is started, else CODE_NOT_INIT. */
    public static int checkInit() {
        return initFlag.get() ? 0 : CODE_NOT_INIT;
    }
}
