package com.altevan;

import com.altevan.fhcommon.bean.URLCons;

/**
 * FH Live Wrapper Client Manager Params.
 */
public class FHLiveClientParams extends FHLiveParams {

    /**
     * Call event - customer go to transfer.
     */
    public static final String CALL_EVENT_TRANSFER_CLOSE = "CALL_EVENT_TRANSFER_CLOSE";

    /**
     * Interact event - customer display web page.
     */
    public static final String INTERACT_EVENT_DISPLAY_WEB = "INTERACT_EVENT_DISPLAY_WEB";

    /**
     * Interact event - customer function select.
     */
    public static final String INTERACT_EVENT_FUNCTION_SELECT = "INTERACT_EVENT_FUNCTION_SELECT";

    /**
     * Interact event - customer hide web page.
     */
    public static final String INTERACT_EVENT_HIDE_WEB = "INTERACT_EVENT_HIDE_WEB";

    /**
     * Interact event - customer hide tip.
     */
    public static final String INTERACT_EVENT_HIDE_TIP = "INTERACT_EVENT_HIDE_TIP";

    /**
     * Interact event - liveness check.
     */
    public static final String INTERACT_EVENT_LIVING_CHECK = "INTERACT_EVENT_LIVING_CHECK";

    /**
     * Interact event - liveness check result.
     */
    public static final String INTERACT_EVENT_LIVING_CHECK_RESULT = "INTERACT_EVENT_LIVING_CHECK_RESULT";

    /**
     * Interact event - customer screen shooting start.
     */
    public static final String INTERACT_EVENT_SCREEN_START = "INTERACT_EVENT_SCREEN_START";

    /**
     * Interact event - customer screen shooting stop.
     */
    public static final String INTERACT_EVENT_SCREEN_STOP = "INTERACT_EVENT_SCREEN_STOP";

    /**
     * Interact event - teller show tip.
     */
    public static final String INTERACT_EVENT_SHOW_TIP = "INTERACT_EVENT_SHOW_TIP";

    /**
     * Interact event - subtitles.
     */
    public static final String INTERACT_EVENT_SUBTITLES = "INTERACT_EVENT_SUBTITLES";

    /**
     * Global event - close.
     */
    public static final String SESSION_EVENT_CLOSE = "SESSION_EVENT_CLOSE";

    /**
     * User event - detect face.
     */
    public static final String USER_EVENT_DETECT_FACE = "USER_EVENT_DETECT_FACE";

    /**
     * User event - detect light.
     */
    public static final String USER_EVENT_DETECT_LIGHT = "USER_EVENT_DETECT_LIGHT";

    /**
     * Server info - function select.
     */
    private static String selectFunction = "/AI-web/#/selectEnd?data=";

    /**
     * get function select url
     */
    public static String getSelectFunctionUrl() {
        // The path ends in "data=", so callers append the encoded payload directly to the returned
        // string. With a server base of "S" the result is "S/AI-web/#/selectEnd?data=".
        return URLCons.getServer() + FHLiveClientParams.selectFunction;
    }

    /**
     * Server info - AI msg.
     */
    private static String subtitleUrl = "/AI-web/#/subtitle";

    /**
     * Get AI string send url
     */
    public static String getAiMsgUrl() {
        // The URL is built on every call rather than cached here, so it always follows whatever
        // URLCons.getServer() returns at that moment.
        return URLCons.getServer() + FHLiveClientParams.subtitleUrl;
    }
}
