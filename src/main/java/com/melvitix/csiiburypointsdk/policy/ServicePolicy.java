package com.melvitix.csiiburypointsdk.policy;

import android.content.Context;

import com.melvitix.csiiburypointsdk.core.network.UploadManager;
import com.melvitix.csiiburypointsdk.core.utils.CSIISharedUtil;
import com.melvitix.csiiburypointsdk.store.EventStore;

/**
 * The server's policy: sends at once in the server's debug mode, when more events are stored than
 * its eventCount, or when its timerInterval has passed since the last upload; otherwise it
 * schedules the upload for when the interval is over.
 */
public class ServicePolicy extends Policy {

    @Override
    public boolean shouldCollect(Context context) {
        if (context == null) return false;
        int serviceDebug = CSIISharedUtil.getInt(context, "serviceDebug", -1);
        if (serviceDebug == 1 || serviceDebug == 2) {
            return true;
        }
        // Strictly more events than eventCount are needed; an equal count does not send.
        if (PolicyManager.getEventCount(context) < EventStore.getInstance(context).getCount()) {
            return true;
        }
        // abs counts a clock set back before the last upload as time passed; with no upload stored
        // (0), the elapsed time is large enough to send.
        long elapsed = Math.abs(System.currentTimeMillis() - CSIISharedUtil.getLong(context, "uploadTime", 0));
        long intervalTime = PolicyManager.getIntervalTime(context);
        if (intervalTime < elapsed) {
            return true;
        }
        // An interval of 60000 with 45000 elapsed schedules the upload in 15000 ms.
        UploadManager.getInstance(context).sendUploadDelayedMessage(intervalTime - elapsed);
        return false;
    }
}
