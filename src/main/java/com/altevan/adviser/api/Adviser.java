package com.altevan.adviser.api;

import com.altevan.fhcommon.FHBusiCallBack;

/**
 * The watermark step before a call or recording: hand out the app's watermark list, then get the
 * address for a location watermark when one is set.
 */
public interface Adviser {
    void dispatchWaterMarks();

    /**
     * The address comes back through callback, not as a return value.
     */
    void requestAddress(FHBusiCallBack callback);
}
