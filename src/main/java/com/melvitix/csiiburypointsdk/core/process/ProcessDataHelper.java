package com.melvitix.csiiburypointsdk.core.process;

import android.content.Context;

import com.melvitix.csiiburypointsdk.core.utils.CSIIAnalysisUtils;
import com.melvitix.csiiburypointsdk.store.DeviceIdProvider;
import com.melvitix.csiiburypointsdk.store.EventStore;

/**
 * Data the SDK keeps across processes: the session a new process continues or starts, and the
 * local data dropped when the user, app key or upload host changes.
 */
public class ProcessDataHelper {

    /**
     * A process continues the stored session unless it is from another day or the last page ended
     * 30 s or more ago.
     */
    public static void initialize() {
        Context context = CSIIAnalysisUtils.getContext();
        if (context != null) {
            // false keeps the stored session when it still qualifies; clearLocalData passes true
            // to force a new one.
            SessionManager.getInstance(context).updateSession(false);
        }
    }

    /**
     * Drops the events not yet uploaded and the user's ids, and starts a new session.
     */
    public static void clearLocalData(Context context) {
        // Without a context there is no store to clear, so nothing is dropped.
        if (context == null) {
            return;
        }
        EventStore.getInstance(context).clearAll();
        DeviceIdProvider.setLoginId(null);
        DeviceIdProvider.setOriginalId(null);
        // The new session starts only after the old user's events and ids are gone.
        SessionManager.getInstance(context).updateSession(true);
    }
}
