/*
 * Decides whether to upload now, checked in order: a userDebug flag of 1 or 2, more stored events
 * than the threshold, or an interval elapsed since uploadTime. Otherwise it schedules a delayed
 * retry and returns false.
 */
package com.melvitix.csiiburypointsdk.policy;

import android.content.Context;

import com.melvitix.csiiburypointsdk.core.network.UploadManager;
import com.melvitix.csiiburypointsdk.core.utils.CSIISharedUtil;
import com.melvitix.csiiburypointsdk.store.EventStore;

public class UserPolicy extends Policy {

    private Context mContext = null;

    @Override
    public boolean shouldCollect(Context context) {
        if (context == null) return false;
        mContext = context;
        int isDebugger = CSIISharedUtil.getInt(mContext, "userDebug", -1);
        if (isDebugger == 1 || isDebugger == 2) {
            return true;
        }
        if (PolicyManager.getEventCount(mContext) <
                EventStore.getInstance(context).getCount()) {
            return true;
        }
        long time = CSIISharedUtil.getLong(mContext, "uploadTime", 0);
        long intervalTime = PolicyManager.getIntervalTime(mContext);
        long absTime = Math.abs(System.currentTimeMillis() - time);
        // With an interval of 30000 and the last upload 10000 ms ago, the check fails and a
        // delayed message is queued for 20000 ms. With an interval of 0, any elapsed time passes
        // the check.
        if (intervalTime < absTime) {
            return true;
        }
        UploadManager.getInstance(context)
                .sendUploadDelayedMessage(intervalTime - absTime);
        return false;
    }
}
