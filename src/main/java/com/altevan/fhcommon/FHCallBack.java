package com.altevan.fhcommon;

/**
 * Result of a request as a code plus text, for callers that want the kind of failure.
 */
public interface FHCallBack {
    int FH_VIDEO_SUCCESS = 0;
    int FH_VIDEO_ERROR = 1;
    int FH_VIDEO_INTERNET_ERROR = 2;

    /**
     * code is one of the three constants above.
     */
    void onEvent(int code, String msg);
}
