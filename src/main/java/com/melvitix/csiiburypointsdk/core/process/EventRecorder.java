package com.melvitix.csiiburypointsdk.core.process;

import com.melvitix.csiiburypointsdk.core.logan.LoganInstance;
import com.melvitix.csiiburypointsdk.core.utils.CSIIAnalysisLogUtils;

/**
 * Writes every collected event to the local log (Logan), besides its upload.
 */
public class EventRecorder {

    private static final String TAG = "EventRecorder";

    /**
     * Logan log type of the events.
     */
    private static final int LOG_TYPE_EVENT = 1;

    private static final EventRecorder instance = new EventRecorder();

    private EventRecorder() {
    }

    public static EventRecorder getInstance() {
        return instance;
    }

    /**
     * A log that can't be written (Logan not initialised yet) loses the line, not the event.
     */
    public void record(String event) {
        // Throwable, not Exception: any failure inside Logan, errors included, stays here and
        // never reaches the code that is tracking the event.
        try {
            LoganInstance.getInstance().wirteLogData(event, LOG_TYPE_EVENT);
        } catch (Throwable e) {
            CSIIAnalysisLogUtils.e(TAG, "record event error : " + e.getMessage());
        }
    }
}
