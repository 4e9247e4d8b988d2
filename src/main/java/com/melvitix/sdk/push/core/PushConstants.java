package com.melvitix.sdk.push.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.melvitix.sdk.push.service.CSIIPushMessageReceiver;
import com.melvitix.sdk.push.tools.PushLogTools;

import java.util.List;

/**
 * Finds the app's push receiver: the receiver its manifest declares for
 * CSIIPushMessageReceiver.PUSH_ACTION.
 */
public class PushConstants {

    private static final String TAG = "PushConstants";

    /**
     * The class name of the app's receiver for PUSH_ACTION, or null when it declares none.
     */
    public static String getMessageReceiverClass(Context context) {
        Intent intent = new Intent(CSIIPushMessageReceiver.PUSH_ACTION);
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        if (receivers != null) {
            for (ResolveInfo receiver : receivers) {
                if (receiver.activityInfo != null) {
                    return receiver.activityInfo.name;
                }
            }
        }
        PushLogTools.w(TAG, "no receiver for " + CSIIPushMessageReceiver.PUSH_ACTION);
        return null;
    }

    /**
     * A new instance of that receiver to call in this process, or null when there is none or it
     * is not a CSIIPushMessageReceiver (messages then go to it as a broadcast).
     */
    public static CSIIPushMessageReceiver getPushMessageReceiver(Context context) {
        String receiverClass = getMessageReceiverClass(context);
        if (receiverClass == null) {
            return null;
        }
        try {
            Object receiver = Class.forName(receiverClass).newInstance();
            if (receiver instanceof CSIIPushMessageReceiver) {
                return (CSIIPushMessageReceiver) receiver;
            }
        } catch (Exception e) {
            PushLogTools.e(TAG, "create receiver " + receiverClass + " error : " + e.getMessage());
        }
        return null;
    }
}
