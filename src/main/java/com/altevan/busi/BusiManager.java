/*
 * Keeps at most one network receiver, registered on the application context. Repeated init calls
 * do not stack receivers, and release is harmless when nothing is registered.
 */
package com.altevan.busi;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.altevan.fhcommon.bean.FHLog;

/**
 * Watches the network while a user is logged in: registers FHNetWorkReceiver at login and drops it
 * at logout.
 */
public class BusiManager {
    private static BusiManager instance;
    private FHNetWorkReceiver receiver;

    public static BusiManager getInstance() {
        if (instance == null) {
            instance = new BusiManager();
        }
        return instance;
    }

    public void init(Context context) {
        // A non-null receiver means one is already registered, so a second init returns early.
        if (context == null || receiver != null) {
            return;
        }
        receiver = new FHNetWorkReceiver();
        context.getApplicationContext().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void release(Context context) {
        if (context == null || receiver == null) {
            return;
        }
        try {
            // A failure here is logged, not thrown, and receiver is still cleared below so that a
            // later init registers afresh.
            context.getApplicationContext().unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            FHLog.addLog("BusiManager release: " + e);
        }
        receiver = null;
    }
}
