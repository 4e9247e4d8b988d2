package com.megvii.lv5;

/**
 * A screen recording owned by a detection session: the finished video is handed to the session.
 */
public class DetectSessionCallback implements SessionCallback {
    /**
     * The session that receives the finished recording; fixed at construction.
     */
    public final DetectSession session;

    public DetectSessionCallback(DetectSession session) {
        this.session = session;
    }
}
